/*
 * Downloads an image with Glide on whatever thread calls run() and reports either the Bitmap or
 * the path of a saved file to the listener. The get() call waits for the load to finish, so run()
 * belongs on a worker thread, and the listener is called on that same thread.
 */
package com.sydetro.caifu.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.sydetro.caifu.listener.IGlideDownLoadListener;

public class GlideDownloadTask implements Runnable {

    private Context context;
    private IGlideDownLoadListener listener;
    private String url;
    private boolean saveToFile;
    private boolean timestampName;


    public GlideDownloadTask(Context context, String url, IGlideDownLoadListener listener) {
        this(context, url, listener, false, false);
    }

    /**
     * @param context  上下文
     * @param url      下载地址
     * @param listener 下载状态监听
     * @param saveInfo true 保存为文件并回调文件路径;false 直接回调Bitmap
     * @param mode     true  文件名使用当前时间戳保存 ;false  使用默认方式保存
     */
    public GlideDownloadTask(Context context, String url, IGlideDownLoadListener listener, boolean saveInfo, boolean mode) {
        this.context = context;
        this.url = url;
        this.listener = listener;
        this.saveToFile = saveInfo;
        this.timestampName = mode;
    }


    @Override
    public void run() {
        try {
            Bitmap bitmap = Glide.with(context)
                    .load(url).asBitmap()
                    .into(Integer.MIN_VALUE, Integer.MIN_VALUE)
                    .get();
            if (bitmap != null) {
                if (saveToFile) {
                    // With timestampName the file is saved in the user directory under the current
                    // time in milliseconds; otherwise FileUtil.saveBitmap chooses the name and
                    // location.
                    String path = timestampName ? FileUtil.saveBitmapToGalleryAutoFilenameHasSuffix(bitmap, FileUtil.getUserDir(), String.valueOf(System.currentTimeMillis())) : FileUtil.saveBitmap(context, bitmap);
                    listener.glideLoadSuccess(path);
                } else {
                    listener.glideLoadSuccess(bitmap);
                }
            } else {
                listener.glideLoadFail();
            }

        } catch (Exception e) {
            // Any exception from the load or the save is reported through glideLoadFail.
            e.printStackTrace();
            listener.glideLoadFail();
        }
    }
}
