// Stand-in for Sina Weibo SDK's legacy FriendshipsAPI: the Weibo API is unreachable here, so
// bilateral reports onWeiboException.
package com.sina.weibo.sdk.openapi.legacy;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.Unavailable;

public class FriendshipsAPI {
    public FriendshipsAPI(Context context, String appKey, Oauth2AccessToken accessToken) {
    }

    public void bilateral(long uid, int count, int page, RequestListener listener) {
        Unavailable.report(listener);
    }
}
