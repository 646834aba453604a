// Stand-in for Baidu Map SDK's SDKInitializer: there is no key check or network here, so
// initialization always succeeds and no error broadcast is ever sent.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static boolean initialized;

    public static void initialize(Context context) {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
