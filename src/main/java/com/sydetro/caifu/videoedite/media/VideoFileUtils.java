/*
 * Resolves the app's working folders and handles files on disk. The three dir getters share one
 * rule: use the external storage root when it is mounted, otherwise the app's cache directory,
 * then append a fixed folder and try to create it. The mkdirs result is not checked, so the
 * returned path may not exist. saveBitmap writes JPEGs and deleteRecursively removes a tree.
 */
package com.sydetro.caifu.videoedite.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class VideoFileUtils {

    public static String getEditVideoDir(Context context) {
        File file;
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            file = Environment.getExternalStorageDirectory();
        } else {
            file = context.getCacheDir();
        }
        File dir = new File(file.getAbsolutePath() + "/EditVideo/");
        if (!dir.exists()) {
            if (dir.mkdirs()) {

            }
        }
        return dir.getAbsolutePath();
    }

    /**
     * A null bitmap gives an empty string. mkdir creates only the last folder, so the parent of
     * dir must already exist. The bitmap is written as JPEG at quality 80, and the path is
     * returned even when writing failed with an IOException, so a returned path does not prove the
     * file exists.
     */
    public static String saveBitmap(Bitmap bm, String dir, String picName) {
        if (bm == null) {
            return "";
        }
        File d = new File(dir);
        if (!d.exists()) {
            d.mkdir();
        }
        File f = new File(d, picName);
        try {
            FileOutputStream out = new FileOutputStream(f);
            try {
                bm.compress(Bitmap.CompressFormat.JPEG, 80, out);
                out.flush();
            } finally {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return f.getAbsolutePath();
    }

    /**
     * Deletes children first because File.delete fails on a non-empty directory. listFiles returns
     * null when the directory cannot be read, and then only the delete of f itself is tried. The
     * results of delete are ignored.
     */
    public static void deleteRecursively(File f) {
        if (f.isDirectory()) {
            File[] files = f.listFiles();
            if (files != null && files.length > 0) {
                for (int i = 0; i < files.length; i++) {
                    deleteRecursively(files[i]);
                }
            }
        }
        f.delete();
    }

    public static String getCutVideoDir(Context context) {
        File file;
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            file = Environment.getExternalStorageDirectory();
        } else {
            file = context.getCacheDir();
        }
        File dir = new File(file.getAbsolutePath() + "/CutVideo/");
        if (!dir.exists()) {
            if (dir.mkdirs()) {

            }
        }
        return dir.getAbsolutePath();
    }

    public static String getCaifuVideoDir(Context context) {
        File file;
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            file = Environment.getExternalStorageDirectory();
        } else {
            file = context.getCacheDir();
        }
        // This path is nested two levels deep, which mkdirs creates in one call.
        File dir = new File(file.getAbsolutePath() + "/caifu/video/");
        if (!dir.exists()) {
            if (dir.mkdirs()) {

            }
        }
        return dir.getAbsolutePath();
    }

}
