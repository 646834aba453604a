// Stand-in for VerticalTabLayout: a vertical, scrolling column of tabs bound to a ViewPager; tab titles come from
// the pager adapter when it is a TabAdapter, else from its page titles.
package q.rorbin.verticaltablayout;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import q.rorbin.verticaltablayout.adapter.TabAdapter;
import q.rorbin.verticaltablayout.widget.ITabView;

public class VerticalTabLayout extends ScrollView {

    private final LinearLayout column;
    private ViewPager viewPager;
    private int selectedPosition = -1;

    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            select(position);
        }
    };

    public VerticalTabLayout(Context context) {
        this(context, null);
    }

    public VerticalTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalScrollBarEnabled(false);
        column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setupWithViewPager(ViewPager viewPager) {
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(pageListener);
        }
        this.viewPager = viewPager;
        column.removeAllViews();
        selectedPosition = -1;
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        PagerAdapter adapter = viewPager.getAdapter();
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
                getResources().getDisplayMetrics());
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            if (adapter instanceof TabAdapter && ((TabAdapter) adapter).getTitle(i) != null) {
                ITabView.TabTitle title = ((TabAdapter) adapter).getTitle(i);
                tab.setTag(title);
                tab.setText(title.getContent());
            } else {
                CharSequence text = adapter.getPageTitle(i);
                tab.setText(text == null ? "" : text);
            }
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    VerticalTabLayout.this.viewPager.setCurrentItem(position);
                    select(position);
                }
            });
            column.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
        }
        viewPager.addOnPageChangeListener(pageListener);
        select(viewPager.getCurrentItem());
    }

    public int getSelectedTabPosition() {
        return selectedPosition;
    }

    private void select(int position) {
        selectedPosition = position;
        for (int i = 0; i < column.getChildCount(); i++) {
            TextView tab = (TextView) column.getChildAt(i);
            boolean selected = i == position;
            if (tab.getTag() instanceof ITabView.TabTitle) {
                ITabView.TabTitle title = (ITabView.TabTitle) tab.getTag();
                tab.setTextColor(title.getColor(selected));
                tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, title.getTextSize(selected));
                tab.setBackgroundColor(title.getBackgroundColor(selected));
            } else {
                tab.setTextColor(selected ? 0xFF105070 : 0xFF333333);
            }
        }
    }
}
