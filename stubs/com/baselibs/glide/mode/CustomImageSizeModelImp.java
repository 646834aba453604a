// Stand-in for the app's Glide helper module (com.baselibs.glide): a CustomImageSizeModel over one image path.
// The image host serves one size per image, so every wanted size maps to the path itself.
package com.baselibs.glide.mode;

public class CustomImageSizeModelImp implements CustomImageSizeModel {

    private final String path;

    public CustomImageSizeModelImp(String path) {
        this.path = path;
    }

    @Override
    public String requestCustomSizeUrl(int width, int height) {
        return path;
    }
}
