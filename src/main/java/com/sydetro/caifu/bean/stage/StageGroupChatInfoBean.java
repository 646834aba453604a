/*
 * Wraps one StageGroupChatInfo as the data payload of a RespBase response.
 */
package com.sydetro.caifu.bean.stage;

import com.sydetro.caifu.bean.RespBase;

/**
 * com.sydetro.caifu.bean.stage.StageGroupChatInfoBean
 * <p>
 * 群聊信息
 */
public class StageGroupChatInfoBean extends RespBase {
    private StageGroupChatInfo data;

    /**
     * The only constructor requires the payload, which removes the implicit no-argument
     * constructor.
     */
    public StageGroupChatInfoBean(StageGroupChatInfo data) {
        super();
        this.data = data;
    }

    public StageGroupChatInfo getData() {
        return data;
    }

    public void setData(StageGroupChatInfo data) {
        this.data = data;
    }

    /**
     * The output begins with the label StageMessageBean, followed by the payload's own toString.
     */
    @Override
    public String toString() {
        return "StageMessageBean [data=" + data + "]";
    }
}
