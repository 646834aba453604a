/*
 * Loads the user's bank card list and asks the server to delete a card, reporting to a
 * BankListView. loadBankList and deleteBank each send a signed POST through the caller's
 * HttpUtils, and each reply goes to its own callback field. The list reply is parsed to BankResp
 * on a worker thread. That thread stores the cards in bankList and posts a message to handler,
 * which gives bankList to the view or reports an error. Failure paths dismiss the DialogUtils
 * loading dialog.
 */
package com.sydetro.caifu.ui.purse.presenter;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import cn.trinea.android.common.util.StringUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.sydetro.caifu.R;
import com.sydetro.caifu.bean.mypures.BankBean;
import com.sydetro.caifu.bean.mypures.BankResp;
import com.sydetro.caifu.ui.purse.view.BankListView;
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

import java.util.ArrayList;
import java.util.List;

public class BankApiImpl implements BankApi {

    private Activity activity;
    private BankListView view;
    /**
     * Replaced, not filled, by the worker thread on a status-1 reply. The assignment comes before
     * message 102 is sent, so handler always sees the new list.
     */
    private List<BankBean> bankList = new ArrayList<>();

    public BankApiImpl(Activity activity, BankListView view) {
        this.activity = activity;
        this.view = view;
    }


    /**
     * Handles the reply to loadBankList. A network failure dismisses the loading dialog and toasts
     * the timeout string. A success passes the body through AppUtils.stripBom and lets
     * LoginSessionHandler vet it before any parsing.
     */
    private RequestCallBack<String> bankListCallback = new RequestCallBack<String>() {
        @Override
        public void onFailure(HttpException e, String s) {
            DialogUtils.dismissLoadingDialog();
            ToastUtils.show(activity, activity.getString(R.string.string_info_timeout));
        }

        @Override
        public void onSuccess(final ResponseInfo<String> stringResponseInfo) {
            stringResponseInfo.result = AppUtils.stripBom(stringResponseInfo.result);
            final String result = stringResponseInfo.result;
            // When the session check returns false, only the dialog is dismissed and the view
            // hears nothing. When it returns true, JSON parsing moves to a new thread.
            if (!LoginSessionHandler.handleResponseWithToast(activity, result, true)) {
                DialogUtils.dismissLoadingDialog();
            } else {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        BankResp bankResp = null;
                        // A parse exception leaves bankResp null, which takes the same error path
                        // as a status other than 1.
                        try {
                            bankResp = new Gson().fromJson(result, BankResp.class);
                        } catch (Exception e) {
                            // no-op
                        }
                        // 102 is the only what value handler treats as success; 51, like any other
                        // value, reaches view.onError().
                        if (bankResp != null && bankResp.getStatus() == 1) {
                            bankList = bankResp.getData();
                            handler.sendEmptyMessage(102);
                        } else {
                            handler.sendEmptyMessage(51);
                        }
                    }
                }).start();
            }
        }
    };


    /**
     * Built with no Looper argument, so it binds to the Looper of the thread that constructs this
     * object, and handleMessage runs there rather than on the parse thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 102:
                    // 获取银行卡列表
                    view.onBankListLoaded(bankList);
                    break;
                default:
                    // 发生异常处理
                    view.onError();
            }
        }
    };

    /**
     * Handles the reply to deleteBank. An empty body returns with no view call. A body that
     * LoginSessionHandler accepts calls view.showProgress(true), and a rejected body causes
     * nothing further here.
     */
    private RequestCallBack<String> bankDeleteCallback = new RequestCallBack<String>() {
        @Override
        public void onFailure(HttpException e, String s) {
            DialogUtils.dismissLoadingDialog();
            ToastUtils.show(activity, activity.getString(R.string.string_info_timeout));
        }

        @Override
        public void onSuccess(ResponseInfo<String> stringResponseInfo) {
            stringResponseInfo.result = AppUtils.stripBom(stringResponseInfo.result);
            String result = stringResponseInfo.result;

            if (StringUtils.isEmpty(result)) {
                return;
            }

            boolean handleWithToast = LoginSessionHandler.handleResponseWithToast(activity, result, true);
            if (handleWithToast) {
                view.showProgress(true);
            }
        }
    };

    @Override
    public void loadBankList(HttpUtils httpUtils, String url) {
        RequestParams requestParams = new RequestParams();
        RequestSigner.signParams(requestParams);
        httpUtils.send(HttpRequest.HttpMethod.POST, url, requestParams, bankListCallback);
    }

    @Override
    public void deleteBank(HttpUtils httpUtils, String url, String id) {
        // The card id is sent as the id body field, and signParams is applied only after the
        // parameter set is complete.
        RequestParams params = new RequestParams();
        params.addBodyParameter("id", id);

        RequestSigner.signParams(params);
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, bankDeleteCallback);
    }
}
