package com.sydetro.caifu.widget;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.sydetro.caifu.bean.stage_v3.Notice;

/** A one-line ticker of a stage's notices (公示): shows the next title every three seconds. */
public class ScrollTextLayout extends TextView {

	private static final long INTERVAL = 3000;
	private final List<Notice> notices = new ArrayList<Notice>();
	private int index = 0;

	private final Runnable next = new Runnable() {
		@Override
		public void run() {
			if (notices.isEmpty()) {
				return;
			}
			index = (index + 1) % notices.size();
			setText(notices.get(index).getTitle());
			postDelayed(this, INTERVAL);
		}
	};

	public ScrollTextLayout(Context context) {
		super(context);
		setSingleLine(true);
	}

	public ScrollTextLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSingleLine(true);
	}

	public void setData(List<Notice> data) {
		removeCallbacks(next);
		notices.clear();
		if (data != null) {
			notices.addAll(data);
		}
		index = 0;
		setText(notices.isEmpty() ? "" : notices.get(0).getTitle());
		if (notices.size() > 1) {
			postDelayed(next, INTERVAL);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(next);
		super.onDetachedFromWindow();
	}
}
