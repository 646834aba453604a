// Stand-in for WeChat SDK's SendMessageToWX: share request and answer (type 2).
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelbase.ConstantsAPI;

public class SendMessageToWX {

    public static class Req extends BaseReq {
        public static final int WXSceneSession = 0;
        public static final int WXSceneTimeline = 1;

        public WXMediaMessage message;
        public int scene;

        @Override
        public int getType() {
            return ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX;
        }
    }

    public static class Resp extends BaseResp {
        @Override
        public int getType() {
            return ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX;
        }
    }
}
