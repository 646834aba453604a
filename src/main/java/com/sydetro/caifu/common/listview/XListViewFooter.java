package com.sydetro.caifu.common.listview;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sydetro.caifu.R;

/**
 * Load-more footer of {@link XListView} and {@link XScrollView}: a hint or a spinner; pulling up
 * past the end grows its bottom margin.
 */
public class XListViewFooter extends LinearLayout {

	public static final int STATE_NORMAL = 0;
	public static final int STATE_READY = 1;
	public static final int STATE_LOADING = 2;

	private final LinearLayout mContent;
	private final TextView mHintText;
	private final ProgressBar mProgress;
	private int mState = STATE_NORMAL;

	public XListViewFooter(Context context) {
		super(context);
		setOrientation(VERTICAL);
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
				context.getResources().getDisplayMetrics());
		mContent = new LinearLayout(context);
		mContent.setOrientation(HORIZONTAL);
		mContent.setGravity(Gravity.CENTER);
		mContent.setPadding(pad, pad, pad, pad);
		mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mHintText = new TextView(context);
		mContent.addView(mProgress);
		mContent.addView(mHintText);
		addView(mContent, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		setState(STATE_NORMAL);
	}

	public void setState(int state) {
		mState = state;
		mProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
		if (state == STATE_READY) {
			mHintText.setText(R.string.xlistview_footer_hint_ready);
		} else if (state == STATE_LOADING) {
			mHintText.setText(R.string.xlistview_header_hint_loading);
		} else {
			mHintText.setText(R.string.xlistview_footer_hint_normal);
		}
	}

	public int getState() {
		return mState;
	}

	public void setBottomMargin(int height) {
		if (height < 0) {
			height = 0;
		}
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContent.getLayoutParams();
		lp.bottomMargin = height;
		mContent.setLayoutParams(lp);
	}

	public int getBottomMargin() {
		return ((LinearLayout.LayoutParams) mContent.getLayoutParams()).bottomMargin;
	}

	/** Collapses the footer to nothing (load-more off). */
	public void hide() {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContent.getLayoutParams();
		lp.height = 0;
		mContent.setLayoutParams(lp);
		mContent.setVisibility(View.GONE);
	}

	public void show() {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContent.getLayoutParams();
		lp.height = LayoutParams.WRAP_CONTENT;
		mContent.setLayoutParams(lp);
		mContent.setVisibility(View.VISIBLE);
	}
}
