// Stand-in for Sina Weibo SDK's IWeiboHandler: receives the Weibo client's requests and answers.
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {
    interface Response {
        void onResponse(BaseResponse response);
    }
}
