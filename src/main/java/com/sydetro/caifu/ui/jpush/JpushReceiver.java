/*
 * Handles broadcasts from the JPush service by logging each intent's extras, then acting on the
 * action. New registration ids are reported to the server in a signed POST. Custom messages of
 * content type "1" store a phone-binding flag in preferences. Received notifications are passed to
 * NotificationHelper, and a tapped notification opens HomepageActivity with the push extras. Other
 * actions are only logged.
 */
package com.sydetro.caifu.ui.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.trinea.android.common.util.PreferencesUtils;

import com.sydetro.caifu.CaifuApp;
import com.sydetro.caifu.bean.RespString;
import com.sydetro.caifu.bean.msgbean.MessageBean;
import com.sydetro.caifu.ui.HomepageActivity;
import com.sydetro.caifu.util.AppUtils;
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

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p/>
 * 极光推送广播接收者
 */
public class JpushReceiver extends BroadcastReceiver {
    /**
     * Writes one line per extra. The notification id is read as an int and the connection flag as
     * a boolean, because they are not strings. The EXTRA_EXTRA JSON is expanded into one line for
     * each of its keys. An empty EXTRA_EXTRA is logged and skipped, and malformed JSON is logged
     * with its entries left out. extras must not be null.
     */
    private static String bundleToString(Bundle extras) {
        StringBuilder sb = new StringBuilder();
        for (String key : extras.keySet()) {
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + extras.getInt(key));
            } else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
                sb.append("\nkey:" + key + ", value:" + extras.getBoolean(key));
            } else if (key.equals(JPushInterface.EXTRA_EXTRA)) {
                if (TextUtils.isEmpty(extras.getString(JPushInterface.EXTRA_EXTRA))) {
                    Log.i("JPush", "This message has no Extra data");
                    continue;
                }

                try {
                    JSONObject json = new JSONObject(extras.getString(JPushInterface.EXTRA_EXTRA));
                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next().toString();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    Log.e("JPush", "Get message extra JSON error!");
                }

            } else {
                sb.append("\nkey:" + key + ", value:" + extras.getString(key));
            }
        }
        return sb.toString();
    }

    private void dispatchMessage(Context context, Bundle bundle) {
        if (bundle != null) {
            // Dispatches on the content type. Only "1" has a handler, and a null bundle or null
            // type is ignored.
            String messageType = bundle.getString(JPushInterface.EXTRA_CONTENT_TYPE);
            String messageObjectJson = bundle.getString(JPushInterface.EXTRA_EXTRA);
            if (messageType == null) {
                return;
            }
            switch (messageType) {
                case "1":
                    saveBindPhoneState(messageObjectJson, context);
                    break;
                default:
                    break;
            }
        }
    }

    private void reportRegistrationId(String registrationId) {
        // The only body parameter is added before RequestSigner.signParams runs.
        RequestParams params = new RequestParams();
        params.addBodyParameter("registrationid", registrationId);
        RequestSigner.signParams(params);

        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://i.service.example/login/addRegistrationId", params,
                new RequestCallBack<String>() {
                    // Network failures are dropped without a retry.
                    @Override
                    public void onFailure(HttpException error, String msg) {
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // The byte-order mark is stripped before LoginSessionHandler checks the
                        // response; when that check returns false, nothing more happens. Otherwise
                        // the response is parsed as RespString, and a parse error ends the
                        // callback.
                        responseInfo.result = AppUtils.stripBom(responseInfo.result);
                        Context context = CaifuApp.getInstance();
                        String jsonString = responseInfo.result;
                        if (!LoginSessionHandler.handleResponseWithToast(context, jsonString, true)) {
                            return;
                        } else {
                            Gson gs = new Gson();
                            RespString resp = null;
                            try {
                                resp = gs.fromJson(
                                        jsonString,
                                        RespString.class);
                            } catch (JsonSyntaxException e) {
                                return;
                            }

                            if (resp.getStatus() == 1) {
                            }
                        }
                    }
                });
    }

    private void saveBindPhoneState(String messageObjectJson, Context context) {
        // A null or empty payload leaves the preference untouched. is_bind_phone of 1 stores true,
        // and any other value stores false. Any exception while parsing is swallowed and the
        // earlier value is kept.
        if (messageObjectJson != null && messageObjectJson.length() != 0) {
            try {
                Gson gs = new Gson();
                MessageBean bean = null;
                bean = gs.fromJson(messageObjectJson, MessageBean.class);
                if(bean != null) {
                    if (bean.getIs_bind_phone() == 1) {
                        PreferencesUtils.putBoolean(context, "is_bind_phone", true);
                    } else  {
                        PreferencesUtils.putBoolean(context, "is_bind_phone", false);
                    }
                }
            } catch (Exception ex) {
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // The bundle is formatted before any branch runs, so an intent without extras fails here.
        Log.d("JPush", "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + bundleToString(bundle));

        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            Log.d("JPush", "[MyReceiver] 接收Registration Id : " + bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID));
            // Reports the id returned by JPushInterface.getRegistrationID rather than the extra
            // logged above.
            reportRegistrationId(JPushInterface.getRegistrationID(context));
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            Log.d("JPush", "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
            dispatchMessage(context, bundle);
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            Log.d("JPush", "[MyReceiver] 接收到推送下来的通知");
            // The notification id is read only for the log line; NotificationHelper always
            // receives 1.
            int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
            Log.d("JPush", "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
            NotificationHelper.onNotificationReceived(context, 1);
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            Log.d("JPush", "[MyReceiver] 用户点击打开了通知");

            Intent homeIntent = new Intent(context, HomepageActivity.class);
            homeIntent.putExtras(bundle);
            // FLAG_ACTIVITY_NEW_TASK is needed because a receiver's context is not an Activity.
            // FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing HomepageActivity in
            // that task.
            homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(homeIntent);
        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
            Log.d("JPush", "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

        } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
            // A missing extra reads as disconnected.
            boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
            Log.w("JPush", "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
        } else {
            Log.d("JPush", "[MyReceiver] Unhandled intent - " + intent.getAction());
        }
    }
}
