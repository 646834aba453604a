// Stand-in for the app's Glide helper module (com.baselibs.glide): an image model that names the URL to load
// for a wanted size.
package com.baselibs.glide.mode;

public interface CustomImageSizeModel {
    String requestCustomSizeUrl(int width, int height);
}
