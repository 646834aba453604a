// Stand-in for Sina Weibo SDK's WeiboAuthListener: the answer of a Weibo sign-in.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

import com.sina.weibo.sdk.exception.WeiboException;

public interface WeiboAuthListener {
    void onComplete(Bundle values);

    void onWeiboException(WeiboException e);

    void onCancel();
}
