// Stand-in for xUtils 2's RequestCallBack: the result callback of HttpUtils.send/download, called on the main thread.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {

    private Object userTag;

    public RequestCallBack() {
    }

    public RequestCallBack(Object userTag) {
        this.userTag = userTag;
    }

    public Object getUserTag() {
        return userTag;
    }

    public void setUserTag(Object userTag) {
        this.userTag = userTag;
    }

    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    public abstract void onFailure(HttpException error, String msg);
}
