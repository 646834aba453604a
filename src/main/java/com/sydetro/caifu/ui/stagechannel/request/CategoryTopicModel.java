/*
 * Requests a list for the view's current selection and hands it to StageListView.showStageList.
 * load reads the request values from the view, signs them and posts them asynchronously. The
 * success callback runs the body through AppUtils.stripBom, applies the login-session check,
 * parses it with Gson and shows the data only when status is 1. Each exit path of both callbacks
 * dismisses the loading dialog, which this class never opens itself.
 */
package com.sydetro.caifu.ui.stagechannel.request;

import com.sydetro.caifu.bean.bellbean.StagListBellBean;
import com.sydetro.caifu.ui.stagechannel.contract.StageListView;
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

public class CategoryTopicModel implements ChannelLoader {

    /**
     * The view both supplies the request values and receives the result, and the callbacks read it
     * again after the request completes.
     */
    private StageListView view;

    public CategoryTopicModel(StageListView view) {
        this.view = view;
    }

    @Override
    public void load() {

        RequestParams params = new RequestParams();
        // Each body value is read from a view getter at the moment load runs, so the view must
        // already hold the current selection and page before this call.
        params.addBodyParameter("tid_str", view.getStageId());
        params.addBodyParameter("cate_id", view.getKeyword());
        params.addBodyParameter("page", view.getSortType());
        params.addBodyParameter("size", view.getPageNo());

        // Signing runs only after every body parameter is in place; a parameter added after this
        // call would not pass through the signer.
        RequestSigner.signParams(params);

        // A fresh HttpUtils is built per call; send returns at once and the outcome arrives later
        // in one of the two callbacks below.
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST,
                "https://i.91ddcc.com/topic/goodCateTopic",
                params, new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // A network failure shows nothing to the user; it only closes the loading
                        // dialog.
                        DialogUtils.dismissLoadingDialog();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // The cleaned body is written back into responseInfo and also kept
                        // locally, so both hold the same text for the checks below.
                        responseInfo.result = AppUtils.stripBom(responseInfo.result);
                        String responseResult = responseInfo.result;

                        // A false return from the session check ends handling here, before any
                        // parsing is tried.
                        if (!LoginSessionHandler.handleResponseWithToast(view.getContext(), responseResult, false)) {
                            DialogUtils.dismissLoadingDialog();
                            return;
                        }

                        // Starts as null so that a JsonSyntaxException leaves it null and the
                        // check below returns early.
                        StagListBellBean bellBean = null;
                        try {
                            bellBean = new Gson().fromJson(responseResult,
                                    StagListBellBean.class);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            DialogUtils.dismissLoadingDialog();
                        }

                        if (bellBean == null) {
                            DialogUtils.dismissLoadingDialog();
                            return;
                        }

                        // Only status 1 reaches the view; any other status, e.g. 0, just closes
                        // the dialog and leaves the list as it was.
                        if (bellBean.getStatus() == 1) {
                            view.showStageList(bellBean.getData());
                        }
                        DialogUtils.dismissLoadingDialog();
                    }
                });

    }
}
