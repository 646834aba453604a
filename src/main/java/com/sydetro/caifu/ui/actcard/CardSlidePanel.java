/*
 * Stacks card child views, lets the user drag the top card off to the left or right, and then
 * recycles that view to the back of the stack with the next data item. Children are collected in
 * reverse inflation order, so cardItems index 0 is the last child, which is drawn on top; onLayout
 * then offsets and shrinks each lower layer. DragCallback lets DragHelper capture only the top
 * card, grows the two layers beneath while it moves, and settles it on release. computeScroll
 * keeps the slide running and, once the helper is idle, recycleTopCard moves the card queued in
 * exitingViews to the back and advances currentIndex. The listener hears about swipes, switches
 * and clicks.
 */
package com.sydetro.caifu.ui.actcard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sydetro.caifu.R;
import com.sydetro.caifu.bean.stage_3_7.Card;

import java.util.ArrayList;
import java.util.List;

/**
 * 卡片滑动面板，
 * 主要处理卡片滑动时的逻辑，以及对外暴露相应的接口实现业务逻辑
 * 
 */
@SuppressLint({ "HandlerLeak", "NewApi", "ClickableViewAccessibility" })
public class CardSlidePanel extends ViewGroup {
	// settleCard compares the release velocity with this, and the card's horizontal offset from
	// originX with DISTANCE_THRESHOLD; crossing either sends the card off that side.
	public static final int VELOCITY_THRESHOLD = 900; // 滑动速度阈值
	public static final int DISTANCE_THRESHOLD = 300; // 距离阈值
	// Passed to onCardSwiped; -1 stands for no direction and suppresses the callback.
	public static final int SWIPED_LEFT = 0; // 向左或者向右滑动的静态常量
	public static final int SWIPED_RIGHT = 1;

	private int bottomMargin = 40; // 底部View距离第一张卡片底边的距离
	private int stackOffset = 40; // 层叠偏移,就是除了最上面的一张图片,其他层叠的偏移
	// Read from the top card in onLayout; settling back to these coordinates means the card stays,
	// and recycleTopCard uses originX to tell a returned card from one that left.
	private int originX = 0, originY = 0; // 卡片显示区域,最上面图片的左,上坐标
	private int panelWidth = 0, panelHeight = 0; // 面板的宽高
	private int cardWidth = 0; // 卡片的宽度

	private DragHelper dragHelper; // 拖动事件的辅助类
	private GestureDetectorCompat gestureDetector; // 用户判断滚动的事件处理

	private View bottomView; // 图片下方用于计算卡片滑动的占位View
	private View leftView, rightView; // 点击后触发向左/向右滑动的View
	// Guards cardItems and exitingViews in recycleTopCard and swipeTopCard.
	private Object lock = new Object(); // 并发情况下的线程通信锁
	private CardSwitchListener cardSwitchListener; // 卡片切换的监听者
	private View.OnClickListener clickListener; // 卡片点击事件的监听
	// Set by a button-driven swipe and cleared in computeScroll once the helper is idle; while it
	// is true, tryCaptureView refuses drags.
	private boolean ignoreSwipe = false; // 点击触发的滑动进行中时,不允许再拖动

	private List<Card> cards; // 需要被现实的 数据源
	private int currentIndex = 0;// 当前最上面卡片在数据源中的index

	// Index 0 is the top card; recycling moves a view from the front to the end.
	private List<CardItemView> cardItems = new ArrayList<CardItemView>();//卡片view的List
	// Cards sent off-screen by settleCard or swipeTopCard wait here until recycleTopCard handles
	// them, one from the front per call.
	private List<View> exitingViews = new ArrayList<View>();

	public CardSlidePanel(Context context) {
		this(context, null);
	}

	public CardSlidePanel(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * 构造方法, 在构造方法中初始化各个引用变量
	 */
	public CardSlidePanel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// 自定义的属性
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.card);
		// bottomMargin and stackOffset are read in pixels. Both default to 40.
		this.bottomMargin = (int) a.getDimension(R.styleable.card_cardBottomMargin, this.bottomMargin);
		this.stackOffset = (int) a.getDimension(R.styleable.card_cardStackOffset, this.stackOffset);
		// Drag events are reported to DragCallback below.
		this.dragHelper = DragHelper.create(this, 10f, new DragCallback());
		this.dragHelper.setEdgeTrackingEnabled(1);
		a.recycle();

