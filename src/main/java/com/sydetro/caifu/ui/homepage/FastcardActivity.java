/*
 * Screen for sending a luck card. It styles the action bar with a title, a background colour and a
 * back-arrow logo, and places MyRelayDynFragment in the fg_stage container. The fragment gets
 * FastcardHandler, and message 0 from it hides the faststage loading layout.
 */
package com.sydetro.caifu.ui.homepage;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.support.v4.app.FragmentTransaction;
import android.widget.LinearLayout;

import com.actionbarsherlock.app.ActionBar;
import com.sydetro.caifu.BaseFragmentActivity;
import com.sydetro.caifu.R;
import com.sydetro.caifu.fragment.relay.MyRelayDynFragment;

/**
 * 发手气卡
 * 
 * @ClassName: FastcardActivity
 */
public class FastcardActivity extends BaseFragmentActivity {
	LinearLayout progressWheel;
	protected ActionBar actionBar;
	/**
	 * Created at field initialisation so it can be passed to MyRelayDynFragment.newInstance in
	 * onCreate.
	 */
	private Handler handler = new FastcardHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fast_stage);

		actionBar = getSupportActionBar();
		actionBar.setTitle(getResources().getString(
				R.string.activity_fast_card));
		actionBar.setBackgroundDrawable(new ColorDrawable(getResources()
				.getColor(R.color.navigationbar_bg)));
		actionBar.setLogo(R.drawable.actionbar_back_icon);
		// The logo stays clickable as the home button while the separate up indicator is turned
		// off, so the back-arrow logo is the only back cue.
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(false);
		progressWheel = (LinearLayout) findViewById(R.id.faststage_progresswheel);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// replace swaps out whatever fragment the fg_stage container already holds.
		ft.replace(R.id.fg_stage, MyRelayDynFragment.newInstance(handler));
		ft.commit();
	}

	/** 0: the page is built; hide the loading layout. */
	static class FastcardHandler extends Handler {
		final FastcardActivity host;
		FastcardHandler(FastcardActivity host) { this.host = host; }
		@Override
		public void handleMessage(android.os.Message msg) {
			// Other codes are ignored, and the check skips the work when the layout is missing.
			if (msg.what == 0 && host.progressWheel != null) {
				host.progressWheel.setVisibility(View.GONE);
			}
		}
	}
}
