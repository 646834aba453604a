package com.sydetro.caifu.ui.personal.friends;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.sydetro.caifu.BaseActivity;
import com.sydetro.caifu.CaifuApp;
import com.sydetro.caifu.R;
import com.sydetro.caifu.bean.message.SendMessage;
import com.sydetro.caifu.bean.personal.Friends;
import com.sydetro.caifu.common.ProgressBarWheel;
import com.sydetro.caifu.util.PinyinUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 好友列表
 *
 */
public class FriendsActivity extends BaseActivity {

	private HttpUtils httpUtils;

	EditText searchEditText;
	ProgressBarWheel loadingView;
	PinnedHeaderListView listView;
	TextView emptyView;

	ArrayList<String> sortKeys;
	ArrayList<String> sectionTitles;
	ArrayList<Integer> sectionPositions;
	ArrayList<Friends> friends;
	HashMap<String, Integer> nickIndexMap;
	FriendsAdapter adapter;

	// 转发调到当前界面
	boolean isForward = false;
	SendMessage forwardMessage;

	// 增加确定菜单
	MenuItem okMenuItem;
	private boolean showOkMenu = false;
	private boolean selectMode = false;
	HashMap<Integer, Boolean> checkedStates = new HashMap<Integer, Boolean>();

	Handler handler = new FriendsHandler(this);

	private TextWatcher searchWatcher = new SearchTextWatcher(this);

	private void updateIndexBarVisibility(String constraint) {
		if (constraint != null && constraint.length() > 0) {
			listView.setIndexBarVisibility(false);
		} else {
			listView.setIndexBarVisibility(true);
		}
	}

	final void initListAdapter() {
		adapter = new FriendsAdapter(this, sectionTitles, sectionPositions, friends, nickIndexMap, showOkMenu, handler);
		listView.setAdapter(adapter);

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View headerView = inflater.inflate(R.layout.section_row_view, listView,
				false);
		listView.setPinnedHeaderView(headerView);

		IndexBarView indexBarView = (IndexBarView) inflater.inflate(
				R.layout.index_bar_view, listView, false);
		indexBarView.setup(listView, sectionTitles, sectionPositions);
		listView.setIndexBarView(indexBarView);

		View previewView = inflater.inflate(R.layout.preview_view, listView,
				false);
		listView.setPreviewView(previewView);

		listView.setOnScrollListener(adapter);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_friends);

		setTitle(R.string.fragment_personal_tv_friend);

		Intent data = getIntent();
		if (data != null
				&& data.getSerializableExtra("forwardMsg") != null) {
			forwardMessage = (SendMessage) data.getSerializableExtra("forwardMsg");
			isForward = true;
			setTitle(R.string.send_msg_forward_friend);
		}
		if (data != null && data.hasExtra("notifyDynamic")) {
			selectMode = true;
			showOkMenu = true;
			setTitle("提醒谁看");
		}

		initHttp();
		initViews();
		requestFriends();

		sortKeys = new ArrayList<String>();
		sectionPositions = new ArrayList<Integer>();
		sectionTitles = new ArrayList<String>();
		nickIndexMap = new HashMap<String, Integer>();

		if (savedInstanceState != null) {
			sectionTitles = savedInstanceState.getStringArrayList("mListItems");
			sectionPositions = savedInstanceState
					.getIntegerArrayList("mListSectionPos");
			if (sectionTitles != null && sectionTitles.size() > 0
					&& sectionPositions != null && sectionPositions.size() > 0) {
				initListAdapter();
			}
			String constraint = savedInstanceState.getString("constraint");
			if (constraint != null && constraint.length() > 0) {
				searchEditText.setText(constraint);
				updateIndexBarVisibility(constraint);
			}
		} else {
			new FriendsSortTask(FriendsActivity.this)
					.execute(new ArrayList[] { sortKeys });

		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (showOkMenu) {
			okMenuItem = menu.add(Menu.NONE, 1, Menu.NONE, "");
			okMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
			okMenuItem.setTitle(R.string.dialog_ok);
		}
		return true;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {

		switch (item.getItemId()) {
		case 1:
			if (selectMode)
			{
				ArrayList<String> photos = new ArrayList<String>();
				ArrayList<String> nickNames = new ArrayList<String>();
				checkedStates = adapter.getCheckedStates();
				for (int i = 0; i < checkedStates.size(); i++) {
					if (checkedStates.get(i) == true) {
						photos.add(friends.get(i).getAvatar());
						nickNames.add(friends.get(i).getNick_name());
					}
				}

				Intent intent = new Intent();
				intent.putStringArrayListExtra("photos", photos);
				intent.putStringArrayListExtra("nickNames", nickNames);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
			break;
		default:
			break;
		}

		return super.onMenuItemSelected(featureId, item);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {

		searchEditText.addTextChangedListener(searchWatcher);

		super.onPostCreate(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		if (sectionTitles != null && sectionTitles.size() > 0) {
			outState.putStringArrayList("mListItems", sectionTitles);
		}
		if (sectionPositions != null && sectionPositions.size() > 0) {
			outState.putIntegerArrayList("mListSectionPos", sectionPositions);
		}
		String constraint = searchEditText.getText().toString();
		if (constraint != null && constraint.length() > 0) {
			outState.putString("constraint", constraint);
		}
		super.onSaveInstanceState(outState);
	}

	private void initViews() {
		searchEditText = (EditText) findViewById(R.id.editText_search);
		loadingView = (ProgressBarWheel) findViewById(R.id.loading_view);
		listView = (PinnedHeaderListView) findViewById(R.id.list_view);
		listView.setOnItemClickListener(itemClickListener);

		emptyView = (TextView) findViewById(R.id.empty_view);
	}

	void initHttp() {
		httpUtils = new HttpUtils();
	}

	protected void prepareSortKeys(ArrayList<Friends> datas) {
		for (int i = 0; i < datas.size(); i++) {
			String key = PinyinUtil
					.getSortKey(datas.get(i).getNick_name());
			nickIndexMap.put(key, i);
			sortKeys.add(key);
		}
		new FriendsSortTask(this).execute(new ArrayList[] { sortKeys });
	}

	private AdapterView.OnItemClickListener itemClickListener = new FriendItemClickListener(
			this);

	/**
	 * 获取好友列表
	 */
	void requestFriends() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", CaifuApp.getInstance().getToken());
		httpUtils.send(HttpMethod.POST, "http://i.service.example/center/friend", params,
				new FriendsRequestCallBack(this));
	}

}
