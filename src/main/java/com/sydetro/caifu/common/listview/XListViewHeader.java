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
 * Pull-to-refresh header of {@link XListView} and {@link XScrollView}: a hint line, the last
 * refresh time and a spinner. Its visible height follows the finger.
 */
public class XListViewHeader extends LinearLayout {

	public static final int STATE_NORMAL = 0;
	public static final int STATE_READY = 1;
	public static final int STATE_REFRESHING = 2;

	private final LinearLayout mContainer;
	private final TextView mHintText;
	private final TextView mTimeText;
	private final ProgressBar mProgress;
	private int mState = -1;
	private final int mContentHeight;

	public XListViewHeader(Context context) {
		super(context);
		setOrientation(VERTICAL);
		mContentHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
				context.getResources().getDisplayMetrics());

		mContainer = new LinearLayout(context);
		mContainer.setOrientation(HORIZONTAL);
		mContainer.setGravity(Gravity.CENTER);
		mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mContainer.addView(mProgress);
		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(VERTICAL);
		texts.setGravity(Gravity.CENTER);
		mHintText = new TextView(context);
		mTimeText = new TextView(context);
		mTimeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		texts.addView(mHintText);
		texts.addView(mTimeText);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.leftMargin = mContentHeight / 6;
		mContainer.addView(texts, lp);
		addView(mContainer, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
		mTimeText.setVisibility(View.GONE);
		setState(STATE_NORMAL);
	}

	/** Height at which a release starts a refresh. */
	public int getContentHeight() {
		return mContentHeight;
	}

	public void setState(int state) {
		if (state == mState) {
			return;
		}
		mProgress.setVisibility(state == STATE_REFRESHING ? View.VISIBLE : View.GONE);
		switch (state) {
		case STATE_READY:
			mHintText.setText(R.string.xlistview_header_hint_ready);
			break;
		case STATE_REFRESHING:
			mHintText.setText(R.string.xlistview_header_hint_loading);
			break;
		default:
			mHintText.setText(R.string.xlistview_header_hint_normal);
			break;
		}
		mState = state;
	}

	public int getState() {
		return mState;
	}

	public void setTime(String time) {
		mTimeText.setText(getResources().getString(R.string.xlistview_header_last_time, time));
		mTimeText.setVisibility(time == null ? View.GONE : View.VISIBLE);
	}

	public void setVisibleHeight(int height) {
		if (height < 0) {
			height = 0;
		}
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContainer.getLayoutParams();
		lp.height = height;
		mContainer.setLayoutParams(lp);
	}

	public int getVisibleHeight() {
		return mContainer.getLayoutParams().height;
	}
}
