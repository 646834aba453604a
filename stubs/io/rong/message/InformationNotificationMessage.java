// Stand-in for RongCloud IMLib 2.8's InformationNotificationMessage: a grey notice line in a chat.
package io.rong.message;

import android.os.Parcel;

import io.rong.imlib.model.MessageContent;

public class InformationNotificationMessage extends MessageContent {
    private String message;
    private String extra;

    public InformationNotificationMessage(String message) {
        this.message = message;
    }

    public static InformationNotificationMessage obtain(String message) {
        return new InformationNotificationMessage(message);
    }

    public String getMessage() {
        return message;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(message);
        dest.writeString(extra);
    }

    public static final Creator<InformationNotificationMessage> CREATOR = new Creator<InformationNotificationMessage>() {
        @Override
        public InformationNotificationMessage createFromParcel(Parcel in) {
            InformationNotificationMessage m = new InformationNotificationMessage(in.readString());
            m.extra = in.readString();
            return m;
        }

        @Override
        public InformationNotificationMessage[] newArray(int size) {
            return new InformationNotificationMessage[size];
        }
    };
}
