/*
 * Combines one share object with its share type and a message kind (img or text) into a single
 * serializable parameter; toString prints all three for logging.
 */
package com.sydetro.caifu.bean.params;

import com.sydetro.caifu.bean.messagev2.MsgShareType;
import com.sydetro.caifu.bean.messagev2.ShareBean;

import java.io.Serializable;

/**
 * 合并分享参数
 */
public class ShareMsgParams implements Serializable {


    private static final long serialVersionUID = 1L;

    /**
     * 分享对象
     */
    public ShareBean shareBean;

    /**
     * 分享类型
     */
    public MsgShareType shareType;

    /**
     * 消息类型<br />
     * 图片：img<br />
     * 文本：text<br />
     */
    public String message_type;

    @Override
    public String toString() {
        return "ShareMsgParams [shareType=" + shareType + ", shareBean=" + shareBean + ", message_type=" + message_type + "]";
    }
}
