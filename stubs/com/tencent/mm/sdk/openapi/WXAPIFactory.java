// Stand-in for WeChat SDK's WXAPIFactory: the WeChat app is never installed here, so the API it
// makes registers the app id but reports WeChat as not installed and sends no request (no sign-in,
// share or WeChat Pay ever completes: orders stay unpaid). Only a test's own call to
// setPayResultForTest sets another answer: then this API reports WeChat installed (the package
// manager knows only what a test installs there itself) and a pay request (PayReq) starts the app's
// .wxapi.WXPayEntryActivity with that answer in the SDK's response extras; a paid answer is first
// given to the backend (caifu.backend) as WeChat's server gives its pay notice: POST /pay/wxNotify
// with the prepay id and result_code SUCCESS. handleIntent reads a pay answer from those extras and
// hands it to the handler.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelbase.ConstantsAPI;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class WXAPIFactory {

    private static Integer payResultForTest;

    /** For tests only: the errCode WeChat answers later pay requests with (null: not installed again). */
    public static void setPayResultForTest(Integer errCode) {
        payResultForTest = errCode;
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, true);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new NotInstalledApi(context, appId);
    }

    /** WeChat's server gives the backend its pay notice for the prepay (before WeChat answers the app). */
    private static void notifyPaid(final String prepayId) {
        final String backend = System.getProperty("caifu.backend");
        if (backend == null || prepayId == null || prepayId.isEmpty()) {
            return;
        }
        Thread notice = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection c = (HttpURLConnection) new URL(backend + "/pay/wxNotify").openConnection();
                    c.setDoOutput(true);
                    try (OutputStream out = c.getOutputStream()) {
                        out.write(("prepay_id=" + URLEncoder.encode(prepayId, "UTF-8") + "&result_code=SUCCESS")
                                .getBytes(StandardCharsets.UTF_8));
                    }
                    c.getResponseCode();
                    c.disconnect();
                } catch (java.io.IOException e) {
                    // the backend is not reachable: no notice
                }
            }
        });
        notice.start();
        try {
            notice.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static class NotInstalledApi implements IWXAPI {
        private final Context context;
        private String appId;

        NotInstalledApi(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            this.appId = appId;
            return true;
        }

        @Override
        public boolean isWXAppInstalled() {
            return payResultForTest != null;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (payResultForTest == null || !(req instanceof PayReq)) {
                return false;
            }
            if (payResultForTest == BaseResp.ErrCode.ERR_OK) {
                notifyPaid(((PayReq) req).prepayId);
            }
            PayResp resp = new PayResp();
            resp.errCode = payResultForTest;
            resp.transaction = req.transaction;
            resp.prepayId = ((PayReq) req).prepayId;
            resp.extData = ((PayReq) req).extData;
            Bundle extras = new Bundle();
            resp.toBundle(extras);
            String pkg = context.getPackageName();
            context.startActivity(new Intent().setClassName(pkg, pkg + ".wxapi.WXPayEntryActivity")
                    .putExtras(extras).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || intent.getIntExtra("_wxapi_command_type", 0) != ConstantsAPI.COMMAND_PAY_BY_WX) {
                return false;
            }
            PayResp resp = new PayResp();
            resp.fromBundle(intent.getExtras());
            handler.onResp(resp);
            return true;
        }
    }
}
