/*
 * Loads data for a StageBellView and saves the user's category choice. load posts the view's stage
 * id and, after the shared stripBom, session check and Gson parse, shows the data only for status
 * 1. saveCategories opens the loading dialog itself, posts the ids string and toasts whatever
 * message comes back, whatever its status. In both requests, each exit path of the callbacks
 * closes the loading dialog.
 */
package com.sydetro.caifu.ui.stagechannel.request;

import cn.trinea.android.common.util.ToastUtils;

import com.sydetro.caifu.bean.RespString;
import com.sydetro.caifu.bean.bellbean.FindBellBean;
import com.sydetro.caifu.ui.stagechannel.contract.StageBellView;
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

public class TopicModel implements CategoryEditor {

    /**
     * Provides the id and context for both requests and receives the loaded data.
     */
    private StageBellView view;

    public TopicModel(StageBellView view) {
        this.view = view;
    }


    @Override
    public void load() {

        final RequestParams params = new RequestParams();
        // Only the id read from the view at call time is sent.
        params.addBodyParameter("tid", view.getStageId());

        // Signing comes after the single body parameter is added.
        RequestSigner.signParams(params);

        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST,
                "https://i.91ddcc.com/topic/findGoodTopic",
                params, new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // Network failure closes the dialog and shows nothing else.
                        DialogUtils.dismissLoadingDialog();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        responseInfo.result = AppUtils.stripBom(responseInfo.result);
                        String responseResult = responseInfo.result;

                        // When the session check returns false, parsing is skipped and only the
                        // dialog is closed.
                        if (!LoginSessionHandler.handleResponseWithToast(view.getViewContext(), responseResult, false)) {
                            DialogUtils.dismissLoadingDialog();
                            return;
                        }

                        // Left null on a JsonSyntaxException, so the null check below returns
                        // early.
                        FindBellBean bellBean = null;
                        try {
                            bellBean = new Gson().fromJson(responseResult,
                                    FindBellBean.class);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            DialogUtils.dismissLoadingDialog();
                        }

                        if (bellBean == null) {
                            DialogUtils.dismissLoadingDialog();
                            return;
                        }

                        // Only status 1 reaches showBell; any other status just closes the dialog.
                        if (bellBean.getStatus() == 1) {
                            view.showBell(bellBean.getData());
                        }
                        DialogUtils.dismissLoadingDialog();
                    }
                });
    }

    /**
     * Unlike load, this method opens the loading dialog itself with empty text, so every callback
     * path below must close it.
     */
    @Override
    public void saveCategories(String ids) {
        DialogUtils.showLoadingDialog(view.getViewContext(), "");

        final RequestParams params = new RequestParams();
        // The ids string is sent exactly as the caller passed it, with no splitting or checks
        // here.
        params.addBodyParameter("ids", ids);

        RequestSigner.signParams(params);

        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST,
                "https://i.91ddcc.com/topic/userStageCateSet",
                params, new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // A failed save gives no feedback beyond closing the dialog.
                        DialogUtils.dismissLoadingDialog();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        responseInfo.result = AppUtils.stripBom(responseInfo.result);
                        String responseResult = responseInfo.result;

                        // A false session check ends handling before the message is parsed or
                        // shown.
                        if (!LoginSessionHandler.handleResponseWithToast(view.getViewContext(), responseResult, false)) {
                            DialogUtils.dismissLoadingDialog();
                            return;
                        }

                        // The catch only logs, so a parse failure leaves this null and no toast is
                        // shown.
                        RespString bellBean = null;
                        try {
                            bellBean = new Gson().fromJson(responseResult,
                                    RespString.class);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }

                        // The message is toasted for any status, success or not; concatenating
                        // with an empty string means a null message shows as the text null.
                        if (bellBean != null) {
                            ToastUtils.show(view.getViewContext(), "" + bellBean.getMessage());
                        }
                        // Runs on every parsed outcome, whether or not a toast was shown.
                        DialogUtils.dismissLoadingDialog();
                    }
                });
    }
}
