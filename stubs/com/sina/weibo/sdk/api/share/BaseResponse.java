// Stand-in for Sina Weibo SDK's BaseResponse: the Weibo client's answer to a share.
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
    public int errCode;
    public String errMsg;
    public String transaction;
}
