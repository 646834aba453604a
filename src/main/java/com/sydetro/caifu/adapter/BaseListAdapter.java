package com.sydetro.caifu.adapter;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Base of the app's list adapters: holds the rows in {@link #list}, the context and an inflater;
 * subclasses build each row in {@link #initView(int, View, ViewGroup)}.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

	protected Context mContext;
	protected List<T> list;
	protected LayoutInflater inflater;

	public BaseListAdapter(List<T> list, Context context) {
		this.list = list != null ? list : new ArrayList<T>();
		this.mContext = context;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return initView(position, convertView, parent);
	}

	public abstract View initView(int position, View convertView, ViewGroup parent);

	public List<T> getData() {
		return list;
	}

	/** Replaces the rows by the given list itself and refreshes. */
	public void setData(List<T> data) {
		this.list = data != null ? data : new ArrayList<T>();
		notifyDataSetChanged();
	}

	/** Appends the rows and refreshes. */
	public void addAll(List<T> data) {
		if (data != null) {
			list.addAll(data);
		}
		notifyDataSetChanged();
	}

	/** Appends the rows (a next page) and returns the whole list. */
	public List<T> addData(List<T> data) {
		addAll(data);
		return list;
	}

	/** Clears the rows and puts the given ones in their place. */
	public void replaceAll(List<T> data) {
		list.clear();
		addAll(data);
	}

	/** Removes all rows. */
	public void clean() {
		list.clear();
		notifyDataSetChanged();
	}
}
