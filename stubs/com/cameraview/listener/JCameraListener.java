// Stand-in for the bundled camera library's JCameraListener (com.cameraview): results of the camera view.
package com.cameraview.listener;

import android.graphics.Bitmap;

public interface JCameraListener {
    void onCaptureSuccess(Bitmap bitmap);

    void onRecordSuccess(String url, Bitmap firstFrame);

    void onQuit();
}
