/*
 * Gates the short video player behind storage and camera permissions. launch starts this screen
 * with the video_path, image_path and useCache extras, and onCreate checks the three permissions.
 * When all are granted, or on API levels below 23, startPlayer retargets this same intent to
 * Play_Short_Activity so the extras pass on, then finishes. Otherwise it requests the permissions,
 * and onRequestPermissionsResult either starts the player or shows a dialog pointing to system
 * settings.
 */
package com.sydetro.caifu.videoedite.play;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.sydetro.caifu.util.DialogUtils;

public class PlaymissionActivity extends Activity {
    protected int status = 0;
    private final int permissionRequestCode = 100;

    public PlaymissionActivity() {
    }

    /**
     * useCache is always true for players started through this path.
     */
    public static void launch(Activity context, String imagePath, String videoPath) {
        Intent intent = new Intent(context, PlaymissionActivity.class);
        intent.putExtra("video_path", videoPath);
        intent.putExtra("image_path", imagePath);
        intent.putExtra("useCache",true );
        context.startActivity(intent);
    }

    /**
     * Cancel closes this screen. Settings opens the system settings screen (the
     * Settings.ACTION_SETTINGS action) and leaves this activity open.
     */
    private void showSettingsDialog() {
        DialogUtils.showAttentionDialog(this, "请您在设置中打开才府，开启拍摄和录像权限", "设置", "取消");
        DialogUtils.setCallback(new DialogUtils.DialogCallback() {
            @Override
            public void onCancleClick() {
                PlaymissionActivity.this.closeActivity();
            }

            @Override
            public void onConfirmClick() {
                Intent intent = new Intent("android.settings.SETTINGS");
                PlaymissionActivity.this.startActivity(intent);
            }
        });
    }

    protected void checkPermissions() {
        if (Build.VERSION.SDK_INT >= 23) {
            // Below API 23, permissions are granted at install time, so the player starts
            // directly.
            if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, "android.permission.CAMERA") == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                this.startPlayer();
            } else {
                // The request code must match the case in onRequestPermissionsResult. The results
                // come back in this order: write storage, camera, read storage.
                ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE"}, permissionRequestCode);
            }
        } else {
            this.startPlayer();
        }

    }

    protected void closeActivity() {
        this.finish();
    }

    /**
     * Reusing getIntent keeps all extras, and finish takes this screen off the back stack, so Back
     * from the player does not return to it.
     */
    protected void startPlayer() {
        Intent intent = getIntent();
        intent.setClass(this, Play_Short_Activity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returned result is passed up as RESULT_OK regardless of resultCode, and then this
        // screen closes.
        this.setResult(RESULT_OK, data);
        this.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs on each creation, including when the activity is recreated.
        this.checkPermissions();
    }

    @Override
    @TargetApi(23)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch(requestCode) {
            case permissionRequestCode:
                // An empty array, which the platform delivers when the request is interrupted,
                // leaves the screen open with nothing shown. Indices follow the order of the
                // request in checkPermissions.
                if(grantResults.length >= 1) {
                    int deniedCount = 0;
                    boolean writeStorageGranted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    if(!writeStorageGranted) {
                        ++deniedCount;
                    }

                    boolean cameraGranted = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                    if(!cameraGranted) {
                        ++deniedCount;
                    }

                    boolean readStorageGranted = grantResults[2] == PackageManager.PERMISSION_GRANTED;
                    if(!readStorageGranted) {
                        ++deniedCount;
                    }

                    // Example: storage granted but camera denied gives deniedCount 1 and the
                    // settings dialog; only all three granted starts the player.
                    if(deniedCount == 0) {
                        this.startPlayer();
                    } else {
                        this.showSettingsDialog();
                    }
                }
            default:
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
