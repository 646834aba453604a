/*
 * Hosts two pager pages, a goods share list and an active share list, under a two-tab header with
 * a shared edit toggle and an overflow popup menu. onCreate reads the starting tab from the index
 * extra, builds the views and the pager, then wires the clicks. Tab taps, swipes and onNewIntent
 * all go through selectTab, which keeps the header and the pager in step. The fragments report
 * item counts and resets through the two callback interfaces; these decide whether the edit button
 * shows and return the screen to its default state. The fragments list is shared with the pager
 * adapter, which swaps in restored instances so that setFragmentsEditable reaches the fragments on
 * screen.
 */
package com.sydetro.caifu.ui.popularize;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sydetro.caifu.R;
import com.sydetro.caifu.event.TopicBus;
import com.sydetro.caifu.event.TopicMessage;
import com.sydetro.caifu.event.TopicType;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.listener.MyTitleRefreshListener;
import com.sydetro.caifu.ui.popularize.share.ShareActiveFragment;
import com.sydetro.caifu.ui.popularize.share.ShareGoodsFragment;
import com.sydetro.caifu.ui.popularize.view.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

public class SharePrizeManagerActivity extends FragmentActivity implements
        ViewPager.OnPageChangeListener, View.OnClickListener,
        ShareActiveFragment.ShareActiveCallback, ShareGoodsFragment.ShareGoodsCallback {

    /**
     * Index 0 holds the ShareGoodsFragment and index 1 the ShareActiveFragment, in the order
     * initViews adds them, and the casts in setFragmentsEditable depend on that order; the same
     * list object is handed to PrizePagerAdapter.
     */
    List<Fragment> fragments = new ArrayList<>();
    private TextView backButton, titleName, editButton;
    private LinearLayout findTitle, nearTitle;
    private View findLine, nearLine;
    private TextView findText, nearText;
    private NoScrollViewPager viewPager;
    private PrizePagerAdapter pagerAdapter;
    /**
     * True in the default state, where tabs can be tapped and the pager swiped; false while the
     * edit button shows its second label.
     */
    private boolean editMode = true;
    private int tabIndex = 0;
    private PopupWindow popup;
    private ImageView moreMenu;
    /**
     * The latest counts reported by the two fragments; the edit button is hidden only when both
     * are zero.
     */
    private int goodsCount;
    private int activeCount;
    private TextView allLookText, agreementText;

    /**
     * The index extra picks the starting tab: 0 opens goods and 1 the active list, while any other
     * value leaves selectTab with nothing to highlight.
     */
    public static void start(Activity activity, int index) {
        Intent i = new Intent(activity, SharePrizeManagerActivity.class);
        i.putExtra("index", index);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(i);
    }

    /**
     * Adds or clears FLAG_TRANSLUCENT_STATUS on a copy of the window attributes; setAttributes is
     * what pushes the changed flags back to the window.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setStatusBarTranslucent(boolean translucent) {
        final Window window = getWindow();
        final WindowManager.LayoutParams attributes = window.getAttributes();
        if (translucent) {
            attributes.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        } else {
            attributes.flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        }
        window.setAttributes(attributes);
    }

    /**
     * Passes the same flag to both fragments; the edit toggle and both reset callbacks call this.
     */
    private void setFragmentsEditable(boolean editable) {
        ((ShareGoodsFragment) fragments.get(0)).setEditMode(editable);
        ((ShareActiveFragment) fragments.get(1)).setEditMode(editable);
    }

    // Reads the status bar height from the internal system dimension resource
    private int getStatusBarHeight() {
        // Stays 0 if any reflection or resource step throws, and the spacer in initViews then
        // collapses to zero height.
        int statusBarHeight = 0;
        try {
            Class<?> dimenClass = Class.forName("com.android.internal.R$dimen");
            Object dimenInstance = dimenClass.newInstance();
            int resourceId = Integer.parseInt(dimenClass.getField("status_bar_height")
                    .get(dimenInstance).toString());
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }

    /**
     * Only positions 0 and 1 change anything: the chosen tab gets its underline and the fixed
     * highlight color, and the other tab loses its underline and turns grey.
     */
    private void selectTab(int position) {
        switch (position) {
            case 0:
                findLine.setVisibility(View.VISIBLE);
                // INVISIBLE rather than GONE keeps the underline's space, so the header layout
                // does not shift between tabs.
                nearLine.setVisibility(View.INVISIBLE);
                findText.setTextColor(Color.parseColor("#4386c7"));
                nearText.setTextColor(getResources().getColor(R.color.dynamic_text_color_grey));


                break;
            case 1:
                findLine.setVisibility(View.INVISIBLE);
                nearLine.setVisibility(View.VISIBLE);
                findText.setTextColor(getResources().getColor(R.color.dynamic_text_color_grey));
                nearText.setTextColor(Color.parseColor("#4386c7"));
                break;
        }
    }

    private void initViews() {
        // On KitKat and later onCreate makes the status bar translucent, so a spacer as tall as
        // the status bar is shown at the top to keep the content below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            LinearLayout statusBarSpacer = (LinearLayout) findViewById(R.id.linear_bar);
            statusBarSpacer.setVisibility(View.VISIBLE);
            int statusBarHeight = getStatusBarHeight();
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) statusBarSpacer.getLayoutParams();
            layoutParams.height = statusBarHeight;
            statusBarSpacer.setLayoutParams(layoutParams);
        }
        findTitle = (LinearLayout) findViewById(R.id.ll_find_title);
        nearTitle = (LinearLayout) findViewById(R.id.ll_near_title);
        backButton = (TextView) findViewById(R.id.title_btn_back);
        titleName = (TextView) findViewById(R.id.title_btn_name);
        editButton = (TextView) findViewById(R.id.share_manager_share_seting_id);
        editButton.setText("编辑");
        findLine = findViewById(R.id.view_line_find);
        nearLine = findViewById(R.id.undline_near);
        viewPager = (NoScrollViewPager) findViewById(R.id.viewpager_find);
        findText = (TextView) findViewById(R.id.txt_finds_frend);
        nearText = (TextView) findViewById(R.id.txt_recommend_friends);
        // tabIndex was already set from the intent in onCreate before this call.
        selectTab(tabIndex);
        viewPager.setNoScroll(false);
        fragments.add(new ShareGoodsFragment());
        fragments.add(new ShareActiveFragment());
        // With only two pages, a limit of 1 keeps both fragments created at once, so the
        // off-screen one also stays alive for setFragmentsEditable.
        viewPager.setOffscreenPageLimit(1);
        pagerAdapter = new PrizePagerAdapter(getSupportFragmentManager(),
                fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(tabIndex);
        moreMenu = (ImageView) findViewById(R.id.share_more_menu_id);
    }

    private void bindListeners() {
        // Header taps, the back and edit buttons and the overflow icon all go to this activity's
        // onClick, and page changes go to onPageSelected.
        findTitle.setOnClickListener(this);
        nearTitle.setOnClickListener(this);
        backButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
        viewPager.setOnPageChangeListener(this);
        moreMenu.setOnClickListener(this);
        findTitle.setOnTouchListener(new MyTitleRefreshListener(
                "find_friend"));
        nearTitle.setOnTouchListener(new MyTitleRefreshListener(
                "near_friend"));
    }

    /**
     * Giving the popup a non-null background is what lets its outside-touch setting close it on
     * older platform versions; the transparent oval draws nothing visible.
     */
    private Drawable createPopupBackground() {
        ShapeDrawable bg = new ShapeDrawable(new OvalShape());
        bg.getPaint().setColor(getResources()
                .getColor(android.R.color.transparent));
        return bg;
    }

    /**
     * Called by the active fragment to return to the default state: both fragments get true,
     * paging is unlocked and the first label is restored.
     */
    @Override
    public void onActiveReset() {
        setFragmentsEditable(true);
        editMode = true;
        viewPager.setNoScroll(false);
        editButton.setText("编辑");
    }

    /**
     * For example, goods 0 and active 3 keep the button visible; only 0 and 0 hide it.
     */
    @Override
    public void onActiveCountChanged(int count) {
        activeCount = count;
        if (activeCount == 0 && goodsCount == 0) {
            editButton.setVisibility(View.GONE);
        } else {
            editButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The goods fragment's reset, which restores the same default state as onActiveReset.
     */
    @Override
    public void onReset() {
        setFragmentsEditable(true);
        editMode = true;
        viewPager.setNoScroll(false);
        editButton.setText("编辑");
    }

    @Override
    public void onCountChanged(int count) {
        goodsCount = count;
        if (goodsCount == 0 && activeCount == 0) {
            editButton.setVisibility(View.GONE);
        } else {
            editButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_find_title:
                // Tab taps switch pages only while editMode is true, so in the other state both
                // tapping and swiping are locked.
                if (editMode) {
                    viewPager.setCurrentItem(0);
                    selectTab(0);
                }

                break;
            case R.id.ll_near_title:
                if (editMode) {
                    viewPager.setCurrentItem(1);
                    selectTab(1);
                }

                break;
            case R.id.title_btn_back:
                finish();
                break;
            case R.id.share_more_menu_id:
                setPopup(moreMenu);
                break;

            case R.id.share_manager_share_seting_id:
                // The label itself holds the toggle state: text equal to the one set in initViews
                // enters the locked state, and anything else returns to the default.
                String state = editButton.getText().toString().trim();
                if (state != null && "编辑".equals(state)) {
                    // Both fragments get false, editMode is cleared and the pager is locked before
                    // the label changes.
                    setFragmentsEditable(false);
                    editMode = false;

                    viewPager.setNoScroll(true);
                    editButton.setText("完成");
                } else {
                    setFragmentsEditable(true);
                    editMode = true;
                    viewPager.setNoScroll(false);
                    editButton.setText("编辑");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Order matters here: the translucent flag goes on before the layout is set, tabIndex is read
     * before initViews uses it, and listeners are bound only after initViews has found the views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setStatusBarTranslucent(true);
        }
        setContentView(R.layout.activity_share_manager_prize);
        tabIndex = getIntent().getIntExtra("index", 0);
        initViews();
        bindListeners();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reuses the existing pager: it switches to the requested tab and posts a refresh topic on
        // the main thread, using the goods type for index 0 and the active type for any other
        // index.
        tabIndex = intent.getIntExtra("index", 0);
        selectTab(tabIndex);
        viewPager.setCurrentItem(tabIndex);
        TopicMessage msg = new TopicMessage();
        if (tabIndex == 0) {
            msg.setType(TopicType.NOTIFY_FINSH_SHARE_UPDATE_GOODS);
        } else {
            msg.setType(TopicType.NOTIFY_FINSH_SHARE_UPDATE_ACTIVE);
        }
        TopicBus.getInstance().postToMainThread(msg);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the header underline and colors in step with swipes and with setCurrentItem calls.
        selectTab(position);
    }

    /**
     * Serves fragments straight from the activity's list; getCount is 0 for a null list, and
     * getItem returns null unless the list holds at least two entries.
     */
    public class PrizePagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments;

        public PrizePagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            return fragments == null ? 0 : fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments == null || fragments.size() < 2 ? null
                    : fragments.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // After recreation the fragment manager may hand back a restored instance, so keep
            // the list pointing at the fragment the pager actually shows.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            if (fragments != null && position < fragments.size()) {
                // The write goes into the list object the activity also holds, so the activity's
                // fragments field sees the restored instance too.
                fragments.set(position, fragment);
            }
            return fragment;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    public void setPopup(View v) {
        // Returns early while the menu is already open, so repeated taps don't stack popups; a
        // null anchor is also ignored.
        if (popup != null && popup.isShowing())
            return;
        if (v == null)
            return;
        Animation anim = AnimationUtils.loadAnimation(this,
                R.anim.pop_anim_show);
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View view = layoutInflater.inflate(
                R.layout.fragment_message_addwindows, null);
        view.setAnimation(anim);
        // The popup width is the pixel value AppUtils.dpToPx returns for 120.
        int dpToPx = AppUtils.dpToPx(this, 120.0F);
        popup = new PopupWindow(view, dpToPx,
                WindowManager.LayoutParams.WRAP_CONTENT, true);
        popup.setFocusable(true);
        popup.setTouchable(true);
        popup.setBackgroundDrawable(createPopupBackground());
        popup.update();
        popup.setOutsideTouchable(true);
        // The x offset puts the popup's right edge 10px left of the anchor's right edge. For a
        // width of 360 and an anchor 96 wide, x = -(360 - 96 + 10) = -274, so the right edge lands
        // at anchor left + 86. The y offset drops the popup 5px below the anchor.
        popup.showAsDropDown(v, -(dpToPx - v.getWidth() + 10), 5);
        // A new popup and view are inflated on every open, so the menu rows are looked up and
        // wired again each time.
        allLookText = (TextView) view.findViewById(R.id.tv_all_look);
        agreementText = (TextView) view.findViewById(R.id.tv_agreement_share);
        agreementText.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PopularzeAgreementActivity.start(SharePrizeManagerActivity.this,
                        2);

            }
        });
        allLookText.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CheckAllReportFormActivity.start(SharePrizeManagerActivity.this);
            }
        });
    }
}
