// Stand-in for Sina Weibo SDK's WeiboMessage: a single-object Weibo share.
package com.sina.weibo.sdk.api;

public class WeiboMessage {
    public BaseMediaObject mediaObject;
}
