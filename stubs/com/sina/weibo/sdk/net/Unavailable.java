// Part of the Sina Weibo SDK stand-in (no Weibo class): the Weibo open API cannot be reached here,
// so every API call reports this error to its listener, posted on the main looper.
package com.sina.weibo.sdk.net;

import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.exception.WeiboException;

public class Unavailable {
    public static final String ERROR = "{\"error\":\"weibo api unavailable\",\"error_code\":21327,\"request\":\"\"}";

    public static void report(final RequestListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onWeiboException(new WeiboException(ERROR));
            }
        });
    }
}
