package com.sydetro.caifu.videoedite;

import java.io.File;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.sydetro.caifu.R;
import com.sydetro.caifu.common.imageselector.bean.Image;
import com.sydetro.caifu.videoedite.media.VideoCutter;
import com.sydetro.caifu.videoedite.media.VideoFileUtils;

/**
 * Trims a video: two sliders pick the start and the end, "完成" cuts that part out with
 * {@link VideoCutter} into the app's cut-video folder and returns it to the caller as result
 * 273 with "video_path" (what PictureVideoPlayActivity passes on).
 */
public class VideoEditActivity extends Activity {

	/** What the cutter reports: 37 with the new file under "PATH", or 80 when cutting failed. */
	public final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 37) {
				Intent data = new Intent();
				data.putExtra("video_path", msg.getData().getString("PATH"));
				setResult(273, data);
				finish();
			} else if (msg.what == 80) {
				cutting = false;
				Toast.makeText(VideoEditActivity.this, R.string.widgets_video_cut_failed,
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	private Image image;
	private VideoView videoView;
	private SeekBar startBar;
	private SeekBar endBar;
	private TextView rangeText;
	private int duration;
	private boolean cutting;

	public static void start(Activity context, Image image) {
		Intent intent = new Intent(context, VideoEditActivity.class);
		intent.putExtra("image", image);
		context.startActivityForResult(intent, 272);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		image = (Image) getIntent().getSerializableExtra("image");
		duration = image != null ? (int) image.duration : 0;
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
				getResources().getDisplayMetrics());
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(pad, pad, pad, pad);
		videoView = new VideoView(this);
		root.addView(videoView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		rangeText = new TextView(this);
		root.addView(rangeText);
		startBar = new SeekBar(this);
		endBar = new SeekBar(this);
		root.addView(startBar);
		root.addView(endBar);
		Button done = new Button(this);
		done.setText(R.string.widgets_chooser_done);
		done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cut();
			}
		});
		root.addView(done);
		setContentView(root);

		SeekBar.OnSeekBarChangeListener rangeListener = new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// the start stays before the end
				if (seekBar == startBar && progress > endBar.getProgress()) {
					endBar.setProgress(progress);
				} else if (seekBar == endBar && progress < startBar.getProgress()) {
					startBar.setProgress(progress);
				}
				if (fromUser) {
					videoView.seekTo(progress);
				}
				showRange();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		};
		startBar.setOnSeekBarChangeListener(rangeListener);
		endBar.setOnSeekBarChangeListener(rangeListener);
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				if (mp.getDuration() > 0) {
					setDuration(mp.getDuration());
				}
			}
		});
		setDuration(duration);
		if (image != null && image.path != null) {
			videoView.setVideoPath(image.path);
			videoView.start();
		}
	}

	private void setDuration(int millis) {
		duration = millis;
		startBar.setMax(millis);
		endBar.setMax(millis);
		startBar.setProgress(0);
		endBar.setProgress(millis);
		showRange();
	}

	private void showRange() {
		rangeText.setText(getString(R.string.widgets_video_range, startBar.getProgress() / 1000f,
				endBar.getProgress() / 1000f));
	}

	private void cut() {
		if (cutting || image == null || image.path == null || !new File(image.path).exists()) {
			return;
		}
		cutting = true;
		videoView.pause();
		final VideoCutter cutter = new VideoCutter();
		cutter.setActivity(this);
		cutter.setSourcePath(image.path);
		cutter.setStartMillis(startBar.getProgress());
		cutter.setEndMillis(endBar.getProgress());
		cutter.setOutputDir(VideoFileUtils.getCutVideoDir(this));
		cutter.setOutputName("cut_" + System.currentTimeMillis() + ".mp4");
		new Thread(new Runnable() {
			@Override
			public void run() {
				cutter.cut();
			}
		}).start();
	}

	@Override
	protected void onDestroy() {
		videoView.stopPlayback();
		super.onDestroy();
	}
}
