// Stand-in for RongCloud IMKit 2.8's ExtensionHistoryUtil: remembers per user the last emoticon page.
package io.rong.imkit.utilities;

import android.content.Context;
import android.content.SharedPreferences;

public class ExtensionHistoryUtil {
    private static final String PREFS = "RongExtension";

    public static int getEmojiPosition(Context context, String userId) {
        return prefs(context).getInt("emoji_position_" + userId, 0);
    }

    public static void setEmojiPosition(Context context, String userId, int position) {
        prefs(context).edit().putInt("emoji_position_" + userId, position).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
