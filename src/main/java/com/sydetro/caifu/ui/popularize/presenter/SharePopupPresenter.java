/*
 * Sits between a view-side SharePrizeCallback and two loaders, a SharePrizeListPresenter for
 * prizes and a CommissionRatePresenter for rates, both created in the constructor with this
 * presenter as their callback. Load calls are forwarded to the loaders. Loader results and
 * failures are passed on to the view, and prize clicks are relayed to the view unchanged.
 * showPopup separately inflates and shows a full-screen popup whose save and close buttons report
 * 1 or 2 to the view through showTotal before dismissing it.
 */
package com.sydetro.caifu.ui.popularize.presenter;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sydetro.caifu.R;
import com.sydetro.caifu.bean.shareprize.RateBean;
import com.sydetro.caifu.bean.shareprize.SharePrizeBean;
import com.sydetro.caifu.ui.popularize.commission.CommissionRatePresenter;
import com.sydetro.caifu.ui.popularize.commission.CommissionRateContract;
import com.sydetro.caifu.ui.popularize.commission.SharePrizeListContract;
import com.sydetro.caifu.ui.popularize.commission.SharePrizeListPresenter;
import com.sydetro.caifu.ui.popularize.contract.RateCallback;
import com.sydetro.caifu.ui.popularize.contract.SharePrizeCallback;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Passes rate and prize results to the view's SharePrizeCallback and owns the save-image popup.
 */
public class SharePopupPresenter implements RateCallback, SharePrizeCallback, SharePrizeActions {

    private TextView cancelView;

    private PopupWindow popupWindow;

    private Activity activity;

    private TextView closeView;

    private TextView saveImgView;

    private View outsideView;

    /**
     * The view package's SharePrizeCallback is written fully qualified because the contract
     * package's SharePrizeCallback, which this class implements, has the same simple name.
     */
    private com.sydetro.caifu.ui.popularize.view.SharePrizeCallback view;

    private SharePrizeListContract prizeLoader;

    private CommissionRateContract rateLoader;

    public SharePopupPresenter(Activity activity, com.sydetro.caifu.ui.popularize.view.SharePrizeCallback view) {
        this.view = view;
        this.activity = activity;
        prizeLoader = new SharePrizeListPresenter(activity, this);
        rateLoader = new CommissionRatePresenter(activity, this);
    }

    /**
     * Inflates a fresh content view and sets its listeners on every call, while the PopupWindow
     * itself is built only when popupWindow is still null; later calls reuse that window.
     */
    private void createPopup(View view) {
        View contentView = LayoutInflater.from(activity).inflate(R.layout.pop_save_imgfile, null);

        saveImgView = (TextView) contentView.findViewById(R.id.saveimg);
        cancelView = (TextView) contentView.findViewById(R.id.pop_cancle);
        closeView = (TextView) contentView.findViewById(R.id.close_tv);
        outsideView = contentView.findViewById(R.id.outsidler_id);
        // Tapping the view with id outsidler_id dismisses the popup without notifying the view.
        outsideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
        saveImgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Save reports 1 and close reports 2 through showTotal, each then dismissing the
                // popup; when the view field is null, neither button does anything.
                if (SharePopupPresenter.this.view != null) {
                    SharePopupPresenter.this.view.showTotal(1);
                    popupWindow.dismiss();
                }
            }
        });
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SharePopupPresenter.this.view != null) {
                    SharePopupPresenter.this.view.showTotal(2);
                    popupWindow.dismiss();
                }
            }
        });
        // Cancel only dismisses, without reporting anything to the view.
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        if (popupWindow == null) {
            popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, true);
        }

        popupWindow.setFocusable(false);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Both dimensions are MATCH_PARENT, so the window fills the screen; it is shown at the
        // bottom of the anchor's window with no offset.
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onLoadFailed() {
        if (view != null) {
            view.showNoData();
        }
    }

    @Override
    public void showPopup(View view) {
        createPopup(view);
    }

    @Override
    public void onPrizeClicked(SharePrizeBean bean, int type, int pos, View view) {
        if (this.view != null) {
            this.view.onPrizeClick(bean, type, pos, view);
        }
    }

    @Override
    public void loadRates(HttpUtils httpUtils) {
        if (rateLoader != null) {
            rateLoader.loadRate(httpUtils);
        }
    }

    @Override
    public void loadPrizes(HttpUtils httpUtils, int type, int page) {
        prizeLoader.loadList(httpUtils, type, page);
    }

    @Override
    public void loadRateDetails(HttpUtils request, int type, int page, List<SharePrizeBean> sharePrizeList,
                                String itemId) {
        // With an empty list, no request is made. Otherwise each bean's id is collected in list
        // order and serialised by Gson into a JSON array string, which is sent with itemId through
        // rateLoader.setCommission. sharePrizeList must not be null.
        List<String> actId = new ArrayList<>();
        if (sharePrizeList.size() > 0) {
            for (SharePrizeBean bean : sharePrizeList) {
                actId.add(bean.getId());
            }

            Gson gson = new Gson();
            String actIdJson = gson.toJson(actId);
            rateLoader.setCommission(request, type, page, actIdJson, itemId);
        }
    }

    @Override
    public void onRatesLoaded(List<RateBean> rates) {
        if (view != null) {
            view.showRates(rates);
        }
    }

    @Override
    public void onPrizesLoaded(List<SharePrizeBean> prizes) {
        if (view != null) {
            view.showPrizes(prizes);
        }
    }
}
