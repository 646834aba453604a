// Stand-in for Sina Weibo SDK's WeiboShareSDK: the Weibo client is never installed here, so the API
// it makes supports no share API level and sends no request.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;

public class WeiboShareSDK {

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new IWeiboShareAPI() {
            @Override
            public boolean registerApp() {
                return true;
            }

            @Override
            public boolean isWeiboAppSupportAPI() {
                return false;
            }

            @Override
            public int getWeiboAppSupportAPI() {
                return -1;
            }

            @Override
            public boolean sendRequest(Activity activity, BaseRequest request) {
                return false;
            }
        };
    }
}
