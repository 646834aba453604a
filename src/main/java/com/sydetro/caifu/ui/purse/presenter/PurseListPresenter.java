/*
 * Drives the money-flow list screen: it builds the single-level filter popup, hands list queries
 * to a PuresRequesterImpl, and opens the withdrawal screen from a separate signed request.
 * PuresRequesterImpl gets this presenter as its PursesCallback, so loaded lists come back through
 * onListLoaded and go straight to the PuresListView. loadPurseData posts to a URL the caller
 * supplies, and purseCallback handles the reply. That reply either starts WithdrawalsActivity with
 * the returned data, asks the user to bind a phone number, or shows the server message. Filter
 * state lives in the list fields, which showFilter fills and passes to FilterPopup.
 */
package com.sydetro.caifu.ui.purse.presenter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.sydetro.caifu.CaifuApp;
import com.sydetro.caifu.R;
import com.sydetro.caifu.bean.RespString;
import com.sydetro.caifu.bean.filter.FilterCustomBean;
import com.sydetro.caifu.bean.mypures.MyPuresBean;
import com.sydetro.caifu.bean.mypures.WithdrawalsResp;
import com.sydetro.caifu.common.filter.FilterSingLelevelView;
import com.sydetro.caifu.ui.login.LoginActivity;
import com.sydetro.caifu.ui.personal.BindPhoneNumberActivity;
import com.sydetro.caifu.ui.purse.WithdrawalsActivity;
import com.sydetro.caifu.ui.purse.callback.PursesCallback;
import com.sydetro.caifu.ui.purse.request.PuresRequester;
import com.sydetro.caifu.ui.purse.request.PuresRequesterImpl;
import com.sydetro.caifu.ui.purse.view.PuresListView;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.DialogUtils;
import com.sydetro.caifu.util.FilterPopup;
import com.sydetro.caifu.util.RequestSigner;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

public class PurseListPresenter implements PursesCallback, PurseListApi {

    private Activity activity;
    private PuresListView view;
    private PuresRequester purseDataSource;

    FilterSingLelevelView pursesFilter;

    /**
     * These lists are the inputs to FilterPopup.initPagesWithFooter. pageViews holds one view per
     * filter page and counts holds the matching option count. textViewList and imagetViewList are
     * never filled in this class.
     */
    List<FilterCustomBean> customList = new ArrayList<>();
    List<View> pageViews = new ArrayList<>();
    List<Integer> counts = new ArrayList<>();
    List<TextView> textViewList = new ArrayList<>();
    List<ImageView> imagetViewList = new ArrayList<>();

    public PurseListPresenter(Activity activity, PuresListView view) {
        this.activity = activity;
        this.view = view;
        // Passing this makes the presenter the requester's result sink, so requestPures results
        // return through onListLoaded.
        purseDataSource = new PuresRequesterImpl(activity, this);
    }

    @Override
    public void showFilter(final FilterSingLelevelView.SingleItemClickCallback clickCallback,
                           final FilterPopup filterPopup) {

        // Five options are appended in display order, each with isSelect set to "2", so a first
        // call gives the popup a count of 5. The fields are appended to and never cleared, so a
        // second call adds five more options and a second page.
        FilterCustomBean custom = new FilterCustomBean();
        custom.name = "全部明细";
        custom.isSelect = "2";
        customList.add(custom);

        custom = new FilterCustomBean();
        custom.name = "未到账收益";
        custom.isSelect = "2";
        customList.add(custom);

        custom = new FilterCustomBean();
        custom.name = "驿站订单";
        custom.isSelect = "2";
        customList.add(custom);

        custom = new FilterCustomBean();
        custom.name = "分享奖金";
        custom.isSelect = "2";
        customList.add(custom);

        custom = new FilterCustomBean();
        custom.name = "提现";
        custom.isSelect = "2";
        customList.add(custom);

        pursesFilter = new FilterSingLelevelView(activity, customList);

        pursesFilter.setOnSelectListener(clickCallback);

        pageViews.add(pursesFilter);
        counts.add(customList.size());

        filterPopup.initPagesWithFooter(activity, pageViews, textViewList, imagetViewList, counts, true, false);
    }

    @Override
    public void loadPurseList(HttpUtils httpUtils, int type, String sdate, String edate) {
        // Only delegates; the data arrives later through onListLoaded, not as a return value.
        purseDataSource.requestPures(httpUtils, type, sdate, edate);
    }

