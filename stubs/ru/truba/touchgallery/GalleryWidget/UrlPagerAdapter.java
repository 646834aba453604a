// Stand-in for TouchGallery's UrlPagerAdapter: pages of zoomable images from URLs.
package ru.truba.touchgallery.GalleryWidget;

import android.content.Context;

import com.bumptech.glide.Glide;

import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class UrlPagerAdapter extends BasePagerAdapter {

    public UrlPagerAdapter(Context context, List<String> urls) {
        super(context, urls);
    }

    @Override
    protected void loadImage(PhotoView view, String url) {
        Glide.with(mContext).load(url).into(view);
    }
}
