// Stand-in for Sina Weibo SDK's InviteAPI: the Weibo API is unreachable here, so sendInvite reports
// onWeiboException.
package com.sina.weibo.sdk.openapi;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.Unavailable;

import org.json.JSONObject;

public class InviteAPI {
    public InviteAPI(Context context, String appKey, Oauth2AccessToken accessToken) {
    }

    public void sendInvite(String uid, JSONObject data, RequestListener listener) {
        Unavailable.report(listener);
    }
}
