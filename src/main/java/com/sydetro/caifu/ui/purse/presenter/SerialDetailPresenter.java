/*
 * Fetches the detail of one money-flow record and shows it through an OrderView. loadSerialDetail
 * posts a signed request with the record id and info type. detailCallback vets the reply with
 * LoginSessionHandler, parses it to PuresDetailResp on a new thread, stores the result in order
 * and sends handler a message. handler then gives the order to the view and closes the loading
 * dialog on its own thread.
 */
package com.sydetro.caifu.ui.purse.presenter;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import cn.trinea.android.common.util.ToastUtils;

import com.sydetro.caifu.R;
import com.sydetro.caifu.bean.mypures.PuresDetailResp;
import com.sydetro.caifu.bean.mypures.PuresOrderBean;
import com.sydetro.caifu.ui.purse.view.OrderView;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.DialogUtils;
import com.sydetro.caifu.util.LoginSessionHandler;
import com.sydetro.caifu.util.RequestSigner;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class SerialDetailPresenter implements SerialDetailApi {

    private Activity activity;
    private OrderView view;
    /**
     * The parse thread writes this just before sending message 17, and handler reads it when that
     * message is handled.
     */
    private PuresOrderBean order;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 17 shows the order and then dismisses the dialog. 18 only dismisses it and reports
            // no error to the view. Any other what value is ignored.
            if (msg.what == 17) {
                //显示订单
                view.onOrderLoaded(order);
                DialogUtils.dismissLoadingDialog();
            } else if (msg.what == 18) {
                DialogUtils.dismissLoadingDialog();
            }
        }
    };

    public SerialDetailPresenter(Activity activity, OrderView view) {
        this.activity = activity;
        this.view = view;
    }

    private RequestCallBack<String> detailCallback = new RequestCallBack<String>() {
        @Override
        public void onFailure(HttpException e, String s) {
            DialogUtils.dismissLoadingDialog();
            ToastUtils.show(activity, activity.getString(R.string.string_info_timeout));
        }

        @Override
        public void onSuccess(ResponseInfo<String> stringResponseInfo) {
            stringResponseInfo.result = AppUtils.stripBom(stringResponseInfo.result);
            final String json = stringResponseInfo.result;
            // False from the session check dismisses the dialog at once and skips parsing
            // entirely.
            boolean valid = LoginSessionHandler.handleResponseWithToast(activity, json, true);
            if (!valid) {
                DialogUtils.dismissLoadingDialog();
            } else {
                new Thread() {
                    @Override
                    public void run() {

                        super.run();
                        PuresDetailResp basicResp = null;
                        try {
                            // Any parse exception leaves basicResp null, which, like a status
                            // other than 1, ends in message 18.
                            basicResp = new Gson().fromJson(json, PuresDetailResp.class);
                        } catch (Exception e) {
                            // no-op
                        }
                        if (basicResp != null && basicResp.getStatus() == 1) {
                            order = basicResp.getData();
                            handler.sendEmptyMessage(17);
                        } else {
                            handler.sendEmptyMessage(18);
                        }
                    }
                }.start();
            }
        }
    };

    @Override
    public void loadSerialDetail(HttpUtils httpUtils, String id, int type) {
        RequestParams params = new RequestParams();
        // The int type is sent as its decimal string, so 3 becomes "3". The record id follows, and
        // then the whole set is signed.
        params.addBodyParameter("info_type", type + "");
        params.addBodyParameter("id", id);
        RequestSigner.signParams(params);

        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.example/user/getOneSerialInfo", params, detailCallback);
    }
}
