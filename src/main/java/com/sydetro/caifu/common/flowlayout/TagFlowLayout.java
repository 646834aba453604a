package com.sydetro.caifu.common.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** A {@link FlowLayout} whose tags come from a {@link TagAdapter}; a tap on a tag is reported. */
public class TagFlowLayout extends FlowLayout implements TagAdapter.OnDataChangedListener {

	private TagAdapter<?> mTagAdapter;
	private OnTagClickListener mOnTagClickListener;

	public TagFlowLayout(Context context) {
		super(context);
	}

	public TagFlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TagFlowLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnTagClickListener(OnTagClickListener listener) {
		mOnTagClickListener = listener;
	}

	public void setAdapter(TagAdapter<?> adapter) {
		mTagAdapter = adapter;
		mTagAdapter.setOnDataChangedListener(this);
		changeAdapter();
	}

	public TagAdapter<?> getAdapter() {
		return mTagAdapter;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void changeAdapter() {
		removeAllViews();
		TagAdapter adapter = mTagAdapter;
		for (int i = 0; i < adapter.getCount(); i++) {
			View tagView = adapter.getView(this, i, adapter.getItem(i));
			final int position = i;
			tagView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mOnTagClickListener != null) {
						mOnTagClickListener.onTagClick(v, position, TagFlowLayout.this);
					}
				}
			});
			addView(tagView);
		}
	}

	@Override
	public void onChanged() {
		changeAdapter();
	}

	/** Told which tag was tapped. */
	public interface OnTagClickListener {
		boolean onTagClick(View view, int position, FlowLayout parent);
	}
}
