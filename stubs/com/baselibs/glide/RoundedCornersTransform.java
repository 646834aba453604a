// Stand-in for the app's Glide helper module (com.baselibs.glide): the same rounded-corners transformation under
// the second name one screen uses (see RoundedCornersTransformation).
package com.baselibs.glide;

import android.content.Context;

public class RoundedCornersTransform extends RoundedCornersTransformation {

    public RoundedCornersTransform(Context context, int radius, int margin, CornerType cornerType) {
        super(context, radius, margin, cornerType);
    }
}
