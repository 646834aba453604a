// Stand-in for Sina Weibo SDK's RequestListener: the answer of a Weibo open-API call.
package com.sina.weibo.sdk.net;

import com.sina.weibo.sdk.exception.WeiboException;

public interface RequestListener {
    void onComplete(String response);

    void onWeiboException(WeiboException e);
}
