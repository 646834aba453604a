// Stand-in for Sina Weibo SDK's UsersAPI: the Weibo API is unreachable here, so show() reports
// onWeiboException.
package com.sina.weibo.sdk.openapi;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.Unavailable;

public class UsersAPI {
    public UsersAPI(Context context, String appKey, Oauth2AccessToken accessToken) {
    }

    public void show(long uid, RequestListener listener) {
        Unavailable.report(listener);
    }
}
