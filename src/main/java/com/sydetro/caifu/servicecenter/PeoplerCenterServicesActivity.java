/*
 * Hosts the customer service center as a two-page pager (service center and online answers) driven
 * by a TabView, with a spacer under a translucent status bar on KitKat and later. Tab changes move
 * the pager and set the title, and page changes move the tab back in step. Selecting page 1 makes
 * the online answers fragment load its data. A third tab changes no page: it opens the feedback
 * screen for users with a token and a bound phone, and sends users without a token to login.
 */
package com.sydetro.caifu.servicecenter;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydetro.caifu.CaifuApp;
import com.sydetro.caifu.R;
import com.sydetro.caifu.servicecenter.fragment.AnswerOnlineFragment;
import com.sydetro.caifu.servicecenter.fragment.ServiceCenterFragment;
import com.sydetro.caifu.servicecenter.widget.TabView;
import com.sydetro.caifu.ui.login.LoginActivity;
import com.sydetro.caifu.ui.popularize.view.NoScrollViewPager;
import com.sydetro.caifu.util.DialogUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class PeoplerCenterServicesActivity extends FragmentActivity implements ViewPager.OnPageChangeListener, TabView.OnTabChangeListener {

    private TabView tabView;
    private ServicePagerAdapter pagerAdapter;
    private NoScrollViewPager viewPager;
    private TextView titleText,backButton;
    /**
     * Both start at 1, but onCreate sets them to 0 before initViews reads currentTab.
     */
    private int previousTab = 1;
    private int currentTab = 1;
    /**
     * List order defines the pages: 0 is ServiceCenterFragment and 1 is AnswerOnlineFragment.
     * onTabChanged and the cast in onPageSelected rely on this order.
     */
    List<Fragment> fragments = new ArrayList<Fragment>();

    /**
     * Reads the internal status_bar_height dimension id by reflection and converts it to pixels.
     * Any failure is printed and yields 0, which leaves the spacer with zero height.
     */
    private int getStatusBarHeight(){
        int result = 0;
        try {
            Class<?> dimenClass = Class.forName("com.android.internal.R$dimen");
            Object obj = dimenClass.newInstance();
            Field field = dimenClass.getField("status_bar_height");
            int resId = Integer.parseInt(field.get(obj).toString());
            result = getResources().getDimensionPixelSize(resId);
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }


    public static void start(Activity context) {
        context.startActivity(new Intent(context, PeoplerCenterServicesActivity.class));
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    private void initViews() {

        setContentView(R.layout.centerservice);
        // With a translucent status bar the content draws underneath it, so linear_bar is shown at
        // the status bar's height to push the title below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            LinearLayout linear_bar = (LinearLayout) findViewById(R.id.linear_bar);
            linear_bar.setVisibility(View.VISIBLE);

            int statusBarHeight= getStatusBarHeight();

            LinearLayout.LayoutParams params= (LinearLayout.LayoutParams) linear_bar.getLayoutParams();
            params.height=statusBarHeight;
            linear_bar.setLayoutParams(params);

        }

        tabView = (TabView) findViewById(R.id.view_tab);
        backButton = (TextView)findViewById(R.id.title_btn_back);
        titleText = (TextView)findViewById(R.id.title_btn_name);
        titleText.setText("客服中心");
        viewPager = (NoScrollViewPager) findViewById(R.id.viewpager_find);
        // The pager is set to no-scroll mode; onTabChanged moves it through setCurrentItem.
        viewPager.setNoScroll(true);
        tabView.setOnTabChangeListener(this);
        tabView.setCurrentTab(currentTab);//default
        fragments.add(new ServiceCenterFragment());
        fragments.add(new AnswerOnlineFragment());
        // A limit of 1 with only two pages keeps both fragments alive while either is shown.
        viewPager.setOffscreenPageLimit(1);
        pagerAdapter = new ServicePagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(currentTab);
        // Registered after setCurrentItem, so the initial selection does not reach onPageSelected.
        viewPager.setOnPageChangeListener(this);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    private void openOpinionPage() {
        // An empty token sends the user to login; otherwise checkBindPhone must return true before
        // the feedback screen opens.
        if (TextUtils.isEmpty(CaifuApp.getInstance().getToken())) {
            Intent login = new Intent(this, LoginActivity.class);
            startActivity(login);
        } else {
            if(DialogUtils.checkBindPhone(this)){
                Intent intent = new Intent(this, OpinionComitActivity.class);
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Page 0 becomes the first page shown because these are set before initViews.
        currentTab = 0;
        previousTab = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
        }
        this.initViews();

    }

    @Override
    public void onTabChanged(int tab) {
        switch (tab) {
            // -1 returns early, leaving the fields, title and page unchanged.
            case -1:    // invalid tab
                return;
            case 0: {
                // previousTab records the tab being left before currentTab moves.
                previousTab = currentTab;
                currentTab = 0;
                titleText.setText("客服中心");
                viewPager.setCurrentItem(0);
                break;
            }
            case 1: {
                previousTab = currentTab;
                currentTab = 1;
                titleText.setText("在线咨询");
                viewPager.setCurrentItem(1);
                break;
            }
            // Tab 2 has no page, so currentTab, previousTab and the pager stay as they were.
            case 2:
                openOpinionPage();
                break;
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {

    }

    @Override
    public void onPageSelected(int position) {
        // Moves the TabView in step with the page.
        tabView.setCurrentTab(position);
        if (position == 1) {
            // instantiateItem returns the fragment the FragmentManager holds for the page, so loadData
            // runs on the live fragment every time page 1 is selected.
            AnswerOnlineFragment answerOnlineFragment = (AnswerOnlineFragment) pagerAdapter.instantiateItem(viewPager, position);
            answerOnlineFragment.loadData();
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    public class ServicePagerAdapter extends FragmentPagerAdapter {

        private List<Fragment> fragments;

        public ServicePagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            // A null list yields zero pages instead of throwing.
            return fragments == null ? 0 : fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            if (fragments == null || fragments.size() < 2) {
                return null;
            } else {
                return fragments.get(position);
            }
        }
    }
}
