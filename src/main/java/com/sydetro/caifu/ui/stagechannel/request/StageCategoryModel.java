/*
 * Backs a stage menu screen with two requests: load fetches categories and a stage list for a
 * StageMenuView, and join posts a stage id and reacts to the returned status code. load follows
 * the shared pattern of signing, an asynchronous POST, AppUtils.stripBom, the login-session check,
 * Gson parsing and a status 1 gate, dismissing the loading dialog on every exit. join skips the
 * session check and instead branches on the parsed status, driving the view's loading state, an
 * attention dialog that can open the user's stage list, or a toast with the server message.
 */
package com.sydetro.caifu.ui.stagechannel.request;

import android.content.Intent;

import cn.trinea.android.common.util.PreferencesUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.sydetro.caifu.R;
import com.sydetro.caifu.bean.RespString;
import com.sydetro.caifu.bean.bellbean.StageMenuBean;
import com.sydetro.caifu.bean.params.StageMyParams;
import com.sydetro.caifu.ui.stage_v3.MyStageV3Activity;
import com.sydetro.caifu.ui.stagechannel.contract.StageMenuView;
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

public class StageCategoryModel implements StageJoiner {

    /**
     * Source of the context used for toasts, dialogs and starting activities, and the target of
     * both menu data and loading-state calls.
     */
    private StageMenuView view;

    public StageCategoryModel(StageMenuView view) {
        this.view = view;
    }

    @Override
    public void join(String sid) {
        HttpUtils httpUtils = new HttpUtils();

        final RequestParams params = new RequestParams();
        params.addBodyParameter("sid", sid);

        RequestSigner.signParams(params);

        httpUtils.send(HttpRequest.HttpMethod.POST,
                "https://i.91ddcc.com/stage/join", params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // Failure here shows a timeout toast built from a string resource rather
                        // than closing a dialog.
                        DialogUtils.showToast(view.getViewContext(), view.getViewContext().getString(R.string.string_info_timeout));
                    }
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        responseInfo.result = AppUtils.stripBom(responseInfo.result);
                        String responseResult = responseInfo.result;

                        // Kept null on a parse error so the branch below can tell an unparsable
                        // body apart from a real status.
                        RespString respString = null;
                        try {
                            respString = new Gson().fromJson(
                                    responseResult, RespString.class);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                        // Branch order matters: the null test comes before the status 7 and 5
                        // tests, so those later calls to getStatus never run on null.
                        if (respString != null
                                && respString.getStatus() == 1) {
                            // Status 1 only calls showLoading on the view; what the view does with
                            // that is up to its implementation.
                            view.showLoading();
                        } else if (respString == null) {
                            // unparsable response: nothing to show
                            return;
                        }else if (respString.getStatus() == 7) {
                            // Status 7 calls hideLoading and shows no message.
                            view.hideLoading();
                        }else if (respString.getStatus() == 5) {
                            // Status 5 opens an attention dialog whose confirm button leads to the
                            // user's own stage list.
                            DialogUtils.showAttentionDialog(view.getViewContext(), "您最多可加入200个驿站，请退出部分驿站后再加入。", "管理驿站", "取消");
                            // The callback is registered through a setter on DialogUtils right
                            // after the dialog is shown, and it decides what each button does.
                            DialogUtils.setCallback(new DialogUtils.DialogCallback() {
                                @Override
                                public void onConfirmClick() {
                                    // The params mark the list as the user's own and carry the uid
                                    // from preferences, so the target screen opens on the current
                                    // user's stages.
                                    StageMyParams params = new StageMyParams();
                                    params.isSelf = true;
                                    params.uid = PreferencesUtils.getString(view.getViewContext(), "uid");

                                    Intent intent = new Intent(view.getViewContext(), MyStageV3Activity.class);
                                    // page_type 1 and the params object are passed as extras for
                                    // MyStageV3Activity to read.
                                    intent.putExtra("page_type", 1);
                                    intent.putExtra("stage_params", params);
                                    view.getViewContext().startActivity(intent);
                                }

                                // Cancel does nothing beyond whatever DialogUtils does to close
                                // the dialog.
                                @Override
                                public void onCancleClick() {

                                }
                            });

                        } else {
                            // Any other status, e.g. 3, shows the server's message as a toast.
                            ToastUtils.show(view.getViewContext(),
                                    respString.getMessage());

                        }

                    }
                });
    }

    @Override
    public void load() {

        RequestParams params = new RequestParams();
        // The three body values come from view getters read when load is called.
        params.addBodyParameter("page", view.getStageId());
        params.addBodyParameter("size", view.getStageType());
        params.addBodyParameter("cate_id", view.getStageTitle());

        RequestSigner.signParams(params);

        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST,
                "https://i.91ddcc.com/stage/stageCateIndex",
                params, new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        DialogUtils.dismissLoadingDialog();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        responseInfo.result = AppUtils.stripBom(responseInfo.result);
                        String responseResult = responseInfo.result;

                        // A false result from the session check stops handling before parsing,
                        // closing only the dialog.
                        if (!LoginSessionHandler.handleResponseWithToast(view.getViewContext(), responseResult, false)) {
                            DialogUtils.dismissLoadingDialog();
                            return;
                        }

                        StageMenuBean bellBean = null;
                        try {
                            bellBean = new Gson().fromJson(responseResult,
                                    StageMenuBean.class);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            DialogUtils.dismissLoadingDialog();
                        }

                        if (bellBean == null) {
                            DialogUtils.dismissLoadingDialog();
                            return;
                        }

                        // Both status 1 and a non-null data object are required, because
                        // getStage_cate and getStage_list are read from that data object.
                        if (bellBean.getStatus() == 1 && bellBean.getData() != null) {
                            // The view is checked for null before use here, as it is read only
                            // after the response arrives.
                            if(view !=null) {
                                view.showMenu(bellBean.getData().getStage_cate(), bellBean.getData().getStage_list());
                            }
                        }

                        // Reached whether or not the menu was shown, so the dialog closes for any
                        // parsed response.
                        DialogUtils.dismissLoadingDialog();
                    }
                });
    }
}
