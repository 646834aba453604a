// Stand-in for RongCloud IMLib 2.8's ImageMessage: an image message body (thumbnail, local and
// remote URIs, optional base64 thumbnail).
package io.rong.message;

import android.net.Uri;
import android.os.Parcel;

import io.rong.imlib.model.MessageContent;

public class ImageMessage extends MessageContent {
    private Uri thumUri;
    private Uri localUri;
    private Uri remoteUri;
    private String base64;
    private String extra;

    public static ImageMessage obtain() {
        return new ImageMessage();
    }

    public static ImageMessage obtain(Uri thumUri, Uri localUri) {
        ImageMessage m = new ImageMessage();
        m.thumUri = thumUri;
        m.localUri = localUri;
        return m;
    }

    public Uri getThumUri() {
        return thumUri;
    }

    public void setThumUri(Uri thumUri) {
        this.thumUri = thumUri;
    }

    public Uri getLocalUri() {
        return localUri;
    }

    public void setLocalUri(Uri localUri) {
        this.localUri = localUri;
    }

    public Uri getRemoteUri() {
        return remoteUri;
    }

    public void setRemoteUri(Uri remoteUri) {
        this.remoteUri = remoteUri;
    }

    public String getBase64() {
        return base64;
    }

    public void setBase64(String base64) {
        this.base64 = base64;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(thumUri, flags);
        dest.writeParcelable(localUri, flags);
        dest.writeParcelable(remoteUri, flags);
        dest.writeString(base64);
        dest.writeString(extra);
    }

    public static final Creator<ImageMessage> CREATOR = new Creator<ImageMessage>() {
        @Override
        public ImageMessage createFromParcel(Parcel in) {
            ImageMessage m = new ImageMessage();
            m.thumUri = in.readParcelable(Uri.class.getClassLoader());
            m.localUri = in.readParcelable(Uri.class.getClassLoader());
            m.remoteUri = in.readParcelable(Uri.class.getClassLoader());
            m.base64 = in.readString();
            m.extra = in.readString();
            return m;
        }

        @Override
        public ImageMessage[] newArray(int size) {
            return new ImageMessage[size];
        }
    };
}
