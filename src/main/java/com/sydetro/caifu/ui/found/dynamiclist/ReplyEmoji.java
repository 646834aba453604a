package com.sydetro.caifu.ui.found.dynamiclist;

import android.app.Activity;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.sydetro.caifu.util.AppUtils;

import java.util.TimerTask;

/**
 * The listeners of the reply popup's emoji panel, shared by the feed screens: each screen's own
 * listener names one of these with its reply field, emoji panel and page dots.
 */
final class ReplyEmoji {

	private ReplyEmoji() {
	}

	/** Switches the reply popup between the keyboard and the emoji pages. */
	abstract static class Switch implements View.OnClickListener {
		final Activity host;
		final EditText edit;
		final View emojiLayout;
		final ViewPager emojiPager;
		Switch(Activity host, EditText edit, View emojiLayout, ViewPager emojiPager) {
			this.host = host;
			this.edit = edit;
			this.emojiLayout = emojiLayout;
			this.emojiPager = emojiPager;
		}
		@Override
		public void onClick(View v) {
			if (emojiLayout.getVisibility() == View.VISIBLE) {
				emojiLayout.setVisibility(View.GONE);
				AppUtils.showSoftKeyboard(edit);
			} else {
				AppUtils.hideKeyboardForField(host, edit);
				emojiLayout.setVisibility(View.VISIBLE);
				updatePoints(emojiPager.getCurrentItem());
			}
		}
		abstract void updatePoints(int position);
	}

	/** Touching the reply field brings the keyboard back in place of the emojis. */
	static class Touch implements View.OnTouchListener {
		final View emojiLayout;
		Touch(View emojiLayout) { this.emojiLayout = emojiLayout; }
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				emojiLayout.setVisibility(View.GONE);
			}
			return false;
		}
	}

	/** Shows the keyboard for the reply field once the popup is up. */
	static class ShowKeyboard extends TimerTask {
		final Handler handler;
		final EditText edit;
		ShowKeyboard(Handler handler, EditText edit) {
			this.handler = handler;
			this.edit = edit;
		}
		@Override
		public void run() {
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (edit != null) {
						edit.requestFocus();
						AppUtils.showSoftKeyboard(edit);
					}
				}
			});
		}
	}
}
