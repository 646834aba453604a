// Stand-in for the app's Glide helper module (com.baselibs.glide): a Glide 3 URL loader for CustomImageSizeModel,
// used with RequestManager.using(...).
package com.baselibs.glide;

import android.content.Context;

import com.baselibs.glide.mode.CustomImageSizeModel;
import com.bumptech.glide.load.model.stream.BaseGlideUrlLoader;

public class CustomImageSizeUrlLoader extends BaseGlideUrlLoader<CustomImageSizeModel> {

    public CustomImageSizeUrlLoader(Context context) {
        super(context);
    }

    @Override
    protected String getUrl(CustomImageSizeModel model, int width, int height) {
        return model.requestCustomSizeUrl(width, height);
    }
}
