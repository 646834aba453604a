// Stand-in for RongCloud IMKit 2.8's UIMessage: a Message as shown in the conversation list of the
// chat screen.
package io.rong.imkit.model;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

public class UIMessage {
    private final Message message;

    public UIMessage(Message message) {
        this.message = message;
    }

    public Message getMessage() {
        return message;
    }

    public int getMessageId() {
        return message.getMessageId();
    }

    public String getTargetId() {
        return message.getTargetId();
    }

    public Conversation.ConversationType getConversationType() {
        return message.getConversationType();
    }

    public String getSenderUserId() {
        return message.getSenderUserId();
    }

    public MessageContent getContent() {
        return message.getContent();
    }

    public Message.MessageDirection getMessageDirection() {
        return message.getMessageDirection();
    }

    public String getExtra() {
        return message.getExtra();
    }

    public void setExtra(String extra) {
        message.setExtra(extra);
    }

    public long getSentTime() {
        return message.getSentTime();
    }
}
