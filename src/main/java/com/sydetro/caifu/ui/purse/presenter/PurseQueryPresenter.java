/*
 * A thin presenter for the money-flow query result screen. loadPurseList passes the type and
 * start/end dates to a PuresRequesterImpl built with this presenter as its callback. onListLoaded
 * passes totals, date groups and per-date entries unchanged to the PuresResultView. It keeps no
 * state beyond its three collaborators, and it uses activity only to build the requester.
 */
package com.sydetro.caifu.ui.purse.presenter;

import android.app.Activity;

import com.sydetro.caifu.bean.mypures.MyPuresBean;
import com.sydetro.caifu.ui.purse.callback.PursesCallback;
import com.sydetro.caifu.ui.purse.request.PuresRequester;
import com.sydetro.caifu.ui.purse.request.PuresRequesterImpl;
import com.sydetro.caifu.ui.purse.view.PuresResultView;
import com.lidroid.xutils.HttpUtils;

import java.util.List;

public class PurseQueryPresenter implements PursesCallback, PurseQueryApi {

    private Activity activity;
    private PuresResultView view;
    private PuresRequester dataSource;

    public PurseQueryPresenter(Activity activity, PuresResultView view) {
        this.activity = activity;
        this.view = view;
        this.dataSource = new PuresRequesterImpl(activity, this);
    }

    @Override
    public void onListLoaded(int type, String totalIncome, String totalOutlay, List<String> dateList, List<List<MyPuresBean>> purseList) {
        view.onPuresLoaded(type, totalIncome, totalOutlay, dateList, purseList);
    }

    @Override
    public void loadPurseList(HttpUtils httpUtils, int type, String sdate, String edate) {
        dataSource.requestPures(httpUtils, type, sdate, edate);
    }
}
