/*
 * Plays one local short video full screen. onCreate reads the video_path, image_path and useCache
 * extras and builds an anonymous ShortVideoPlayer. The player autoplays the local path, returns no
 * URL, takes its height from the screen height converted to dp and loads the cover image with
 * Glide. Key events and the pause, resume and destroy callbacks are forwarded to the player, so
 * onCreate must have created it first.
 */
package com.sydetro.caifu.videoedite.play;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Glide;
import com.sydetro.caifu.CaifuApp;
import com.sydetro.caifu.R;
import com.sydetro.caifu.util.AppUtils;

public class Play_Short_Activity extends Activity {
    private ShortVideoPlayer player;
    private String videoPath;
    private String imagePath;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Every key event reaches the player before normal dispatch, and the return value comes
        // only from the default handling.
        player.onKeyEvent(event);
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_short_video_layout);

        videoPath = getIntent().getStringExtra("video_path");
        imagePath = getIntent().getStringExtra("image_path");

        player = new ShortVideoPlayer(this, (LinearLayout) findViewById(R.id.activity_main)) {

            @Override
            protected boolean isAutoPlay() {
                return true;
            }

            @Override
            protected String getVideoUrl() {
                return null;
            }

            @Override
            protected Activity getActivity() {
                return Play_Short_Activity.this;
            }

            @Override
            protected int getPlayerHeight() {
                return AppUtils.pxToDp(Play_Short_Activity.this, CaifuApp.screenHeight);
            }

            @Override
            protected String getVideoPath() {
                return videoPath;
            }

            @Override
            protected void loadCover(ImageView image) {
                // DiskCacheStrategy.RESULT keeps the decoded, transformed image on disk, and the
                // placeholder drawable shows until the cover loads.
                Glide.with(Play_Short_Activity.this).load(imagePath).asBitmap().diskCacheStrategy(DiskCacheStrategy.RESULT).placeholder(R.drawable.all_darkbackground).into(image);
            }

            @Override
            protected int getPlayerWidth() {
                return 0;
            }
        };
        player.shortVideo = true;
        // useCache defaults to false when the extra is absent. PlaymissionActivity.launch sets it
        // to true, and its intent is passed on to this screen.
        player.setUseCache(getIntent().getBooleanExtra("useCache", false));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        player.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        player.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                }
                break;
            default:
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        player.onResume();
    }
}
