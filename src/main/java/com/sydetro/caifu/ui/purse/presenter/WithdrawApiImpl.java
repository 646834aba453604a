/*
 * Sends the three requests used by the withdrawal screen: the SMS verification code, the
 * withdrawal itself, and a user lookup that opens a private chat. Each public method builds signed
 * POST parameters, sends them through the caller's HttpUtils to a fixed endpoint, and uses its own
 * callback field. The SMS and withdrawal replies are vetted by LoginSessionHandler and reported to
 * the ProgressView. The user lookup is parsed to RespUser and, on success, starts ChatActivity.
 * Nothing is stored between calls.
 */
package com.sydetro.caifu.ui.purse.presenter;

import android.app.Activity;

import cn.trinea.android.common.util.StringUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.sydetro.caifu.R;
import com.sydetro.caifu.bean.personal.RespUser;
import com.sydetro.caifu.rong.ui.ChatActivity;
import com.sydetro.caifu.ui.purse.view.ProgressView;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.DialogUtils;
import com.sydetro.caifu.util.LoginSessionHandler;
import com.sydetro.caifu.util.RequestSigner;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import io.rong.imlib.model.Conversation;

import java.util.HashMap;
import java.util.Map;

public class WithdrawApiImpl implements WithdrawApi {

    private Activity activity;
    private ProgressView view;

    public WithdrawApiImpl(Activity activity, ProgressView view) {
        this.activity = activity;
        this.view = view;
    }

    /**
     * 发验证码
     */
    private RequestCallBack<String> smsCodeCallback = new RequestCallBack<String>() {
        // A failed send only toasts the timeout string and makes no call on the progress view.
        @Override
        public void onFailure(HttpException e, String s) {
            ToastUtils.show(activity, activity.getString(R.string.string_info_timeout));
        }

        @Override
        public void onSuccess(ResponseInfo<String> stringResponseInfo) {

            stringResponseInfo.result = AppUtils.stripBom(stringResponseInfo.result);
            String result = stringResponseInfo.result;

            // An empty body returns silently. A body that LoginSessionHandler accepts hides
            // progress, and a rejected one leaves the view untouched.
            if (StringUtils.isEmpty(result)) {
                return;
            }

            boolean handleWithToast = LoginSessionHandler.handleResponseWithToast(activity, result, true);
            if (handleWithToast) {
                view.hideProgress();
            }
        }
    };

    /**
     * 提现
     */
    private RequestCallBack<String> withdrawCallback = new RequestCallBack<String>() {
        // Both a network failure and a rejected reply end in showProgress(false), while an
        // accepted reply gives showProgress(true). The view learns the outcome from that argument.
        @Override
        public void onFailure(HttpException e, String s) {
            ToastUtils.show(activity, activity.getString(R.string.string_info_timeout));
            view.showProgress(false);
        }

        @Override
        public void onSuccess(ResponseInfo<String> stringResponseInfo) {

            stringResponseInfo.result = AppUtils.stripBom(stringResponseInfo.result);
            String result = stringResponseInfo.result;

            // An empty body returns before showProgress is called, so the view gets no outcome for
            // that reply.
            if (StringUtils.isEmpty(result)) return;

            boolean handle = LoginSessionHandler.handleResponseWithToast(activity, result, true);
            if (handle) {
                // 接口验证成功
                view.showProgress(true);
            } else {
                // 接口验证失败
                view.showProgress(false);
            }

        }
    };

    /**
     * Handles the user lookup reply. Failures and statuses other than 1 use DialogUtils.showToast,
     * while an empty body or malformed JSON returns silently.
     */
    private RequestCallBack<String> basicInfoCallback = new RequestCallBack<String>() {
        @Override
        public void onFailure(HttpException exception, String msg) {
            DialogUtils.showToast(activity, activity.getString(R.string.string_info_timeout));
        }

        @Override
        public void onSuccess(ResponseInfo<String> response) {

            response.result = AppUtils.stripBom(response.result);
            Gson gson = new Gson();
            RespUser respUser;

            if (StringUtils.isEmpty(response.result))
                return;

            try {
                respUser = gson.fromJson(response.result, RespUser.class);
            } catch (JsonSyntaxException ex) {
                return;
            }

            // Status 1 opens a private conversation, passing the returned uid and nick_name to
            // ChatActivity.goChat.
            if (respUser != null && respUser.getStatus() == 1) {
                ChatActivity.goChat(activity, respUser.getData().getUid(), respUser.getData().getNick_name(),
                        Conversation.ConversationType.PRIVATE);
            } else {
                DialogUtils.showToast(activity, respUser.getMessage());
            }
        }
    };

    /**
     * 获取用户基本信息后打开融云私聊
     * @param uid 用户id
     */
    private void requestBasicInfo(String uid, HttpUtils httpUtils) {
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("uid", uid);
        RequestSigner.signParams(requestParams);

        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.example/user/getBasicInfo", requestParams, basicInfoCallback);
    }

    /**
     * The phone number goes in mobile and the country code in country_code before the parameters
     * are signed.
     */
    private void sendWithdrawSmsCode(HttpUtils httpUtils, String phoneNumber,String countryCode) {
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("mobile", phoneNumber);
        requestParams.addBodyParameter("country_code", countryCode);

        Map<String, Object> params = new HashMap<>();
        params.put("mobile", phoneNumber);
        RequestSigner.signParams(requestParams);

        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.example/user/sendWithDrawSmsCode", requestParams, smsCodeCallback);
    }

    @Override
    public void getBasicInfo(HttpUtils httpUtils, String uid) {
        // Forwards the call with the arguments swapped to match the (uid, httpUtils) order of
        // requestBasicInfo.
        requestBasicInfo(uid, httpUtils);
    }

    @Override
    public void withdraw(HttpUtils httpUtils, String money, int payType, String name, String bankAccount, String bankName, String phone, String countryCode, String code) {
        // Each argument maps to a body field: bankAccount to account_number, bankName to bank,
        // phone to mobile, and payType to type as a decimal string, so 2 becomes "2". Signing runs
        // after all eight fields are added.
        RequestParams params = new RequestParams();
        params.addBodyParameter("money", money);
        params.addBodyParameter("type", payType + "");
        params.addBodyParameter("name", name);
        params.addBodyParameter("account_number", bankAccount);
        params.addBodyParameter("bank", bankName);
        params.addBodyParameter("mobile", phone);
        params.addBodyParameter("country_code", countryCode);
        params.addBodyParameter("code", code);

        RequestSigner.signParams(params);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.example/user/userWithDraw", params, withdrawCallback);
    }

    @Override
    public void sendSmsCode(HttpUtils httpUtils, String phone, String countryCode) {
        // Only delegates to sendWithdrawSmsCode; smsCodeCallback handles the reply.
        sendWithdrawSmsCode(httpUtils, phone, countryCode);
    }
}
