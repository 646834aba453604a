package com.sydetro.caifu.ui.personal;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.sydetro.caifu.showpager.touchgallery.TouchImageView;
import com.sydetro.caifu.util.AppUtils;

/** A user's avatar ("pic_url") full screen, zoomable; a tap closes it. */
public class HeadImageShowActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TouchImageView image = new TouchImageView(this);
		image.setBackgroundColor(Color.BLACK);
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setContentView(image);
		AppUtils.loadImage(getIntent().getStringExtra("pic_url"), image, this);
	}
}
