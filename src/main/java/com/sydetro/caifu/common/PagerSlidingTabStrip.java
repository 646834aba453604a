package com.sydetro.caifu.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs for a ViewPager: one text tab per page (its page title), an indicator line under
 * the current page that follows the swipe, an underline across the bottom and dividers between
 * tabs. Tapping a tab shows its page.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	private final LinearLayout tabsContainer;
	private ViewPager pager;
	private int currentPosition = 0;
	private float currentPositionOffset = 0f;

	private final Paint rectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int indicatorColor = Color.parseColor("#2f7de1");
	private int underlineColor = Color.parseColor("#1a000000");
	private int dividerColor = Color.parseColor("#1a000000");
	private int indicatorHeight;
	private int underlineHeight;
	private int dividerPadding;
	private int tabPadding;
	private int tabTextSize;
	private int tabTextColor = Color.parseColor("#666666");
	private int selectedTextColor = Color.parseColor("#2f7de1");

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFillViewport(true);
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);
		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		indicatorHeight = dip(2);
		underlineHeight = dip(1);
		dividerPadding = dip(12);
		tabPadding = dip(12);
		tabTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
				getResources().getDisplayMetrics());
		dividerPaint.setStrokeWidth(dip(1));
	}

	private int dip(float dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		if (pager.getAdapter() == null) {
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}
		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				currentPosition = position;
				currentPositionOffset = positionOffset;
				scrollToChild(position, (int) (positionOffset
						* tabsContainer.getChildAt(position).getWidth()));
				invalidate();
			}

			@Override
			public void onPageSelected(int position) {
				updateTabStyles();
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				if (state == ViewPager.SCROLL_STATE_IDLE) {
					scrollToChild(PagerSlidingTabStrip.this.pager.getCurrentItem(), 0);
				}
			}
		});
		notifyDataSetChanged();
	}

	public void notifyDataSetChanged() {
		tabsContainer.removeAllViews();
		int count = pager.getAdapter().getCount();
		for (int i = 0; i < count; i++) {
			TextView tab = new TextView(getContext());
			CharSequence title = pager.getAdapter().getPageTitle(i);
			tab.setText(title == null ? "" : title);
			tab.setGravity(Gravity.CENTER);
			tab.setSingleLine();
			final int position = i;
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					pager.setCurrentItem(position);
				}
			});
			tabsContainer.addView(tab, new LinearLayout.LayoutParams(0,
					LayoutParams.MATCH_PARENT, 1.0f));
		}
		currentPosition = pager.getCurrentItem();
		updateTabStyles();
	}

	private void updateTabStyles() {
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			TextView tab = (TextView) tabsContainer.getChildAt(i);
			tab.setPadding(tabPadding, 0, tabPadding, 0);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
			tab.setTextColor(pager != null && i == pager.getCurrentItem() ? selectedTextColor
					: tabTextColor);
		}
	}

	private void scrollToChild(int position, int offset) {
		View child = tabsContainer.getChildAt(position);
		if (child != null) {
			scrollTo(child.getLeft() + offset, 0);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (tabsContainer.getChildCount() == 0) {
			return;
		}
		int height = getHeight();
		View current = tabsContainer.getChildAt(currentPosition);
		float left = current.getLeft();
		float right = current.getRight();
		if (currentPositionOffset > 0f && currentPosition < tabsContainer.getChildCount() - 1) {
			View next = tabsContainer.getChildAt(currentPosition + 1);
			left = currentPositionOffset * next.getLeft() + (1f - currentPositionOffset) * left;
			right = currentPositionOffset * next.getRight() + (1f - currentPositionOffset) * right;
		}
		rectPaint.setColor(indicatorColor);
		canvas.drawRect(left, height - indicatorHeight, right, height, rectPaint);
		rectPaint.setColor(underlineColor);
		canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, rectPaint);
		dividerPaint.setColor(dividerColor);
		for (int i = 0; i < tabsContainer.getChildCount() - 1; i++) {
			View tab = tabsContainer.getChildAt(i);
			canvas.drawLine(tab.getRight(), dividerPadding, tab.getRight(), height - dividerPadding,
					dividerPaint);
		}
	}

	/** Tab text size in pixels. */
	public void setTextSize(int textSizePx) {
		tabTextSize = textSizePx;
		updateTabStyles();
	}

	public void setSelectedTextColor(int color) {
		selectedTextColor = color;
		updateTabStyles();
	}

	public void setIndicatorColor(int color) {
		indicatorColor = color;
		invalidate();
	}

	public void setDividerColorResource(int resId) {
		dividerColor = getResources().getColor(resId);
		invalidate();
	}

	public void setUnderlineHeight(int heightPx) {
		underlineHeight = heightPx;
		invalidate();
	}

	public void setTabPaddingLeftRight(int paddingPx) {
		tabPadding = paddingPx;
		updateTabStyles();
	}
}
