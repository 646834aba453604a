// Stand-in for the app's bundled Glide-like loader (com.image.loader): entry points over Glide 3.7.0.
package com.image.loader;

import android.content.ComponentCallbacks2;
import android.content.Context;

import com.bumptech.glide.Glide;

public class ImageLoader {

    private final Glide glide;

    private ImageLoader(Glide glide) {
        this.glide = glide;
    }

    public static RequestManager with(Context context) {
        return new RequestManager(Glide.with(context));
    }

    public static ImageLoader get(Context context) {
        return new ImageLoader(Glide.get(context));
    }

    /** Empties the memory cache (main thread only). */
    public void clearMemory() {
        glide.clearMemory();
    }

    /** Gives back all memory the loader holds (main thread only). */
    public void release() {
        glide.trimMemory(ComponentCallbacks2.TRIM_MEMORY_COMPLETE);
    }
}
