package com.sydetro.caifu.videoedite.play;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.VideoView;

/**
 * A VideoView-based player put into the given container: the cover picture shows until the video
 * starts; a tap pauses and resumes. A short video loops. The video is a local file
 * ({@link #getVideoPath()}) or an address ({@link #getVideoUrl()}); with the cache on, an address
 * is first saved to the app's cache and played from there (and found there the next time).
 */
public abstract class ShortVideoPlayer {

	/** a short video plays in a loop */
	public boolean shortVideo = false;
	private boolean useCache = false;

	private final FrameLayout frame;
	private final VideoView videoView;
	private final ImageView coverView;
	private int position = 0;

	public ShortVideoPlayer(Activity activity, LinearLayout container) {
		frame = new FrameLayout(activity);
		videoView = new VideoView(activity);
		coverView = new ImageView(activity);
		coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		frame.addView(videoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
		frame.addView(coverView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		container.addView(frame, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));

		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mp.setLooping(shortVideo);
				coverView.setVisibility(View.GONE);
			}
		});
		frame.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (videoView.isPlaying()) {
					videoView.pause();
				} else {
					videoView.start();
				}
			}
		});
		// the caller sets shortVideo and the cache after construction: start once they are in
		frame.post(new Runnable() {
			@Override
			public void run() {
				setUp();
			}
		});
	}

	protected abstract boolean isAutoPlay();

	protected abstract String getVideoUrl();

	protected abstract Activity getActivity();

	/** height of the player in dp */
	protected abstract int getPlayerHeight();

	protected abstract String getVideoPath();

	protected abstract void loadCover(ImageView image);

	/** width of the player in dp; 0 fills the container */
	protected abstract int getPlayerWidth();

	public void setUseCache(boolean useCache) {
		this.useCache = useCache;
	}

	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getActivity().getResources().getDisplayMetrics());
	}

	private void setUp() {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) frame.getLayoutParams();
		if (getPlayerWidth() > 0) {
			lp.width = dp(getPlayerWidth());
		}
		if (getPlayerHeight() > 0) {
			lp.height = dp(getPlayerHeight());
		}
		frame.setLayoutParams(lp);
		loadCover(coverView);
		String path = getVideoPath();
		final String url = getVideoUrl();
		if (path != null && path.length() > 0) {
			videoView.setVideoPath(path);
			if (isAutoPlay()) {
				videoView.start();
			}
		} else if (url != null && url.length() > 0) {
			if (!useCache) {
				videoView.setVideoURI(Uri.parse(url));
				if (isAutoPlay()) {
					videoView.start();
				}
				return;
			}
			final File cached = new File(new File(getActivity().getCacheDir(), "video"),
					Integer.toHexString(url.hashCode()) + ".mp4");
			if (cached.exists()) {
				playFile(cached);
				return;
			}
			new Thread(new Runnable() {
				@Override
				public void run() {
					File tmp = new File(cached.getPath() + ".part");
					try {
						cached.getParentFile().mkdirs();
						InputStream in = new URL(url).openStream();
						OutputStream out = new FileOutputStream(tmp);
						byte[] buf = new byte[8192];
						int n;
						while ((n = in.read(buf)) > 0) {
							out.write(buf, 0, n);
						}
						out.close();
						in.close();
						tmp.renameTo(cached);
						frame.post(new Runnable() {
							@Override
							public void run() {
								playFile(cached);
							}
						});
					} catch (Exception e) {
						tmp.delete();
						frame.post(new Runnable() {
							@Override
							public void run() {
								videoView.setVideoURI(Uri.parse(url));
								if (isAutoPlay()) {
									videoView.start();
								}
							}
						});
					}
				}
			}).start();
		}
	}

	private void playFile(File file) {
		videoView.setVideoPath(file.getPath());
		if (isAutoPlay()) {
			videoView.start();
		}
	}

	/** The back key stops the playback. */
	public void onKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			videoView.stopPlayback();
		}
	}

	public void onPause() {
		position = videoView.getCurrentPosition();
		videoView.pause();
	}

	public void onResume() {
		if (position > 0) {
			videoView.seekTo(position);
			videoView.start();
		}
	}

	public void onDestroy() {
		videoView.stopPlayback();
	}
}
