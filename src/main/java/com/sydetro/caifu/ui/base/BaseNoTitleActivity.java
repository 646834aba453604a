/*
 * Base for activities without a title bar. onCreate adds the instance to the static activities
 * list, sets the layout from getLayoutId, then calls initView, initData and initListener in that
 * order. onDestroy removes the instance from the list, and onPause hides the soft keyboard.
 */
package com.sydetro.caifu.ui.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydetro.caifu.util.AppUtils;

import java.util.ArrayList;

public abstract class BaseNoTitleActivity extends Activity implements
		View.OnClickListener, PageInitializer {

	/**
	 * Shared by every subclass instance; each activity stays in it from onCreate until onDestroy.
	 */
	public static ArrayList<BaseNoTitleActivity> activities = new ArrayList<BaseNoTitleActivity>();
	protected BaseNoTitleActivity thisActivity = null;

	/*****************************************************************************
	 * view find
	 *****************************************************************************/

	public ImageView findImageView(int resId) {
		// Each find helper casts the result of findViewById, so passing the id of a different view
		// type throws ClassCastException.
		return (ImageView) findViewById(resId);

	}

	public LinearLayout findLinearLayout(int resId) {
		return (LinearLayout) findViewById(resId);

	}

	public RelativeLayout findRelativeLayout(int resId) {
		return (RelativeLayout) findViewById(resId);

	}

	public TextView findTextView(int resId) {
		return (TextView) findViewById(resId);

	}

	/*****************************************************************************
	 * activity's methods
	 *****************************************************************************/

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		thisActivity = this;

		AppUtils.getDefaultResources(thisActivity);

		activities.add(this);

		// The layout is set before initView so that its view lookups can find views.
		setContentView(getLayoutId());

		initView(); // UI initialize
		initData(); // Data initialize
		initListener(); // Listener initialize
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		AppUtils.hideSoftKeyboard(this);
	}

	@Override
	protected void onDestroy() {
		activities.remove(this);
		super.onDestroy();
	}

}
