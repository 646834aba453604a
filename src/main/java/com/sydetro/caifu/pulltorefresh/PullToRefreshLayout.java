package com.sydetro.caifu.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.sydetro.caifu.common.listview.XListViewFooter;
import com.sydetro.caifu.common.listview.XListViewHeader;

/**
 * Wraps one scrolling view (its child in the layout) with a pull-to-refresh header above and a
 * load-more footer below. Pulling down while the content is at its top, or up while it is at its
 * end (if load-more is allowed), and releasing past the mark calls the {@link
 * PullToRefreshListener}; refreshFinished / loadMoreFinished put it back.
 */
public class PullToRefreshLayout extends LinearLayout {

	private static final float OFFSET_RADIO = 1.8f;
	private static final int PULL_LOAD_MORE_DELTA = 50;

	private XListViewHeader mHeader;
	private XListViewFooter mFooter;
	private PullToRefreshListener mListener;
	private boolean mCanLoadMore = false;
	private boolean mRefreshing = false;
	private boolean mLoading = false;
	private final int mTouchSlop;
	private float mDownY;
	private float mLastY;

	public PullToRefreshLayout(Context context) {
		this(context, null);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mHeader = new XListViewHeader(getContext());
		mFooter = new XListViewFooter(getContext());
		mFooter.hide();
		addView(mHeader, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	private View getContent() {
		return getChildCount() > 2 ? getChildAt(1) : null;
	}

	public void setRefreshListener(PullToRefreshListener listener) {
		mListener = listener;
	}

	public void setCanLoadMore(boolean canLoadMore) {
		mCanLoadMore = canLoadMore;
		if (!canLoadMore) {
			mFooter.hide();
		}
	}

	public void refreshFinished() {
		mRefreshing = false;
		mHeader.setState(XListViewHeader.STATE_NORMAL);
		mHeader.setVisibleHeight(0);
	}

	public void loadMoreFinished() {
		mLoading = false;
		mFooter.setState(XListViewFooter.STATE_NORMAL);
		mFooter.setBottomMargin(0);
		mFooter.hide();
	}

	private boolean contentAtTop() {
		View content = getContent();
		return content == null || !content.canScrollVertically(-1);
	}

	private boolean contentAtEnd() {
		View content = getContent();
		return content == null || !content.canScrollVertically(1);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mLastY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - mDownY;
			if (dy > mTouchSlop && contentAtTop() && !mRefreshing) {
				return true;
			}
			if (-dy > mTouchSlop && mCanLoadMore && contentAtEnd() && !mLoading) {
				mFooter.show();
				return true;
			}
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			float delta = ev.getY() - mLastY;
			mLastY = ev.getY();
			if (ev.getY() > mDownY) {
				mHeader.setVisibleHeight(mHeader.getVisibleHeight() + (int) (delta / OFFSET_RADIO));
				mHeader.setState(mHeader.getVisibleHeight() > mHeader.getContentHeight()
						? XListViewHeader.STATE_READY : XListViewHeader.STATE_NORMAL);
			} else {
				int margin = mFooter.getBottomMargin() - (int) (delta / OFFSET_RADIO);
				mFooter.setBottomMargin(margin);
				mFooter.setState(margin > PULL_LOAD_MORE_DELTA ? XListViewFooter.STATE_READY
						: XListViewFooter.STATE_NORMAL);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mHeader.getVisibleHeight() > mHeader.getContentHeight() && !mRefreshing) {
				mRefreshing = true;
				mHeader.setState(XListViewHeader.STATE_REFRESHING);
				mHeader.setVisibleHeight(mHeader.getContentHeight());
				if (mListener != null) {
					mListener.onRefresh();
				}
			} else if (!mRefreshing) {
				mHeader.setVisibleHeight(0);
			}
			if (mFooter.getBottomMargin() > PULL_LOAD_MORE_DELTA && mCanLoadMore && !mLoading) {
				mLoading = true;
				mFooter.setState(XListViewFooter.STATE_LOADING);
				if (mListener != null) {
					mListener.onLoadMore();
				}
			}
			mFooter.setBottomMargin(0);
			return true;
		default:
			return true;
		}
	}
}
