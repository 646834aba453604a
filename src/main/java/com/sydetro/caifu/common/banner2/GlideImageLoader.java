/*
 * Loads each banner slide's image with Glide, stretched with FIT_XY: the path object is cast to a
 * ChoiceBanner and the value of its getImg is loaded into the ImageView. The load only happens on
 * the main thread, with a non-null context, while the hosting Activity is not finishing.
 */
package com.sydetro.caifu.common.banner2;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.util.Util;
import com.sydetro.caifu.bean.home.ChoiceBanner;
import com.youth.banner.loader.ImageLoader;

public class GlideImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        if (Util.isOnMainThread() && context != null) {
            // The context must be an Activity, otherwise this cast throws ClassCastException.
            Activity activity = (Activity) context;
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            ChoiceBanner choiceBanner = (ChoiceBanner) path;
            if (!activity.isFinishing()) {
                Glide.with(context).load(choiceBanner.getImg()).into(imageView);
            }
        }
    }
}
