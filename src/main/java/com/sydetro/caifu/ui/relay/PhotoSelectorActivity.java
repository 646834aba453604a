package com.sydetro.caifu.ui.relay;

import java.util.ArrayList;

import android.content.Intent;

import com.sydetro.caifu.common.atta.chooser.HomeFragmentActivity;

/**
 * The picture chooser of the relay screens: up to "lNc_maxImageCount" pictures; the choice is
 * broadcast as "lNc_imageSelectedAction" with "lNc_selectedImages" and the caller's
 * "lNc_currentPosition" (which picture slot it is for).
 */
public class PhotoSelectorActivity extends HomeFragmentActivity {

	@Override
	protected int getLimit() {
		return getIntent().getIntExtra("lNc_maxImageCount", 1);
	}

	@Override
	protected void deliver(ArrayList<String> paths) {
		Intent intent = new Intent(ACTION_IMAGE_SELECTED);
		intent.putStringArrayListExtra("lNc_selectedImages", paths);
		intent.putExtra("lNc_currentPosition", getIntent().getIntExtra("lNc_currentPosition", -1));
		intent.putExtra("lNc_intentFromMark", getIntent().getIntExtra("lNc_intentFromMark", 0));
		sendBroadcast(intent);
	}
}
