// Stand-in for Trinea android-common's FileUtils: only the file-exists check the app calls.
package cn.trinea.android.common.util;

import java.io.File;

public class FileUtils {

    private FileUtils() {
    }

    /** True when path names an existing regular file. */
    public static boolean isFileExist(String path) {
        if (path == null || path.trim().length() == 0) {
            return false;
        }
        File file = new File(path);
        return file.exists() && file.isFile();
    }
}
