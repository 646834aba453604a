/*
 * Loads an image file into the ImageView through Picasso. doInBackground just passes the first
 * path through. onPostExecute builds the request from the view and width given at construction.
 */
package com.sydetro.caifu.common.atta.chooser.async;

import android.content.Context;
import android.widget.ImageView;

import com.sydetro.caifu.R;
import com.squareup.picasso.Picasso;

import java.io.File;

public class ImageLoadAsync extends MediaAsync<String, String, String> {
    private Context mContext;
    private ImageView mImageView;
    private int mWidth;

    public ImageLoadAsync(Context context, ImageView imageView, int width) {
        this.mImageView = imageView;
        this.mContext = context;
        this.mWidth = width;
    }


    @Override
    protected String doInBackground(String... paths) {
        return paths[0].toString();
    }

    @Override
    protected void onPostExecute(String path) {
        // The result is a square of mWidth by mWidth, center-cropped. For example, width 200
        // scales a 400x300 photo to about 267x200 and crops it to 200x200, with the grey colour
        // shown until it loads.
        Picasso.with(mContext).load(new File(path))
                .resize(mWidth, mWidth).centerCrop().placeholder(R.color.dynamic_bg_grey)
                .into(mImageView);
    }
}
