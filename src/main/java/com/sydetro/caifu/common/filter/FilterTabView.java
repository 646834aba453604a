/*
 * Horizontal filter tab bar: at construction init records the screen's pixel width and height from
 * the hosting Activity's display metrics. setValue stores the title strings and popup views and
 * inflates a title row whose three clickable sections (all, city, sort) share filterbarListener.
 * That listener switches on the view id but has only a default branch, so every click returns
 * without effect. The context must be an Activity, because init casts it.
 */
package com.sydetro.caifu.common.filter;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.sydetro.caifu.R;

import java.util.ArrayList;

public class FilterTabView extends LinearLayout implements PopupWindow.OnDismissListener {
    private final int SMALL = 0;
    private Context mContext;
    LinearLayout mLayoutRoot;
    private int selectPosition;
    private PopupWindow popupWindow;
    private ToggleButton selectedButton;
    private ArrayList<String> mListTitleText = new ArrayList<String>();
    private ArrayList<View> mListPopView = new ArrayList<View>();
    private ArrayList<LinearLayout> mListTitleView = new ArrayList<LinearLayout>();
    private LinearLayout mLayoutAll;
    private LinearLayout mLayoutSort;
    private LinearLayout mLayoutCity;
    private TextView mTvAll;
    private TextView mTvSort;
    private TextView mTvCity;
    private ImageView mIvSort;
    private ImageView mIvAll;
    private ImageView mIvCity;
    private OnButtonClickListener mOnButtonClickListener;
    /**
     * Screen size in pixels, read once in init.
     */
    private int mWidth;
    private int mHeight;

    public interface OnButtonClickListener {
        /**
         * @param position 按钮坐标
         */
        void onClick(int position);
    }

    public FilterTabView(Context context) {
        super(context);
        init(context);
    }

    public FilterTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) this.mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
        mWidth = dm.widthPixels;
        mHeight = dm.heightPixels;
        setOrientation(HORIZONTAL);
    }

    @Override
    public void onDismiss() {
        // Detaches this view as the popup's dismiss listener, so it is notified at most once per
        // registration.
        popupWindow.setOnDismissListener(null);
    }

    public void setOnButtonClickListener(
            OnButtonClickListener onButtonClickListener) {
        mOnButtonClickListener = onButtonClickListener;
    }

    /**
     * 初始化头部标题
     */
    public void setValue(ArrayList<String> mTitleStr, ArrayList<View> popupViews) {
        // Returns without building anything when no context was stored.
        if (null == mContext) {
            return;
        }
        // Keeps the caller's lists themselves, so later changes the caller makes to them are
        // visible here.
        this.mListTitleText = mTitleStr;
        this.mListPopView = popupViews;
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with attachToRoot false and then added, which gives it layout params from this
        // view; calling setValue again adds a second title row.
        LinearLayout mLayoutTitle = (LinearLayout) inflater.inflate(
                R.layout.filter_layout_title, this, false);
        addView(mLayoutTitle);
        mLayoutRoot = (LinearLayout) mLayoutTitle.findViewById(R.id.id_layout_service);

        mLayoutAll = (LinearLayout) mLayoutTitle.findViewById(R.id.id_layout_filter_all);
        // All three sections share one listener, which tells them apart by view id.
        mLayoutAll.setOnClickListener(filterbarListener);
        mTvAll = (TextView) mLayoutTitle.findViewById(R.id.id_filter_tv_title_all);
        mIvAll = (ImageView) mLayoutTitle.findViewById(R.id.id_filter_iv_titleimg_all);

        mLayoutCity = (LinearLayout) mLayoutTitle.findViewById(R.id.id_layout_filter_city);
        mLayoutCity.setOnClickListener(filterbarListener);
        mTvCity = (TextView) mLayoutTitle.findViewById(R.id.id_filter_tv_title_city);
        mIvCity = (ImageView) mLayoutTitle.findViewById(R.id.id_filter_iv_titleimg_city);

        mLayoutSort = (LinearLayout) mLayoutTitle.findViewById(R.id.id_layout_filter_sort);
        mLayoutSort.setOnClickListener(filterbarListener);
        mTvSort = (TextView) mLayoutTitle.findViewById(R.id.id_filter_tv_title_sort);
        mIvSort = (ImageView) mLayoutTitle.findViewById(R.id.id_filter_iv_titleimg_sort);

    }

    /**
     * As a field initializer this is assigned before either constructor body runs, so it is
     * non-null when setValue attaches it.
     */
    private OnClickListener filterbarListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Only a default branch exists, so no id gets handling and mOnButtonClickListener is
            // never called from here.
            switch (v.getId()) {
                default:
                    return;
            }
        }
    };

}
