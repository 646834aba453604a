/*
 * Search screen with a text box and three tabbed result pages for stocks, funds and users. Half a
 * second after creation, a one-shot timer raises the soft keyboard on the UI thread. When the
 * keyboard's search action fires with non-blank text, the word and a results-visible flag go into
 * three new page fragments. The pager and tab strip are then rebuilt and the result layout is
 * shown. Cancel hides the keyboard and closes the screen, and finish also reports to ActivityUtil.
 */
package com.sydetro.caifu.ui.search;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydetro.caifu.BaseFragmentActivity;
import com.sydetro.caifu.R;
import com.sydetro.caifu.common.PagerSlidingTabStrip;
import com.sydetro.caifu.util.ActivityUtil;
import com.sydetro.caifu.fragment.search.FundSearchFragment;
import com.sydetro.caifu.fragment.search.StockSearchFragment;
import com.sydetro.caifu.fragment.search.UserSearchFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import cn.trinea.android.common.util.ToastUtils;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.adapter.TitledFragmentPagerAdapter;

public class SearchResultActivity extends BaseFragmentActivity {
    
    /**
     * Set by the editor listener before each rebuild of the pages; each fragment gets the value
     * current when it is created.
     */
    String keyword;
    EditText searchEditText;
    
    private TextView cancelButton;
    private ViewPager viewPager;
    private SearchPagerAdapter pagerAdapter;
    private PagerSlidingTabStrip tabStrip;
    private List<Fragment> fragments;
    private LinearLayout resultLayout;
    private LinearLayout progressLayout;
    private DisplayMetrics displayMetrics;
    
    /**
     * Stays false until the first accepted search; setupViewPager shows the result layout only
     * when it is true.
     */
    boolean resultVisible = false;
    
    private TextView.OnEditorActionListener editorActionListener = new SearchEditorActionListener(this);
    private View.OnClickListener cancelClickListener = new CancelClickListener(this);
    
    @Override
    public void finish() {
        super.finish();
        // Runs after the platform finish, so the cancel button's path reports here too.
        ActivityUtil.onActivityFinish(this);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searchresult);
        setTitle("搜索");
        // Scheduling before initViews works because the task fires 500 ms later and still checks
        // that the edit text exists.
        scheduleDelayedLoad();
        initViews();
    }
    
    void initViews() {
        resultLayout = (LinearLayout) findViewById(R.id.layout_searchresult);
        progressLayout = (LinearLayout) findViewById(R.id.search_progresswheel);
        searchEditText = (EditText) findViewById(R.id.search_et);
        searchEditText.setFocusable(true);
        searchEditText.setFocusableInTouchMode(true);
        searchEditText.requestFocus();
        searchEditText.setOnEditorActionListener(editorActionListener);
        cancelButton = (TextView) findViewById(R.id.search_tv_cancel);
        cancelButton.setOnClickListener(cancelClickListener);
        
        
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.search_tabs);
        displayMetrics = getResources().getDisplayMetrics();
        // getDimension yields pixels already scaled for this screen, truncated to int here.
        int textSize = (int) getResources().getDimension(R.dimen.activity_textsize_medium);
        tabStrip.setTextSize(textSize);
        tabStrip.setDividerColorResource(R.color.transparent);
        // A 1 dp underline is converted to pixels, for example 3 px at a density of 3.
        tabStrip.setUnderlineHeight((int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, displayMetrics));
        tabStrip.setTabPaddingLeftRight(2);
        // 设置底部指示灯和标签的字符串色
        tabStrip.setIndicatorColor(getResources().getColor(R.color.index_blue));
        tabStrip.setSelectedTextColor(getResources().getColor(R.color.index_blue));
        viewPager = (ViewPager) findViewById(R.id.search_viewpager);
        // 页面之间边限
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
                .getDisplayMetrics());
        viewPager.setPageMargin(pageMargin);
        
    }
    
    private void createFragments() {
        // A fresh list each time, so every search replaces all three pages instead of updating
        // them.
        fragments = new ArrayList<Fragment>();
        fragments.add( StockSearchFragment.newInstance(keyword, resultVisible));
        fragments.add( FundSearchFragment.newInstance(keyword, resultVisible));
        fragments.add( UserSearchFragment.newInstance(keyword,resultVisible));
    }
    
    final void setupViewPager() {
        createFragments();
        // The adapter's titles are fixed as stock, fund, user, matching the order in which
        // createFragments adds the pages.
        pagerAdapter = new SearchPagerAdapter(this, fragments, getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(viewPager);
        if(resultVisible){
            resultLayout.setVisibility(View.VISIBLE);
        }
    }
    
    void scheduleDelayedLoad() {
        // The wrapper cancels the timer in finally after its single run, so the timer's background
        // thread ends even if the task throws.
        final Timer timer = new Timer();
        final TimerTask timerTask = new DelayedLoadTask(this);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    timerTask.run();
                } finally {
                    timer.cancel();
                }
            }
        }, 500);
    }

    /** The pages under the tab strip, each with its tab title. */
    static class SearchPagerAdapter extends TitledFragmentPagerAdapter {
        SearchPagerAdapter(SearchResultActivity host, List<Fragment> fragments, FragmentManager fm) {
            super(fm, fragments, "股票", "基金", "用户");
        }
    }

    /** Brings up the keyboard once the screen is shown. */
    static class DelayedLoadTask extends TimerTask {
        final SearchResultActivity host;
        DelayedLoadTask(SearchResultActivity host) { this.host = host; }
        @Override
        public void run() {
            // Timer tasks run on the timer's own thread, so the keyboard call is posted to the UI
            // thread.
            host.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (host.searchEditText != null) {
                        AppUtils.showSoftKeyboard(host.searchEditText);
                    }
                }
            });
        }
    }

    /** The keyboard's search key searches for the typed word. */
    static class SearchEditorActionListener implements TextView.OnEditorActionListener {
        final SearchResultActivity host;
        SearchEditorActionListener(SearchResultActivity host) { this.host = host; }
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // The key event is null for IME actions, hence the check before reading its key code;
            // the Enter key also counts as a search.
            if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE
                    || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                String word = v.getText().toString().trim();
                // Blank or whitespace-only input only shows a toast and still returns true, so the
                // action is consumed without a search.
                if (word.length() == 0) {
                    ToastUtils.show(host, "请输入搜索内容");
                    return true;
                }
                host.keyword = word;
                host.resultVisible = true;
                AppUtils.hideSoftKeyboard(host);
                host.setupViewPager();
                return true;
            }
            // Any other action returns false and falls through to the default handling.
            return false;
        }
    }

    static class CancelClickListener implements View.OnClickListener {
        final SearchResultActivity host;
        CancelClickListener(SearchResultActivity host) { this.host = host; }
        @Override
        public void onClick(View v) {
            // Hides the keyboard before closing; finish then also notifies ActivityUtil.
            AppUtils.hideSoftKeyboard(host);
            host.finish();
        }
    }
}
