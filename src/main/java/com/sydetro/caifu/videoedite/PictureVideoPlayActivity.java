/*
 * Previews a video passed in as an Image extra and lets the user confirm it, open the editor, or
 * see why it can't be shared. start opens this screen for a result with request code 272.
 * onViewAction reads the extra, binds the views and sets videoState from the duration. videoState
 * then picks which edit bar, the normal one or the larger one, appears whenever playback stops.
 * Confirming returns result 273 with video_path. A 273 result that comes back for request 272 is
 * passed up unchanged, and this screen then closes.
 */
package com.sydetro.caifu.videoedite;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.image.loader.ImageLoader;
import com.sydetro.caifu.BaseActivity;
import com.sydetro.caifu.R;
import com.sydetro.caifu.common.imageselector.bean.Image;

public class PictureVideoPlayActivity extends com.sydetro.caifu.BaseActivity implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, View.OnClickListener {
    VideoView videoView;
    /**
     * Position saved in onPause. -1 means there is nothing to restore, and onResume resets it to
     * -1 after seeking, so a position is restored only once.
     */
    private int savedPosition = -1;
    ImageView videoCover;
    ImageView playButton;
    private LinearLayout normalEditLayout;
    private LinearLayout largerEditLayout;
    private MediaController mediaController;
    private Image image;    //视频截取
    TextView editButton, okButton;   //编辑按钮,确定按钮
    private TextView choiceButton;
    private TextView toastText, toastTitleText;     //视频编辑的提示 区别 不能大于15秒
    /**
     * onClick and showPausedViews both read this value; only -1 and 1 use the larger layout.
     */
    private int videoState = 0;   //0 正常  -1 小于1.5秒  1 大于15秒


