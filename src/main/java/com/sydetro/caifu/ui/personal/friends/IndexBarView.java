/*
 * Draws the section letters as a vertical column and turns touches on it into section jumps. setup
 * must run before the view is drawn or touched: it stores the shared title and position lists,
 * makes the list view the listener and reads the margin and text size. Each section gets an equal
 * slot of the height left after a margin at top and bottom. The y of a touch picks a slot, and the
 * listener receives the list position of that section's letter row and its title.
 */
package com.sydetro.caifu.ui.personal.friends;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.sydetro.caifu.R;

import java.util.ArrayList;

public class IndexBarView extends View {

	ArrayList<String> sectionTitles;
	/**
	 * Shares the list object with the activity's sectionPositions, so each sort run changes what
	 * is drawn here.
	 */
	public ArrayList<Integer> sectionPositions;
	SectionChangeListener listener;
	float margin;
	Paint paint;

	float touchY;
	boolean touching = false;
	/**
	 * Slot under the finger, or -1 when nothing is being touched.
	 */
	int selectedIndex = -1;
	Context context;

	public IndexBarView(Context context) {
		super(context);
		this.context = context;
	}

	public IndexBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public IndexBarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public String getSectionTitle(int index) {
		return this.sectionTitles.get(index);
	}

	void selectSectionAt(float y) {
		this.touchY = y;
		// The y comes in the parent list's coordinates, hence the subtraction of getTop. Worked
		// example: height 500, margin 10 and 4 sections give 120 per slot. A y of 250 with getTop
		// 0 gives (250-10)/120 = 2, the third section. Truncation toward zero makes a touch in the
		// top margin select the first section.
		selectedIndex = (int) ((touchY - getTop() - margin) / ((getMeasuredHeight() - 2 * margin) / sectionPositions
				.size()));
		// The range check drops touches in the bottom margin, where the computed index equals the
		// section count.
		if (selectedIndex >= 0 && selectedIndex < sectionPositions.size()) {
			int section = this.sectionPositions.get(selectedIndex);
			String sectionTitle = this.sectionTitles.get(section);
			listener.onSectionSelected(touchY, section, sectionTitle);
		}
	}

	public void setup(PinnedHeaderListView parent,
			ArrayList<String> sectionTitles, ArrayList<Integer> sectionPositions) {
		this.sectionTitles = sectionTitles;
		this.sectionPositions = sectionPositions;
		this.listener = parent;
		margin = context.getResources().getDimension(
				R.dimen.index_bar_view_margin);
		paint = new Paint();
		paint.setColor(context.getResources().getColor(R.color.black));
		paint.setAntiAlias(true);
		paint.setTextSize(context.getResources().getDimension(
				R.dimen.index_bar_view_text_size));
	}

	/**
	 * Uses parent coordinates. Any x right of the bar's left edge counts, and y must lie between
	 * the bar's top and bottom.
	 */
	boolean isInside(float x, float y) {
		if (x >= getLeft() && y >= getTop() && y <= getTop() + getMeasuredHeight()) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {

		// Nothing is drawn for zero or one section. Each title is centred horizontally in the bar.
		if (this.sectionPositions != null && sectionPositions.size() > 1) {
			float sectionHeight = (getMeasuredHeight() - 2 * margin)
					/ this.sectionPositions.size();
			float sectionTitleHeight = paint.descent() - paint.ascent();
			float sectionMargin = (sectionHeight - sectionTitleHeight) / 2;
			for (int i = 0; i < sectionPositions.size(); i++) {
				float labelWidth = paint.measureText(getSectionTitle(sectionPositions.get(i)));
				float x = (getMeasuredWidth() - labelWidth) / 2;
				// The baseline sits at the slot's top plus half the slot space left after the text
				// height, plus the descent.
				canvas.drawText(
						getSectionTitle(sectionPositions.get(i)),
						x,
						margin + i * sectionHeight + sectionMargin
								+ paint.descent(), paint);
			}
		}
		super.onDraw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The return value tells PinnedHeaderListView whether to show the preview. True keeps the
		// touch and shows it; false hides it.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (isInside(event.getX(), event.getY())) {
				touching = true;
				selectSectionAt(event.getY());
				return true;
			} else {
				selectedIndex = -1;
				return false;
			}
		// Lifting the finger ends tracking and returns false, which hides the preview.
		case MotionEvent.ACTION_UP:
			if (touching) {
				touching = false;
				selectedIndex = -1;
				return false;
			}
			break;

		// Moves only count after a down inside the bar. Sliding outside clears the selection but
		// keeps tracking, so coming back resumes selecting.
		case MotionEvent.ACTION_MOVE:
			if (touching) {
				if (isInside(event.getX(), event.getY())) {
					selectSectionAt(event.getY());
					return true;
				} else {
					selectedIndex = -1;
					return false;
				}
			}
			break;
		}
		return false;
	}
}
