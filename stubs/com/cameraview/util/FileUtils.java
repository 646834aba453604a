// Stand-in for the bundled camera library's FileUtils (com.cameraview): saves a captured picture.
package com.cameraview.util;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {

    private FileUtils() {
    }

    /** Saves bitmap as a JPEG in the folder dir of external storage; returns its path, or "" on failure. */
    public static String saveBitmap(String dir, Bitmap bitmap) {
        File folder = new File(Environment.getExternalStorageDirectory(), dir);
        if (!folder.exists() && !folder.mkdirs()) {
            return "";
        }
        File file = new File(folder, "picture_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            return file.getAbsolutePath();
        } catch (IOException e) {
            return "";
        }
    }
}
