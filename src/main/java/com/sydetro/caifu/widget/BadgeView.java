package com.sydetro.caifu.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A small red count shown on a corner of another view: {@link #setTargetView(View)} puts the
 * target and the badge together in a FrameLayout in the target's place. A count of 0 hides it.
 */
public class BadgeView extends TextView {

	public BadgeView(Context context) {
		this(context, null);
	}

	public BadgeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.RIGHT | Gravity.TOP;
		setLayoutParams(lp);
		setTextColor(Color.WHITE);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		setGravity(Gravity.CENTER);
		setPadding(dip(5), dip(1), dip(5), dip(1));
		setBackground(9, Color.parseColor("#d3321b"));
		setVisibility(View.GONE);
	}

	/** A rounded background of the given corner radius (dp) and colour. */
	public void setBackground(int dipRadius, int badgeColor) {
		int r = dip(dipRadius);
		float[] radii = new float[] { r, r, r, r, r, r, r, r };
		ShapeDrawable bg = new ShapeDrawable(new RoundRectShape(radii, null, null));
		bg.getPaint().setColor(badgeColor);
		setBackground(bg);
	}

	/** Shows the count (99+ above 99); 0 or less hides the badge. */
	public void setBadgeCount(int count) {
		setText(count > 99 ? "99+" : String.valueOf(count));
		setVisibility(count > 0 ? View.VISIBLE : View.GONE);
	}

	public void setBadgeGravity(int gravity) {
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
		lp.gravity = gravity;
		setLayoutParams(lp);
	}

	/** Margins in dp from the target's edges. */
	public void setBadgeMargin(int left, int top, int right, int bottom) {
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
		lp.setMargins(dip(left), dip(top), dip(right), dip(bottom));
		setLayoutParams(lp);
	}

	/** Wraps the target in a FrameLayout in its parent and lays the badge over it. */
	public void setTargetView(View target) {
		if (getParent() != null) {
			((ViewGroup) getParent()).removeView(this);
		}
		if (target == null) {
			return;
		}
		ViewParent parent = target.getParent();
		if (parent instanceof FrameLayout) {
			((FrameLayout) parent).addView(this);
		} else if (parent instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) parent;
			int index = group.indexOfChild(target);
			group.removeView(target);
			FrameLayout container = new FrameLayout(getContext());
			ViewGroup.LayoutParams targetParams = target.getLayoutParams();
			container.setLayoutParams(targetParams);
			target.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			group.addView(container, index, targetParams);
			container.addView(target);
			container.addView(this);
		}
	}

	protected int dip(float dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}
}
