/*
 * Shows the user's friends in a list grouped under letter sections, with a pinned header, a side
 * index bar and a search box. Intent extras pick one of three modes. Plain browsing opens a
 * friend's profile. "forwardMsg" forwards a message to the tapped friend. "notifyDynamic" lets the
 * user tick friends and returns their avatars and nicknames. requestFriends posts the token, and
 * its callback stores friends, builds one unique sort key per friend and starts FriendsSortTask.
 * That task sorts the keys, inserts a section letter before each group and refills sectionTitles
 * and sectionPositions, which the adapter and index bar share. Search text filters the keys and
 * reruns the same task.
 */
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
import com.sydetro.caifu.util.PinyinUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.util.ArrayList;
import java.util.HashMap;
import android.os.AsyncTask;
import android.text.Editable;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.sydetro.caifu.bean.personal.FriendsBean;
import com.sydetro.caifu.ui.message.SendMessageActivity;
import com.sydetro.caifu.ui.personal.PersonInfoActivity;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.LoginSessionHandler;
import cn.trinea.android.common.util.ToastUtils;
import java.util.Collections;
import java.util.Locale;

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

	/**
	 * One sort key per friend from PinyinUtils.getSortKey, made unique with trailing spaces.
	 * prepareSortKeys fills it, and the search watcher reads it without changing it.
	 */
	ArrayList<String> sortKeys;
	/**
	 * The flat row list the adapter shows: section letters interleaved with sort keys. For
	 * example, keys "an", "ao" and "bo" give "A", "an", "ao", "B", "bo".
	 */
	ArrayList<String> sectionTitles;
	/**
	 * Indexes into sectionTitles where each letter row sits. For the example above these are 0 and
	 * 3.
	 */
	ArrayList<Integer> sectionPositions;
	ArrayList<Friends> friends;
	/**
	 * Maps each unique sort key to that friend's index in friends. This is how a sorted row finds
	 * its friend.
	 */
	HashMap<String, Integer> nickIndexMap;
	FriendsAdapter adapter;

	// 转发调到当前界面
	boolean isForward = false;
	SendMessage forwardMessage;

	// 增加确定菜单
	MenuItem okMenuItem;
	private boolean showOkMenu = false;
	private boolean selectMode = false;
	/**
	 * Replaced from the adapter when the OK item is pressed. Keys are friend indexes and values
	 * are their checked flags.
	 */
	HashMap<Integer, Boolean> checkedStates = new HashMap<Integer, Boolean>();

	/**
	 * Receives what=1 messages from the adapter, with the number of checked friends in arg1.
	 */
	Handler handler = new FriendsHandler(this);

	private TextWatcher searchWatcher = new SearchTextWatcher(this);

	private void updateIndexBarVisibility(String constraint) {
		if (constraint != null && constraint.length() > 0) {
			listView.setIndexBarVisibility(false);
		} else {
			listView.setIndexBarVisibility(true);
		}
	}

	/**
	 * The adapter and the index bar receive the very list objects that FriendsSortTask later
	 * clears and refills. Later sort runs therefore only need notifyDataSetChanged. A new adapter
	 * is needed only after the friends list itself is replaced.
	 */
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

		// Both extras can be present. Then isForward is set and select mode is also on, and the
		// later title wins. Item clicks still forward, because forwarding is checked first.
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

		// Only section titles, positions and search text are restored, never friends. The list is
		// rebuilt when the new requestFriends reply arrives. An adapter is made now only if both
		// restored lists are non-empty.
		if (savedInstanceState != null) {
			sectionTitles = savedInstanceState.getStringArrayList("mListItems");
			sectionPositions = savedInstanceState
					.getIntegerArrayList("mListSectionPos");
			if (sectionTitles == null) sectionTitles = new ArrayList<String>();
			if (sectionPositions == null) sectionPositions = new ArrayList<Integer>();
			if (sectionTitles != null && sectionTitles.size() > 0
					&& sectionPositions != null && sectionPositions.size() > 0) {
				initListAdapter();
			}
			String constraint = savedInstanceState.getString("constraint");
			if (constraint != null && constraint.length() > 0) {
				// The text is restored before onPostCreate attaches the search watcher, so this
				// restore does not start a filter pass.
				searchEditText.setText(constraint);
				updateIndexBarVisibility(constraint);
			}
		} else {
			// On a first start this sorts the still-empty sortKeys. The adapter is created on an
			// empty list, and because friends is still null the empty view stays hidden.
			new FriendsSortTask(FriendsActivity.this)
					.execute(new ArrayList[] { sortKeys });

		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The OK item, id 1, is added only in select mode. This mode is set by the "notifyDynamic"
		// extra.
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
			// For each checked friend index, the avatar and nickname go into two parallel lists.
			// They are returned as "photos" and "nickNames" with RESULT_OK, and the screen closes.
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

		// The watcher is attached here, after onCreate has restored the search text, so that
		// restore is not treated as typing.
		searchEditText.addTextChangedListener(searchWatcher);

		super.onPostCreate(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Empty lists and empty search text are left out of the bundle. onCreate treats missing
		// entries as empty.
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

	/**
	 * Builds keys in friends order. A duplicate key gets spaces appended until it is free, so two
	 * friends whose key is "li" become "li" and "li ". The caller must clear sortKeys and
	 * nickIndexMap first, or the indexes mix with the old list.
	 */
	protected void prepareSortKeys(ArrayList<Friends> datas) {
		for (int i = 0; i < datas.size(); i++) {
			String key = PinyinUtils
					.getSortKey(datas.get(i).getNick_name());
			while (nickIndexMap.containsKey(key)) {
				key += " ";
			}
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
		// The reply is handled by FriendsRequestCallBack, which fills friends and starts the sort.
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", CaifuApp.getInstance().getToken());
		httpUtils.send(HttpMethod.POST, "http://i.service.example/center/friend", params,
				new FriendsRequestCallBack(this));
	}

	/** Reply of center/friend: the friends, then sorted into sections. */
	static class FriendsRequestCallBack extends RequestCallBack<String> {
		final FriendsActivity host;
		FriendsRequestCallBack(FriendsActivity host) { this.host = host; }
		@Override
		public void onFailure(HttpException error, String msg) {
			host.loadingView.setVisibility(View.GONE);
			ToastUtils.show(host, "获取好友失败，请检查网络后重试!");
		}
		@Override
		public void onSuccess(ResponseInfo<String> info) {
			// When the session check fails, only the spinner is hidden. The list keeps whatever it
			// showed before.
			String json = AppUtils.stripBom(info.result);
			if (!LoginSessionHandler.handleResponseWithToast(host, json, true)) {
				host.loadingView.setVisibility(View.GONE);
				return;
			}
			FriendsBean bean;
			try {
				bean = new Gson().fromJson(json, FriendsBean.class);
			} catch (JsonParseException e) {
				bean = null;
			}
			// A parse error, any status other than 1, or missing data all give an empty list. The
			// sort task then shows the empty view.
			host.friends = bean != null && bean.getStatus() == 1 && bean.getData() != null
					? bean.getData() : new ArrayList<Friends>();
			// Setting adapter to null makes the sort task build a new adapter, since the old one
			// holds the previous friends list.
			host.adapter = null;
			host.sortKeys.clear();
			host.nickIndexMap.clear();
			host.prepareSortKeys(host.friends);
		}
	}

	/**
	 * Sorts the given sort keys and lays them out with a section letter before each group; the
	 * result replaces the list's items and section positions.
	 */
	static class FriendsSortTask extends AsyncTask<ArrayList<String>, Void, Void> {
		final FriendsActivity host;
		final ArrayList<String> items = new ArrayList<String>();
		final ArrayList<Integer> positions = new ArrayList<Integer>();
		FriendsSortTask(FriendsActivity host) { this.host = host; }
		@Override
		protected Void doInBackground(ArrayList<String>... params) {
			// Works on a copy, so later changes to the source list do not affect this background
			// run.
			ArrayList<String> keys = new ArrayList<String>(params[0]);
			Collections.sort(keys);
			String previous = null;
			for (String key : keys) {
				// A key whose first character is not a letter, or an empty key, goes under "#".
				// Any Unicode letter counts, so a key starting with a non-Latin letter gets a
				// section titled with that character.
				String first = key.length() == 0 ? "#" : key.substring(0, 1).toUpperCase(Locale.ROOT);
				if (!Character.isLetter(first.charAt(0))) {
					first = "#";
				}
				// Because the keys are sorted, equal first letters are adjacent. A new section row
				// is added only when the letter changes, and its index is recorded first.
				if (!first.equals(previous)) {
					positions.add(items.size());
					items.add(first);
					previous = first;
				}
				items.add(key);
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			// The shared lists are refilled in place, so the adapter and index bar, which hold the
			// same objects, see the new rows.
			host.sectionTitles.clear();
			host.sectionTitles.addAll(items);
			host.sectionPositions.clear();
			host.sectionPositions.addAll(positions);
			if (host.adapter == null) {
				host.initListAdapter();
			} else {
				host.adapter.notifyDataSetChanged();
			}
			host.loadingView.setVisibility(View.GONE);
			// The empty view shows only when friends have loaded and no row remains. This also
			// covers a search with no matches.
			host.emptyView.setVisibility(items.isEmpty() && host.friends != null ? View.VISIBLE : View.GONE);
		}
	}

	/** Shows only the friends whose nickname or sort key holds the typed text. */
	static class SearchTextWatcher implements TextWatcher {
		final FriendsActivity host;
		SearchTextWatcher(FriendsActivity host) { this.host = host; }
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		@Override
		public void afterTextChanged(Editable s) {
			// Trimmed before use, so text made only of spaces counts as no search and also shows
			// the index bar again.
			String constraint = s.toString().trim();
			host.updateIndexBarVisibility(constraint);
			// No filtering before the first reply has set friends.
			if (host.friends == null) {
				return;
			}
			ArrayList<String> keys = new ArrayList<String>();
			String lower = constraint.toLowerCase(Locale.ROOT);
			for (String key : host.sortKeys) {
				Integer index = host.nickIndexMap.get(key);
				// String.valueOf turns a null nickname into text, so the contains check cannot
				// throw.
				String nick = index == null ? "" : String.valueOf(host.friends.get(index).getNick_name());
				// The nickname match is case-sensitive, while the sort key match ignores case. An
				// empty search keeps every key, which restores the full list.
				if (constraint.length() == 0 || nick.contains(constraint) || key.toLowerCase(Locale.ROOT).contains(lower)) {
					keys.add(key);
				}
			}
			new FriendsSortTask(host).execute(new ArrayList[] { keys });
		}
	}

	/** A friend: forwards the message to them, toggles them (select mode), or opens their profile. */
	static class FriendItemClickListener implements AdapterView.OnItemClickListener {
		final FriendsActivity host;
		FriendItemClickListener(FriendsActivity host) { this.host = host; }
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Clicks before any adapter exists, and rows for which getFriend returns null, are
			// ignored.
			if (host.adapter == null) {
				return;
			}
			Friends friend = host.adapter.getFriend(position);
			if (friend == null) {
				return;
			}
			// Forwarding opens the chat with this friend and the message, then closes the list
			// with RESULT_OK.
			if (host.isForward) {
				Intent intent = new Intent(host, SendMessageActivity.class);
				intent.putExtra("uid", friend.getUid());
				intent.putExtra("nickname", friend.getNick_name());
				intent.putExtra("heads", friend.getAvatar());
				intent.putExtra("forwardMessage", host.forwardMessage);
				host.startActivity(intent);
				host.setResult(Activity.RESULT_OK);
				host.finish();
			} else if (host.selectMode) {
				host.adapter.toggleChecked(position);
			} else {
				// Plain browsing opens the friend's profile and keeps this list open.
				Intent intent = new Intent(host, PersonInfoActivity.class);
				intent.putExtra("user_id", friend.getUid());
				host.startActivity(intent);
			}
		}
	}

	/** 1: arg1 friends are checked; the title shows the count. */
	static class FriendsHandler extends Handler {
		final FriendsActivity host;
		FriendsHandler(FriendsActivity host) { this.host = host; }
		@Override
		public void handleMessage(android.os.Message msg) {
			// Messages are ignored outside select mode, so the title set for the other modes
			// stays.
			if (msg.what == 1 && host.selectMode) {
				host.setTitle(msg.arg1 > 0 ? "提醒谁看(" + msg.arg1 + ")" : "提醒谁看");
			}
		}
	}
}
