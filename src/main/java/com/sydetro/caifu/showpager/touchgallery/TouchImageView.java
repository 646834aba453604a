package com.sydetro.caifu.showpager.touchgallery;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that fits its picture and lets it be zoomed (1x to 3x) with two fingers and moved
 * with one while zoomed. {@link #saveScale} is the current zoom; at 1 the pager may swipe.
 */
public class TouchImageView extends ImageView {

	private static final float MIN_SCALE = 1f;
	private static final float MAX_SCALE = 3f;

	public float saveScale = 1f;
	private final Matrix baseMatrix = new Matrix();
	private final Matrix zoomMatrix = new Matrix();
	private final ScaleGestureDetector scaleDetector;
	private float lastX;
	private float lastY;

	public TouchImageView(Context context) {
		this(context, null);
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context,
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						float factor = detector.getScaleFactor();
						float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, saveScale * factor));
						factor = target / saveScale;
						saveScale = target;
						zoomMatrix.postScale(factor, factor, detector.getFocusX(),
								detector.getFocusY());
						applyMatrix();
						return true;
					}
				});
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fit();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fit();
	}

	/** Centres the picture at the largest size that fits, unzoomed. */
	private void fit() {
		Drawable d = getDrawable();
		saveScale = 1f;
		zoomMatrix.reset();
		baseMatrix.reset();
		if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0 && getWidth() > 0) {
			baseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
					new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		}
		applyMatrix();
	}

	private void applyMatrix() {
		Matrix m = new Matrix(baseMatrix);
		m.postConcat(zoomMatrix);
		setImageMatrix(m);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (saveScale > 1f && !scaleDetector.isInProgress()) {
				zoomMatrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
				applyMatrix();
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			lastX = event.getX();
			lastY = event.getY();
			break;
		default:
			break;
		}
		super.onTouchEvent(event);
		return true;
	}
}
