// Stand-in for the app's Glide helper module (com.baselibs.glide): image loads through Glide 3.7.0 with a
// placeholder / error drawable, and the size and clearing of Glide's caches.
package com.baselibs.glide;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;

public class GlideCacheUtils {

    private GlideCacheUtils() {
    }

    public static void loadUri(Context context, Uri uri, ImageView imageView, int errorResId) {
        Glide.with(context).load(uri).placeholder(errorResId).error(errorResId).into(imageView);
    }

    public static void loadUrl(Context context, String url, ImageView imageView, int errorResId) {
        Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(errorResId)
                .error(errorResId).into(imageView);
    }

    public static void loadGif(Context context, String url, ImageView imageView, int errorResId) {
        Glide.with(context).load(url).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(errorResId)
                .error(errorResId).into(imageView);
    }

    public static void loadUriSized(Context context, Uri uri, ImageView imageView, int errorResId, int width,
                                    int height) {
        Glide.with(context).load(uri).override(width, height).placeholder(errorResId).error(errorResId)
                .into(imageView);
    }

    public static void loadUrlSized(Context context, String url, ImageView imageView, int errorResId, int width,
                                    int height) {
        Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.ALL).override(width, height)
                .placeholder(errorResId).error(errorResId).into(imageView);
    }

    /** Cover (avatar) images: no fade, so round image views draw them at once. */
    public static void loadCoverUri(Context context, Uri uri, ImageView imageView, int errorResId) {
        Glide.with(context).load(uri).dontAnimate().placeholder(errorResId).error(errorResId).into(imageView);
    }

    public static void loadCoverUrl(Context context, String url, ImageView imageView, int errorResId) {
        Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().placeholder(errorResId)
                .error(errorResId).into(imageView);
    }

    public static void loadCoverResource(Context context, int resId, ImageView imageView, int errorResId) {
        Glide.with(context).load(resId).dontAnimate().placeholder(errorResId).error(errorResId).into(imageView);
    }

    /** Bytes held in Glide's disk cache folder. */
    public static long getCacheSize(Context context) {
        return sizeOf(Glide.getPhotoCacheDir(context));
    }

    /** Clears Glide's memory cache (on the main thread) and its disk cache (off the main thread). */
    public static void clearCache(Context context) {
        final Glide glide = Glide.get(context);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            glide.clearMemory();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    glide.clearDiskCache();
                }
            }).start();
        } else {
            glide.clearDiskCache();
        }
    }

    private static long sizeOf(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }
}
