/*
 * Hosts two swipeable tabs, built by StagePagerAdapter from the labels in
 * AppConstants.discoverLabels: a home fragment at position 0 and a menu fragment at position 1.
 * The BELL_ID extra picks the first tab and is passed to the home fragment as its "tid". On API 19
 * and above, the status bar is made translucent and a spacer bar is sized to the status bar height
 * so the content starts below it. The home fragment can switch the pager to the menu tab through
 * onNoStage.
 */
package com.sydetro.caifu.ui.stagechannel;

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
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.androidkun.xtablayout.XTabLayout;
import com.sydetro.caifu.R;
import com.sydetro.caifu.constant.AppConstants;
import com.sydetro.caifu.ui.stagechannel.fragments.StageHomeFragment;
import com.sydetro.caifu.ui.stagechannel.fragments.StageMenuFragment;

/**
 * 类描述： XX 管理的 Activity ,管理驿站和简报两个大版块，界面一致
 */
public class StageAndLettresActivity extends FragmentActivity implements StageHomeFragment.StageHomeCallback {

    private StagePagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private XTabLayout tabLayout;
    private LinearLayout leftLayout;
    private String bellId = null;


    /**
     * The bell id travels as the "BELL_ID" extra, which onCreate reads back.
     */
    public static void start(Activity activity, String bellId){
        Intent intent = new Intent(activity,StageAndLettresActivity.class);
        intent.putExtra("BELL_ID",bellId);
        activity.startActivity(intent);
    }

    @TargetApi(19)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        // Sets or clears only the translucent-status bit and leaves the other window flags
        // unchanged.
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    private int getStatusBarHeight() {
        int result = 0;

        try {
            // Reads the platform's internal status_bar_height resource id by reflection, then
            // converts it to pixels. Any failure is logged and the method returns 0, which leaves
            // the spacer bar zero pixels tall.
            Class clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            int height = Integer.parseInt(clazz.getField("status_bar_height").get(object).toString());
            result = getResources().getDimensionPixelSize(height);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
    private void initViews() {

        // The translucent status bar applies only from API 19, so the spacer is shown only there.
        if (Build.VERSION.SDK_INT >= 19) {
            LinearLayout mTopBar = (LinearLayout) findViewById(R.id.linear_bar);
            mTopBar.setVisibility(View.VISIBLE);
            int statusBarHeight = getStatusBarHeight();
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mTopBar.getLayoutParams();
            params.height = statusBarHeight;
            mTopBar.setLayoutParams(params);

        }

        leftLayout = (LinearLayout) findViewById(R.id.id_layout_left);
        tabLayout = (XTabLayout) findViewById(R.id.merivalue_tabs);


        viewPager = (ViewPager) findViewById(R.id.merivalue_pager);
        pagerAdapter = new StagePagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        // A 4 dp gap between pages, converted to pixels for the current display.
        final int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        viewPager.setPageMargin(pageMargin);
        // A non-empty bell id opens the home tab. "-1" is turned into null first, so the home
        // fragment is then created with a null tid. A null or empty id opens the menu tab instead.
        if (bellId != null && bellId.length() != 0) {
            if ("-1".equals(bellId)) {
                bellId = null;
            }
            viewPager.setCurrentItem(0);
        }else{
            viewPager.setCurrentItem(1);
        }

        leftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Called by the home fragment; it moves the pager to the menu tab.
     */
    @Override
    public void onNoStage() {
        viewPager.setCurrentItem(1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window flag is set before setContentView so that the layout is laid out under the
        // translucent status bar.
        if (Build.VERSION.SDK_INT >= 19) {
            setTranslucentStatus(true);
        }
        setContentView(R.layout.activity_stage_letter_layout);
        // bellId must be read before initViews, which uses it to choose the starting tab.
        bellId = getIntent().getStringExtra("BELL_ID");
        initViews();
    }

    private class StagePagerAdapter extends FragmentPagerAdapter{

        private final String[] titles;
        {
            titles = AppConstants.discoverLabels;
        }
        public StagePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // The number of tabs follows the number of labels, but getItem builds fragments only
            // for positions 0 and 1.
            return titles.length;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            switch (position){
                case 0:
                    Bundle arg = new Bundle();
                    // The home fragment receives bellId as it stands when getItem runs, after any
                    // "-1" has been turned into null.
                    arg.putString("tid",bellId);
                    fragment = new StageHomeFragment();
                    fragment.setArguments(arg);
                    break;
                case 1:
                    fragment = new StageMenuFragment();
                    break;
                default:
                    break;
            }

            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }

}
