/*
 * Hosts NearFragment, built with 1 and the shared handler, in the near_layout container under a
 * title from resources. The loading layout disappears once the fragment posts message 0.
 */
package com.sydetro.caifu.ui.found.near;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.support.v4.app.FragmentTransaction;
import android.widget.LinearLayout;

import com.sydetro.caifu.BaseFragmentActivity;
import com.sydetro.caifu.R;

/**
 * 发现-附近
 */
public class NearActivity extends BaseFragmentActivity{

	LinearLayout progressWheel;
	
	/**
	 * Exists before onCreate so it can be handed to NearFragment.newInstance.
	 */
	private Handler handler = new NearHandler(this);
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only delegates to the superclass, which passes the results on to fragments that started
		// requests.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_found_near);
		
		progressWheel = (LinearLayout)findViewById(R.id.near_progresswheel);
		setTitle(getResources().getString(R.string.fragment_found_tv_near));
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// replace swaps out whatever fragment the container already holds.
		ft.replace(R.id.near_layout, NearFragment.newInstance(1, handler));
		ft.commit();
	}

	/** 0: the page is built; hide the loading layout. */
	static class NearHandler extends Handler {
		final NearActivity host;
		NearHandler(NearActivity host) { this.host = host; }
		@Override
		public void handleMessage(android.os.Message msg) {
			// Other message codes are ignored, and a missing loading layout is skipped.
			if (msg.what == 0 && host.progressWheel != null) {
				host.progressWheel.setVisibility(View.GONE);
			}
		}
	}
}
