/*
 * Fetches commission rates from the server and submits a commission for goods or events, then
 * reports back to a RateCallback through a Handler. loadRate and setCommission each send a signed
 * POST through the caller's HttpUtils. Their success paths strip a BOM from the body, parse it
 * with Gson and send a message code to the handler only when status is 1. Code 34 passes the
 * shared rates field to onRatesLoaded. Code 85 is sent after a successful setCommission and
 * reaches onLoadFailed.
 */
package com.sydetro.caifu.ui.popularize.commission;

import android.app.Activity;
import android.os.Handler;

import com.sydetro.caifu.bean.RespString;
import com.sydetro.caifu.bean.shareprize.CommRateBean;
import com.sydetro.caifu.bean.shareprize.RateBean;
import com.sydetro.caifu.ui.popularize.contract.RateCallback;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.LoginSessionHandler;
import com.sydetro.caifu.util.RequestSigner;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

import cn.trinea.android.common.util.ToastUtils;

public class CommissionRatePresenter implements CommissionRateContract
{
    private Activity activity;
    private RateCallback callback;

    /**
     * Set by a successful loadRate just before message 34 is sent, and read only when that message
     * is handled; it stays null until the first such load.
     */
    private List<RateBean> rates;

    public CommissionRatePresenter(Activity activity, RateCallback callback)
    {
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * Built with the no-argument constructor, so it is tied to the looper of the thread that
     * creates the presenter, and the callback methods run on that thread.
     */
    private Handler handler = new Handler()
    {
        public void handleMessage(android.os.Message msg)
        {
            switch (msg.what)
            {
                case 34:
                    if (callback != null)
                        callback.onRatesLoaded(rates);
                    break;

                // Sent only by setCommission, after the server returns status 1.
                case 85:
                    if (callback != null)
                        callback.onLoadFailed();
                    break;
                default:
                    break;
            }
        };
    };

    @Override
    public void loadRate(HttpUtils utils)
    {
        // A null utils makes the call do nothing.
        if (utils != null)
        {
            RequestParams params = new RequestParams();
            RequestSigner.signParams(params);
            utils.send(HttpRequest.HttpMethod.POST, "https://api.shopreward.example/common/getCommissionRate", params, new RequestCallBack<String>()
            {

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo)
                {
                    responseInfo.result = AppUtils.stripBom(responseInfo.result);
                    final String result = responseInfo.result;
                    // If the login check returns false, the method ends here without a message, so
                    // neither callback method runs.
                    if (!LoginSessionHandler.handleResponseWithToast(activity, result, true))
                    {
                        return;
                    }

                    CommRateBean resp = null;
                    // A body Gson cannot parse leaves resp null and is dropped without a message
                    // or toast; a reply whose status is not 1 is dropped the same way.
                    try
                    {
                        resp = new Gson().fromJson(result, CommRateBean.class);
                    }
                    catch (Exception e)
                    {
                    }
                    if (resp != null)
                    {
                        if (resp.getStatus() == 1)
                        {// 成功
                            rates = resp.getData();
                            handler.sendEmptyMessage(34);
                        }
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg)
                {
                    // 85 leads the screens on as after a set commission, so a failure only tells
                    // the user.
                    ToastUtils.show(activity, "获取佣金比例失败，请检查网络后重试");
                }

            });
        }
    }

    @Override
    public void setCommission(HttpUtils utils, int category, int type, String idJson, String number)
    {// category:12 商品，其他为活动
        if (utils != null)
        {
            String url;
            // For example, category 12 posts to the goods endpoint, while 11 or any other value
            // posts to the event endpoint.
            if (category == 12)
            {
                url = "https://api.shopreward.example/stagegoods/setCommission";// 商品
            }
            else
            {
                url = "https://api.shopreward.example/event/setCommission";// 活动
            }
            RequestParams params = new RequestParams();
            // Only type 1 sends the given number; for any other type the number is sent as an
            // empty string, so the argument has no effect.
            if (type == 1)
            {
                params.addBodyParameter("number", number);
            }
            else
            {
                params.addBodyParameter("number", "");
            }
            // The int is sent as text, e.g. type 2 becomes "2".
            params.addBodyParameter("type", "" + type);
            params.addBodyParameter("id_json", idJson);
            // Runs after all three body parameters are added, so whatever it does to params sees
            // the full set.
            RequestSigner.signParams(params);
            utils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>()
            {

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo)
                {
                    responseInfo.result = AppUtils.stripBom(responseInfo.result);
                    final String result = responseInfo.result;
                    RespString resp = null;
                    try
                    {
                        resp = new Gson().fromJson(result, RespString.class);
                    }
                    catch (Exception e)
                    {
                    }
                    // There is no login check here: a parse failure (resp null) shows the retry
                    // toast, while a parsed reply with a status other than 1 shows nothing.
                    if (resp != null)
                    {
                        if (resp.getStatus() == 1)
                        {// 成功
                            handler.sendEmptyMessage(85);
                        }
                    }
                    else
                    {
                        ToastUtils.show(activity, "设置失败，请稍后重试");
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg)
                {
                    ToastUtils.show(activity, "设置失败，请检查网络后重试");
                }

            });
        }
    }

}
