// Stand-in for the app's bundled Glide-like loader (com.image.loader): a request manager that hands each load to
// Glide 3.7.0 and returns Glide's request builder.
package com.image.loader;

import android.net.Uri;

import com.bumptech.glide.DrawableTypeRequest;

public class RequestManager {

    private final com.bumptech.glide.RequestManager glide;

    RequestManager(com.bumptech.glide.RequestManager glide) {
        this.glide = glide;
    }

    public DrawableTypeRequest<String> load(String url) {
        return glide.load(url);
    }

    public DrawableTypeRequest<Uri> load(Uri uri) {
        return glide.load(uri);
    }
}
