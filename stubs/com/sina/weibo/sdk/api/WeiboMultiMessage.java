// Stand-in for Sina Weibo SDK's WeiboMultiMessage: a Weibo share of several objects.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public BaseMediaObject mediaObject;
}
