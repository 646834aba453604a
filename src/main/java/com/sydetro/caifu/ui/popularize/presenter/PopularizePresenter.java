/*
 * Connects a SharePrizeView to two loaders, a SharePrizeSettingPresenter for prizes and a
 * CommissionRatePresenter for rates, each built in the constructor with this presenter as its
 * callback. Load requests from the view are forwarded to the matching loader. The loaders' results
 * come back through onRatesLoaded, onPrizesLoaded and onLoadFailed, which pass them on to the
 * view.
 */
package com.sydetro.caifu.ui.popularize.presenter;

import android.app.Activity;
import android.os.Handler;

import com.sydetro.caifu.bean.shareprize.RateBean;
import com.sydetro.caifu.bean.shareprize.SharePrizeBean;
import com.sydetro.caifu.ui.popularize.commission.CommissionRateContract;
import com.sydetro.caifu.ui.popularize.commission.CommissionRatePresenter;
import com.sydetro.caifu.ui.popularize.commission.SharePrizeSettingContract;
import com.sydetro.caifu.ui.popularize.commission.SharePrizeSettingPresenter;
import com.sydetro.caifu.ui.popularize.contract.RateCallback;
import com.sydetro.caifu.ui.popularize.contract.SharePrizeCallback;
import com.sydetro.caifu.ui.popularize.view.SharePrizeView;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;

import java.util.ArrayList;
import java.util.List;

public class PopularizePresenter implements RateCallback, SharePrizeCallback, PopularizeApi {

    private Activity activity;

    private SharePrizeView view;

    private SharePrizeSettingContract prizeLoader;

    private CommissionRateContract rateLoader;

    public PopularizePresenter(Activity activity, SharePrizeView view) {
        this.activity = activity;
        this.view = view;
        prizeLoader = new SharePrizeSettingPresenter(activity, this);
        rateLoader = new CommissionRatePresenter(activity, this);
    }

    @Override
    public void onLoadFailed() {
        if (view != null) {
            view.showEmpty();
        }
    }

    @Override
    public void scheduleLoad(final int position) {
        // new Handler() binds to the calling thread's Looper, so the caller must be on a thread
        // that has one, and showPrizeDialog later runs on that same thread about 200 ms after this
        // call.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                prizeLoader.showPrizeDialog(position);
            }
        }, 200);
    }

    @Override
    public void loadRates(HttpUtils httpUtils) {
        rateLoader.loadRate(httpUtils);
    }

    @Override
    public void loadPrizes(HttpUtils httpUtils, int type, int page) {
        prizeLoader.loadList(httpUtils, type, page);
    }

    @Override
    public void loadRateDetails(HttpUtils httpUtils, int type, int page, List<SharePrizeBean> prizes,
                                String itemId) {
        // When prizes is empty, no request is sent. Otherwise their ids become a JSON array
        // string, so ids a and b give ["a","b"], which goes to setCommission together with type,
        // page and itemId. prizes must not be null.
        List<String> ids = new ArrayList<>();
        if (prizes.size() > 0) {
            for (SharePrizeBean bean : prizes) {
                ids.add(bean.getId());
            }

            Gson gson = new Gson();
            String jsonId = gson.toJson(ids);
            rateLoader.setCommission(httpUtils, type, page, jsonId, itemId);
        }
    }

    @Override
    public void onRatesLoaded(List<RateBean> rates) {
        view.showRates(rates);
    }

    @Override
    public void onPrizesLoaded(List<SharePrizeBean> prizes) {
        if (view != null) {
            view.showPrizes(prizes);
        }
    }
}
