/*
 * Loads the signed-in user's promotion statistics and shows yesterday's figures: visits, orders,
 * order amount, unused prize amount and a display date. onCreateView binds the five text views and
 * creates the HTTP client, then calls loadData. loadData sends a signed POST whose reply goes to
 * callback. On success the callback parses the JSON with Gson, keeps the "yesterday" detail in
 * reportDetail and calls updateViews, which writes it into the views. The views and httpUtils must
 * be set before loadData runs, because both the request and the callback use them.
 */
package com.sydetro.caifu.ui.popularize.popularize_buyers.effect_report;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;

import com.sydetro.caifu.BaseFragment;
import com.sydetro.caifu.R;
import com.sydetro.caifu.bean.search.search_share.EffectReportDetail;
import com.sydetro.caifu.bean.search.search_share.EffectReportResp;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.RequestSigner;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/*
 *推广效果fragment
 */
public class EffectReportFragment extends BaseFragment {
    private View rootView;
    private TextView visitNumView;
    private TextView orderNumView;
    private TextView orderMoneyView;
    private TextView prizeMoneyView;
    private TextView showDateView;

    /**
     * Stays null until a reply passes every check in onSuccess; updateViews reads it to choose
     * between real figures and zeros.
     */
    private EffectReportDetail reportDetail;
    private HttpUtils httpUtils;

    private void loadData() {
        RequestParams params = new RequestParams();
        // The params are signed by RequestSigner before sending, so the request carries no other
        // fields.
        RequestSigner.signParams(params);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://i.app.example/user/getUserSpStatistics", params, callback);

    }

    RequestCallBack<String> callback = new RequestCallBack<String>() {

        // A failed request leaves the views showing whatever the layout or an earlier reply put
        // there.
        @Override
        public void onFailure(HttpException arg0, String arg1) {
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            // The reply text goes through AppUtils.stripBom and is written back into responseInfo
            // before Gson reads it.
            responseInfo.result = AppUtils.stripBom(responseInfo.result);
            String json = responseInfo.result;
            // resp stays null when the JSON is malformed, because the JsonSyntaxException is
            // caught and printed, and the guard below then skips the update.
            EffectReportResp resp = null;
            try {
                resp = new Gson().fromJson(json, EffectReportResp.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }

            // All four conditions must hold (status 1, data present, yesterday present); if any
            // fails, nothing on screen changes.
            if (resp != null && resp.getStatus() == 1
                    && resp.getData() != null
                    && resp.getData().getYesterday() != null) {

                reportDetail = resp.getData().getYesterday();
                updateViews();
            }
        }

    };

    /**
     * Counts are shown as plain integers, for example 12 becomes "12", and amounts get a "¥"
     * prefix, so an order price of 35.5 shows as "¥35.5". When reportDetail is null, zeros are
     * shown instead.
     */
    private void updateViews() {
        if (reportDetail != null) {
            visitNumView.setText(Integer.toString(reportDetail.getVisit_num()));
            orderNumView.setText(Integer.toString(reportDetail.getOrders_num()));
            orderMoneyView.setText("¥" + reportDetail.getOrders_price());
            prizeMoneyView.setText("¥" + reportDetail.getUnuse_price());

            // The date view is only overwritten when the date is non-empty, so an empty date keeps
            // the text already there.
            if (!StringUtils.isEmpty(reportDetail.getShow_date())) {
                showDateView.setText(reportDetail.getShow_date());
            }
        } else {
            visitNumView.setText("0");
            orderNumView.setText("0");
            orderMoneyView.setText("¥0.00");
            prizeMoneyView.setText("¥0.00");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so layout parameters from the container are not applied to
        // the root.
        rootView = inflater.inflate(R.layout.fragment_effect_report_form_layout, null);

        httpUtils = new HttpUtils();

        visitNumView = (TextView) rootView.findViewById(R.id.tv_click_num);
        orderNumView = (TextView) rootView.findViewById(R.id.tv_order_num);
        orderMoneyView = (TextView) rootView.findViewById(R.id.tv_order_money);
        prizeMoneyView = (TextView) rootView.findViewById(R.id.tv_prize_money);
        showDateView = (TextView) rootView.findViewById(R.id.tv_show_date);

        // Called last, after every view is bound, because the callback writes into those views.
        loadData();
        return rootView;
    }

}
