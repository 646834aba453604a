package com.sydetro.caifu.common.banner2;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.a.a.i_2;
import com.a.a.j.h;
import com.sydetro.caifu.bean.home.ChoiceBanner;
import com.youth.banner.b.a_2;

public class GlideImageLoader extends a_2 {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        if (h.c() && context != null) {
            // Casts assume context is an Activity and path a ChoiceBanner; nothing loads once the
            // activity is finishing.
            Activity activity = (Activity) context;
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            ChoiceBanner choiceBanner = (ChoiceBanner) path;
            if (!activity.isFinishing()) {
                i_2.b(context).a(choiceBanner.getImg()).a(imageView);
            }
        }
    }
}
