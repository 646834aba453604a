package com.sydetro.caifu.common.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Scroller;

/**
 * A ScrollView with the same pull-to-refresh header and load-more footer as {@link XListView}:
 * the page content given to {@link #setView(View)} sits between them.
 */
public class XScrollView extends ScrollView {

	private static final int SCROLL_BACK_HEADER = 0;
	private static final int SCROLL_BACK_FOOTER = 1;
	private static final int SCROLL_DURATION = 400;
	private static final int PULL_LOAD_MORE_DELTA = 50;
	private static final float OFFSET_RADIO = 1.8f;

	private float mLastY = -1;
	private Scroller mScroller;
	private IXScrollViewListener mListener;

	private LinearLayout mLayout;
	private LinearLayout mContentLayout;
	private XListViewHeader mHeader;
	private XListViewFooter mFooter;

	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;
	private boolean mEnablePullLoad = true;
	private boolean mEnableAutoLoad = false;
	private boolean mPullLoading = false;
	private int mScrollBack;

	public XScrollView(Context context) {
		super(context);
		init(context);
	}

	public XScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public XScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mScroller = new Scroller(context, new DecelerateInterpolator());
		mLayout = new LinearLayout(context);
		mLayout.setOrientation(LinearLayout.VERTICAL);
		mHeader = new XListViewHeader(context);
		mContentLayout = new LinearLayout(context);
		mContentLayout.setOrientation(LinearLayout.VERTICAL);
		mFooter = new XListViewFooter(context);
		mLayout.addView(mHeader, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		mLayout.addView(mContentLayout, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		mLayout.addView(mFooter, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		super.addView(mLayout, -1, new ScrollView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		setPullLoadEnable(mEnablePullLoad);
	}

	/** Children written inside the XScrollView in a layout become its content. */
	@Override
	public void addView(View child) {
		addView(child, -1, child.getLayoutParams());
	}

	@Override
	public void addView(View child, int index) {
		addView(child, index, child.getLayoutParams());
	}

	@Override
	public void addView(View child, ViewGroup.LayoutParams params) {
		addView(child, -1, params);
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		if (mContentLayout == null) {
			super.addView(child, index, params);
		} else if (params == null) {
			mContentLayout.addView(child);
		} else {
			mContentLayout.addView(child, new LinearLayout.LayoutParams(params));
		}
	}

	/** Puts the page content between the header and the footer. */
	public void setView(View content) {
		mContentLayout.removeAllViews();
		if (content != null) {
			mContentLayout.addView(content, new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		if (!enable && !mPullRefreshing) {
			mHeader.setVisibleHeight(0);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (!enable) {
			mFooter.setBottomMargin(0);
			mFooter.hide();
			mFooter.setOnClickListener(null);
		} else {
			mPullLoading = false;
			mFooter.show();
			mFooter.setState(XListViewFooter.STATE_NORMAL);
			mFooter.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startLoadMore();
				}
			});
		}
	}

	public void setAutoLoadEnable(boolean enable) {
		mEnableAutoLoad = enable;
	}

	public void setIXScrollViewListener(IXScrollViewListener listener) {
		mListener = listener;
	}

	public void setRefreshTime(String time) {
		mHeader.setTime(time);
	}

	public void autoRefresh() {
		mHeader.setVisibleHeight(mHeader.getContentHeight());
		if (mEnablePullRefresh && !mPullRefreshing) {
			mHeader.setState(XListViewHeader.STATE_REFRESHING);
			mPullRefreshing = true;
			if (mListener != null) {
				mListener.onRefresh();
			}
		}
	}

	public void stopRefresh() {
		mPullRefreshing = false;
		mHeader.setState(XListViewHeader.STATE_NORMAL);
		resetHeaderHeight();
	}

	public void stopLoadMore() {
		mPullLoading = false;
		mFooter.setState(XListViewFooter.STATE_NORMAL);
	}

	private boolean isTop() {
		return getScrollY() <= 0;
	}

	private boolean isBottom() {
		return getScrollY() + getHeight() >= mLayout.getHeight();
	}

	private void startLoadMore() {
		if (!mEnablePullLoad || mPullLoading) {
			return;
		}
		mPullLoading = true;
		mFooter.setState(XListViewFooter.STATE_LOADING);
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	private void resetHeaderHeight() {
		int height = mHeader.getVisibleHeight();
		if (height == 0 || (mPullRefreshing && height <= mHeader.getContentHeight())) {
			return;
		}
		int finalHeight = mPullRefreshing ? mHeader.getContentHeight() : 0;
		mScrollBack = SCROLL_BACK_HEADER;
		mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
		invalidate();
	}

	private void resetFooterHeight() {
		int bottomMargin = mFooter.getBottomMargin();
		if (bottomMargin > 0) {
			mScrollBack = SCROLL_BACK_FOOTER;
			mScroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION);
			invalidate();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			if (mEnablePullRefresh && isTop() && (mHeader.getVisibleHeight() > 0 || deltaY > 0)) {
				mHeader.setVisibleHeight(mHeader.getVisibleHeight() + (int) (deltaY / OFFSET_RADIO));
				if (!mPullRefreshing) {
					mHeader.setState(mHeader.getVisibleHeight() > mHeader.getContentHeight()
							? XListViewHeader.STATE_READY : XListViewHeader.STATE_NORMAL);
				}
				return true;
			} else if (mEnablePullLoad && isBottom()
					&& (mFooter.getBottomMargin() > 0 || deltaY < 0)) {
				int height = mFooter.getBottomMargin() - (int) (deltaY / OFFSET_RADIO);
				if (!mPullLoading) {
					mFooter.setState(height > PULL_LOAD_MORE_DELTA
							? XListViewFooter.STATE_READY : XListViewFooter.STATE_NORMAL);
				}
				mFooter.setBottomMargin(height);
			}
			break;
		default:
			mLastY = -1;
			if (isTop()) {
				if (mEnablePullRefresh && !mPullRefreshing
						&& mHeader.getVisibleHeight() > mHeader.getContentHeight()) {
					mPullRefreshing = true;
					mHeader.setState(XListViewHeader.STATE_REFRESHING);
					if (mListener != null) {
						mListener.onRefresh();
					}
				}
				resetHeaderHeight();
			}
			if (isBottom()) {
				if (mEnablePullLoad && mFooter.getBottomMargin() > PULL_LOAD_MORE_DELTA) {
					startLoadMore();
				}
				resetFooterHeight();
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mEnableAutoLoad && t > oldt && isBottom()) {
			startLoadMore();
		}
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			if (mScrollBack == SCROLL_BACK_HEADER) {
				mHeader.setVisibleHeight(mScroller.getCurrY());
			} else {
				mFooter.setBottomMargin(mScroller.getCurrY());
			}
			postInvalidate();
		}
		super.computeScroll();
	}

	/** Callbacks of the pull-to-refresh header and the load-more footer. */
	public interface IXScrollViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
