package com.sydetro.caifu.headscroll;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.sydetro.caifu.bean.found.Talk;

/** A one-line ticker of topic titles: shows the next title every three seconds. */
public class ScrollTopView extends TextView {

	private static final long INTERVAL = 3000;
	private final List<Talk> talks = new ArrayList<Talk>();
	private int index = 0;

	private final Runnable next = new Runnable() {
		@Override
		public void run() {
			if (talks.isEmpty()) {
				return;
			}
			index = (index + 1) % talks.size();
			setText(talks.get(index).title);
			postDelayed(this, INTERVAL);
		}
	};

	public ScrollTopView(Context context) {
		super(context);
		setSingleLine(true);
	}

	public ScrollTopView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSingleLine(true);
	}

	public void setData(List<Talk> data) {
		removeCallbacks(next);
		talks.clear();
		if (data != null) {
			talks.addAll(data);
		}
		index = 0;
		setText(talks.isEmpty() ? "" : talks.get(0).title);
		if (talks.size() > 1) {
			postDelayed(next, INTERVAL);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		removeCallbacks(next);
		if (talks.size() > 1) {
			postDelayed(next, INTERVAL);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(next);
		super.onDetachedFromWindow();
	}
}
