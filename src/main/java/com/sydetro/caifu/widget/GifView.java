package com.sydetro.caifu.widget;

import java.io.IOException;
import java.io.InputStream;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Plays a GIF resource with android.graphics.Movie, looping, scaled to fit the view;
 * {@link #setPaused(boolean)} stops and resumes it where it was.
 */
public class GifView extends View {

	private Movie mMovie;
	private long mMovieStart = 0;
	private int mCurrentAnimationTime = 0;
	private boolean mPaused = false;

	public GifView(Context context) {
		super(context);
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}

	public void setMovieResource(int movieResId) {
		InputStream in = getResources().openRawResource(movieResId);
		try {
			mMovie = Movie.decodeStream(in);
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				// nothing more to do
			}
		}
		mMovieStart = 0;
		requestLayout();
		invalidate();
	}

	public void setPaused(boolean paused) {
		mPaused = paused;
		if (!paused) {
			// go on from the frame shown when it was paused
			mMovieStart = SystemClock.uptimeMillis() - mCurrentAnimationTime;
		}
		invalidate();
	}

	public boolean isPaused() {
		return mPaused;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mMovie != null && mMovie.width() > 0 && mMovie.height() > 0) {
			setMeasuredDimension(resolveSize(mMovie.width(), widthMeasureSpec),
					resolveSize(mMovie.height(), heightMeasureSpec));
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mMovie == null) {
			return;
		}
		int duration = mMovie.duration() > 0 ? mMovie.duration() : 1000;
		if (!mPaused) {
			long now = SystemClock.uptimeMillis();
			if (mMovieStart == 0) {
				mMovieStart = now;
			}
			mCurrentAnimationTime = (int) ((now - mMovieStart) % duration);
		}
		mMovie.setTime(mCurrentAnimationTime);
		canvas.save();
		if (mMovie.width() > 0 && mMovie.height() > 0) {
			canvas.scale(getWidth() / (float) mMovie.width(), getHeight() / (float) mMovie.height());
		}
		mMovie.draw(canvas, 0, 0);
		canvas.restore();
		if (!mPaused && getVisibility() == VISIBLE) {
			postInvalidateOnAnimation();
		}
	}
}
