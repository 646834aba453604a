package com.sydetro.caifu.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** An endless loading wheel: an arc turning round a grey ring while the view is shown. */
public class ProgressBarWheel extends View {

	private final Paint mRimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mBounds = new RectF();
	private int mProgress = 0;

	public ProgressBarWheel(Context context) {
		this(context, null);
	}

	public ProgressBarWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		float strokeWidth = 3 * getResources().getDisplayMetrics().density;
		mRimPaint.setStyle(Paint.Style.STROKE);
		mRimPaint.setStrokeWidth(strokeWidth);
		mRimPaint.setColor(Color.parseColor("#dddddd"));
		mBarPaint.setStyle(Paint.Style.STROKE);
		mBarPaint.setStrokeWidth(strokeWidth);
		mBarPaint.setColor(Color.parseColor("#2f7de1"));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float inset = mBarPaint.getStrokeWidth();
		float size = Math.min(getWidth(), getHeight());
		mBounds.set(inset, inset, size - inset, size - inset);
		canvas.drawArc(mBounds, 0, 360, false, mRimPaint);
		canvas.drawArc(mBounds, mProgress - 90, 90, false, mBarPaint);
		if (getVisibility() == VISIBLE) {
			mProgress = (mProgress + 10) % 360;
			postInvalidateDelayed(30);
		}
	}
}
