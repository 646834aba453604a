/*
 * Wraps a list or scroll view with a pull-down header and a pull-up footer for refresh and
 * load-more. The header is added first with a negative top margin that hides it; after inflation
 * the footer is appended as the last child and the content view is located between them.
 * onInterceptTouchEvent claims a vertical drag only when the content is at its top or bottom,
 * recording the direction in mPullState; onTouchEvent then moves the header's top margin, which
 * slides the whole column, and on release either starts a refresh and fires a listener or snaps
 * back. Callers must call onHeaderRefreshComplete or onFooterRefreshComplete afterwards, since a
 * refreshing state blocks further pulls.
 */
package com.sydetro.caifu.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sydetro.caifu.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PullToRefreshView extends LinearLayout {

	// 刷新状态
	private static final int PULL_DOWN_STATE = 1;
	/**
	 * mPullState holds PULL_DOWN_STATE or PULL_UP_STATE, while mHeaderState and mFooterState move
	 * between PULL_TO_REFRESH, RELEASE_TO_REFRESH and REFRESHING; because PULL_UP_STATE is 0, an
	 * unset mPullState reads as a pull-up.
	 */
	private static final int PULL_TO_REFRESH = 2;
	private static final int PULL_UP_STATE = 0;
	private static final int REFRESHING = 4;
	private static final int RELEASE_TO_REFRESH = 3;
	private static final String TAG = PullToRefreshView.class.getSimpleName();
	private AdapterView<?> mAdapterView;

	private View mFooterView;
	private int mFooterViewHeight;
	private ImageView mFooterImageView;
	private TextView mFooterTextView;

	private ProgressBar mFooterProgressBar;

	private boolean mLock;

	private int mFooterState;

	private int mHeaderState;

	private int mPullState;
	private View mHeaderView;
	private int mHeaderViewHeight;
	private ImageView mHeaderImageView;
	private TextView mHeaderTextView;
	private String mLastUpdateTime;

	private ProgressBar mHeaderProgressBar;
	private LayoutInflater mInflater;

	private int mLastMotionY;
	private RotateAnimation mFlipAnimation;
	private RotateAnimation mReverseFlipAnimation;
	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterRefreshListener mOnFooterRefreshListener;
	private TextView mHeaderUpdateTextView;
	/**
	 * Guards addFooterView so the footer is inflated and added at most once until removeFooterView
	 * clears it.
	 */
	private boolean addFootView = false; // 底部视图是否已经添加
	// 是否可以上拉加载更多
	private boolean loadResult = true;
	/**
	 * Only the AdapterView branch of isRefreshViewScroll checks this; a ScrollView can still be
	 * pulled up.
	 */
	public boolean disablePullUp = false;

	private ScrollView mScrollView;

	public PullToRefreshView(final Context context) {
		super(context);
		this.init();
	}

	public PullToRefreshView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		this.init();
	}

	private void addHeaderView() {
		this.mHeaderView = this.mInflater.inflate(R.layout.refresh_header, this, false);

		this.mHeaderImageView = (ImageView) this.mHeaderView.findViewById(R.id.pull_to_refresh_image);
		this.mHeaderTextView = (TextView) this.mHeaderView.findViewById(R.id.pull_to_refresh_text);
		this.mHeaderUpdateTextView = (TextView) this.mHeaderView.findViewById(R.id.pull_to_refresh_updated_at);
		this.mHeaderProgressBar = (ProgressBar) this.mHeaderView.findViewById(R.id.pull_to_refresh_progress);

		this.measureView(this.mHeaderView);
		// The header gets 10 px beyond its measured height, so a 60 px header occupies 70 px and
		// rests at top margin -70, fully above the visible area.
		this.mHeaderViewHeight = this.mHeaderView.getMeasuredHeight() + 10;

		final LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, this.mHeaderViewHeight);

		params.topMargin = -this.mHeaderViewHeight;

		this.addView(this.mHeaderView, params);
	}

	/**
	 * header视图 改变 上顶边距
	 * 
	 * @param delta
	 * @return int 改变后的上顶边距
	 */
	private int changingHeaderViewTopMargin(final int delta) {
		// Both pull directions act through this one margin: pulling down raises it toward 0,
		// pulling up lowers it below -mHeaderViewHeight, dragging the content and footer upward.
		final LayoutParams layoutParams = (LayoutParams) this.mHeaderView.getLayoutParams();
		// Finger movement is damped to 30 percent; with the margin at -60 and a delta of -20 the
		// new margin is -66 once the float is truncated.
		final float newTopMargin = layoutParams.topMargin + delta * 0.3f;
		// The update is skipped for a downward move during a pull-up while the margin's magnitude
		// is at most the header height, and for an upward move during a pull-down once it reaches
		// the header height, so a pull-up cannot reveal the header and a pull-down cannot push it
		// above its resting place; either way the current margin is returned.
		if (delta <= 0 || this.mPullState != PULL_UP_STATE ||
			Math.abs(layoutParams.topMargin) > this.mHeaderViewHeight) {
			if (delta >= 0 || this.mPullState != PULL_DOWN_STATE ||
				Math.abs(layoutParams.topMargin) < this.mHeaderViewHeight) {

				// 改变上顶边距，并应用
				layoutParams.topMargin = (int) newTopMargin;
				this.mHeaderView.setLayoutParams(layoutParams);
				this.invalidate();
			}
		}
		return layoutParams.topMargin;
	}

	/** 获取当前系统时间
	 * @return String 当前系统时间 */
	@SuppressLint("SimpleDateFormat")
	private String currDateTime() {
		final SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		return sdf.format(new Date());
	}

	private void footerPrepareToRefresh(final int move) {
		// With a 70 px header and a 50 px footer the footer is fully shown once the margin reaches
		// -120; the state check keeps the flip animation from restarting on every move past that
		// point.
		final int newTopMargin = this.changingHeaderViewTopMargin(move);

		// 这里header与footer一起变化
		if (Math.abs(newTopMargin) >= this.mHeaderViewHeight + this.mFooterViewHeight && this.mFooterState != RELEASE_TO_REFRESH) {

			this.mFooterTextView.setText("松开后加载");

			this.mFooterImageView.clearAnimation();

			this.mFooterImageView.startAnimation(this.mFlipAnimation);

			this.mFooterState = RELEASE_TO_REFRESH;

		} else if (Math.abs(newTopMargin) < this.mHeaderViewHeight + this.mFooterViewHeight) {

			this.mFooterImageView.clearAnimation();
			this.mFooterImageView.startAnimation(this.mFlipAnimation);

			this.mFooterTextView.setText("上拉加载更多");

			this.mFooterState = PULL_TO_REFRESH;

		}
	}

	// 正在刷新,这里header与footer一起变化
	private void footerRefreshing() {

		this.mFooterState = REFRESHING;
		// Holding the margin at the sum of both heights keeps the footer in view while loading;
		// the listener is called last, after the footer shows progress.
		final int topMargin = -(this.mHeaderViewHeight + this.mFooterViewHeight);
		this.setHeaderTopMargin(topMargin);
		this.mFooterImageView.setVisibility(View.GONE);
		this.mFooterImageView.clearAnimation();
		this.mFooterImageView.setImageDrawable(null);
		this.mFooterProgressBar.setVisibility(View.VISIBLE);
		this.mFooterTextView.setText("给力加载中...");
		if (this.mOnFooterRefreshListener != null) {
			this.mOnFooterRefreshListener.onFooterRefresh(this);
		}

	}

	private int getHeaderTopMargin() {
		final LayoutParams params = (LayoutParams) this.mHeaderView.getLayoutParams();
		return params.topMargin;
	}

	private void headerPrepareToRefresh(final int move) {
		final int newTopMargin = this.changingHeaderViewTopMargin(move);
		// A margin of 0 or more means the whole header is in view, which arms the refresh for
		// release; the reverse flip runs only when dropping back from that armed state.
		if (newTopMargin >= 0 && this.mHeaderState != RELEASE_TO_REFRESH) {
			this.mHeaderTextView.setText("松开即可刷新");
			this.mHeaderUpdateTextView.setVisibility(View.VISIBLE);
			this.mHeaderImageView.clearAnimation();
			this.mHeaderImageView.startAnimation(this.mFlipAnimation);

			this.mHeaderState = RELEASE_TO_REFRESH;
		} else if (newTopMargin < 0 && newTopMargin > -this.mHeaderViewHeight && this.mHeaderState != PULL_TO_REFRESH) {
			this.mHeaderImageView.clearAnimation();
			if (this.mHeaderState == RELEASE_TO_REFRESH) {
				this.mHeaderImageView.startAnimation(this.mReverseFlipAnimation);
			}
			this.mHeaderTextView.setText("下拉可以刷新");

			this.mHeaderState = PULL_TO_REFRESH;

		}
	}

	private void headerRefreshing() {

		this.mHeaderState = REFRESHING;
		// Margin 0 shows the full header while refreshing, and the state stays REFRESHING until
		// onHeaderRefreshComplete resets it.
		this.setHeaderTopMargin(0);
		this.mHeaderImageView.setVisibility(View.GONE);
		this.mHeaderImageView.clearAnimation();
		this.mHeaderImageView.setImageDrawable(null);
		this.mHeaderProgressBar.setVisibility(View.VISIBLE);
		this.mHeaderTextView.setText("刷新中...");

		if (this.mOnHeaderRefreshListener != null) {
			this.mOnHeaderRefreshListener.onHeaderRefresh(this);
		}
	}

	private void init() {
		// Both arrow animations spin about the image's centre for 250 ms and keep their end
		// rotation, so the arrow stays flipped between states.
		this.mFlipAnimation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
			RotateAnimation.RELATIVE_TO_SELF, 0.5f);

		this.mFlipAnimation.setInterpolator(new LinearInterpolator());
		this.mFlipAnimation.setDuration(250);
		this.mFlipAnimation.setFillAfter(true);

		this.mReverseFlipAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
			RotateAnimation.RELATIVE_TO_SELF, 0.5f);

		this.mReverseFlipAnimation.setInterpolator(new LinearInterpolator());
		this.mReverseFlipAnimation.setDuration(250);
		this.mReverseFlipAnimation.setFillAfter(true);

		this.mInflater = LayoutInflater.from(this.getContext());

		// The header is added during construction, before any XML children, so it is always child
		// 0.
		this.addHeaderView();
	}

	private void initContentAdapterView() {
		// Runs after the footer is added, so the children are header, content and footer, hence
		// the minimum of 3; the loop skips the last child, and if several candidates exist the
		// last AdapterView and the last ScrollView found are kept.
		final int count = this.getChildCount();
		if (count < 3) {
			throw new IllegalArgumentException(
				"this layout must contain 3 child views,and AdapterView or ScrollView must in the second position!");
		}
		for (int i = 0; i < count - 1; ++i) {
			final View view = this.getChildAt(i);
			if (view instanceof AdapterView<?>) {
				this.mAdapterView = (AdapterView<?>) view;
			}
			if (view instanceof ScrollView) {
				this.mScrollView = (ScrollView) view;
			}
		}
		if (null == this.mAdapterView && this.mScrollView == null) {
			throw new IllegalArgumentException("must contain a AdapterView or ScrollView in this layout!");
		}
	}

	private boolean isRefreshViewScroll(final int deltaY) {
		// No new pull begins while either side is refreshing, which is why callers must report
		// completion.
		if (this.mHeaderState == REFRESHING || this.mFooterState == REFRESHING) {
			return false;
		}
		if (null != this.mAdapterView) {
			// 对于ListView和GridView
			if (deltaY > 0) {
				final View child = this.mAdapterView.getChildAt(0);
				if (null == child) {
					// 如果mAdapterView中没有数据,不拦截
					return false;
				}
				// The list counts as at its top when item 0 is visible and its first child sits at
				// 0 or within 8 px of the top padding; for example a top of 12 with padding 10
				// passes.
				if (this.mAdapterView.getFirstVisiblePosition() == 0 &&
					child.getTop() == 0) {
					this.mPullState = PULL_DOWN_STATE;
					return true;
				}

				final int top = child.getTop();
				final int padding = this.mAdapterView.getPaddingTop();
				if (this.mAdapterView.getFirstVisiblePosition() == 0 &&
					Math.abs(top - padding) <= 8) {
					this.mPullState = PULL_DOWN_STATE;
					return true;
				}

			} else if (deltaY < 0) {
				// A pull-up is claimed only when the last adapter item is visible and its bottom
				// lies within this layout's height, which also holds for a list too short to fill
				// the view.
				final View lastChild = this.mAdapterView.getChildAt(this.mAdapterView.getChildCount() - 1);
				if (null == lastChild) {
					// 如果mAdapterView中没有数据,不拦截
					return false;

				}
				if (this.disablePullUp) {
					return false;
				}
				// 最后一个子view的Bottom小于父View的高度说明mAdapterView的数据没有填满父view,
				// 等于父View的高度说明mAdapterView已经滑动到最后
				if (lastChild.getBottom() <= this.getHeight() &&
					this.mAdapterView.getLastVisiblePosition() == this.mAdapterView.getCount() - 1) {
					this.mPullState = PULL_UP_STATE;
					return true;
				}
			}
		}
		if (this.mScrollView != null) {
			// 对于ScrollView
			final View child = this.mScrollView.getChildAt(0);
			// For a ScrollView, top means scrollY is 0, and bottom means its first child's height
			// is no more than this layout's height plus the scroll offset.
			if (deltaY > 0 && this.mScrollView.getScrollY() == 0) {
				this.mPullState = PULL_DOWN_STATE;
				return true;
			} else if (deltaY < 0 && child.getMeasuredHeight() <= this.getHeight() + this.mScrollView.getScrollY()) {
				this.mPullState = PULL_UP_STATE;
				return true;
			}
		}
		// A deltaY of 0 never starts a pull, and mPullState keeps its previous value whenever
		// false is returned.
		return false;
	}

	private void lock() {
		this.mLock = true;
	}

	/**
	 * Used before the view has a parent size: width comes from its layout params against an empty
	 * spec, and height is EXACTLY for a positive fixed height and otherwise unconstrained so the
	 * view reports its content height.
	 */
	private void measureView(final View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		final int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		final int lpHeight = p.height;
		int childHeightSpec;
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	private void setHeaderTopMargin(final int topMargin) {
		final LayoutParams params = (LayoutParams) this.mHeaderView.getLayoutParams();
		params.topMargin = topMargin;
		this.mHeaderView.setLayoutParams(params);
		this.invalidate();
	}

	private void unlock() {
		this.mLock = false;
	}

	public void addFooterView() {
		if (!this.addFootView) {
			// Inflating with this as parent but without attaching keeps the XML layout params for
			// measureView; the footer is then appended as the last child at its measured height,
			// with no extra padding.
			this.mFooterView = this.mInflater.inflate(R.layout.refresh_footer, this, false);

			this.mFooterImageView = (ImageView) this.mFooterView.findViewById(R.id.pull_to_load_image);
			this.mFooterTextView = (TextView) this.mFooterView.findViewById(R.id.pull_to_load_text);
			this.mFooterProgressBar = (ProgressBar) this.mFooterView.findViewById(R.id.pull_to_load_progress);

			this.measureView(this.mFooterView);
			this.mFooterViewHeight = this.mFooterView.getMeasuredHeight();
			final LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, this.mFooterViewHeight);
			this.addView(this.mFooterView, params);
			this.addFootView = true;
		}

	}

	/** @see android.view.View#onFinishInflate() */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// 添加底部加载视图
		this.addFooterView();

		// Must follow addFooterView because the content check expects the footer to be the last
		// child.
		this.initContentAdapterView();
	}

	public void onFooterRefreshComplete() {

		// Restores the resting margin that hides both header and footer, resets the footer to its
		// idle arrow and text, and stamps the current time into the header's update line.
		final int topMargin = -this.mHeaderViewHeight;
		this.setHeaderTopMargin(topMargin);
		this.mFooterImageView.setVisibility(View.VISIBLE);
		this.mFooterImageView.setImageResource(R.drawable.default_ptr_flip);
		this.mFooterTextView.setText("上拉加载更多");
		this.mFooterProgressBar.setVisibility(View.GONE);
		this.mHeaderUpdateTextView.setText(this.currDateTime());
		this.mFooterState = PULL_TO_REFRESH;
	}

	public void onHeaderRefreshComplete() {
		// Resets the header to idle: hidden margin, the arrow back in place of the spinner, and
		// the current time as the update line.
		this.setHeaderTopMargin(-this.mHeaderViewHeight);
		this.mHeaderImageView.setVisibility(View.VISIBLE);
		this.mHeaderImageView.setImageResource(R.drawable.default_ptr_flip);
		this.mHeaderTextView.setText("下拉可以刷新");
		this.mHeaderProgressBar.setVisibility(View.GONE);
		this.mHeaderUpdateTextView.setText(this.currDateTime());
		this.mHeaderState = PULL_TO_REFRESH;
	}

	public void onHeaderRefreshComplete(final CharSequence lastUpdated) {
		this.setLastUpdated(lastUpdated);
		this.onHeaderRefreshComplete();
	}

	/**
	 * ACTION_DOWN is never intercepted, so children still get taps; only a qualifying MOVE returns
	 * true, and since mLastMotionY stays at the press position until then, the first delta seen by
	 * onTouchEvent covers the whole travel since the press.
	 */
	@Override
	public boolean onInterceptTouchEvent(final MotionEvent event) {
		final int y = (int) event.getRawY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 首先拦截down事件,记录y坐标
			this.mLastMotionY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			// deltaY > 0 是向下运动,< 0是向上运动
			final int deltaY = y - this.mLastMotionY;
			if (this.isRefreshViewScroll(deltaY)) {
				return true;
			}
			break;
		}
		return false;
	}

	/**
	 * Uses raw screen coordinates like onInterceptTouchEvent, so deltas stay consistent with the
	 * shared mLastMotionY.
	 */
	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		final int y = (int) event.getRawY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// onInterceptTouchEvent已经记录
			break;
		case MotionEvent.ACTION_MOVE:
			final int deltaY = y - this.mLastMotionY;
			if (this.mPullState == PULL_DOWN_STATE) {// 下拉头部回弹
				this.headerPrepareToRefresh(deltaY);
			} else if (this.mPullState == PULL_UP_STATE && this.loadResult) {
				// 执行底部上拉
				this.footerPrepareToRefresh(deltaY);
			}
			// Updating after each move makes later deltas per-event increments, which
			// changingHeaderViewTopMargin damps and accumulates into the margin.
			this.mLastMotionY = y;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			final int topMargin = this.getHeaderTopMargin();
			if (this.mPullState == PULL_DOWN_STATE) {
				// Released with the whole header showing starts a refresh; otherwise the margin
				// snaps straight back to -mHeaderViewHeight with no animation.
				if (topMargin >= 0) {
					// 开始刷新
					this.headerRefreshing();
				} else {
					// 还没有执行刷新，重新隐藏
					this.setHeaderTopMargin(-this.mHeaderViewHeight);// 隐藏整个视图
				}
			} else if (this.mPullState == PULL_UP_STATE) {
				// Loading starts on release once the margin's size is at least the header plus footer height.
				if (Math.abs(topMargin) >= this.mHeaderViewHeight + this.mFooterViewHeight) {
					// 开始执行footer 刷新
					if (this.loadResult) {
						// When loadResult is false the footer never starts loading.
						this.footerRefreshing();
					}
				} else {
					// 还没有执行刷新，重新隐藏
					this.setHeaderTopMargin(-this.mHeaderViewHeight);
				}
			}
			break;
		}
		return super.onTouchEvent(event);
	}

	// 去除底部加载更多
	public void removeFooterView() {
		// Clearing the flag lets a later addFooterView put the footer back; initContentAdapterView
		// does not run again, so the content view found at inflation stays in use.
		this.addFootView = false;
		this.removeView(this.mFooterView);
	}

	// 是否可以上拉加载更多
	public void setAddFootView(final boolean isLoad) {
		// When false, pull-up moves leave the margin unchanged and release never loads, though the
		// drag is still intercepted.
		this.loadResult = isLoad;
	}

	public void setLastUpdated(final CharSequence lastUpdated) {
		// A null value hides the update line rather than clearing its text.
		if (lastUpdated != null) {
			this.mHeaderUpdateTextView.setVisibility(View.VISIBLE);
			this.mHeaderUpdateTextView.setText(lastUpdated);
		} else {
			this.mHeaderUpdateTextView.setVisibility(View.GONE);
		}
	}

	public void setOnFooterRefreshListener(final OnFooterRefreshListener footerRefreshListener) {
		this.mOnFooterRefreshListener = footerRefreshListener;
	}

	public void setOnHeaderRefreshListener(final OnHeaderRefreshListener headerRefreshListener) {
		this.mOnHeaderRefreshListener = headerRefreshListener;
	}

	// 界面进入主动刷新
	public void startHeaderRefreshing() {
		// Shows the same refreshing header as a released pull but does not call the header
		// listener, so the caller starts the load itself.
		this.mHeaderState = REFRESHING;
		final int topMargin = 0;
		this.setHeaderTopMargin(topMargin);
		this.mHeaderImageView.setVisibility(View.GONE);
		this.mHeaderImageView.clearAnimation();
		this.mHeaderImageView.setImageDrawable(null);
		this.mHeaderProgressBar.setVisibility(View.VISIBLE);
		this.mHeaderTextView.setText("刷新中...");
		this.mHeaderUpdateTextView.setVisibility(View.VISIBLE);
	}

	/** 底部视图刷新接口 */
	public interface OnFooterRefreshListener {
		/**
		 * The view is passed so the listener can call onFooterRefreshComplete on it when loading
		 * finishes.
		 */
		public void onFooterRefresh(PullToRefreshView view);
	}

	/** 头视图刷新接口 */
	public interface OnHeaderRefreshListener {
		public void onHeaderRefresh(PullToRefreshView view);
	}

}
