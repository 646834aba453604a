// Stand-in for Sina Weibo SDK's BaseRequest: a request to the Weibo client.
package com.sina.weibo.sdk.api.share;

public abstract class BaseRequest {
    public String transaction;
}