    @Override
    protected void attachBaseContext(Context newBase) {
        // Audio service comes from the application context
        super.attachBaseContext(new ContextWrapper(newBase) {
            // Every other service is still looked up through this activity's own context.
            @Override
            public Object getSystemService(String name) {
                if (Context.AUDIO_SERVICE.equals(name))
                    return getApplicationContext().getSystemService(name);
                return super.getSystemService(name);
            }
        });
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only this request and result pair is forwarded, with data returned as is. Any other
        // result leaves the screen open.
        if (requestCode == 272 && resultCode == 273) {
            setResult(273, data);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * 272 is the request code that onActivityResult checks for.
     */
    public static void start(Activity context, Image image) {
        Intent intent = new Intent(context, PictureVideoPlayActivity.class);
        intent.putExtra("image", image);
        context.startActivityForResult(intent, 272);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_play:
                playVideo();
                playButton.setVisibility(View.INVISIBLE);
                videoCover.setVisibility(View.INVISIBLE);
                // Hides the same bar that showPausedViews shows for this state, so only the video
                // is visible while it plays.
                if (videoState != -1 && videoState != 1)
                    normalEditLayout.setVisibility(View.INVISIBLE);
                else
                    largerEditLayout.setVisibility(View.INVISIBLE);
                break;
            case R.id.video_edite_tv:
            case R.id.video_edite_choice:
                // Both edit buttons share this path, and a null path stops here with a toast
                // before the editor opens.
                if (image.path == null) {
                    Toast.makeText(PictureVideoPlayActivity.this, "文件不存在", Toast.LENGTH_LONG).show();
                    return;
                }
                //编辑
                VideoEditActivity.start(this, image);
                break;
            case R.id.video_edite_ok:
                // Reuses the launching intent, so the result carries the original image extra
                // alongside video_path.
                Intent intent = getIntent();
                intent.putExtra("video_path", image.getPath());
                setResult(273, intent);
                finish();
                break;
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning false leaves the error to the default handling of VideoView and MediaPlayer.
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentField(R.layout.picture_activity_video_play);
        setTitle("视频浏览");
    }


    public void playVideo() {
        if (null != image) {
            videoView.setVideoPath(image.path);
        }
        videoView.start();
        videoView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mediaController = null;
        videoView = null;
    }

    @Override
    public void onPause() {
        // The position is read before stopPlayback, because stopPlayback releases the player.
        savedPosition = videoView.getCurrentPosition();
        videoView.stopPlayback();
        showPausedViews();
        super.onPause();
    }

    @Override
    public void onResume() {
        if (savedPosition >= 0) {
            videoView.seekTo(savedPosition);
            savedPosition = -1;
        }
        super.onResume();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Only the play button comes back when playback ends; the cover and the edit bar stay
        // hidden until a touch pause or onPause.
        playButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Clears the video view's background when the first frame renders. It returns true for
        // that event and false for every other event.
        mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    videoView.setBackgroundColor(Color.TRANSPARENT);
                    return true;
                }
                return false;
            }
        });
    }


    /** Hides the video and shows the cover, the play button and the edit bar of the video's state. */
    private void showPausedViews() {
        videoView.setVisibility(View.GONE);
        playButton.setVisibility(View.VISIBLE);
        videoCover.setVisibility(View.VISIBLE);
        if (videoState != -1 && videoState != 1)
            normalEditLayout.setVisibility(View.VISIBLE);
        else
            largerEditLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            // Only a finger-up during playback pauses the video. The return value of false leaves
            // the event unconsumed.
            case MotionEvent.ACTION_UP:
                if (videoView.isPlaying()) {
                    videoView.pause();
                    showPausedViews();
                }
                break;
        }
        return false;
    }

    @Override
    protected void onViewAction(View view) {
        super.onViewAction(view);
        // image comes from the extra that start puts in.
        image = (Image) getIntent().getSerializableExtra("image");
        videoView = (VideoView) findViewById(R.id.video_view);
        videoView.setZOrderOnTop(true);
        videoCover = (ImageView) findViewById(R.id.video_view_img);
        playButton = (ImageView) findViewById(R.id.iv_play);
        normalEditLayout = (LinearLayout) findViewById(R.id.ll_edit_video_noamal);
        largerEditLayout = (LinearLayout) findViewById(R.id.ll_edit_video_larger);
        choiceButton = (TextView) findViewById(R.id.video_edite_choice);
        editButton = (TextView) findViewById(R.id.video_edite_tv);
        okButton = (TextView) findViewById(R.id.video_edite_ok);
        toastText = (TextView) findViewById(R.id.video_edit_toast);
        toastTitleText = (TextView) findViewById(R.id.video_edit_toast_title);
        if (null != image) {
            ImageLoader.with(getApplicationContext()).load(image.path).into(videoCover);
        }
        // 根据视频时长设置页面展示效果
        if (image.duration < 1500L) {    //时长小于1.5秒的不能分享
            videoState = -1;
            normalEditLayout.setVisibility(View.GONE);
            largerEditLayout.setVisibility(View.VISIBLE);
            // The choice button, which opens the editor, is hidden for videos that are too short
            // and shown for videos that are too long.
            choiceButton.setVisibility(View.GONE);
            toastText.setText("不能分享短于1.5秒的视频");
            toastTitleText.setText("视频过短");
        } else if (image.duration > 15000L) {    //时长>15秒的   进行编辑
            videoState = 1;
            normalEditLayout.setVisibility(View.GONE);
            largerEditLayout.setVisibility(View.VISIBLE);
            choiceButton.setVisibility(View.VISIBLE);
            toastText.setText("只能分享15秒内的视频,需进行编辑");
            toastTitleText.setText("编辑视频");
        } else {
            videoState = 0;
            normalEditLayout.setVisibility(View.VISIBLE);
            largerEditLayout.setVisibility(View.GONE);
        }
        choiceButton.setOnClickListener(this);
        mediaController = new MediaController(this);
        // The controller is attached but hidden, so playback is driven only by the play button and
        // the touch handler.
        mediaController.setVisibility(View.GONE);
        videoView.setOnCompletionListener(this);
        videoView.setOnPreparedListener(this);
        videoView.setMediaController(mediaController);
        playButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
    }
}
