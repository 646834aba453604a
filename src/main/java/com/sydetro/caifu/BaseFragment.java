/*
 * Base fragment that inflates a shared page layout with a title bar, caches its title, left and
 * right header views for subclasses, and offers a helper for ending an XListView pull. onCreate
 * stores the host activity. onCreateView then inflates the layout and calls findViews, which can
 * only look up views once that root exists.
 */
package com.sydetro.caifu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydetro.caifu.common.listview.XListView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BaseFragment extends Fragment {

    protected Activity activity;
    private View rootView;
    private LinearLayout leftLayout, rightLayout;
    private TextView titleText, leftText, rightText;
    private ImageView titleIcon, leftIcon, rightIcon;

    /**
     * Looks up the header views inside rootView, so it only works after onCreateView has assigned
     * rootView; called earlier, rootView is still null.
     */
    protected void findViews() {
        titleText = (TextView) rootView.findViewById(R.id.id_title_tv);
        titleIcon = (ImageView) rootView.findViewById(R.id.id_title_iv);
        leftLayout = (LinearLayout) rootView.findViewById(R.id.id_layout_left);
        leftIcon = (ImageView) rootView.findViewById(R.id.id_layout_left_iv);
        leftText = (TextView) rootView.findViewById(R.id.id_layout_left_tv);
        rightLayout = (LinearLayout) rootView.findViewById(R.id.id_layout_right);
        rightIcon = (ImageView) rootView.findViewById(R.id.id_layout_right_iv);
        rightText = (TextView) rootView.findViewById(R.id.id_layout_right_tv);
    }

    /**
     * Ends both the refresh and the load-more states, turns pull-to-load-more off, and stamps the
     * list header with the time from getCurrentTime.
     */
    public void finishListRefresh(XListView listView) {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setPullLoadEnable(false);
        listView.setRefreshTime(getCurrentTime());
    }

    public String getCurrentTime() {
        // The pattern gives month-day and 24-hour hour:minute, with no year or seconds.
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm",
                Locale.CHINA);
        return sdf.format(new Date());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflating with a null parent means the layout root's own layout params are not applied;
        // the fragment framework attaches the returned view.
        rootView = inflater.inflate(R.layout.act_base, null);
        findViews();
        return rootView;
    }

}
