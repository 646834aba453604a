package com.sydetro.caifu.showpager.touchgallery;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

/**
 * A {@link TouchImageView} that loads its picture from an address in the background, with a
 * progress bar until it is there.
 */
public class UrlTouchImageView extends RelativeLayout {

	protected ProgressBar mProgressBar;
	protected TouchImageView mImageView;
	protected Context mContext;

	public UrlTouchImageView(Context ctx) {
		super(ctx);
		mContext = ctx;
		init();
	}

	public UrlTouchImageView(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
		mContext = ctx;
		init();
	}

	public TouchImageView getImageView() {
		return mImageView;
	}

	protected void init() {
		mImageView = new TouchImageView(mContext);
		mImageView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(mImageView);
		mImageView.setVisibility(GONE);
		mProgressBar = new ProgressBar(mContext, null, android.R.attr.progressBarStyleHorizontal);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		params.setMargins(30, 0, 30, 0);
		mProgressBar.setLayoutParams(params);
		mProgressBar.setIndeterminate(false);
		mProgressBar.setMax(100);
		addView(mProgressBar);
	}

	public void setUrl(String imageUrl) {
		new ImageLoadTask(this).execute(imageUrl);
	}

	/** Loads the picture off the main thread and shows it in the target when done. */
	public static class ImageLoadTask extends AsyncTask<String, Integer, Bitmap> {

		protected final UrlTouchImageView target;

		public ImageLoadTask(UrlTouchImageView target) {
			this.target = target;
		}

		@Override
		protected Bitmap doInBackground(String... strings) {
			Bitmap bm = null;
			InputStream is = null;
			try {
				URLConnection conn = new URL(strings[0]).openConnection();
				conn.connect();
				is = conn.getInputStream();
				InputStreamWrapper bis = new InputStreamWrapper(is, 8192, conn.getContentLength());
				bis.setProgressListener(new InputStreamWrapper.InputStreamProgressListener() {
					@Override
					public void onProgress(float progress, long totalRead, long expectedSize) {
						publishProgress((int) (100 * progress));
					}
				});
				bm = BitmapFactory.decodeStream(bis);
				bis.close();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			return bm;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			if (bitmap != null) {
				target.mImageView.setImageBitmap(bitmap);
			}
			target.mImageView.setVisibility(View.VISIBLE);
			target.mProgressBar.setVisibility(View.GONE);
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			target.mProgressBar.setProgress(values[0]);
		}
	}
}
