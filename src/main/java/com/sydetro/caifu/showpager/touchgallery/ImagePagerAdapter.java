/*
 * Supplies one zoomable picture page for each path in the list, inflating item_img_show and
 * loading the image with Glide. instantiateItem sends each path to one of four loaders based on
 * two tests: FileUtil.isUrl, which also causes the path to be rewritten with
 * AppUtils.toFullImageUrl, and whether the text contains ".gif". Each loader hides the page's
 * progress view once the image is ready. It then attaches a PhotoViewAttacher whose taps and long
 * presses are forwarded to the registered OnImagePagerClickListener with that page's path. The
 * list reference is kept as passed, so getCount follows the caller's list.
 */
package com.sydetro.caifu.showpager.touchgallery;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.Glide;
import com.baselibs.glide.CustomImageSizeUrlLoader;
import com.baselibs.glide.mode.CustomImageSizeModel;
import com.baselibs.glide.mode.CustomImageSizeModelImp;
import com.sydetro.caifu.R;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.FileUtil;

import java.util.List;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ImagePagerAdapter extends PagerAdapter {

    private Context mContext;
    /**
     * The same list object the caller passed in; positions given by the ViewPager index into it
     * directly.
     */
    List<String> mDatas;
    /**
     * May stay null; every forwarding callback checks it before use.
     */
    private OnImagePagerClickListener mListener;
    /**
     * Rewritten by each instantiateItem call, so it holds the path of the page created last, which
     * can be a neighbouring page rather than the one on screen.
     */
    public String doPath;


    public ImagePagerAdapter(Context context, List<String> datas) {
        this.mContext = context;
        this.mDatas = datas;
    }

    public void setOnImagePagerClickListener(OnImagePagerClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public View instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater = LayoutInflater.from(container.getContext());
        View itemView = inflater.inflate(R.layout.item_img_show, container, false);
        // The page is added to the container before loading starts, and the same view is returned
        // as the page key that isViewFromObject compares against.
        container.addView(itemView);
        final ImageView imageView = (ImageView) itemView.findViewById(R.id.imageView);
        final View loading = itemView.findViewById(R.id.progressBar);

        // Example: a remote "x.gif" goes to displayUrlGifImage, and a local "/sdcard/a.jpg" goes
        // to displayLocal. The ".gif" test is a case-sensitive substring match, so "A.GIF" loads
        // as a still image.
        if (FileUtil.isUrl(mDatas.get(position))) {
            // Remote paths are expanded before loading, and the expanded form is the path a long
            // press later reports.
            doPath= AppUtils.toFullImageUrl(mDatas.get(position));
            //显示网络GIF
                if(doPath.contains(".gif")){
                    displayUrlGifImage(doPath, imageView, loading);
                }else{
                    //显示网络静态图片
                    displayUrlImage(doPath, imageView, loading);
                }

        } else {
            doPath=mDatas.get(position);
            //显示本地GIF
            if(doPath.contains(".gif")){
                displayLocalGifImage(doPath , imageView, loading);
            }else{
                // 显示本地静态图片
                displayLocal(doPath, imageView, loading);
            }

        }

        return itemView;
    }

    /**
     * Each loader takes its own doPath parameter, which hides the field, so the long-press
     * listener built inside reports this page's path even after the field moves on. Still images
     * from URLs skip the memory cache and keep the RESULT form on disk.
     */
    private void displayUrlImage(final String doPath,final ImageView imageView,final View loading) {

        // 显示网络静态图片
        Glide.with(mContext)
                .using(new CustomImageSizeUrlLoader(imageView.getContext()))
                .load(new CustomImageSizeModelImp(doPath))
                .error(R.drawable.no_photo)
                .listener(new RequestListener<CustomImageSizeModel, GlideDrawable>() {

                    // False lets Glide continue with its normal failure handling, which here shows
                    // the no_photo error drawable; the progress view stays visible because only
                    // onResourceReady hides it.
                    @Override
                    public boolean onException(Exception e, CustomImageSizeModel model, Target<GlideDrawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, CustomImageSizeModel model, Target<GlideDrawable> target,
                                                   boolean isFromMemoryCache, boolean isFirstResource) {
                        // Runs only after a successful load, so zoom and tap handling start only
                        // once there is a picture.
                        loading.setVisibility(View.GONE);

                        // A new attacher is created for each successful load and bound to this
                        // page's ImageView.
                        PhotoViewAttacher photoViewAttacher = new PhotoViewAttacher(imageView);
                        photoViewAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                            @Override
                            public void onPhotoTap(View view, float x, float y) {
                                if (mListener != null) {
                                    mListener.onPhotoTap(view, x, y);
                                }
                            }
                        });
                        photoViewAttacher.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                if (mListener != null) {
                                    // The listener's return value decides whether the long press
                                    // counts as handled.
                                    return mListener.onLongClick(v, doPath);
                                }
                                return false;
                            }
                        });
                        // Makes the attacher take account of the drawable that was just loaded.
                        photoViewAttacher.update();
                        // False leaves it to Glide to put the resource into the ImageView.
                        return false;
                    }
                })
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .into(imageView);
    }

    /**
     * Same flow for remote GIFs, decoded with asGif. It shows iv_error while loading and keeps the
     * SOURCE data on disk instead of the RESULT form used for still images; the memory cache is
     * skipped here too.
     */
    private void displayUrlGifImage(final String doPath,final ImageView imageView,final View loading){

        // 显示网络GIF
        Glide.with(mContext)
                .using(new CustomImageSizeUrlLoader(imageView.getContext()))
                .load(new CustomImageSizeModelImp(doPath))
                .asGif()
                .placeholder(R.drawable.iv_error)
                .listener(new RequestListener<CustomImageSizeModel, GifDrawable>() {

                    @Override
                    public boolean onException(Exception e, CustomImageSizeModel model, Target<GifDrawable> target, boolean isFirstResource) {
                        // As with still images, the progress view stays up after a failure; this
                        // loader sets no error drawable.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GifDrawable resource, CustomImageSizeModel model, Target<GifDrawable> target,
                                                   boolean isFromMemoryCache, boolean isFirstResource) {
                        loading.setVisibility(View.GONE);

                        PhotoViewAttacher photoViewAttacher = new PhotoViewAttacher(imageView);
                        photoViewAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                            @Override
                            public void onPhotoTap(View view, float x, float y) {
                                if (mListener != null) {
                                    mListener.onPhotoTap(view, x, y);
                                }
                            }
                        });
                        photoViewAttacher.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                if (mListener != null) {
                                    return mListener.onLongClick(v, doPath);
                                }
                                return false;
                            }
                        });
                        photoViewAttacher.update();
                        return false;
                    }
                })
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(imageView);
    }

    /**
     * Local still images load from the plain path string, with no custom loader, placeholder or
     * error drawable; the touch wiring matches the URL loaders.
     */
    private void displayLocal(final String doPath,final ImageView imageView,final View loading){

        // 显示本地静态图片
        Glide.with(mContext)
                .load(doPath)
                .listener(new RequestListener<String, GlideDrawable>() {

                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target,
                                                   boolean isFromMemoryCache, boolean isFirstResource) {
                        loading.setVisibility(View.GONE);

                        PhotoViewAttacher photoViewAttacher = new PhotoViewAttacher(imageView);
                        photoViewAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                            @Override
                            public void onPhotoTap(View view, float x, float y) {
                                if (mListener != null) {
                                    mListener.onPhotoTap(view, x, y);
                                }
                            }
                        });
                        photoViewAttacher.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                if (mListener != null) {
                                    return mListener.onLongClick(v, doPath);
                                }
                                return false;
                            }
                        });
                        photoViewAttacher.update();
                        return false;
                    }
                })
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .into(imageView);
    }

    /**
     * Local GIFs load from the plain path with asGif and SOURCE disk caching, with no placeholder
     * or error drawable.
     */
    private void displayLocalGifImage(final String doPath,final ImageView imageView,final View loading){

        // 显示本地GIF
        Glide.with(mContext)
                .load(doPath)
                .asGif()
                .listener(new RequestListener<String, GifDrawable>() {

                    @Override
                    public boolean onException(Exception e, String model, Target<GifDrawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GifDrawable resource, String model, Target<GifDrawable> target,
                                                   boolean isFromMemoryCache, boolean isFirstResource) {
                        loading.setVisibility(View.GONE);

                        PhotoViewAttacher photoViewAttacher = new PhotoViewAttacher(imageView);
                        photoViewAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                            @Override
                            public void onPhotoTap(View view, float x, float y) {
                                if (mListener != null) {
                                    mListener.onPhotoTap(view, x, y);
                                }
                            }
                        });
                        photoViewAttacher.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                if (mListener != null) {
                                    return mListener.onLongClick(v, doPath);
                                }
                                return false;
                            }
                        });
                        photoViewAttacher.update();
                        return false;
                    }
                })
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(imageView);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the page view itself, as returned by instantiateItem, so it can be removed
        // directly.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // An identity test is enough because instantiateItem returns the inflated view as its key.
        return view == object;
    }

    /**
     * Callbacks that every page forwards from its PhotoViewAttacher once its image has loaded.
     */
    public interface OnImagePagerClickListener {
        public void onPhotoTap(View view, float x, float y);

        /**
         * Receives the path the page loaded, which for a URL is the expanded form; the returned
         * flag becomes the view's long-click result.
         */
        public boolean onLongClick(View view, String doPath);
    }

}
