// Stand-in for Sina Weibo SDK's SendMultiMessageToWeiboRequest: a multi-object share request.
package com.sina.weibo.sdk.api.share;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class SendMultiMessageToWeiboRequest extends BaseRequest {
    public WeiboMultiMessage multiMessage;
}
