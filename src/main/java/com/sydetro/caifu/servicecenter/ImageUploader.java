/*
 * Uploads one local image as a signed multipart POST and passes the URL the service returns to a
 * listener. The image first goes through FileUtil.fixRotationAndSave, and the path it returns is
 * the file that is sent. Every failure path closes the shared loading dialog and shows the same
 * toast without calling the listener, so a caller that chains uploads stops at the first failure.
 */
package com.sydetro.caifu.servicecenter;

import android.app.Activity;

import cn.trinea.android.common.util.StringUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.sydetro.caifu.bean.RespString;
import com.sydetro.caifu.servicecenter.callback.OnUrlSelectedListener;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.DialogUtils;
import com.sydetro.caifu.util.FileUtil;
import com.sydetro.caifu.util.RequestSigner;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;

public class ImageUploader {

    private Activity activity;

    private OnUrlSelectedListener listener;

    public ImageUploader(Activity activity, OnUrlSelectedListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void uploadImage(final String imagePath) {
        // The file sent is the one at the path this helper returns, not the file at imagePath
        // itself.
        String filePath = FileUtil.fixRotationAndSave(imagePath, activity);

        RequestParams params = new RequestParams();
        // The file is carried in the multipart part named Filedata.
        params.addBodyParameter("Filedata", new File(filePath));
        HttpUtils httpUtils = new HttpUtils();

        RequestSigner.signParams(params);

        httpUtils.send(HttpRequest.HttpMethod.POST, "https://i.service.example/common/upload", params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String msg) {
                DialogUtils.dismissLoadingDialog();
                ToastUtils.show(activity, "图片上传失败！请检查网络后重试！");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                responseInfo.result = AppUtils.stripBom(responseInfo.result);

                String result = responseInfo.result;
                // An empty body dismisses the loading dialog and shows a toast.
                if (StringUtils.isEmpty(result)) {
                    DialogUtils.dismissLoadingDialog();
                    ToastUtils.show(activity, "图片上传失败！请检查网络后重试！");
                    return;
                }

                // A body that is not valid JSON leaves entity null, which sends it into the
                // failure branch below.
                RespString entity;
                try {
                    entity = new Gson().fromJson(result, RespString.class);
                } catch (JsonParseException e) {
                    entity = null;
                }
                // Success needs status 1 and a non-empty data string; on that path the loading
                // dialog is left open, so it stays visible through the listener's next upload or
                // final submission.
                if (entity != null && entity.getStatus() == 1) {
                    String url = entity.getData();
                    if (!StringUtils.isEmpty(url)) {
                        if (listener != null) {
                            listener.onUrlSelected(url);
                        }
                    } else {
                        DialogUtils.dismissLoadingDialog();
                        ToastUtils.show(activity, "图片上传失败！请检查网络后重试！");
                    }
                } else {
                    DialogUtils.dismissLoadingDialog();
                    ToastUtils.show(activity, "图片上传失败！请检查网络后重试！");
                    return;
                }
            }
        });
    }

}
