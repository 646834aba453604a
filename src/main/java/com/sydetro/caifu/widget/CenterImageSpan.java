package com.sydetro.caifu.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/** An ImageSpan drawn centred on the text line rather than on its baseline. */
public class CenterImageSpan extends ImageSpan {

	public CenterImageSpan(Context context, int resourceId) {
		super(context, resourceId);
	}

	@Override
	public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
		Drawable d = getDrawable();
		if (fm != null) {
			Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
			int fontHeight = pfm.descent - pfm.ascent;
			int drHeight = d.getBounds().height();
			int center = pfm.ascent + fontHeight / 2;
			fm.ascent = Math.min(pfm.ascent, center - drHeight / 2);
			fm.descent = Math.max(pfm.descent, center + drHeight / 2);
			fm.top = fm.ascent;
			fm.bottom = fm.descent;
		}
		return d.getBounds().right;
	}

	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
			int bottom, Paint paint) {
		Drawable d = getDrawable();
		canvas.save();
		int transY = (top + bottom - d.getBounds().height()) / 2;
		canvas.translate(x, transY);
		d.draw(canvas);
		canvas.restore();
	}
}
