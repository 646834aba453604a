/*
 * Previews a photo-or-video camera and hands the captured file on: a tap takes a photo and a hold
 * records video. onCreate makes the window full screen and portrait, then initView reads the
 * "isend" extra into isSend and wires the camera view's listeners. A capture either returns its
 * path to the caller as a result (274 with "imgpath" for a photo, 273 with "video_path" for a
 * video) or starts SendDynamicActivity with the same extra, and both branches finish this
 * activity. Camera errors pass through the handler to showErrorDialog, and onPause and onResume
 * forward the lifecycle to the camera view.
 */
package com.sydetro.caifu.videoedite;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.cameraview.JCameraView;
import com.cameraview.listener.ErrorListener;
import com.cameraview.listener.JCameraListener;
import com.cameraview.util.FileUtils;
import com.cameraview.util.CameraUtils;
import com.sydetro.caifu.R;
import com.sydetro.caifu.ui.found.dynamiclist.SendDynamicActivity;

import java.io.File;

public class CameraActivity extends Activity {
    private JCameraView cameraView;
    /**
     * Read once in initView; true sends the capture back through setResult instead of opening
     * SendDynamicActivity.
     */
    private boolean isSend = false;
    /**
     * Moves the error callback onto the thread this handler was created on; every message,
     * whatever its what value, shows the error dialog.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            showErrorDialog();
        }
    };

    private void initView() {
        setContentView(R.layout.activity_camera);
        isSend = getIntent().getBooleanExtra("isend", false);
        this.cameraView = ((JCameraView) findViewById(R.id.jcameraview));
        // Recordings are stored in a JCamera folder directly under the external storage root.
        this.cameraView.setSaveVideoPath(Environment.getExternalStorageDirectory().getPath() + File.separator + "JCamera");
        this.cameraView.setFeatures(259);
        this.cameraView.setTip("轻触拍照,按住摄像");
        this.cameraView.setMediaQuality(1600000);
        this.cameraView.setErrorLisenter(new ErrorListener() {

            @Override
            public void onError() {
                // handleMessage never reads the what value of 1.
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onAudioPermissionError() {
                Toast.makeText(CameraActivity.this, "给点录音权限可以?", Toast.LENGTH_SHORT).show();
            }
        });
        this.cameraView.setJCameraLisenter(new JCameraListener() {

            @Override
            public void onQuit() {
                CameraActivity.this.finish();
            }

            @Override
            public void onCaptureSuccess(Bitmap bitmap) {
                // When saveBitmap returns null, the intent carries no imgpath extra, and the
                // receiver still gets it.
                String imgPath = FileUtils.saveBitmap("JCamera", bitmap);
                Intent intent = new Intent();
                if (imgPath != null) intent.putExtra("imgpath", imgPath);
                if (isSend) {
                    CameraActivity.this.setResult(274, intent);
                } else {
                    intent.setClass(CameraActivity.this, SendDynamicActivity.class);
                    startActivity(intent);
                }
                // finish runs in both branches, so the camera screen never stays behind a capture.
                CameraActivity.this.finish();
            }

            @Override
            public void onRecordSuccess(String videoPath, Bitmap bitmap) {
                Intent intent = new Intent();
                if (videoPath != null) intent.putExtra("video_path", videoPath);
                if (isSend) {
                    // This is the same result code that PictureVideoPlayActivity returns together
                    // with video_path.
                    CameraActivity.this.setResult(273, intent);
                } else {
                    intent.setClass(CameraActivity.this, SendDynamicActivity.class);
                    startActivity(intent);
                }
                CameraActivity.this.finish();
            }
        });
        Log.i("CJT", CameraUtils.getDeviceInfo());
    }

    /**
     * Builds a centered dialog with the camera error text, whose one button dismisses it and
     * finishes the activity. A touch outside the dialog does not close it.
     */
    public void showErrorDialog() {
        final Dialog dialog = new Dialog(this, R.style.alert_dialog);
        dialog.setContentView(R.layout.show_dialog_carmral);
        Button btn = (Button) dialog.findViewById(R.id.is_ok_knowon);
        ((TextView) dialog.findViewById(R.id.title_id)).setText("打开相机出错，请检查设置");
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
                finish();
            }
        });

        //显示dialog
        Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.my_dialog_style);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window goes full screen, and the camera is kept in portrait.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // initView assigns cameraView, so it must run here, before onPause or onResume use that
        // field.
        initView();
    }

    protected void onDestroy() {
        System.gc();
        super.onDestroy();
    }

    protected void onPause() {
        Log.i("CJT", "onPause");
        super.onPause();
        // The camera view is paused after the activity's own pause, and onResume resumes it after
        // super.onResume.
        this.cameraView.onPause();
    }

    protected void onResume() {
        Log.i("CJT", "onResume");
        super.onResume();
        this.cameraView.onResume();
    }

    protected void onStart() {
        super.onStart();
        Window window;
        // On API 19 and later, immersive sticky mode hides both the status bar and the navigation
        // bar, and a swipe shows them only briefly. Older versions hide only the status bar. This
        // runs on every onStart, so the flags are applied again each time the activity returns to
        // view.
        if (Build.VERSION.SDK_INT >= 19) {
            window = getWindow();
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        } else {
            window = getWindow();
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

}
