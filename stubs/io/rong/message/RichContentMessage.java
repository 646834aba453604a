// Stand-in for RongCloud IMLib 2.8's RichContentMessage: a link card (title, text, image, url).
package io.rong.message;

import android.os.Parcel;

import io.rong.imlib.model.MessageContent;

public class RichContentMessage extends MessageContent {
    private String title;
    private String content;
    private String imgUrl;
    private String url;

    public RichContentMessage(String title, String content, String imgUrl, String url) {
        this.title = title;
        this.content = content;
        this.imgUrl = imgUrl;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(imgUrl);
        dest.writeString(url);
    }

    public static final Creator<RichContentMessage> CREATOR = new Creator<RichContentMessage>() {
        @Override
        public RichContentMessage createFromParcel(Parcel in) {
            return new RichContentMessage(in.readString(), in.readString(), in.readString(), in.readString());
        }

        @Override
        public RichContentMessage[] newArray(int size) {
            return new RichContentMessage[size];
        }
    };
}
