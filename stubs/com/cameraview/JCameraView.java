// Stand-in for the bundled camera library's JCameraView (com.cameraview). The camera is a device this host does not
// have, so this is a plain view that shows the capture tip and keeps the settings it is given; it takes no photo
// or video, and on resume reports a missing camera to the error listener.
package com.cameraview;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cameraview.listener.ErrorListener;
import com.cameraview.listener.JCameraListener;

public class JCameraView extends FrameLayout {

    private final TextView tipView;
    private String saveVideoPath;
    private int features;
    private int mediaQuality;
    private ErrorListener errorListener;
    private JCameraListener jCameraListener;

    public JCameraView(Context context) {
        this(context, null);
    }

    public JCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        tipView = new TextView(context);
        tipView.setTextColor(Color.WHITE);
        tipView.setGravity(Gravity.CENTER);
        addView(tipView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public void setSaveVideoPath(String path) {
        this.saveVideoPath = path;
    }

    /** Which captures are offered (259: photo and video). */
    public void setFeatures(int features) {
        this.features = features;
    }

    public void setTip(String tip) {
        tipView.setText(tip);
    }

    /** Video bit rate. */
    public void setMediaQuality(int quality) {
        this.mediaQuality = quality;
    }

    public void setErrorLisenter(ErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    public void setJCameraLisenter(JCameraListener jCameraListener) {
        this.jCameraListener = jCameraListener;
    }

    /** Opens the camera: with none on this host, the error listener hears of it, as when opening fails. */
    public void onResume() {
        if (errorListener != null && !getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
            errorListener.onError();
        }
    }

    public void onPause() {
    }
}
