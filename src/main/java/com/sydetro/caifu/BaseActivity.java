/*
 * Hosts every screen inside the shared act_base layout and manages its title bar. onCreate sets
 * that layout, turns on a translucent status bar on API 19 and above, and binds the title views in
 * initTitleView. A subclass then inflates its own layout with setContentField and configures the
 * bar with one of the setTitle* variants, which must run after onCreate because they use the bound
 * views. A camera and storage permission flow runs from getPermissionss through
 * onRequestPermissionsResult to the overridable startSelectPics hook, or to a settings dialog when
 * a permission is denied. Pull-to-refresh lists and scroll views are stopped through the onLoad
 * and setListViewStatus helpers.
 */
package com.sydetro.caifu;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydetro.caifu.bean.messagev2.ShareBean;
import com.sydetro.caifu.common.listview.XListView;
import com.sydetro.caifu.common.listview.XScrollView;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.DialogUtils;
import com.sydetro.caifu.widget.DrawableCentertext;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Base for the app's screens. The title bar setters only change the views they touch, so a view
 * hidden by one call stays hidden unless a later call sets it VISIBLE again.
 */
public class BaseActivity extends SherlockFragmentActivity {

    /** The action bar of the ActionBarSherlock-style screens, looked up in onCreate. */
    protected ActionBar actionBar;

    /**
     * Set to this in onCreate; the back-button listeners cast it to Activity to hide the soft
     * keyboard.
     */
    protected Context mContext;
    /**
     * True between onAttachedToWindow and onDetachedFromWindow, so callers can check whether the
     * window is still attached before touching it.
     */
    public boolean isAttached = false;
    // 标题
    private RelativeLayout mLayoutTitle;
    /**
     * The title bar views below stay null until initTitleView binds them from act_base, so every
     * title setter needs onCreate to have run first.
     */
    private TextView mTvTitle;
    private ImageView mIvTitle;
    private LinearLayout mLayoutLeft;
    private LinearLayout mLayoutRight;
    private LinearLayout mLayoutDoubleTv;// 右上角两个tv
    private ImageView mIvLeft;
    private ImageView mIvRight;
    private TextView mTvRight1;
    private TextView mTvRight2;
    private TextView mTvLeft;
    private TextView mTvRight;
    private DrawableCentertext mTvImgRight; // 右上角带图片的tv
    private ImageView mIvRightSecond;

    /**
     * Views of the alternative follow-style bar, which setFollowTitleWithTitleListener shows in
     * place of the standard bar.
     */
    private LinearLayout mFollowLayout;
    private LinearLayout mFollowTitleLayout;
    private LinearLayout mFollowBackLayout;
    private TextView mFollowTitle;

    /**
     * Views of the label-page bar, which setTitleLabelPageListener shows after hiding both the
     * standard and the follow bars.
     */
    private LinearLayout mLabelPageTitleBar;
    private LinearLayout mLabelPageBack;
    private TextView mTvLabelPageTitle;
    private Button mBtnLabelPageFinish;

    // 增加android4.4沉浸式状态栏的效果
    LinearLayout linear_bar; //与android4.4沉浸式效果相关的一个线性布局
    protected int pemissionTypes;
    /**
     * Hook for picking pictures, empty by default. getPermissionss calls it directly when the
     * permissions are already held or the device is below API 23, and onRequestPermissionsResult
     * calls it once all three are granted.
     */
    protected void startSelectPics() {

    }

    /**
     * Hook for the back button installed by setTitleCallback. Because that button does not finish
     * the screen by itself, a subclass has to finish here if leaving is wanted.
     */
    protected void callBack() {

    }

    /**
     * Runs when the back button installed by setExitConfirm is tapped. By default it does nothing;
     * a screen that asks before leaving overrides it and finishes itself.
     */
    public void exitConfirm() {

    }

