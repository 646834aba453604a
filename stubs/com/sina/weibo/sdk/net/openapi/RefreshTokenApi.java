// Stand-in for Sina Weibo SDK's RefreshTokenApi: the Weibo API is unreachable here, so the refresh
// reports onWeiboException.
package com.sina.weibo.sdk.net.openapi;

import android.content.Context;

import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.Unavailable;

public class RefreshTokenApi {

    public static RefreshTokenApi create(Context context) {
        return new RefreshTokenApi();
    }

    public void refreshToken(String appKey, String refreshToken, RequestListener listener) {
        Unavailable.report(listener);
    }
}
