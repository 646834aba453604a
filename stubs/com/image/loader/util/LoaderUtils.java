// Stand-in for the app's bundled Glide-like loader (com.image.loader): whether the loader's memory may be released
// from here (only on the main thread).
package com.image.loader.util;

import com.bumptech.glide.util.Util;

public final class LoaderUtils {

    private LoaderUtils() {
    }

    public static boolean canRelease() {
        return Util.isOnMainThread();
    }
}
