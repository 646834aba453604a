/*
 * Shows one of several filter pages as a full-width popup below a tab bar, and keeps each tab's
 * title color and arrow icon in step with it. initPages or initPagesWithFooter must run first:
 * each wraps every page view in a vertical LinearLayout whose page height depends on its item
 * count, and appends it to pageLayouts by index. showPopup then colors the tab title, switches its
 * arrow to the down icon and opens the wrapper at that index in the single PopupWindow field.
 * Tapping the wrapper or calling dismissPopup switches the arrow to the up icon and closes the
 * window. pageLayouts is only appended to, so position i means the i-th page added across all init
 * calls.
 */
package com.sydetro.caifu.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sydetro.caifu.R;

import java.util.ArrayList;
import java.util.List;

public class FilterPopup {

    /**
     * Only one window is held; showPopup builds a new one only when none exists or the last one is
     * no longer showing.
     */
    private PopupWindow popupWindow;
    /**
     * One wrapper per page, indexed by tab position and read by showPopup.
     */
    private List<LinearLayout> pageLayouts = new ArrayList<LinearLayout>();// 页面的布局

    private int screenWidth;
    private int screenHeight;
    /**
     * Scratch result written by computeItemHeight and read straight after by the init loop; -2 is
     * LayoutParams.WRAP_CONTENT.
     */
    private int itemHeight;
    private List<TextView> titleTexts = new ArrayList<TextView>();
    private List<ImageView> titleIcons = new ArrayList<ImageView>();
    /**
     * A color resource id, not a color value; it is resolved through getResources().getColor each
     * time it is applied.
     */
    private int selectedTextColor = R.color.navigationbar_bg;

    private int downIconRes = R.drawable.icon_filter_title_down;
    private int upIconRes = R.drawable.icon_filter_title_up;

    // 根据条目数量计算页面内容高度
    private void computeItemHeight(Activity context, int position, List<Integer> items, boolean weight) {

        // Screen size is also stored in the fields for the init loop. Heights are fractions of the
        // screen height: on a 2000-pixel screen the small, middle and big heights are 400, 1000
        // and 1400.
        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);

        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        int heightSamll = (int) (screenHeight * 0.2);
        int heightMiddle = (int) (screenHeight * 0.5);
        int heightBig = (int) (screenHeight * 0.7);

