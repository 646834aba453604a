/*
 * Passes one share type together with the list of selected share objects, so a single share action
 * can cover several objects.
 */
package com.sydetro.caifu.bean.params;

import com.sydetro.caifu.bean.messagev2.MsgShareType;
import com.sydetro.caifu.bean.messagev2.ShareBean;

import java.io.Serializable;
import java.util.List;

/**
 * 分享到消息参数
 */
public class ShareToMsgParams implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 分享类型
     */
    public MsgShareType shareType;
    /**
     * 分享的对象集
     */
    public List<ShareBean> selectlist;

}
