// Stand-in for RongCloud's RongPushClient: clears the notifications the app posted.
package io.rong.push;

import android.app.NotificationManager;
import android.content.Context;

public class RongPushClient {
    public static void clearAllNotifications(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            nm.cancelAll();
        }
    }
}
