/*
 * Generic BaseAdapter base that holds a list of items, the context and a LayoutInflater, and
 * answers count, item and id from that list; subclasses supply getView.
 */
package com.sydetro.caifu.adapter.mall.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * BaseAdapter封装，使用泛型
 */
public abstract class MallListAdapter<E> extends BaseAdapter {

    private List<E> items = new ArrayList<E>();
    protected LayoutInflater inflater;
    protected Context context;

    public MallListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the caller's list itself, so changes to it show after notifyDataSetChanged.
     */
    public MallListAdapter(Context context, List<E> items) {
        this(context);
        this.items = items;
    }

    public List<E> getItems() {
        return items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public E getItem(int position) {
        return items.get(position);
    }

    /**
     * The id is the row position.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
}
