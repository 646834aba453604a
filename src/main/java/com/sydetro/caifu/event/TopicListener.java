/*
 * Callback that TopicBus invokes on the main thread for each delivered message.
 */
package com.sydetro.caifu.event;

public interface TopicListener {

    /**
     * 消息事件的处理
     *
     * @param message
     */
    public void onTopicTrigger(final TopicMessage message);

}
