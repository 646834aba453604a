package com.sydetro.caifu.common.imagecrop;

import java.io.InputStream;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * Shows a picture under a crop frame of a fixed aspect ratio; the user moves the picture with one
 * finger and zooms it with two. {@link #getOutput()} gives the part of the picture inside the
 * frame. Set up with {@code of(uri).asSquare().initialize(context)} or
 * {@code of(uri).withAspect(x, y).initialize(context)}.
 */
public class CropView extends View {

	private static final int MAX_SIDE = 2048;

	private Bitmap bitmap;
	private final Matrix matrix = new Matrix();
	private final RectF frame = new RectF();
	private int aspectX = 1;
	private int aspectY = 1;
	private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private final Paint shadePaint = new Paint();
	private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final ScaleGestureDetector scaleDetector;
	private float lastX;
	private float lastY;

	public CropView(Context context) {
		this(context, null);
	}

	public CropView(Context context, AttributeSet attrs) {
		super(context, attrs);
		shadePaint.setColor(Color.parseColor("#99000000"));
		framePaint.setColor(Color.WHITE);
		framePaint.setStyle(Paint.Style.STROKE);
		framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
		scaleDetector = new ScaleGestureDetector(context,
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(),
								detector.getFocusX(), detector.getFocusY());
						invalidate();
						return true;
					}
				});
	}

	public Builder of(Uri source) {
		return new Builder(source);
	}

	/** Set-up of the picture and the frame's aspect. */
	public class Builder {
		private final Uri source;

		Builder(Uri source) {
			this.source = source;
		}

		public Builder asSquare() {
			return withAspect(1, 1);
		}

		public Builder withAspect(int x, int y) {
			aspectX = x > 0 ? x : 1;
			aspectY = y > 0 ? y : 1;
			return this;
		}

		public void initialize(Context context) {
			bitmap = decode(context, source);
			layoutFrame();
		}
	}

	private static Bitmap decode(Context context, Uri uri) {
		try {
			BitmapFactory.Options bounds = new BitmapFactory.Options();
			bounds.inJustDecodeBounds = true;
			InputStream in = context.getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, bounds);
			if (in != null) {
				in.close();
			}
			BitmapFactory.Options options = new BitmapFactory.Options();
			int side = Math.max(bounds.outWidth, bounds.outHeight);
			options.inSampleSize = 1;
			while (side / options.inSampleSize > MAX_SIDE) {
				options.inSampleSize *= 2;
			}
			in = context.getContentResolver().openInputStream(uri);
			Bitmap result = BitmapFactory.decodeStream(in, null, options);
			if (in != null) {
				in.close();
			}
			return result;
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		layoutFrame();
	}

	/** Centres the frame (90% of the view at most) and fits the picture to cover it. */
	private void layoutFrame() {
		if (getWidth() == 0 || getHeight() == 0) {
			return;
		}
		float maxW = getWidth() * 0.9f;
		float maxH = getHeight() * 0.9f;
		float w = maxW;
		float h = w * aspectY / aspectX;
		if (h > maxH) {
			h = maxH;
			w = h * aspectX / aspectY;
		}
		frame.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2,
				(getHeight() + h) / 2);
		matrix.reset();
		if (bitmap != null) {
			float scale = Math.max(w / bitmap.getWidth(), h / bitmap.getHeight());
			matrix.postScale(scale, scale);
			matrix.postTranslate(frame.centerX() - bitmap.getWidth() * scale / 2,
					frame.centerY() - bitmap.getHeight() * scale / 2);
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (bitmap != null) {
			canvas.drawBitmap(bitmap, matrix, bitmapPaint);
		}
		canvas.drawRect(0, 0, getWidth(), frame.top, shadePaint);
		canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), shadePaint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom, shadePaint);
		canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, shadePaint);
		canvas.drawRect(frame, framePaint);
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
			if (event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
				matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
				invalidate();
			}
			lastX = event.getX();
			lastY = event.getY();
			break;
		default:
			break;
		}
		return true;
	}

	/** The part of the picture inside the frame, at the picture's own resolution. */
	public Bitmap getOutput() {
		if (bitmap == null) {
			return null;
		}
		Matrix inverse = new Matrix();
		matrix.invert(inverse);
		RectF src = new RectF(frame);
		inverse.mapRect(src);
		int left = Math.max(0, Math.round(src.left));
		int top = Math.max(0, Math.round(src.top));
		int right = Math.min(bitmap.getWidth(), Math.round(src.right));
		int bottom = Math.min(bitmap.getHeight(), Math.round(src.bottom));
		if (right <= left || bottom <= top) {
			return null;
		}
		return Bitmap.createBitmap(bitmap, left, top, right - left, bottom - top);
	}
}
