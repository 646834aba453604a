// Stand-in for Trinea android-common's StringUtils: the two string checks the app calls.
package cn.trinea.android.common.util;

public class StringUtils {

    private StringUtils() {
    }

    /** True when str is null or has length 0. */
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    /** True when str is null or holds only whitespace. */
    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }
}
