/*
 * Notified when a conversation-list refresh ends; false means the list came back empty.
 */
package com.sydetro.caifu.rong.listener;

/**
 * 回调接口消息列表更新完毕时的回调消息
 */
public interface IConversationCallback {
    void callback(boolean isUpdate);
}