    @Override
    public void loadPurseData(HttpUtils httpUtils, String url) {

        // A null httpUtils sends nothing and no callback fires, so the view gets no feedback.
        if (httpUtils != null) {
            RequestParams requestParams = new RequestParams();
            RequestSigner.signParams(requestParams);
            httpUtils.send(HttpRequest.HttpMethod.POST, url, requestParams, purseCallback);
        }
    }

    /**
     * 赚钱列表回调
     */
    @Override
    public void onListLoaded(int type, String totalIncome, String totalOutlay, List<String> dateList, List<List<MyPuresBean>> purseList) {
        // Totals, date headers and per-date entries are passed to the view unchanged, in the order
        // the requester produced them.
        view.onPuresLoaded(type, totalIncome, totalOutlay, dateList, purseList);
    }

    /**
     * 提现回调
     */
    private RequestCallBack<String> purseCallback = new RequestCallBack<String>() {
        // Network failures show a toast and change no state.
        @Override
        public void onFailure(HttpException exception, String msg) {
            ToastUtils.show(activity, "网络连接失败，请稍后重试");
        }

        @Override
        public void onSuccess(ResponseInfo<String> response) {

            response.result = AppUtils.stripBom(response.result);
            String json = response.result;

            // Parsing is tried twice. The first attempt reads the body as WithdrawalsResp. If that
            // throws on a non-empty body, the body is parsed again as RespString just to recover a
            // status and message.
            WithdrawalsResp respBean = null;
            try {
                respBean = new Gson().fromJson(json, WithdrawalsResp.class);
            } catch (Exception e) {
                if (!StringUtils.isEmpty(json)) {
                    try {
                        RespString respString = new Gson().fromJson(json, RespString.class);
                        if (null != respString) {
                            // Status 6 opens the bind-phone dialog. Its confirm button goes to
                            // LoginActivity when CaifuApp holds no token, and to
                            // BindPhoneNumberActivity otherwise; cancel does nothing.
                            if (respString.getStatus() == 6) {
                                //请去绑定手机
                                DialogUtils.showAttentionDialog(activity, activity.getResources().getString(R.string.tip_bind_phone_number_to_operation),
                                        "去绑定", "");
                                DialogUtils.setCallback(new DialogUtils.DialogCallback() {
                                    @Override
                                    public void onConfirmClick() {
                                        if (StringUtils.isEmpty(CaifuApp.getInstance().getToken())) {
                                            activity.startActivity(new Intent(activity, LoginActivity.class));
                                        } else {
                                            Intent intent = new Intent();
                                            intent.setClass(activity, BindPhoneNumberActivity.class);
                                            activity.startActivity(intent);
                                        }
                                    }

                                    @Override
                                    public void onCancleClick() {

                                    }
                                });
                            } else {
                                // The "" + prefix shows a null message as the text null rather
                                // than throwing.
                                ToastUtils.show(activity, "" + respString.getMessage());
                            }
                        }
                    } catch (Exception e1) {
                        // If the fallback parse also fails, a generic error toast is shown.
                        ToastUtils.show(activity, "数据解析失败，请稍后重试");
                        return;
                    }
                }
            }

            // respBean is still null here after any fallback path. It is also null when Gson
            // returns null for an empty body, so processing ends with no further toast.
            if (null == respBean) {
                return;
            }

            // Status 1 is the only success case and passes the parsed data to
            // WithdrawalsActivity.start. Status 6 repeats the fallback's bind-phone dialog, and
            // any other status toasts the server message.
            if (respBean.getStatus() == 1) {
                WithdrawalsActivity.start(activity, respBean.getData());
            } else if (respBean.getStatus() == 6) {
                //请去绑定手机
                DialogUtils.showAttentionDialog(activity, activity.getResources().getString(R.string.tip_bind_phone_number_to_operation),
                        "去绑定", "");
                DialogUtils.setCallback(new DialogUtils.DialogCallback() {
                    @Override
                    public void onConfirmClick() {
                        if (StringUtils.isEmpty(CaifuApp.getInstance().getToken())) {
                            activity.startActivity(new Intent(activity, LoginActivity.class));
                        } else {
                            Intent intent = new Intent();
                            intent.setClass(activity, BindPhoneNumberActivity.class);
                            activity.startActivity(intent);
                        }
                    }

                    @Override
                    public void onCancleClick() {

                    }
                });
            } else {
                ToastUtils.show(activity, "" + respBean.getMessage());
            }
        }
    };

}
