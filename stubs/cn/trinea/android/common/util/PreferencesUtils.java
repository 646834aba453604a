// Stand-in for Trinea android-common's PreferencesUtils: typed get/put on one SharedPreferences file.
package cn.trinea.android.common.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesUtils {

    /** The name of the preference file all values are kept in. */
    public static String PREFERENCE_NAME = "TrineaAndroidCommon";

    private PreferencesUtils() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static boolean putString(Context context, String key, String value) {
        return prefs(context).edit().putString(key, value).commit();
    }

    /** The value of key, or null. */
    public static String getString(Context context, String key) {
        return getString(context, key, null);
    }

    public static String getString(Context context, String key, String defaultValue) {
        return prefs(context).getString(key, defaultValue);
    }

    public static boolean putInt(Context context, String key, int value) {
        return prefs(context).edit().putInt(key, value).commit();
    }

    /** The value of key, or -1. */
    public static int getInt(Context context, String key) {
        return getInt(context, key, -1);
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return prefs(context).getInt(key, defaultValue);
    }

    public static boolean putLong(Context context, String key, long value) {
        return prefs(context).edit().putLong(key, value).commit();
    }

    public static boolean putBoolean(Context context, String key, boolean value) {
        return prefs(context).edit().putBoolean(key, value).commit();
    }

    /** The value of key, or false. */
    public static boolean getBoolean(Context context, String key) {
        return getBoolean(context, key, false);
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return prefs(context).getBoolean(key, defaultValue);
    }
}
