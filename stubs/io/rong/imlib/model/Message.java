// Stand-in for RongCloud IMLib 2.8's Message: one stored chat message (content, sender, direction,
// status, time, extra). Parcelable, so it travels in Intent extras.
package io.rong.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Message implements Parcelable {

    public enum MessageDirection {
        SEND(1), RECEIVE(2);

        private final int value;

        MessageDirection(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static MessageDirection setValue(int code) {
            return code == 2 ? RECEIVE : SEND;
        }
    }

    public enum SentStatus {
        SENDING, FAILED, SENT
    }

    private Conversation.ConversationType conversationType;
    private String targetId;
    private int messageId;
    private String uId;
    private String senderUserId;
    private MessageDirection messageDirection = MessageDirection.SEND;
    private SentStatus sentStatus = SentStatus.SENDING;
    private long sentTime;
    private String extra;
    private MessageContent content;

    public Message() {
    }

    public static Message obtain(String targetId, Conversation.ConversationType type, MessageContent content) {
        Message message = new Message();
        message.targetId = targetId;
        message.conversationType = type;
        message.content = content;
        return message;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public int getMessageId() {
        return messageId;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public String getUId() {
        return uId;
    }

    public void setUId(String uId) {
        this.uId = uId;
    }

    public String getSenderUserId() {
        return senderUserId;
    }

    public void setSenderUserId(String senderUserId) {
        this.senderUserId = senderUserId;
    }

    public MessageDirection getMessageDirection() {
        return messageDirection;
    }

    public void setMessageDirection(MessageDirection messageDirection) {
        this.messageDirection = messageDirection;
    }

    public SentStatus getSentStatus() {
        return sentStatus;
    }

    public void setSentStatus(SentStatus sentStatus) {
        this.sentStatus = sentStatus;
    }

    public long getSentTime() {
        return sentTime;
    }

    public void setSentTime(long sentTime) {
        this.sentTime = sentTime;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public MessageContent getContent() {
        return content;
    }

    public void setContent(MessageContent content) {
        this.content = content;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(conversationType == null ? null : conversationType.name());
        dest.writeString(targetId);
        dest.writeInt(messageId);
        dest.writeString(uId);
        dest.writeString(senderUserId);
        dest.writeInt(messageDirection == null ? 0 : messageDirection.getValue());
        dest.writeString(sentStatus == null ? null : sentStatus.name());
        dest.writeLong(sentTime);
        dest.writeString(extra);
        dest.writeParcelable(content, flags);
    }

    public static final Creator<Message> CREATOR = new Creator<Message>() {
        @Override
        public Message createFromParcel(Parcel in) {
            Message m = new Message();
            String type = in.readString();
            m.conversationType = type == null ? null : Conversation.ConversationType.valueOf(type);
            m.targetId = in.readString();
            m.messageId = in.readInt();
            m.uId = in.readString();
            m.senderUserId = in.readString();
            int direction = in.readInt();
            m.messageDirection = direction == 0 ? null : MessageDirection.setValue(direction);
            String status = in.readString();
            m.sentStatus = status == null ? null : SentStatus.valueOf(status);
            m.sentTime = in.readLong();
            m.extra = in.readString();
            m.content = in.readParcelable(Message.class.getClassLoader());
            return m;
        }

        @Override
        public Message[] newArray(int size) {
            return new Message[size];
        }
    };
}