    /**
     * 返回按钮改为调用exitConfirm，在设置标题之后调用
     */
    protected void setExitConfirm() {
        // Replaces whatever left listener a title setter installed. Each setter that touches
        // mLayoutLeft sets its listener again, so this has to be called after them or it is
        // overwritten.
        mLayoutLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitConfirm();
            }
        });
    }

    /**
     * Request code used by getPermissionss; onRequestPermissionsResult ignores results with any
     * other code apart from passing them to super.
     */
    private final int GET_PERMISSION_REQUEST = 100; //权限申请自定义码

    public BaseActivity() {
        pemissionTypes = 0;
    }

    /**
     * 隐藏原有的titlebar
     */
    protected void hideTitleBar() {
        // Hides only the standard bar; the status-bar spacer linear_bar keeps its height.
        mLayoutTitle.setVisibility(View.GONE);
    }

    /**
     * android 4.4版本以上，获取顶部状态栏的高度
     *
     * @return
     */
    private int getStatusBarHeight() {
        // Reads the platform's internal dimen class by reflection, takes the resource id stored in
        // its status_bar_height field and converts that dimension to pixels for this device. Any
        // failure, such as a missing class or field, is caught and the method returns 0, which
        // gives the spacer zero height.
        Class<?> c = null;
        Object obj = null;
        Field field = null;
        int resId = 0, statusBarHeight = 0;
        try {
            c = Class.forName("com.android.internal.R$dimen");
            // Field.get needs an object argument; for a static field the instance is ignored.
            obj = c.newInstance();
            field = c.getField("status_bar_height");
            // The field holds an int resource id; it is read as an object and parsed back from its
            // string form.
            resId = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = getResources().getDimensionPixelSize(resId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }

    //预留的方法可以在其他view被加载的时候进行
    protected void onViewAction(View view) {
    }

    /**
     * Inflates the subclass layout into id_layout_content with attachToRoot set to true, so the
     * View returned is the container itself and not the root of the inflated layout. That
     * container is then passed to the onViewAction hook.
     */
    protected void setContentField(int id) {
        LinearLayout layoutContent = (LinearLayout) findViewById(R.id.id_layout_content);
        // 填充
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        // 将view返回 ，在子类中，完成各项的初始化操作
        View v = layoutInflater.inflate(id, layoutContent, true);
        onViewAction(v);
    }

    /**
     * Full title setup with a colored right text. A value of -1 for an icon id, or an empty string
     * for a text, leaves that view as the layout or an earlier call left it.
     */
    protected void setTitleWithRightColorAction(String title, int leftIconID,
                                                String leftTitle, View.OnClickListener listenerLeft, int righyIconID,
                                                String rightTitle, int rightColor, View.OnClickListener listenerRight) {
        // 设置主标题
        if (!TextUtils.isEmpty(title)) {
            mTvTitle.setText(title);
        }

        // 左上角按钮
        mLayoutLeft.setVisibility(View.VISIBLE);
        // The -1 sentinel keeps the current left icon and does not hide it.
        if (leftIconID != -1) {
            mIvLeft.setImageResource(leftIconID);
        }
        if (!TextUtils.isEmpty(leftTitle)) {
            mTvLeft.setText(leftTitle);
        }
        mLayoutLeft.setOnClickListener(listenerLeft);

        // 右上角按钮
        mLayoutRight.setVisibility(View.VISIBLE);
        if (righyIconID != -1) {
            mIvRight.setImageResource(righyIconID);
        } else {
            // Only hidden here; a later setter that passes an icon sets the image but does not
            // make the view visible again.
            mIvRight.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(rightTitle)) {
            mTvRight.setText(rightTitle);
            // rightColor is passed to getResources().getColor, so it must be a color resource id
            // and not an ARGB value; an id that does not exist throws Resources.NotFoundException.
            mTvRight.setTextColor(getResources().getColor(rightColor));
        } else {
            mTvRight.setVisibility(View.GONE);
        }
        // Hides the image-and-text widget so that only the icon-and-text form of the right button
        // shows.
        mTvImgRight.setVisibility(View.GONE);
        // The listener goes on the whole right layout, so taps on either the icon or the text
        // reach it.
        mLayoutRight.setOnClickListener(listenerRight);

    }

    /**
     * 设置新的标题栏(右上角带图片的文字)
     *
     * @param title
     * @param leftIconID
     * @param leftTitle
     * @param listenerLeft
     * @param rightImgID
     * @param rightTitle
     * @param listenerRight
     */
    protected void setTitleWithImgRightTvAndAllAction(String title,
                                                      int leftIconID, String leftTitle,
                                                      View.OnClickListener listenerLeft, int rightImgID,
                                                      String rightTitle, View.OnClickListener listenerRight) {
        // 设置主标题
        if (!TextUtils.isEmpty(title)) {
            mTvTitle.setText(title);
        }

        // 左上角按钮
        mLayoutLeft.setVisibility(View.VISIBLE);
        if (leftIconID != -1) {
            mIvLeft.setImageResource(leftIconID);
        }
        if (!TextUtils.isEmpty(leftTitle)) {
            mTvLeft.setText(leftTitle);
        }
        mLayoutLeft.setOnClickListener(listenerLeft);

        // 右上角按钮
        mLayoutRight.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(rightTitle)) {
            mTvImgRight.setText(rightTitle);
        } else {
            mTvImgRight.setVisibility(View.GONE);
        }
        mTvImgRight.setVisibility(View.VISIBLE);
        // rightImgID is always loaded; unlike the left icon, it has no -1 sentinel.
        Drawable drawable = getResources().getDrawable(rightImgID);
        // setCompoundDrawables draws with the drawable's current bounds, so without setting them
        // here the icon would be drawn with zero size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                drawable.getMinimumHeight());
        // Places the drawable to the left of the text.
        mTvImgRight.setCompoundDrawables(drawable, null, null, null);
        // The listener is set on the text widget itself, so mLayoutRight keeps whatever click
        // listener an earlier call gave it.
        mTvImgRight.setOnClickListener(listenerRight);

    }

    /**
     * Same setup as the icon form of setTitleAndAllAction, except that the title also gets a touch
     * listener. That listener is attached only when the title is non-empty.
     */
    protected void setTitleWithTitleAction(String title, View.OnTouchListener listener,
                                           int leftIconID, String leftTitle, View.OnClickListener listenerLeft, int righyIconID,
                                           String rightTitle, View.OnClickListener listenerRight) {

        if (!TextUtils.isEmpty(title)) {
            mTvTitle.setText(title);
            mTvTitle.setOnTouchListener(listener);
        }
        // 左上角按钮
        mLayoutLeft.setVisibility(View.VISIBLE);
        if (leftIconID != -1) {
            mIvLeft.setImageResource(leftIconID);
        }
        if (!TextUtils.isEmpty(leftTitle)) {
            mTvLeft.setText(leftTitle);
        }
        mLayoutLeft.setOnClickListener(listenerLeft);
        // 右上角按钮
        mLayoutRight.setVisibility(View.VISIBLE);
        if (righyIconID != -1) {
            mIvRight.setImageResource(righyIconID);
        } else {
            mIvRight.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(rightTitle)) {
            mTvRight.setText(rightTitle);
        } else {
            mTvRight.setVisibility(View.GONE);
        }
        mTvImgRight.setVisibility(View.GONE);
        mLayoutRight.setOnClickListener(listenerRight);
    }

    /**
     * Standard setup with a left button and a right icon or text button. Unlike most setters, it
     * makes the title visible again when a title is given.
     */
    protected void setTitleAndAllAction(String title, int leftIconID, String leftTitle,
                                        View.OnClickListener listenerLeft, int righyIconID, String rightTitle,
                                        View.OnClickListener listenerRight) {

        // 设置主标题
        if (!TextUtils.isEmpty(title)) {
            mTvTitle.setVisibility(View.VISIBLE);
            mTvTitle.setText(title);
        }
        // 左上角按钮
        mLayoutLeft.setVisibility(View.VISIBLE);
        if (leftIconID != -1) {
            mIvLeft.setImageResource(leftIconID);
        }
        if (!TextUtils.isEmpty(leftTitle)) {
            mTvLeft.setText(leftTitle);
        }
        mLayoutLeft.setOnClickListener(listenerLeft);

        // 右上角按钮
        mLayoutRight.setVisibility(View.VISIBLE);
        if (righyIconID != -1) {
            mIvRight.setImageResource(righyIconID);
        } else {
            mIvRight.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(rightTitle)) {
            mTvRight.setText(rightTitle);
        } else {
            mTvRight.setVisibility(View.GONE);
        }
        mTvImgRight.setVisibility(View.GONE);
        mLayoutRight.setOnClickListener(listenerRight);
    }

    /**
     * 设置右边带两个图标按钮的标题栏
     *
     * @param title        标题
     * @param leftIconID   左边按钮的资源
     * @param leftTitle    左边按钮的文字
     * @param listenerLeft 左边按钮的监听事件
     * @param righyIconID  右边的末尾按钮的资源
     * @param righySecondIconID 右边第二个按钮的资源
     * @param listenerRight 右边末尾按钮的监听事件
     * @param listenerRightSecond 右边第二个按钮的监听事件
     */
    public void setTitleAndMsgMain(String title, int leftIconID, String leftTitle,
                                   View.OnClickListener listenerLeft, int righyIconID, int righySecondIconID,
                                   View.OnClickListener listenerRight, View.OnClickListener listenerRightSecond) {

        // 设置主标题
        if (!TextUtils.isEmpty(title)) {
            mTvTitle.setVisibility(View.VISIBLE);
            mTvTitle.setText(title);
        }
        // 左上角按钮
        mLayoutLeft.setVisibility(View.VISIBLE);
        if (leftIconID != -1) {
            mIvLeft.setImageResource(leftIconID);
        }
        if (!TextUtils.isEmpty(leftTitle)) {
            mTvLeft.setText(leftTitle);
        }
        mLayoutLeft.setOnClickListener(listenerLeft);

        // 右上角按钮
        mLayoutRight.setVisibility(View.VISIBLE);
        if (righyIconID != -1) {
            mIvRight.setVisibility(View.VISIBLE);
            mIvRight.setImageResource(righyIconID);
            // Here the right listener goes on the icon itself and not on mLayoutRight, so taps on
            // the rest of the right layout are not routed to it.
            mIvRight.setOnClickListener(listenerRight);
        } else {
            mIvRight.setVisibility(View.GONE);
        }

        // 右上角按钮
        if (righySecondIconID != -1) {
            mIvRightSecond.setVisibility(View.VISIBLE);
            mIvRightSecond.setImageResource(righySecondIconID);
        } else {
            mIvRightSecond.setVisibility(View.GONE);
        }
        // Set even when the second icon is hidden; a gone view cannot be tapped, so the listener
        // has no effect until the icon is shown.
        mIvRightSecond.setOnClickListener(listenerRightSecond);

        // Both text forms of the right button are hidden, so only the icons remain.
        mTvRight.setVisibility(View.GONE);
        mTvImgRight.setVisibility(View.GONE);
    }

    /**
     * Variant with two right-hand texts. It hides the single right button group and shows
     * mLayoutDoubleTv instead, where each text is shown and gets its listener only when its string
     * is non-empty.
     */
    protected void setTitleAndAllAction(String title, int leftIconID, String leftTitle,
                                        View.OnClickListener listenerLeft, String rightTitle1, String rightTitle2, View.OnClickListener listenerRight1,
                                        View.OnClickListener listenerRight2) {

        // 设置主标题
        if (!TextUtils.isEmpty(title)) {
            mTvTitle.setText(title);
        }
        mLayoutLeft.setVisibility(View.VISIBLE);
        // 左上角按钮
        if (leftIconID != -1) {
            mIvLeft.setImageResource(leftIconID);
        }
        if (!TextUtils.isEmpty(leftTitle)) {
            mTvLeft.setText(leftTitle);
        }
        mLayoutLeft.setOnClickListener(listenerLeft);

        // The single right group is hidden so that it does not sit next to the two-text group.
        mLayoutRight.setVisibility(View.GONE);
        mIvRight.setVisibility(View.GONE);
        mTvImgRight.setVisibility(View.GONE);

        mLayoutDoubleTv.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(rightTitle1)) {
            mTvRight1.setVisibility(View.VISIBLE);
            mTvRight1.setText(rightTitle1);
            mTvRight1.setOnClickListener(listenerRight1);
        } else {
            mTvRight1.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(rightTitle2)) {
            mTvRight2.setVisibility(View.VISIBLE);
            mTvRight2.setText(rightTitle2);
            mTvRight2.setOnClickListener(listenerRight2);
        } else {
            mTvRight2.setVisibility(View.GONE);
        }

    }

    // 设置有邀请好友的布局
    protected void setTitleAndInvite(String title, String left,
                                     String invite, View.OnClickListener listenerInvite) {
        // 设置主标题
        if (!TextUtils.isEmpty(title)) {
            mTvTitle.setText(title);
        }
        mLayoutLeft.setVisibility(View.VISIBLE);
        // The left text is set even when it is null or empty, which clears any earlier label.
        mTvLeft.setText(left);
        // The left button here only finishes; it does not hide the keyboard like the other back
        // buttons.
        mLayoutLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                BaseActivity.this.finish();
            }
        });

        mLayoutRight.setVisibility(View.VISIBLE);
        mIvRight.setVisibility(View.GONE);
        mTvRight.setVisibility(View.GONE);
        mTvImgRight.setVisibility(View.GONE);
        // The invite view is looked up on each call instead of being cached in a field; the right
        // icon, text and image-text views are all hidden so that only the invite text shows.
        TextView tvInvite = (TextView) findViewById(R.id.id_tv_invite);
        tvInvite.setText(invite);
        tvInvite.setVisibility(View.VISIBLE);
        // With a null listener, any listener set earlier on the invite view stays in place.
        if (null != listenerInvite) {
            tvInvite.setOnClickListener(listenerInvite);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // The translucent flag is set before setContentView so that the window is laid out with it
        // from the first pass.
        if (Build.VERSION.SDK_INT >= 19) {
            setTranslucentStatus(true);
        }
        // Every screen starts from act_base; subclass content goes into its id_layout_content
        // container through setContentField.
        setContentView(R.layout.act_base);
        actionBar = getSupportActionBar();

        // Must come after setContentView, because the findViewById calls need the act_base
        // hierarchy.
        initTitleView();
    }

    /**
     * Binds the title bar views and sizes the status-bar spacer. A subclass that overrides this
     * must call super, or the title setters will meet null fields.
     */
    protected void initTitleView() {
        mLayoutTitle = (RelativeLayout) findViewById(R.id.id_layout_title_bar);
        mTvTitle = (TextView) findViewById(R.id.id_title_tv);
        mIvTitle = (ImageView) findViewById(R.id.id_title_iv);
        mLayoutLeft = (LinearLayout) findViewById(R.id.id_layout_left);
        mIvLeft = (ImageView) findViewById(R.id.id_layout_left_iv);
        mIvLeft.setVisibility(View.VISIBLE);
        mTvLeft = (TextView) findViewById(R.id.id_layout_left_tv);
        mLayoutRight = (LinearLayout) findViewById(R.id.id_layout_right);
        mIvRight = (ImageView) findViewById(R.id.id_layout_right_iv);
        mTvRight = (TextView) findViewById(R.id.id_layout_right_tv);
        mLayoutDoubleTv = (LinearLayout) findViewById(R.id.id_layout_right_double_tv);
        mTvRight1 = (TextView) findViewById(R.id.id_layout_right_tv_first);
        mTvRight2 = (TextView) findViewById(R.id.id_layout_right_tv_second);
        mTvImgRight = (DrawableCentertext) findViewById(R.id.id_layout_right_with_img_tv);
        mIvRightSecond = (ImageView) findViewById(R.id.id_layout_right_iv_second);
        mFollowLayout = (LinearLayout) findViewById(R.id.linear_follow_titlebar);
        mFollowTitleLayout = (LinearLayout) findViewById(R.id.linear_follow_title);
        mFollowBackLayout = (LinearLayout) findViewById(R.id.linear_follow_back);
        mFollowTitle = (TextView) findViewById(R.id.tv_title_follow);

        mLabelPageTitleBar = (LinearLayout) findViewById(R.id.linear_label_page_titlebar);
        mLabelPageBack = (LinearLayout) findViewById(R.id.linear_label_titlebar_back);
        mTvLabelPageTitle = (TextView) findViewById(R.id.tv_label_titlebar_title);
        mBtnLabelPageFinish = (Button) findViewById(R.id.btn_label_titlebar_finish);

        // On API 19 and above the spacer is shown with the status bar height, so content is not
        // drawn under the translucent status bar. Below API 19 the layout is left unchanged and
        // linear_bar stays null.
        if (Build.VERSION.SDK_INT >= 19) {
            linear_bar = (LinearLayout) findViewById(R.id.linear_bar);
            linear_bar.setVisibility(View.VISIBLE);
            int statusBarHeight = getStatusBarHeight();
            LinearLayout.LayoutParams params;
            params = (LinearLayout.LayoutParams) linear_bar.getLayoutParams();
            params.height = statusBarHeight;
            linear_bar.setLayoutParams(params);
        }
    }

    @Override
    public void onAttachedToWindow() {
        // The flag is updated before super runs.
        isAttached = true;
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        isAttached = false;
        super.onDetachedFromWindow();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 获取时间
     */
    public String getTime() {
        // Builds a new month-day hour:minute formatter with the CHINA locale on each call; onLoad
        // uses its result as the refresh stamp.
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm",
                Locale.CHINA);
        return format.format(new Date());
    }

    /**
     * 停止listview刷新
     */
    public void onLoad(XListView listview) {
        // Ends both the refresh and the load-more animations, turns pull-to-load-more off and
        // records the current time as the refresh time. A caller that has more pages must enable
        // load-more again afterwards.
        listview.stopRefresh();
        listview.stopLoadMore();
        listview.setPullLoadEnable(false);
        listview.setRefreshTime(getTime());

    }

    /**
     * 停止scrollview刷新
     */
    public void onLoad(XScrollView listview) {
        // Same sequence as the XListView overload, applied to the scroll view.
        listview.stopRefresh();
        listview.stopLoadMore();
        listview.setPullLoadEnable(false);
        listview.setRefreshTime(getTime());

    }

    /**
     * 手动关闭加载的动画
     * @param mListView
     */
    public void setListViewStatus(final XListView mListView) {
        // A null view is ignored. Stopping is posted 1500 ms later on the view, so the animations
        // end after that delay even when this is called straight after a refresh starts.
        if (mListView != null) {
            mListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mListView.stopRefresh();
                    mListView.stopLoadMore();
                }
            }, 1500);
        }
    }

    /**
     * 调用这个需要把标题和返回键的意义传递过来
     *
     * @param nameText
     */
    @Override
    public void setTitle(int nameText) {
        // Overrides Activity.setTitle(int) to write into the custom title view. A value of -1
        // keeps the current title, and the left button is reset to a back label that finishes the
        // screen.
        if (nameText != -1) {
            mTvTitle.setText(getResources().getString(nameText));
        }
        mTvImgRight.setVisibility(View.GONE);
        mLayoutLeft.setVisibility(View.VISIBLE);
        mTvLeft.setText("返回");
        mLayoutLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes first and then hides the soft keyboard for the screen.
                finish();
                AppUtils.hideKeyboardIfActive((Activity) mContext);
            }
        });
    }

    /**
     * Returns only the standard bar; the follow and label-page bars are separate views.
     */
    public View getTitleView() {
        return mLayoutTitle;
    }

    /**
     * 调用这个需要把标题和返回键的意义传递过来
     *
     * @param nameText
     */
    public void setTitle(String nameText) {
        // An empty name keeps the current title, but the back button is still reset to finish the
        // screen.
        if (!TextUtils.isEmpty(nameText)) {
            mTvTitle.setText(nameText);
        }
        mTvImgRight.setVisibility(View.GONE);
        mLayoutLeft.setVisibility(View.VISIBLE);
        mTvLeft.setText("返回");
        mLayoutLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                AppUtils.hideKeyboardIfActive((Activity) mContext);
            }
        });
    }

    /**
     * Back button for web pages. It goes back in the WebView history while there is history; only
     * when there is none, or the WebView is null, does it finish the screen with the slide-left
     * animation.
     */
    public void setTitle(String nameText, final WebView webView) {
        if (!TextUtils.isEmpty(nameText)) {
            mTvTitle.setText(nameText);
        }
        mTvImgRight.setVisibility(View.GONE);
        mLayoutLeft.setVisibility(View.VISIBLE);
        mTvLeft.setText("返回");
        //添加监听
        mLayoutLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //监听左边返回按钮
                if (webView != null && webView.canGoBack()) {
                    webView.goBack();
                } else {
                    overridePendingTransition(
                            R.anim.slide_left_in,
                            R.anim.slide_left_out);
                    finish();
                }
                AppUtils.hideKeyboardIfActive((Activity) mContext);
            }
        });
    }

    /**
     * 设置带有回调的标题回调
     *
     * @param nameText
     */
    public void setTitleCallback(String nameText) {
        // The back button here hands control to callBack, which by default does nothing.
        if (!TextUtils.isEmpty(nameText)) {
            mTvTitle.setText(nameText);
        }
        mTvImgRight.setVisibility(View.GONE);
        mLayoutLeft.setVisibility(View.VISIBLE);
        mTvLeft.setText("返回");
        mLayoutLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击回调函数
                callBack();
                AppUtils.hideKeyboardIfActive((Activity) mContext);
            }
        });
    }

    /**
     * 设置左上角为取消按钮的标题栏
     *
     * @param strTitle
     */
    public void setTitleWithLeftCancel(String strTitle) {
        // Same as setTitle(String), but the left label reads cancel instead of back.
        if (!TextUtils.isEmpty(strTitle)) {
            mTvTitle.setText(strTitle);
        }
        mTvImgRight.setVisibility(View.GONE);
        mLayoutLeft.setVisibility(View.VISIBLE);
        mTvLeft.setText("取消");
        mLayoutLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                AppUtils.hideKeyboardIfActive((Activity) mContext);
            }
        });

    }

    /**
     * 调用这个需要把标题和返回键的意义传递过来 包括右边控制文本变化
     *
     * @param nameText
     */
    protected void setTitleAndRightAction(int nameText, int imgID, String rightTitle,
                                          View.OnClickListener listener) {
        // Back button that finishes, plus a right icon and text button. The right listener
        // replaces the current one only when it is non-null.
        if (nameText != -1) {
            mTvTitle.setText(getString(nameText));
        }
        mLayoutLeft.setVisibility(View.VISIBLE);
        mTvLeft.setText("返回");
        mLayoutLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                AppUtils.hideKeyboardIfActive((Activity) mContext);
            }
        });
        mLayoutRight.setVisibility(View.VISIBLE);
        if (imgID != -1) {
            mIvRight.setImageResource(imgID);
        } else {
            mIvRight.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(rightTitle)) {
            mTvRight.setText(rightTitle);
        } else {
            // With no right text, the icon's layout params are replaced to give it 40-pixel
            // margins on each side. This happens even when the icon was just hidden.
            setImageMargin(mIvRight);
            mTvRight.setVisibility(View.GONE);
        }
        if (null != listener) {
            mLayoutRight.setOnClickListener(listener);
        }
        mTvImgRight.setVisibility(View.GONE);
    }

    /**
     * 调用这个需要把标题和返回键的意义传递过来 包括右边控制文本变化
     *
     * @param nameText
     */
    protected void setTitleAndRightAction(String nameText, int imgID, String rightTitle,
                                          View.OnClickListener listener) {
        // String form of the title; the right button is handled in the same way as in the int
        // overload.
        if (!TextUtils.isEmpty(nameText)) {
            mTvTitle.setText(nameText);
        }
        mLayoutLeft.setVisibility(View.VISIBLE);
        mTvLeft.setText("返回");
        mLayoutLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                AppUtils.hideKeyboardIfActive((Activity) mContext);
            }
        });
        mLayoutRight.setVisibility(View.VISIBLE);
        if (imgID != -1) {
            mIvRight.setImageResource(imgID);
        } else {
            mIvRight.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(rightTitle)) {
            mTvRight.setText(rightTitle);
        } else {
            // Same margin replacement as in the int overload when no right text is given.
            setImageMargin(mIvRight);
            mTvRight.setVisibility(View.GONE);
        }
        if (null != listener) {
            mLayoutRight.setOnClickListener(listener);
        }
        mTvImgRight.setVisibility(View.GONE);
    }

    /**
     * 调用这个需要把标题和返回键的意义传递过来
     *
     * @param nameText
     */
    protected void setTitleAndLeftAction(int nameText, View.OnClickListener listener) {
        // When the listener is null, the left button keeps its earlier visibility, label and
        // listener; the title is still updated.
        if (nameText != -1) {
            mTvTitle.setText(getResources().getString(nameText));
        }
        if (null != listener) {
            mLayoutLeft.setVisibility(View.VISIBLE);
            mTvLeft.setText("返回");
            mLayoutLeft.setOnClickListener(listener);
        }
        mTvImgRight.setVisibility(View.GONE);
    }

    /**
     * 调用这个需要把标题和返回键的意义传递过来
     *
     * @param nameText
     */
    protected void setTitleAndLeftAction(String nameText, View.OnClickListener listener) {
        // Same as the int overload, with an empty string meaning keep the current title.
        if (!TextUtils.isEmpty(nameText)) {
            mTvTitle.setText(nameText);
        }
        if (null != listener) {
            mLayoutLeft.setVisibility(View.VISIBLE);
            mTvLeft.setText("返回");
            mLayoutLeft.setOnClickListener(listener);
        }
        mTvImgRight.setVisibility(View.GONE);
    }

    /**
     * An empty name changes nothing. Otherwise it shows the right group with text only, without
     * touching the right listener or making mTvRight visible again if it was hidden.
     */
    public void setTitleRightTv(String nameText) {
        if (!TextUtils.isEmpty(nameText)) {
            mLayoutRight.setVisibility(View.VISIBLE);
            mIvRight.setVisibility(View.GONE);
            mTvRight.setText(nameText);
            mTvImgRight.setVisibility(View.GONE);
        }
    }

    /**
     * 主页面下，没有点击事件监听的标题变化
     *
     * @param nameText
     */
    public void setTitleNoAction(int nameText) {
        // With -1 nothing changes, and the image-text widget is hidden only when a title id is
        // given.
        if (nameText != -1) {
            mTvTitle.setText(getResources().getString(nameText));
            mTvImgRight.setVisibility(View.GONE);
        }
    }

    /**
     * 主页面下，没有点击事件监听的标题变化
     *
     * @param nameText
     */
    public void setTitleNoAction(String nameText) {
        // Updates only the title text; it installs no listeners and changes no visibility.
        if (!TextUtils.isEmpty(nameText)) {
            mTvTitle.setText(nameText);
        }
    }

    @Override
    @TargetApi(23)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Handles only this class's request code. Results with no entries, which come from an
        // interrupted request, lead to no action.
        if (requestCode == GET_PERMISSION_REQUEST) {
            int size = 0;
            if (grantResults.length >= 1) {
                // The indexes follow the order of the array requested in getPermissionss: write
                // storage, camera, read storage. size counts how many were denied.
                int writeStorageResult = grantResults[0];//写存储权限
                boolean writeStorageGranted = writeStorageResult == PackageManager.PERMISSION_GRANTED;//写存储权限是否授权
                if (!writeStorageGranted) {
                    size++;
                }
                int cameraResult = grantResults[1];//CAMERA权限
                boolean cameraGranted = cameraResult == PackageManager.PERMISSION_GRANTED;//CAMERA权限是否授权
                if (!cameraGranted) {
                    size++;//拒绝授权
                }
                int readStorageResult = grantResults[2];//读存储权限
                boolean readStorageGranted = readStorageResult == PackageManager.PERMISSION_GRANTED;//读存储权限是否授权
                if (!readStorageGranted) {
                    size++;//拒绝授权
                }
                // A count of 0 means all three were granted; any denial shows the settings dialog
                // through setPermission instead.
                if (size == 0) {//能走到这里，证明三个权限全都授权成功，直接进行跳转逻辑
                    startSelectPics();
                } else {
                    setPermission();
                }
            }
        }

    }

    @TargetApi(19)
    private void setTranslucentStatus(boolean on) {
        // Sets or clears FLAG_TRANSLUCENT_STATUS in the window attributes and writes them back;
        // onCreate calls it only with true.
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

    /**
     * Share-mode bar with an empty title. rightTitle and listener go to the left button, whose
     * icon is hidden; rightTitleRig and listenerRig go to the right button as text only.
     */
    protected void setTitleShareAction(String rightTitle, View.OnClickListener listener,
                                       String rightTitleRig, View.OnClickListener listenerRig) {
        mTvTitle.setVisibility(View.VISIBLE);
        mTvTitle.setText("");
        mLayoutLeft.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(rightTitle)) {
            mTvLeft.setText(rightTitle);
        }
        mIvLeft.setVisibility(View.GONE);
        mLayoutLeft.setOnClickListener(listener);
        mLayoutRight.setVisibility(View.VISIBLE);
        mIvRight.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(rightTitleRig)) {
            mTvRight.setText(rightTitleRig);
        } else {
            mTvRight.setVisibility(View.GONE);
        }
        mTvImgRight.setVisibility(View.GONE);
        mLayoutRight.setOnClickListener(listenerRig);
    }

    /**
     * Shows the selection count against a fixed 10 in the right text, for example 3 beans give the
     * label followed by (3/10) in white. A null or empty list shows the plain label in
     * stage_act_color. The limit is only displayed here and is not enforced.
     */
    protected void setTitleShareText(List<ShareBean> beans) {
        if (null != beans && beans.size() > 0) {
            mTvRight.setText("确定" + "(" + beans.size()
                    + "/" + "10" + ")");
            mTvRight.setTextColor(getResources().getColor(R.color.white));
        } else {
            mTvRight.setText("确定");
            mTvRight.setTextColor(getResources().getColor(R.color.stage_act_color));
        }
    }

    protected void setTitleMultiSelectText(List<ShareBean> beans) {
        // The text is always the multi-select label; only its color depends on whether the list
        // has entries.
        mTvRight.setText("多选");
        if (null != beans && beans.size() > 0) {
            mTvRight.setTextColor(getResources().getColor(R.color.white));
        } else {
            mTvRight.setTextColor(getResources().getColor(R.color.stage_act_color));
        }
    }

    protected void setTitleShareTextColor() {
        mTvRight.setTextColor(getResources().getColor(R.color.white));
    }

    /**
     * Produces the same text and colors as setTitleShareText.
     */
    protected void setTitleAndInviteNum(List<ShareBean> beans) {
        if (null != beans && beans.size() > 0) {
            mTvRight.setText("确定" + "(" + beans.size()
                    + "/" + "10" + ")");
            mTvRight.setTextColor(getResources().getColor(R.color.white));
        } else {
            mTvRight.setText("确定");
            mTvRight.setTextColor(getResources().getColor(R.color.stage_act_color));
        }
    }

    /**
     * Replaces the image's layout params with WRAP_CONTENT and 40-pixel margins on every side.
     * These are raw pixels, so the visible gap changes with screen density.
     */
    private void setImageMargin(ImageView imageView) {
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearParams.setMargins(40, 40, 40, 40);
        imageView.setLayoutParams(linearParams);
    }

    /**
     * 调用这个需要把标题和返回键的意义传递过来 包括右边控制文本变化
     *
     * @param nameText
     */
    protected void setTitleAndRightAction(int nameText, int imgID, int rightTitle,
                                          View.OnClickListener listener) {
        // Variant where rightTitle is a string resource id, with -1 meaning no right text.
        if (nameText != -1) {
            mTvTitle.setText(getResources().getString(nameText));
        }
        mLayoutLeft.setVisibility(View.VISIBLE);
        mTvLeft.setText("返回");
        mLayoutLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                AppUtils.hideKeyboardIfActive((Activity) mContext);
            }
        });
        mLayoutRight.setVisibility(View.VISIBLE);
        if (imgID != -1) {
            mIvRight.setImageResource(imgID);
        } else {
            mIvRight.setVisibility(View.GONE);
        }
        // Same -1 sentinel rule as nameText.
        if (rightTitle != -1) {
            mTvRight.setText(getResources().getString(rightTitle));
        } else {
            setImageMargin(mIvRight);
            mTvRight.setVisibility(View.GONE);
        }
        if (null != listener) {
            mLayoutRight.setOnClickListener(listener);
        }
        mTvImgRight.setVisibility(View.GONE);
    }

    /**
     * 设置关注样式的标题栏
     *
     * @param name
     * @param onTouchListener
     */
    protected void setFollowTitleWithTitleListener(String name, View.OnTouchListener onTouchListener) {
        // Swaps the standard bar for the follow bar. Its back button finishes and hides the
        // keyboard, and the touch listener is attached only when non-null. The label-page bar is
        // not touched.
        if (mFollowTitle != null) {
            mFollowTitle.setText(name);
        }
        mLayoutTitle.setVisibility(View.GONE);
        mFollowLayout.setVisibility(View.VISIBLE);
        mFollowBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                AppUtils.hideKeyboardIfActive((Activity) mContext);
            }
        });
        if (null != onTouchListener) {
            mFollowTitleLayout.setOnTouchListener(onTouchListener);
        }
    }

    /**
     * 设置个人标签页面的正顶部
     * @param name  标题
     * @param onTouchListener  完成按钮的监听事件
     */
    protected void setTitleLabelPageListener(String name, View.OnClickListener onTouchListener) {
        // Hides the standard and follow bars and shows the label-page bar. onTouchListener,
        // despite its name, is a click listener for the finish button and is attached only when
        // non-null.
        if (mTvLabelPageTitle != null) {
            mTvLabelPageTitle.setText(name);
        }
        mLayoutTitle.setVisibility(View.GONE);
        mFollowLayout.setVisibility(View.GONE);
        mLabelPageTitleBar.setVisibility(View.VISIBLE);
        mLabelPageBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                AppUtils.hideKeyboardIfActive((Activity) mContext);
            }
        });
        if (null != onTouchListener) {
            mBtnLabelPageFinish.setOnClickListener(onTouchListener);
        }
    }

    /**
     * 申请存储和拍照权限，授权后开始选图
     */
    protected void getPermissionss() {
        // Runtime permission checks apply only from API 23. Below that, the pictures are picked
        // directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//6.0版本与低版本获取权限的方式不同

            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                            == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                            == PackageManager.PERMISSION_GRANTED) {
                startSelectPics();
            } else {//申请权限
                // The order of this array fixes the indexes that onRequestPermissionsResult reads.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE}, GET_PERMISSION_REQUEST);
            }
        } else {//6.0以下版本，无需进行权限获取
            startSelectPics();
        }
    }

    private void setPermission() {
        // Shows the attention dialog and then registers its callback through the static
        // DialogUtils.setCallback.
        DialogUtils.showAttentionDialog(BaseActivity.this, "请您在设置中打开才府，开启拍照和录像权限","设置", "取消");
        DialogUtils.setCallback(new DialogUtils.DialogCallback() {


            @Override
            public void onCancleClick() {
            }

            @Override
            public void onConfirmClick() {
                //打开系统设置页
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                // Opens the general system Settings screen, where the user has to find the app
                // themselves.
                startActivity(intent);
            }
    });

}

    /***
     * 隐藏沉浸式状态栏
     */
    protected void setToolBarGone() {
        // Hides the status-bar spacer, so the content then starts under the translucent status
        // bar. It relies on linear_bar having been bound in initTitleView on API 19 and above.
        linear_bar.setVisibility(View.GONE);
    }
}
