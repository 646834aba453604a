// Stand-in for RongCloud IMLib 2.8's MessageContent: the Parcelable base of every message body.
package io.rong.imlib.model;

import android.os.Parcelable;

public abstract class MessageContent implements Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }
}
