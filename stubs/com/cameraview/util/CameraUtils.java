// Stand-in for the bundled camera library's CameraUtils (com.cameraview): a line describing the device, for logs.
package com.cameraview.util;

import android.os.Build;

public class CameraUtils {

    private CameraUtils() {
    }

    public static String getDeviceInfo() {
        return "手机型号：" + Build.DEVICE + "\n系统版本：" + Build.VERSION.RELEASE + "\nSDK版本：" + Build.VERSION.SDK_INT;
    }
}
