/*
 * Base activity that builds a shared screen frame for its subclasses. onCreate makes the status
 * bar translucent on API 19+, installs act_base and binds the title-bar views. Subclasses then
 * fill the content area through setContentField and get the inflated view back in onViewAction.
 * The setTitle* methods reconfigure the same title-bar views (centre title, left back area, right
 * image/text area) and wire their clicks, so each call overrides what earlier calls set on those
 * views. A permission flow asks for storage and camera access on API 23+ and reaches the
 * startSelectPics hook once all are granted, or otherwise shows a dialog pointing to system
 * settings.
 */
package com.sydetro.caifu;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.trinea.android.common.util.PreferencesUtils;

import com.sydetro.caifu.util.DialogUtils;
import com.sydetro.caifu.widget.DrawableCentertext;

import java.lang.reflect.Field;
import java.util.List;

/**
 * <p/>
 * 文件描述：基类activity
 */
public class BaseFragmentActivity extends SherlockFragmentActivity {

    /** The action bar of the ActionBarSherlock-style screens (set in onCreate, once the window exists). */
    protected ActionBar actionBar;

    /**
     * Title-bar views, bound in initTitleView; the title setters below dereference them, so none
     * of those setters may be called before onCreate has run.
     */
    private LinearLayout mLayoutLeft;
    private LinearLayout mLayoutRight;
    private TextView mTvLeft;
    private TextView mTvRight;
    private TextView mTvTitle;
    private ImageView mIvLeft;
    private ImageView mIvRight;
    private RelativeLayout mLayoutTitle;
    /**
     * Set to this activity in onCreate; null before that.
     */
    protected Context mContext;
    protected int pemissionTypes = 0;
    /**
     * Text view that carries its icon as a compound drawable, filled by
     * setTitleWithImgRightTvAndAllAction; setTitleRightVis, setTitleRightTv and setTitleRightGone
     * hide it.
     */
    private DrawableCentertext mTvImgRight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // On API 19 (KitKat) and later the status bar is made translucent, so content draws under
        // it; initTitleView then shows a spacer of the status bar's height to compensate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
        }

        setContentView(R.layout.act_base);
        actionBar = getSupportActionBar();

        // Must follow setContentView: findViewById returns null until act_base is inflated, and
        // the title setters rely on the fields bound here.
        initTitleView();

    }

    /**
     * 设置透明状态栏
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        // Only the FLAG_TRANSLUCENT_STATUS bit is set or cleared, leaving the window's other flags
        // intact; the change takes effect only when the attributes are written back with
        // setAttributes.
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * Replaces the view's layout params with wrap-content ones and margins of 0 left and 20 top,
     * right and bottom, in pixels, not dp; the right-side setters call it when the right text is
     * hidden, so the icon alone keeps spacing.
     */
    private void setImageMargin(ImageView imageView) {

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        layoutParams.setMargins(0, 20, 20, 20);

        imageView.setLayoutParams(layoutParams);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Hook with an empty default body; setContentField passes it the result of inflating the
     * subclass layout so the subclass can find its views and bind listeners.
     */
    protected void onViewAction(View v) {

    }

    /**
     * 将布局填充到内容区域，并回调 onViewAction
     *
     * @param layoutId
     */
    protected void setContentField(final int layoutId) {
        LinearLayout contentLayout = (LinearLayout) findViewById(R.id.id_layout_content);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true, inflate returns the container, not the inflated layout's root,
        // so onViewAction receives id_layout_content itself; findViewById on it still reaches the
        // new children.
        View v = inflater.inflate(layoutId, contentLayout, true);
        onViewAction(v);


    }

    protected void initTitleView() {
        mLayoutTitle = (RelativeLayout) findViewById(R.id.id_layout_title_bar);
        mTvTitle = (TextView) findViewById(R.id.id_title_tv);
        mLayoutLeft = (LinearLayout) findViewById(R.id.id_layout_left);
        mIvLeft = (ImageView) findViewById(R.id.id_layout_left_iv);
        mTvLeft = (TextView) findViewById(R.id.id_layout_left_tv);
        mLayoutRight = (LinearLayout) findViewById(R.id.id_layout_right);
        mIvRight = (ImageView) findViewById(R.id.id_layout_right_iv);
        mTvRight = (TextView) findViewById(R.id.id_layout_right_tv);
        mTvImgRight = (DrawableCentertext) findViewById(R.id.id_layout_right_with_img_tv);
        // On API 19+ the status bar is translucent (see onCreate), so the linear_bar spacer is
        // shown and given the status bar's height to push the title bar below it; if the height
        // lookup fails, the spacer gets height 0.
        if (Build.VERSION.SDK_INT >= 19) {
            LinearLayout linear_bar = (LinearLayout) findViewById(R.id.linear_bar);
            linear_bar.setVisibility(View.VISIBLE);
            int statusBarHeight = getStatusBarHeight();
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) linear_bar.getLayoutParams();
            layoutParams.height = statusBarHeight;
            linear_bar.setLayoutParams(layoutParams);
        }
    }

    /**
     * 通过 status_bar_height 资源获取状态栏高度
     */
    private int getStatusBarHeight() {
        // Starts at 0 and stays 0 if any step below throws, for example when the class or field is
        // not present on the device; the exception is only printed.
        int result = 0;
        try {
            // Reflection reads the platform's status_bar_height dimen id; the field value is
            // turned into an int via its string form and then resolved to pixels for this display.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object o = c.newInstance();
            Field field = c.getField("status_bar_height");
            int resId = Integer.parseInt(field.get(o).toString());
            result = getResources().getDimensionPixelSize(resId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 隐藏顶部标题栏
     */
    protected void hideTitleBar() {
        // GONE, unlike INVISIBLE, also removes the title bar's space from the layout.
        mLayoutTitle.setVisibility(View.GONE);
    }

    /**
     * 获取标题View
     */
    public View getTitleView() {
        return mLayoutTitle;
    }

    /**
     * 设置标题，启用返回按钮
     *
     * @param resId
     */
    @Override
    public void setTitle(int resId) {
        // -1 keeps the current title text; any other value must be a valid string resource, or
        // getString throws Resources.NotFoundException.
        if (resId != -1) {
            String title = getResources().getString(resId);
            mTvTitle.setText(title);
        }
        // Whatever resId is, the left area is shown labelled 返回 and a tap on it finishes the
        // activity.
        mLayoutLeft.setVisibility(View.VISIBLE);
        mTvLeft.setText("返回");
        mLayoutLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 设置标题，启用返回按钮
     *
     * @param title
     */
    public void setTitle(String title) {
        // Null or empty keeps the existing title; the back area is enabled either way.
        if (!TextUtils.isEmpty(title)) {
            mTvTitle.setText(title);
        }
        mLayoutLeft.setVisibility(View.VISIBLE);
        mTvLeft.setText("返回");
        mLayoutLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 设置左边启用按钮响应
     *
     * @param resId
     * @param clickListener
     */
    protected void setTitleAndLeftAction(int resId,
            final View.OnClickListener clickListener) {
        if (resId != -1) {
            String title = getResources().getString(resId);
            mTvTitle.setText(title);
        }

        // Unlike setTitle, a null listener leaves the left area untouched instead of defaulting to
        // finish(); a non-null one replaces any earlier listener.
        if (clickListener != null) {
            mLayoutLeft.setVisibility(View.VISIBLE);
            mTvLeft.setText("返回");
            mLayoutLeft.setOnClickListener(clickListener);


        }
    }

    /**
     * 设置左边启用按钮响应
     *
     * @param title
     * @param clickListener
     */
    protected void setTitleAndLeftAction(String title,
            final View.OnClickListener clickListener) {
        // Same rules as the resource-id overload: empty title keeps the old text, null listener
        // leaves the left area as it was.
        if (!TextUtils.isEmpty(title)) {
            mTvTitle.setText(title);
        }

        if (clickListener != null) {
            mLayoutLeft.setVisibility(View.VISIBLE);
            mTvLeft.setText("返回");
            mLayoutLeft.setOnClickListener(clickListener);
        }
    }


    /**
     * @param titleResId
     * @param rightDrawableResId
     * @param rightTextResId
     * @param clickListener
     */
    protected void setTitleAndRightAction(int titleResId,
            int rightDrawableResId, int rightTextResId,
            final View.OnClickListener clickListener) {
        if (titleResId != -1) {
            String title = getResources().getString(titleResId);
            mTvTitle.setText(title);
        }
        // The left area always becomes a back button that finishes the activity; only the right
        // side takes a caller's listener.
        mLayoutLeft.setVisibility(View.VISIBLE);
        mTvLeft.setText("返回");
        mLayoutLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The right container is always shown. A -1 drawable hides the icon; a -1 text hides the
        // text and gives the icon margins via setImageMargin. Example: (title, icon, -1, l) shows
        // only the icon with 20px margins, and taps anywhere on the right area go to l. With both
        // -1 the container is visible but both children are gone.
        mLayoutRight.setVisibility(View.VISIBLE);
        if (rightDrawableResId != -1) {
            mIvRight.setImageResource(rightDrawableResId);
        } else {
            mIvRight.setVisibility(View.GONE);
        }
        if (rightTextResId != -1) {
            mTvRight.setText(getResources().getString(rightTextResId));
        } else {
            setImageMargin(mIvRight);
            mTvRight.setVisibility(View.GONE);
        }
        // A null listener keeps whatever listener the right area already had.
        if (clickListener != null) {
            mLayoutRight.setOnClickListener(clickListener);
        }
    }

    /**
     * @param titleResId
     * @param rightDrawableResId
     * @param rightText
     * @param clickListener
     */
    protected void setTitleAndRightAction(int titleResId,
            final int rightDrawableResId, String rightText,
            final View.OnClickListener clickListener) {
        if (titleResId != -1) {
            // getString(id) is equivalent to getResources().getString(id); -1 again keeps the
            // current title.
            mTvTitle.setText(getString(titleResId));
        }
        mLayoutLeft.setVisibility(View.VISIBLE);
        mTvLeft.setText("返回");
        mLayoutLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mLayoutRight.setVisibility(View.VISIBLE);
        if (rightDrawableResId != -1) {
            mIvRight.setImageResource(rightDrawableResId);
        } else {
            mIvRight.setVisibility(View.GONE);
        }
        // Null or empty right text hides the text view and applies setImageMargin to the icon,
        // mirroring -1 in the resource-id overload.
        if (!TextUtils.isEmpty(rightText)) {
            mTvRight.setText(rightText);
        } else {
            setImageMargin(mIvRight);
            mTvRight.setVisibility(View.GONE);
        }

        if (clickListener != null) {
            mLayoutRight.setOnClickListener(clickListener);
        }
    }

    /**
     * @param titleResId
     * @param rightDrawableResId
     * @param rightText
     * @param clickListener
     */
    protected void setTitleAndRightAction(final String titleResId,
            final int rightDrawableResId, final String rightText,
            final View.OnClickListener clickListener) {
        // The title parameter is a String shown as given when non-empty; empty or null keeps the
        // current title.
        if (!TextUtils.isEmpty(titleResId)) {
            mTvTitle.setText(titleResId);
        }
        mLayoutLeft.setVisibility(View.VISIBLE);
        mTvLeft.setText("返回");
        mLayoutLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Same right-side rules as the other overloads: -1 drawable hides the icon, empty text
        // hides the text and re-margins the icon.
        mLayoutRight.setVisibility(View.VISIBLE);
        if (rightDrawableResId != -1) {
            mIvRight.setImageResource(rightDrawableResId);
        } else {
            mIvRight.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(rightText)) {
            mTvRight.setText(rightText);
        } else {
            setImageMargin(mIvRight);
            mTvRight.setVisibility(View.GONE);
        }

        if (clickListener != null) {
            mLayoutRight.setOnClickListener(clickListener);
        }
    }

    /**
     * @param titleResId
     * @param leftDrawableResId
     * @param leftTextResId
     * @param leftClickListener
     * @param rightDrawableResId
     * @param rightTextResId
     * @param rightClickListener
     */
    protected void setTitleAndAllAction(String titleResId,
            int leftDrawableResId, String leftTextResId,
            final View.OnClickListener leftClickListener,
            int rightDrawableResId, String rightTextResId,
            final View.OnClickListener rightClickListener) {
        // Both sides are shown and both listeners are set exactly as passed, with no back default;
        // passing null removes that side's click listener.
        if (!TextUtils.isEmpty(titleResId)) {
            mTvTitle.setText(titleResId);
        }
        mLayoutLeft.setVisibility(View.VISIBLE);
        // -1 keeps the current left icon; unlike the right icon, the left one is never hidden
        // here.
        if (leftDrawableResId != -1) {
            mIvLeft.setImageResource(leftDrawableResId);
        }
        if (!TextUtils.isEmpty(leftTextResId)) {
            mTvLeft.setText(leftTextResId);
        }
        mLayoutLeft.setOnClickListener(leftClickListener);

        mLayoutRight.setVisibility(View.VISIBLE);
        if (rightDrawableResId != -1) {
            mIvRight.setImageResource(rightDrawableResId);
        } else {
            mIvRight.setVisibility(View.GONE);
        }
        // Empty right text leaves the current text and its visibility unchanged, unlike
        // setTitleAndRightAction, which hides it.
        if (!TextUtils.isEmpty(rightTextResId)) {
            mTvRight.setText(rightTextResId);
        }

        mLayoutRight.setOnClickListener(rightClickListener);
    }

    /**
     * 设置右图右文本
     *
     * @param titleResId
     * @param leftDrawableResId
     * @param leftTextResId
     * @param leftClickListener
     * @param rightDrawableResId
     * @param rightTextResId
     * @param rightClickListener
     */
    public void setTitleWithImgRightTvAndAllAction(String titleResId,
            int leftDrawableResId, String leftTextResId,
            final View.OnClickListener leftClickListener,
            int rightDrawableResId, String rightTextResId,
            final View.OnClickListener rightClickListener) {

        // Left side and title follow the same rules as setTitleAndAllAction; the right side uses
        // the image-text view rather than the separate icon and text views.
        if (!TextUtils.isEmpty(titleResId)) {
            mTvTitle.setText(titleResId);
        }
        mLayoutLeft.setVisibility(View.VISIBLE);
        if (leftDrawableResId != -1) {
            mIvLeft.setImageResource(leftDrawableResId);
        }
        if (!TextUtils.isEmpty(leftTextResId)) {
            mTvLeft.setText(leftTextResId);
        }
        mLayoutLeft.setOnClickListener(leftClickListener);

        mLayoutRight.setVisibility(View.VISIBLE);

        if (!TextUtils.isEmpty(rightTextResId)) {
            mTvImgRight.setText(rightTextResId);
        } else {
            mTvImgRight.setVisibility(View.GONE);
        }
        mTvImgRight.setVisibility(View.VISIBLE);
        // rightDrawableResId is used without a -1 check, so it must name an existing drawable or
        // getDrawable throws. setCompoundDrawables needs explicit bounds, hence setBounds to the
        // drawable's minimum size; the drawable goes in the left slot, before the text.
        Drawable img = getResources().getDrawable(rightDrawableResId);
        img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
        mTvImgRight.setCompoundDrawables(img, null, null, null);
        // Clicks are bound on the image-text view itself, not on the right container.
        mTvImgRight.setOnClickListener(rightClickListener);
    }

    /**
     * Switches the right side to plain-text mode: container and text shown, icon and image-text
     * view hidden; the text content itself is not changed.
     */
    public void setTitleRightVis() {
        mLayoutRight.setVisibility(View.VISIBLE);
        mTvRight.setVisibility(View.VISIBLE);
        mTvImgRight.setVisibility(View.GONE);
        mIvRight.setVisibility(View.GONE);
    }

    public void setTitleRightTv(String rightText) {
        // Null or empty text does nothing at all; otherwise this is setTitleRightVis plus setting
        // the text.
        if (!TextUtils.isEmpty(rightText)) {
            mLayoutRight.setVisibility(View.VISIBLE);
            mTvImgRight.setVisibility(View.GONE);
            mIvRight.setVisibility(View.GONE);
            mTvRight.setVisibility(View.VISIBLE);
            mTvRight.setText(rightText);
        }
    }


    /**
     * 无默认动作的标题
     *
     * @param resId
     */
    public void setTitleNoAction(int resId) {
        // Only the title text changes; both side areas keep their current visibility and
        // listeners.
        if (resId != -1) {
            String title = getResources().getString(resId);
            mTvTitle.setText(title);
        }

    }

    public void setTitleNoAction(final String title) {
        if (!TextUtils.isEmpty(title)) {
            mTvTitle.setText(title);
        }
    }

    /**
     * Hides all three right-side children while the container itself is set visible, so its
     * earlier click listener stays attached.
     */
    public void setTitleRightGone() {
        mLayoutRight.setVisibility(View.VISIBLE);
        mTvRight.setVisibility(View.GONE);
        mTvImgRight.setVisibility(View.GONE);
        mIvRight.setVisibility(View.GONE);
    }


    /**
     * Ties the requestPermissions call below to its answer in onRequestPermissionsResult.
     */
    private final int GET_PERMISSION_REQUEST = 100; //权限申请自定义码

    protected void getPermissionss() {
        // Below API 23 permissions are granted at install time, so startSelectPics runs at once.
        // On 23+, if any of the three is missing, all three are requested together and the flow
        // continues asynchronously in onRequestPermissionsResult; otherwise startSelectPics runs
        // directly.
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                }, GET_PERMISSION_REQUEST);
            } else {
                startSelectPics();
            }
        } else {
            startSelectPics();
        }
    }

    /**
     * Called before a screen with unsaved input is left. By default it does nothing; a screen that
     * asks before leaving overrides it.
     */
    public void confirmExit() {

    }

    /**
     * Empty default hook; getPermissionss and onRequestPermissionsResult reach it only when all
     * three permissions are held.
     */
    protected void startSelectPics() {

    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Other request codes are left to super. size counts denials, read in the order
        // getPermissionss requested them: 0 write storage, 1 camera, 2 read storage. Example:
        // [GRANTED, DENIED, GRANTED] gives size 1, so the settings dialog appears instead of
        // startSelectPics. An empty result array, as when the request is interrupted, does
        // nothing.
        if (requestCode == GET_PERMISSION_REQUEST) {
            int size = 0;
            if (grantResults.length >= 1) {
                int writeResult = grantResults[0];
                //写存储权限
                boolean writeGranted = writeResult == PackageManager.PERMISSION_GRANTED;
                if (!writeGranted) {
                    size++;
                }
                //相机权限
                int cameraResult = grantResults[1];
                boolean cameraGranted = cameraResult == PackageManager.PERMISSION_GRANTED;
                if (!cameraGranted) {
                    size++;
                }
                //读存储权限
                int readExternalStorage = grantResults[2];
                boolean readGranted = readExternalStorage == PackageManager.PERMISSION_GRANTED;
                if (!readGranted) {
                    size++;
                }
                if (size == 0) {
                    startSelectPics();
                } else {
                    setPermission();
                }
            }

        }
    }

    private void setPermission() {
        // On confirm the callback opens the general system settings screen (ACTION_SETTINGS), not
        // this app's details page; cancel does nothing.
        DialogUtils.showAttentionDialog(this, "请您在设置中打开示例应用，开启拍照和录像权限", "设置", "取消");
        DialogUtils.setCallback(new DialogUtils.DialogCallback() {
            @Override
            public void onConfirmClick() {
                Intent mIntent = new Intent(android.provider.Settings.ACTION_SETTINGS
                );
                startActivity(mIntent);
            }

            @Override
            public void onCancleClick() {

            }
        });
    }

    public String getUid() {
        // Empty string when no uid is stored, for example after logout removes the key.
        return PreferencesUtils.getString(CaifuApp.getInstance(), "uid", "");
    }


    protected void setTitleImageText(List<String> stageNames) {
        // Only the right text's colour depends on the list: white when it has at least one entry,
        // stage_act_color when it is null or empty; the list contents are not displayed.
        if (stageNames != null && stageNames.size() > 0) {
            mTvRight.setTextColor(getResources().getColor(R.color.white));
        } else {
            mTvRight.setTextColor(getResources().getColor(R.color.stage_act_color));
        }
    }
}
