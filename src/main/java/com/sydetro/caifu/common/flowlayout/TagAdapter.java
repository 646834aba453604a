package com.sydetro.caifu.common.flowlayout;

import java.util.ArrayList;
import java.util.List;

import android.view.View;

/**
 * The tags of a {@link TagFlowLayout}: one view per item, made by {@link #getView}. After the
 * items change, {@link #notifyDataChanged()} rebuilds the layout's tags.
 */
public abstract class TagAdapter<T> {

	private List<T> mTagDatas;
	private OnDataChangedListener mOnDataChangedListener;

	public TagAdapter(List<T> datas) {
		mTagDatas = datas != null ? datas : new ArrayList<T>();
	}

	interface OnDataChangedListener {
		void onChanged();
	}

	void setOnDataChangedListener(OnDataChangedListener listener) {
		mOnDataChangedListener = listener;
	}

	public int getCount() {
		return mTagDatas == null ? 0 : mTagDatas.size();
	}

	public T getItem(int position) {
		return mTagDatas.get(position);
	}

	public void notifyDataChanged() {
		if (mOnDataChangedListener != null) {
			mOnDataChangedListener.onChanged();
		}
	}

	public abstract View getView(FlowLayout parent, int position, T t);
}
