/*
 * Base for ActionBarSherlock screens that fixes the setup order and the back behaviour. onCreate
 * registers with ActivityUtil, joins the static runningActivities list and styles the action bar.
 * It then inflates getLayoutId() and runs initViews, initData and initListeners. Tapping the home
 * item or the title both act as back, through either onBackIntercepted or backHandler followed by
 * finish. onPause unregisters and onResume registers again, and onDestroy removes the activity
 * from the list.
 */
package com.sydetro.caifu.ui.base;

import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.sydetro.caifu.R;
import com.sydetro.caifu.common.listview.XListView;
import com.sydetro.caifu.util.ActivityUtil;
import com.sydetro.caifu.util.DateFormatUtils;

import java.util.ArrayList;

public abstract class BaseSherlockActivity extends SherlockActivity implements
		View.OnClickListener, PageInitializer {
	public BaseSherlockActivity context = null;
	/**
	 * Shared by every instance of every subclass; an activity is in it from onCreate until
	 * onDestroy.
	 */
	public static ArrayList<BaseSherlockActivity> runningActivities = new ArrayList<BaseSherlockActivity>();
	ActionListener backHandler;
	boolean backIntercepted = false;
	/**
	 * Lets onResume register again only after onPause has unregistered. On the first onResume it
	 * is false because onCreate already registered, so no second register happens.
	 */
	private boolean unregisteredOnPause = false;
	public ActionBar actionBar;

	public Button findButton(int id) {
		return (Button) findViewById(id);
	}

	/**
	 * Ends both the refresh and load-more animations, turns load-more off and stamps the header
	 * with the current time. Load-more stays off until a caller turns it on again.
	 */
	public void resetListView(XListView listView) {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setPullLoadEnable(false);
		listView.setRefreshTime(DateFormatUtils.currentTime());
	}

	public final void setBackHandler(ActionListener backhandler) {
		this.backHandler = backhandler;

	}

	/**
	 * Relies on actionBar, which initActionBar sets in onCreate, so calling this earlier finds it
	 * null. Subclasses may call it from initViews because onCreate runs initActionBar first.
	 */
	@Override
	public void setTitle(CharSequence title) {
		actionBar.setTitle(title);
	}

	public void initActionBar() {
		actionBar = getSupportActionBar();
		actionBar.setBackgroundDrawable(new ColorDrawable(getResources()
				.getColor(R.color.navigationbar_bg)));
		actionBar.setLogo(R.drawable.actionbar_back_icon);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(false);

		// the platform's own action bar title view gets a click listener
		TextView title = (TextView) findViewById(Resources.getSystem()
				.getIdentifier("action_bar_title", "id", "android"));
		// Finds the title view by the platform's internal id name; the listener repeats the
		// home-item back logic.
		title.setOnClickListener(new ActionBarTitleClickListener(this));
	}

	public EditText findEditText(int id) {
		return (EditText) findViewById(id);
	}

	/**
	 * Nothing in this class clears the flag, so from then on home and title taps only call
	 * onBackIntercepted and never finish. The hardware back key is not handled here.
	 */
	public void interceptBack() {
		backIntercepted = true;
	}

	public void onBackIntercepted() {
	}

	public GridView findGridView(int id) {
		return (GridView) findViewById(id);
	}

	public ImageView findImageView(int id) {
		return (ImageView) findViewById(id);
	}

	public LinearLayout findLinearLayout(int id) {
		return (LinearLayout) findViewById(id);
	}

	public RelativeLayout findRelativeLayout(int id) {
		return (RelativeLayout) findViewById(id);
	}

	public TextView findTextView(int id) {
		return (TextView) findViewById(id);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		ActivityUtil.register(context);
		runningActivities.add(this);
		initActionBar();
		setContentView(getLayoutId()); // setContentView与initViews顺序不能颠倒
		initViews();
		initData();
		initListeners();
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home: {
			if (backIntercepted) {
				onBackIntercepted();
			} else {
				if (backHandler != null) {
					backHandler.onBack();
				}
				this.overridePendingTransition(R.anim.slide_left_in,
						R.anim.slide_left_out);
				finish();
			}
			break;
		}
		default:
			break;
		}

		// The super call still runs after finish, and its value is what this method returns.
		return super.onMenuItemSelected(featureId, item);
	}

	@Override
	protected void onPause() {
		super.onPause();
		ActivityUtil.unregister(this);
		unregisteredOnPause = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (unregisteredOnPause) {
			ActivityUtil.register(this);
			unregisteredOnPause = false;
		}
	}

	@Override
	protected void onDestroy() {
		runningActivities.remove(this);
		super.onDestroy();
	}

	/** 子类在此查找控件（PageInitializer.initView 转到这里） */
	public abstract void initViews();

	/** 子类在此设置监听，默认不设（PageInitializer.initListener 转到这里） */
	public void initListeners() {
	}

	@Override
	public void initView() {
		initViews();
	}

	@Override
	public void initListener() {
		initListeners();
	}

	/** The title acts as the back button, like the home item. */
	static class ActionBarTitleClickListener implements View.OnClickListener {
		final BaseSherlockActivity host;
		ActionBarTitleClickListener(BaseSherlockActivity host) { this.host = host; }
		/**
		 * Keep this in step with the android.R.id.home branch of onMenuItemSelected, which does
		 * the same steps.
		 */
		@Override
		public void onClick(View v) {
			if (host.backIntercepted) {
				host.onBackIntercepted();
			} else {
				if (host.backHandler != null) {
					host.backHandler.onBack();
				}
				host.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
				host.finish();
			}
		}
	}
}