        // Page 0 without weight reads items.get(0) as a count: 0 or less gives the small height, 1
        // to 5 the middle one, 6 or more the big one. Every other page, and page 0 with weight,
        // gets the big height at 7 or more items and wraps its content below that.
        if (position == 0) {
            if (weight) {

                if (position < items.size()) {
                    if (items.get(position) >= 7) {
                        itemHeight = heightBig;
                    } else {
                        itemHeight = -2;
                    }
                }

            } else {
                if (items.get(0) <= 0) {
                    itemHeight = heightSamll;
                } else if (items.get(0) <= 5 && items.get(0) > 0) {
                    itemHeight = heightMiddle;
                } else {
                    itemHeight = heightBig;
                }
            }
        } else {
            // When items has no entry for this position, itemHeight is not reassigned and keeps
            // the value from the previous page.
            if (position < items.size()) {
                if (items.get(position) >= 7) {
                    itemHeight = heightBig;
                } else {
                    itemHeight = -2;
                }
            }
        }
    }

    /**
     * Expects a color resource id; it is used for the title of the tab being opened and closed.
     */
    public void setSelectedTextColor(int selectedTextColor) {
        this.selectedTextColor = selectedTextColor;
    }

    /**
     * position must index a wrapper already added by an init method, since
     * pageLayouts.get(position) has no range check.
     */
    public void showPopup(final Activity context, View v,
                          final int position) {

        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);

        int screen_width = dm.widthPixels;
        int screen_height = dm.heightPixels;


        if (titleIcons != null && titleIcons.size() > position) {
            titleTexts
                    .get(position)
                    .setTextColor(
                            context.getResources().getColor(
                                    selectedTextColor));
        }
        if (titleTexts != null && titleTexts.size() > position) {
            titleIcons.get(position).setImageResource(downIconRes);
        }


        // Set again on each show, so taps that reach the wrapper itself, such as on the footer or
        // the space below the page, close the popup and restore the tab.
        pageLayouts.get(position).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 隐藏popwindow
                dismissPopup(context, position);
            }
        });
        // If a popup is already showing, only the tab's title and icon change and no second window
        // opens.
        if (popupWindow == null || !popupWindow.isShowing()) {
            if (pageLayouts.get(position) != null) {
                // Full screen width, MATCH_PARENT height, and focusable so the window takes key
                // events such as back.
                popupWindow = new PopupWindow(pageLayouts.get(position), screen_width, ViewGroup.LayoutParams.MATCH_PARENT, true);
                popupWindow.setContentView(pageLayouts.get(position));
                popupWindow.setTouchable(true);
                popupWindow.setFocusable(true);// 设置popwindow可聚焦
                // A background drawable must be set for outside touches to dismiss the window on
                // older platform versions; without one, setOutsideTouchable has no effect there.
                popupWindow.setBackgroundDrawable(new ColorDrawable());
                popupWindow.setOutsideTouchable(true);


                showWindow(v);
            }

        }
    }


    /**
     * Each wrapper is sized to the whole screen and holds the page at the computed height with the
     * footer view below it. weight is false here, so page 0 follows the small, middle and big
     * rule.
     */
    public void initPages(Activity context, List<View> pages,
                          List<TextView> titleTexts, List<ImageView> titleIcons,
                          List<Integer> items) {
        // The title lists are kept by reference, so changes the caller makes to them later are
        // seen by showPopup and dismissPopup.
        this.titleTexts = titleTexts;
        this.titleIcons = titleIcons;
        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for (int i = 0; i < pages.size(); i++) {
            computeItemHeight(context, i, items, false);

            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    screenWidth, screenHeight);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth,
                    itemHeight);
            layout.setLayoutParams(layoutParams);
            layout.addView(pages.get(i), params);
            // Inflated with no parent, so the footer is added with LinearLayout's default params
            // for a vertical layout: match parent width, wrap content height.
            layout.addView(mInflater.inflate(R.layout.filter_view_footview,
                    null));
            pageLayouts.add(layout);
            layout.setBackgroundColor(context.getResources().getColor(
                    R.color.pop_bg_color));
        }
    }


    /**
     * @param showFooter 是否添加底部的FootView
     */
    public void initPagesWithFooter(Activity context, List<View> pages,
                                    List<TextView> titleTexts, List<ImageView> titleIcons,
                                    List<Integer> items, boolean weight, boolean showFooter) {
        // Same as initPages, except weight is passed to computeItemHeight and the footer is added
        // only when showFooter is true.
        this.titleTexts = titleTexts;
        this.titleIcons = titleIcons;
        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for (int i = 0; i < pages.size(); i++) {
            computeItemHeight(context, i, items, weight);

            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    screenWidth, screenHeight);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth,
                    itemHeight);
            layout.setLayoutParams(layoutParams);
            layout.addView(pages.get(i), params);
            if (showFooter) {
                layout.addView(mInflater.inflate(R.layout.filter_view_footview,
                        null));
            }

            pageLayouts.add(layout);
            layout.setBackgroundColor(context.getResources().getColor(
                    R.color.pop_bg_color));
        }
    }

    /**
     * API 24及以上按锚点View在屏幕上的位置，显示在其下方
     */
    public void showWindow(View anchor) {
        // From API 24 the popup is placed at an explicit screen position, x 0 and y at the
        // anchor's bottom edge: an anchor at y 300 with height 120 puts the popup's top at 420.
        // Below 24, showAsDropDown places it under the anchor.
        if (Build.VERSION.SDK_INT >= 24) {
            int[] location = new int[2];
            anchor.getLocationOnScreen(location);
            // On API 25 only, the height is set to the space left below the anchor: on a
            // 1920-pixel display that is 1920 - 300 - 120 = 1500, instead of the MATCH_PARENT
            // height set at creation.
            if (Build.VERSION.SDK_INT == 25) {
                int screenHeight = ((WindowManager) popupWindow.getContentView().getContext()
                        .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
                popupWindow.setHeight(screenHeight - location[1] - anchor.getHeight() + 0);
            }

            popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, 0, location[1] + anchor.getHeight());
        } else {
            popupWindow.showAsDropDown(anchor, 0, 0);
        }
    }

    /**
     * The title color and up arrow are applied whether or not a popup is open; the return value is
     * true only when a showing popup was actually dismissed.
     */
    public boolean dismissPopup(Activity context, int position) {
        if (titleTexts != null && position < titleTexts.size()) {
            if (titleTexts.get(position) != null) {
                titleTexts
                        .get(position)
                        .setTextColor(
                                context.getResources().getColor(
                                        selectedTextColor));
            }
        }

        if (titleIcons != null && titleIcons.size() > position
                && titleIcons.get(position) != null) {
            titleIcons.get(position).setImageResource(upIconRes);
        }
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            return true;
        } else {
            return false;
        }
    }


}
