// Stand-in for TouchGallery's FilePagerAdapter: pages of zoomable images from local file paths.
package ru.truba.touchgallery.GalleryWidget;

import android.content.Context;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class FilePagerAdapter extends BasePagerAdapter {

    public FilePagerAdapter(Context context, List<String> filePaths) {
        super(context, filePaths);
    }

    @Override
    protected void loadImage(PhotoView view, String path) {
        Glide.with(mContext).load(new File(path)).into(view);
    }
}
