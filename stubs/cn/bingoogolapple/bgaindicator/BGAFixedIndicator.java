// Stand-in for BGAIndicator's BGAFixedIndicator: a row of equal-width tabs, one per page title of a ViewPager,
// with the current tab coloured and underlined; tapping a tab shows its page.
package cn.bingoogolapple.bgaindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BGAFixedIndicator extends LinearLayout {

    private static final int COLOR_SELECTED = 0xFFE8474B;
    private static final int COLOR_NORMAL = 0xFF666666;

    private final Paint linePaint = new Paint();
    private final int lineHeight;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener delegate;
    private int currentPosition;

    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (delegate != null) {
                delegate.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            select(position);
            if (delegate != null) {
                delegate.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (delegate != null) {
                delegate.onPageScrollStateChanged(state);
            }
        }
    };

    public BGAFixedIndicator(Context context) {
        this(context, null);
    }

    public BGAFixedIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        lineHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
                getResources().getDisplayMetrics());
        linePaint.setColor(COLOR_SELECTED);
    }

    /** Told of the pager's page changes after this indicator has followed them. */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.delegate = listener;
    }

    /** Builds one tab per page title of pager's adapter and shows page currentPosition. */
    public void initData(int currentPosition, ViewPager pager) {
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageListener);
        }
        viewPager = pager;
        removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            CharSequence title = adapter.getPageTitle(i);
            tab.setText(title == null ? "" : title);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        pager.addOnPageChangeListener(pageListener);
        if (count > 0) {
            pager.setCurrentItem(currentPosition);
        }
        select(currentPosition);
    }

    private void select(int position) {
        currentPosition = position;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setTextColor(i == position ? COLOR_SELECTED : COLOR_NORMAL);
            }
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View tab = getChildAt(currentPosition);
        if (tab != null) {
            canvas.drawRect(tab.getLeft(), getHeight() - lineHeight, tab.getRight(), getHeight(), linePaint);
        }
    }
}
