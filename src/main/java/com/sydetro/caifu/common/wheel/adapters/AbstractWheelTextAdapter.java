package com.sydetro.caifu.common.wheel.adapters;

import java.util.ArrayList;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Wheel items shown as text lines; subclasses give the count and each item's text. The text
 * views made so far are kept (one per item) so that a caller can restyle them.
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

	public static final int DEFAULT_TEXT_SIZE = 18;

	protected Context context;
	private int textSize = DEFAULT_TEXT_SIZE;
	private int textColor = Color.parseColor("#585858");
	private final ArrayList<View> testViews = new ArrayList<View>();
	private final ArrayList<Integer> testIndexes = new ArrayList<Integer>();

	protected AbstractWheelTextAdapter(Context context) {
		this.context = context;
	}

	protected abstract CharSequence getItemText(int index);

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		int known = testIndexes.indexOf(index);
		TextView view;
		if (known >= 0) {
			view = (TextView) testViews.get(known);
		} else {
			view = new TextView(context);
			view.setGravity(Gravity.CENTER);
			view.setSingleLine(true);
			int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
					context.getResources().getDisplayMetrics());
			view.setPadding(0, pad, 0, pad);
			view.setTextColor(textColor);
			view.setTextSize(textSize);
			testViews.add(view);
			testIndexes.add(index);
		}
		CharSequence text = getItemText(index);
		view.setText(text == null ? "" : text);
		return view;
	}

	/** The text views made so far. */
	public ArrayList<View> getTestViews() {
		return testViews;
	}

	public int getTextSize() {
		return textSize;
	}

	/** Text size in sp, for every item. */
	public void setTextSize(int textSize) {
		this.textSize = textSize;
		for (View v : testViews) {
			((TextView) v).setTextSize(textSize);
		}
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
		for (View v : testViews) {
			((TextView) v).setTextColor(textColor);
		}
	}
}
