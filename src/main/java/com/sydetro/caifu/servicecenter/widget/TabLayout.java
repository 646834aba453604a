package com.sydetro.caifu.servicecenter.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

/**
 * The service centre's category tabs: a sideways-scrolling {@link TabStripLayout} of text tabs
 * with an indicator under the current one that follows the pager's swipe. A tap on a tab calls
 * the {@link OnTabSelectedListener}.
 */
public class TabLayout extends HorizontalScrollView {

	private final TabStripLayout strip;
	private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF indicatorRect = new RectF();
	private int itemWidth;
	private boolean fixedWidth = true;
	private int currentTab = 0;
	private OnTabSelectedListener listener;
	private final int normalColor = Color.parseColor("#666666");
	private final int selectedColor = Color.parseColor("#2f7de1");

	public TabLayout(Context context) {
		this(context, null);
	}

	public TabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		strip = new TabStripLayout(context);
		addView(strip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		indicatorPaint.setColor(selectedColor);
		itemWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90,
				getResources().getDisplayMetrics());
	}

	/** Width in pixels of each tab; with fixed, every tab takes exactly that width. */
	public void setItemWidth(int itemWidth, boolean fixed) {
		this.itemWidth = itemWidth;
		this.fixedWidth = fixed;
	}

	public void addTab(final int position, String title) {
		TextView tab = new TextView(getContext());
		tab.setText(title);
		tab.setGravity(Gravity.CENTER);
		tab.setSingleLine(true);
		tab.setTextColor(position == currentTab ? selectedColor : normalColor);
		tab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setCurrentTab(position);
				if (listener != null) {
					listener.onTabSelected(position);
				}
			}
		});
		strip.addView(tab, position, new TabStripLayout.LayoutParams(
				fixedWidth ? itemWidth : LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	/** Lays out the indicator under the current tab once the tabs are added. */
	public void refreshLayout() {
		float height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
				getResources().getDisplayMetrics());
		post(new Runnable() {
			@Override
			public void run() {
				indicatorRect.set(currentTab * itemWidth, strip.getHeight() - height,
						(currentTab + 1) * itemWidth, strip.getHeight());
				strip.setPaint(indicatorPaint);
				strip.setRectF(indicatorRect);
			}
		});
	}

	/** Moves the indicator between tab position and the next by the pager's offset (0..1). */
	public void scrollIndicator(int position, float offset) {
		float x = (position + offset) * itemWidth;
		strip.moveIndicator(x);
		smoothScrollTo((int) (x - (getWidth() - itemWidth) / 2f), 0);
	}

	public void setCurrentTab(int position) {
		currentTab = position;
		for (int i = 0; i < strip.getChildCount(); i++) {
			((TextView) strip.getChildAt(i)).setTextColor(i == position ? selectedColor : normalColor);
		}
		strip.moveIndicator(position * itemWidth);
	}

	public void setOnSelectedCallBack(OnTabSelectedListener listener) {
		this.listener = listener;
	}

	/** Told which tab was tapped. */
	public interface OnTabSelectedListener {
		void onTabSelected(int position);
	}
}