		// 卡片中点击对应的事件监听
		this.clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Only a card scaled above 0.92 reports a click, so the shrunken lower layers stay
				// silent.
				if (view instanceof ImageView) {
					if (cardSwitchListener != null
							&& view.getScaleX() > 0.92f) {
						cardSwitchListener.onCardClicked(view,
								currentIndex);
					}
				} else {
					ignoreSwipe = true;
					// direction stays -1 for any view other than leftView or rightView, and
					// swipeTopCard then neither slides the card nor notifies the listener.
					int direction = -1;
					if (view == leftView) {
						direction = CardSlidePanel.SWIPED_LEFT;
					} else if (view == rightView) {
						direction = CardSlidePanel.SWIPED_RIGHT;
					}
					swipeTopCard(direction);
				}
			}
		};
		// 注册手势的监听
		this.gestureDetector = new GestureDetectorCompat(context,
				new ScrollGestureListener());
	}

	/**
	 * 根据MeasureSpec以及childenState 计算出 真正的view 执行的用的宽高
	 * 
	 * @param size
	 *            通过onMeasure传递过来的MeasureSpec中的尺寸
	 * @param measureSpec
	 *            通过onMeasure传递过来的 父view传递过来的限制参数
	 * @param childState
	 *            子view的状态,0 代表是能够容纳的下的
	 * @return 带有状态位的测量结果
	 */
	public static int measureSize(int size, int measureSpec,
			int childState) {
		// Example: with AT_MOST, a spec size of 500 and a size of 600, the result is 500 with
		// MEASURED_STATE_TOO_SMALL; EXACTLY always takes the spec size; UNSPECIFIED keeps size.
		// onMeasure passes the spec size as size, so every mode returns the spec size there.
		int result = size;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		switch (specMode) {
		case MeasureSpec.UNSPECIFIED:
			result = size;
			break;
		case MeasureSpec.AT_MOST:
			if (specSize < size) {
				result = specSize | MEASURED_STATE_TOO_SMALL;
			} else {
				result = size;
			}
			break;
		case MeasureSpec.EXACTLY:
			result = specSize;
			break;
		}
		return result | (childState & MEASURED_STATE_MASK);
	}

	/**
	 * 卡片移除,被回收利用
	 */
	private void recycleTopCard() {
		synchronized (this.lock) {
			// Also runs on every ACTION_DOWN, so an empty queue has to be a no-op.
			if (this.exitingViews.size() == 0) {
				return;
			}
			
			CardItemView child = (CardItemView) this.exitingViews.get(0);
			// 卡片回到了原位,没有滑出,不需要回收
			if (child.getLeft() == this.originX) {
				this.exitingViews.remove(0);
				return;
			}
			// 调整被弃用的卡片的位置到最底部,实现回收利用
			int offsetX = this.originX - child.getLeft();
			int offsetY = this.originY - child.getTop() + this.stackOffset * 2;
			child.offsetLeftAndRight(offsetX);
			child.offsetTopAndBottom(offsetY);
			child.setScaleX(0.84000003f);
			child.setScaleY(0.84000003f);
			// Raises the views from last to index 1 in turn, so index 1 ends up drawn on top and
			// the departing card at index 0 ends up beneath them all.
			for (int k = this.cardItems.size() - 1; k > 0; k--) {
				((View) this.cardItems.get(k)).bringToFront();// 使子view处于顶层显示位置
			}
			// 绑定新的数据
			int nextIndex = currentIndex + 4;
			if (nextIndex < cards.size()) {
				child.bindCard(cards.get(nextIndex));
			} else {
				child.setVisibility(View.INVISIBLE);
			}
			// 将该卡片移到列表末尾
			this.cardItems.remove(child);
			this.cardItems.add(child);
			this.exitingViews.remove(0);
			//回调当前显示的卡片
			if (currentIndex + 1 < cards.size()) {
				currentIndex += 1;
			}
			// 卡片切换
			if (this.cardSwitchListener != null) {
				this.cardSwitchListener.onCardSwitched(currentIndex);
			}

		}
	}

	private void swipeTopCard(int direction) {
		synchronized (this.lock) {
			// Only the top card can be swiped; a hidden card, or one already leaving, is ignored.
			View v = this.cardItems.get(0);
			if ((v.getVisibility() != View.VISIBLE)
					|| (this.exitingViews.contains(v))) {
				return;
			}
			int finalLeft = 0;
			if (direction == CardSlidePanel.SWIPED_LEFT) {
				// Left sends the card a full card width past the left edge and right sends it to
				// the panel's right edge; both also slide it down by panelHeight.
				finalLeft = -this.cardWidth;
			} else if (direction == CardSlidePanel.SWIPED_RIGHT) {
				finalLeft = this.panelWidth;
			}
			// When the helper starts a slide, a frame is posted so that computeScroll keeps the
			// animation going.
			if (finalLeft != 0) {
				this.exitingViews.add(v);
				if (this.dragHelper.smoothSlideViewTo(v, finalLeft, this.originY + this.panelHeight)) {
					ViewCompat.postInvalidateOnAnimation(this);
				}
			}
			if (direction < 0) {
				return;
			}
			if (this.cardSwitchListener != null) {
				this.cardSwitchListener.onCardSwiped(this.currentIndex, direction);
			}
		}
	}

	// Turns the combined horizontal and vertical distance from the origin into progress for the
	// two layers below.
	private void updateCardProgress(View viewCard) {
		int left = viewCard.getLeft();
		int top = viewCard.getTop();
		// 下降的差值
		int deltaY = Math.abs(top - this.originY);
		//下降和偏移的总量除以一个常量，算除一个比例值,得到的是0.X,根据比例控制层级的显示层叠效果
		float progress = (deltaY + Math.abs(left - this.originX)) / 400.0F;
		//第N层级与底部的偏移量with 落差量, 
		float progress2 = progress - 0.2F;
		
		//第N层的偏移比例值 
		if (progress2 < 0.0F) {
			progress2 = 0.0F;
		} else if (progress2 > 1.0F) {
			progress2 = 1.0F;
		}
		
		//进度百分比 这里控制2层，分别对应N+1 和N+2 层级
		if (progress > 1.0F) {
			progress = 1.0F;
		}

		animateStackCard(viewCard, progress, 1);
		animateStackCard(viewCard, progress2, 2);
	}

	// Chooses where a released card goes: off the right or left side if speed or distance passes a
	// threshold, otherwise back to the origin.
	private void settleCard(View viewCard, float xVel, float yVel) {
		int finalLeft = this.originX;
		int finalTop = this.originY;
		int direction = -1;

		int x = viewCard.getLeft() - this.originX;
		int y = viewCard.getTop() - this.originY;
		// Avoids a divide by zero in the slope formulas below.
		if (x == 0)
			x = 1;
		// 达到左右滑动的条件
		if ((xVel > VELOCITY_THRESHOLD) || (x > DISTANCE_THRESHOLD)) {
			finalLeft = this.panelWidth;
			// Extends the drag slope to the exit x. With originX 0, cardWidth 600, x 200 and y
			// 100: finalTop = 600*100/200 + originY = originY + 300.
			finalTop = (this.cardWidth + this.originX) * y / x + this.originY;
			direction = SWIPED_RIGHT;
		} else if ((xVel < -VELOCITY_THRESHOLD) || (x < -DISTANCE_THRESHOLD)) {
			finalLeft = -this.cardWidth;
			// Mirror of the right-hand case, using -x as the divisor so that the slope keeps its
			// sign.
			finalTop = this.originY + ((this.cardWidth + this.originX) * y / -x + y);
			direction = SWIPED_LEFT;
		}
		// Keeps the target top between -panelHeight/2 and panelHeight.
		if (finalTop > this.panelHeight) {
			finalTop = this.panelHeight;
		} else if (finalTop < -this.panelHeight / 2) {
			finalTop = -this.panelHeight / 2;
		}
		// Queued before sliding, so that computeScroll can recycle the card once it settles.
		if (finalLeft != this.originX) {
			this.exitingViews.add(viewCard);
		}
		if (this.dragHelper.smoothSlideViewTo(viewCard, finalLeft, finalTop)) {
			ViewCompat.postInvalidateOnAnimation(this);
		}
		// Reports currentIndex before recycleTopCard advances it.
		if (direction >= 0 && this.cardSwitchListener != null)
			this.cardSwitchListener.onCardSwiped(this.currentIndex, direction);
	}

	/**
	 * 动态调整层叠卡片的位置和缩放比例
	 * 
	 * @param cardItemView
	 *            正在拖动的卡片
	 * @param scaleRatio
	 *            拖动的进度,0到1之间
	 * @param k
	 *            被调整的卡片相对拖动卡片的层数
	 */
	private void animateStackCard(View cardItemView, float scaleRatio, int k) {
	    //获取层叠的cardItemView的位置 1--> 2 -->3
		int i = this.cardItems.indexOf(cardItemView);
		//获取层叠N+1 层相之间的偏移以及 N+2层N+1层之间的落差 
		int offset = this.stackOffset * k;
		// 偏移的比例值随着层级拉激增 0.84 ---1
		float scaleX = 1.0F - (0.08F * k);
		float scaleExc = 1.0F - (0.08F * (k - 1));
		float scaleOff = scaleExc - scaleX;
		//获取上上层布局叠放的偏移量
		int excOffset = this.stackOffset * (k - 1);

		// Example: k = 1, progress 0.5 and stackOffset 40 give scale 0.92 + 0.08 × 0.5 = 0.96 and
		// an offset of 40 − 40 × 0.5 = 20. The layer's top moves to originY + 20, halfway to the
		// position of the layer above it.
		float result = scaleX + scaleOff * scaleRatio;
		View view = (View) this.cardItems.get(i + k);
		
		//层与层之间的极差百分比和落差的总距离
		float finalOffset = (excOffset - offset) * scaleRatio ;
		int co = (int) (offset + finalOffset);
		// offsetTopAndBottom moves the view relative to where it is now, so the current top is
		// subtracted to land at the absolute target.
		int tc = co - view.getTop()+ this.originY;
		//针对N+1,N+2层 进行偏移
		view.offsetTopAndBottom(tc);
		//针对N+1,N+2层的缩放比例调整
		view.setScaleX(result);
		view.setScaleY(result);
	}

	// Resets to the first item and binds as many items as there are card views; views with no
	// matching item keep their current visibility.
	public void bindCards(List<Card> cards, int position) {
		this.cards = cards;
		this.currentIndex = 0;
		int size = this.cardItems.size();
		for (int i = 0; i < size; i++) {
			
			CardItemView child = this.cardItems.get(i);
			if (i < this.cards.size()) {
				child.bindCard(this.cards.get(i));
				child.setVisibility(View.VISIBLE);
			}
		}
		//重置Card数据源之后回调监听,来重置相关业务的UI
		if (this.cardSwitchListener != null) {
			this.cardSwitchListener.onCardSwitched(0);
		}
	}

	@Override
	public void computeScroll() {
		// While the helper is still settling, another frame is requested; after that, once the
		// drag state reads 0, the queued card is recycled and dragging is re-enabled.
		if (this.dragHelper.continueSettling(true)) {
			ViewCompat.postInvalidateOnAnimation(this);
		} else {
			synchronized (this) {
				if (this.dragHelper.getViewDragState() == 0) {
					recycleTopCard();
					this.ignoreSwipe = false;
				}
			}
		}
	}

	/**
	 * findViews完成后的处理
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The last child, drawn above the others, becomes index 0, the top card; each card is
		// tagged with its child index plus one.
		this.cardItems.clear();
		int i = getChildCount() - 1;
		while (i >= 0) {
			CardItemView card = (CardItemView) getChildAt(i);
			card.setTag(Integer.valueOf(i + 1));
			this.cardItems.add(card);
			i--;
		}
	}

	/**
	 * 拦截touch 事件, disparcher执行之前的最后一道拦截事件
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// The helper and the gesture detector both see every event, so their state stays current
		// even when nothing is intercepted.
		boolean helperIntercepts = this.dragHelper.shouldInterceptTouchEvent(event);
		boolean scrolled = this.gestureDetector.onTouchEvent(event);
		int action = event.getActionMasked();
		// 按下时先回收已经滑出的卡片
		if (action == MotionEvent.ACTION_DOWN) {
			// Recycles any card still queued before a new drag starts, and hands the helper the
			// down event so that it can track the gesture passed to onTouchEvent.
			recycleTopCard();
			this.dragHelper.processTouchEvent(event);
		}

		// Intercepts only when the helper wants to and the detector has just reported a scroll of
		// more than 5 px.
		return helperIntercepts ? scrolled : false;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {

		int size = this.cardItems.size();
		// 完成卡片的layout 和实现相应的层叠的偏移
		for (int i = 0; i < size; i++) {
			// 卡片Constraint 和子view的位置
			View cardItemView = (View) this.cardItems.get(i);
			// Each card spans the panel width from the top; stacking comes only from the offset
			// and scale applied next.
			cardItemView.layout(0, 0, right - left,
					cardItemView.getMeasuredHeight());
			// 计算每个cardItemView相对于父view的偏移像素的Y,比例值是以0.08作为基本单位
			offset:
			{
				// Example with stackOffset 40: layer 0 gets offset 0 at scale 1.0, layer 1 gets 40
				// at 0.92, and layer 2 and every deeper layer get 80 at 0.84.
				int offsetY = this.stackOffset * i;
				float scaleRatio = 1.0F - 0.08F * i;
				//第3层之后的卡片都不再偏移,比例都为0.84
				if (i > 2) {
					offsetY = this.stackOffset * 2;
					scaleRatio = 0.84000003F;
				}
				//执行当前卡片基于相对父view的Y的offset的平移
				cardItemView.offsetTopAndBottom(offsetY);
				cardItemView.setScaleX(scaleRatio);
				cardItemView.setScaleY(scaleRatio);
			}
		}
		// 底部负责计算的bottomView的位置
		if (this.bottomView != null) {
			// Places bottomView bottomMargin below the top card's measured height.
			int topY = bottomMargin + (this.cardItems.get(0)).getMeasuredHeight();
			this.bottomView.layout(0, topY, right - left,
					topY + this.bottomView.getMeasuredHeight());
		}
		// 卡片左上角所在屏幕的实际位置
		this.originX = this.cardItems.get(0).getLeft();
		this.originY = this.cardItems.get(0).getTop();
		this.cardWidth = this.cardItems.get(0).getMeasuredWidth();
	}

	// 先测量子view,再确定面板自身的宽高
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		//判断内知否 超过边界的范围, 
		widthSize = measureSize(widthSize, widthMeasureSpec, 0);
		heightSize = measureSize(heightSize, heightMeasureSpec, 0);
		setMeasuredDimension(widthSize, heightSize);
		// Cached as the exit targets used in swipeTopCard and settleCard.
		this.panelWidth = getMeasuredWidth();
		this.panelHeight = getMeasuredHeight();
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		// Exceptions from the helper are printed and swallowed; returning true keeps the rest of
		// the gesture coming here.
		try {
			this.dragHelper.processTouchEvent(e);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return true;
	}

	public void setCardSwitchListener(
			CardSwitchListener cardSwitchListener) {
		this.cardSwitchListener = cardSwitchListener;
	}

	class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {
		/**
		 * 手势监听，判断滑动距离是否超过阈值， 这个手势的instance 是在onInterceptTouchEvent 做消费的
		 */
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			// Reports a scroll once the summed movement of one step exceeds 5 px, which decides
			// interception.
			return Math.abs(distanceY) + Math.abs(distanceX) > 5f;
		}
	}

	private class DragCallback extends DragHelper.DragHelperCallback {

		@Override
		public int getViewHorizontalDragRange(View child) {
			return 256;
		}

		@Override
		public int clampViewPositionHorizontal(View viewCard, int leftX, int deltaX) {
			// Both clamps return the proposed position, so the card follows the finger freely on
			// both axes.
			return leftX;
		}

		@Override
		public void onViewReleased(View viewCard, float xVel, float yVel) {
			CardSlidePanel.this.settleCard(viewCard, xVel, yVel);
		}

		@Override
		public void onViewPositionChanged(View viewCard, int leftX, int topY, int deltaX,
				int deltaY) {
			int i = CardSlidePanel.this.cardItems.indexOf(viewCard);
			// Layers are animated only when two cards exist below the dragged one, as
			// animateStackCard requires.
			if (i + 2 < CardSlidePanel.this.cardItems.size()) {
				CardSlidePanel.this.updateCardProgress(viewCard);
			}
		}

		@Override
		public int clampViewPositionVertical(View child, int topY, int deltaY) {
			return topY;
		}

		@Override
		public boolean tryCaptureView(View viewCard, int pointerId) {
			// A drag is captured only for a visible, full-size card at index 0 (or not in
			// cardItems at all), with data bound and no button swipe running.
			return viewCard != CardSlidePanel.this.bottomView
					&& CardSlidePanel.this.cards != null
					&& CardSlidePanel.this.cards.size() != 0
					&& viewCard.getVisibility() == View.VISIBLE
					&& !(viewCard.getScaleX() <= 0.92f)
					&& !CardSlidePanel.this.ignoreSwipe
					&& CardSlidePanel.this.cardItems.indexOf(viewCard) <= 0;
		}
	}

	public static abstract interface CardSwitchListener {
		public abstract void onCardSwitched(int position);

		public abstract void onCardSwiped(int position, int direction);

		public abstract void onCardClicked(View view, int position);
	}
}
