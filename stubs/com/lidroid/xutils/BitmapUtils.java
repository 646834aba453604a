// Stand-in for xUtils 2's BitmapUtils: loads images by URL with Glide 3.7.0 (which also caches them).
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

public class BitmapUtils {

    private final Context context;

    public BitmapUtils(Context context) {
        this.context = context;
    }

    /** Loads uri into the image view. */
    public void display(ImageView container, String uri) {
        Glide.with(context).load(uri).into(container);
    }

    /** Loads uri as a bitmap and hands it to callBack (which decides what to show in container). */
    public <T extends View> void display(final T container, final String uri, final BitmapLoadCallBack<T> callBack) {
        Glide.with(context).load(uri).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                callBack.onLoadCompleted(container, uri, resource, new BitmapDisplayConfig(), BitmapLoadFrom.URI);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                callBack.onLoadFailed(container, uri, errorDrawable);
            }
        });
    }
}
