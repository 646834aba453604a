/*
 * Requests more shop entries for a StageMoreView and passes the parsed data to showShops. It
 * follows the same flow as the other loaders here: body values taken from view getters, signing,
 * an asynchronous POST, then AppUtils.stripBom, the login-session check, Gson parsing and a status
 * 1 gate. The loading dialog is dismissed on every exit of both callbacks.
 */
package com.sydetro.caifu.ui.stagechannel.request;

import com.sydetro.caifu.bean.bellbean.StageMoreShopingBean;
import com.sydetro.caifu.ui.stagechannel.contract.StageMoreView;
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

public class MoreShoppingModel implements ChannelLoader {

    private StageMoreView view;

    public MoreShoppingModel(StageMoreView view) {
        this.view = view;
    }


    @Override
    public void load() {

        final RequestParams params = new RequestParams();
        // The page and size values come from the view's getters as they stand when load is called.
        params.addBodyParameter("page", view.getStageId());
        params.addBodyParameter("size", view.getStageName());

        // Signing happens after both body parameters are added, so both are present when the
        // signer sees them.
        RequestSigner.signParams(params);

        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST,
                "https://i.91ddcc.com/mall/getMoreStage",
                params, new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // Failure closes the dialog without any message or retry.
                        DialogUtils.dismissLoadingDialog();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        responseInfo.result = AppUtils.stripBom(responseInfo.result);
                        String responseResult = responseInfo.result;

                        // When the session check returns false, parsing is skipped and only the
                        // dialog is closed.
                        if (!LoginSessionHandler.handleResponseWithToast(view.getContext(), responseResult, false)) {
                            DialogUtils.dismissLoadingDialog();
                            return;
                        }

                        // Stays null if Gson throws, which sends control to the early return
                        // below.
                        StageMoreShopingBean bellBean = null;
                        try {
                            bellBean = new Gson().fromJson(responseResult,
                                    StageMoreShopingBean.class);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            DialogUtils.dismissLoadingDialog();
                        }

                        if (bellBean == null) {
                            DialogUtils.dismissLoadingDialog();
                            return;
                        }

                        // Shops are shown only for status 1; for any other status the view is not
                        // called.
                        if (bellBean.getStatus() == 1) {
                            view.showShops(bellBean.getData());
                        }
                        DialogUtils.dismissLoadingDialog();
                    }
                });
    }


}
