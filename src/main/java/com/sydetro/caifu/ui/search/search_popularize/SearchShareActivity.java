/*
 * Runs a search screen for shared content that shows the user's keyword history first and switches
 * to a three-tab result pager once a search runs. When the activity is created, it asks the server
 * for the history keywords, and the reply fills a tag flow layout through applyHotData. The search
 * box, a history tag, or the editor's send or Enter key all lead to search, which passes the
 * keyword to the pager adapter and rebuilds the tab fragments. Two handlers delay view switches
 * and record the selected tab. A topic-bus listener can jump to a tab.
 */
package com.sydetro.caifu.ui.search.search_popularize;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PersistableBundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.bingoogolapple.bgaindicator.BGAFixedIndicator;
import cn.trinea.android.common.util.PreferencesUtils;
import cn.trinea.android.common.util.StringUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.sydetro.caifu.BaseFragmentActivity;
import com.sydetro.caifu.R;
import com.sydetro.caifu.bean.RespString;
import com.sydetro.caifu.bean.search.HisHotData;
import com.sydetro.caifu.bean.search.SearchHot;
import com.sydetro.caifu.bean.search.SearchHotBean;
import com.sydetro.caifu.event.TopicListener;
import com.sydetro.caifu.event.TopicBus;
import com.sydetro.caifu.event.TopicMessage;
import com.sydetro.caifu.event.TopicType;
import com.sydetro.caifu.common.flowlayout.FlowLayout;
import com.sydetro.caifu.common.flowlayout.TagAdapter;
import com.sydetro.caifu.common.flowlayout.TagFlowLayout;
import com.sydetro.caifu.fragment.BaseListFragment;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.LoginSessionHandler;
import com.sydetro.caifu.util.DialogUtils;
import com.sydetro.caifu.util.RequestSigner;
import com.sydetro.caifu.ui.search.search_popularize.goods_share.ActsShareFragment;
import com.sydetro.caifu.ui.search.search_popularize.goods_share.AllShareFragment;
import com.sydetro.caifu.ui.search.search_popularize.goods_share.SearchShareGoodsFragment;
import com.sydetro.caifu.widget.SearchEditText;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

public class SearchShareActivity extends BaseFragmentActivity implements TopicListener, SearchEditText.OnEditClearListener {

	private Activity activity;
	private BGAFixedIndicator indicator;
	private ViewPager viewPager;
	private int currentPage = 0;

	/**
	 * Stores the tab index from the indicator's page-change callback, so currentPage is updated on
	 * a later loop turn, not at once.
	 */
	Handler pageHandler = new Handler() {
		public void handleMessage(Message msg) {
			currentPage = msg.what;
		}
	};

	/**
	 * Message 3 hides the keyboard and shows the results area in place of the history scroll view;
	 * message 2 reverses that. Both are sent with a 100 ms delay.
	 */
	Handler resultHandler = new Handler() {
		@SuppressLint("Recycle")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 3:
				AppUtils.hideKeyboardIfActive(activity);
				scrollView.setVisibility(View.GONE);
				searchResultLayout.setVisibility(View.VISIBLE);
				break;
			case 2:
				scrollView.setVisibility(View.VISIBLE);
				searchResultLayout.setVisibility(View.GONE);
				break;
			}
		}
	};

	/**
	 * Builds the fragment for a tab and hands it the keyword and a type code (8, 9 or 10 for tabs
	 * 0, 1 and 2). Any other index returns null, but getCount limits the adapter to indices 0 to
	 * 2.
	 */
	private Fragment createFragment(int index, String keyword) {
		BaseListFragment fragment = null;
		switch (index) {
		case 0: {
			AllShareFragment allFragment = new AllShareFragment();
			fragment = allFragment;
			passKeywordArgs(allFragment, 8, keyword);
			break;
		}
		case 1: {
			SearchShareGoodsFragment goodsFragment = new SearchShareGoodsFragment();
			fragment = goodsFragment;
			passKeywordArgs(goodsFragment, 9, keyword);
			break;
		}
		case 2: {
			ActsShareFragment actsFragment = new ActsShareFragment();
			fragment = actsFragment;
			passKeywordArgs(actsFragment, 10, keyword);
			break;
		}
		}
		return fragment;
	}

	/**
	 * Its titles array sets the tab count. The keyword is stored here so that every fragment
	 * recreated after a search gets the newest keyword.
	 */
	class SearchTabAdapter extends FragmentStatePagerAdapter {
		String[] titles = new String[] { "全部", "商品", "活动" };
		String keyword = null;

		public void setKeyword(String keyword) {
			this.keyword = keyword;
		}

		SearchTabAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return titles.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}

		@Override
		public Fragment getItem(int position) {
			return createFragment(position, keyword);
		}
		/**
		 * Returning POSITION_NONE makes notifyDataSetChanged drop every existing fragment and call
		 * getItem again. That is how a new keyword reaches the tabs.
		 */
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}
	}

	private SearchTabAdapter pagerAdapter;

	private void initViewPager(View view) {
		indicator = (BGAFixedIndicator) view.findViewById(R.id.search_tabs);
		viewPager = (ViewPager) view.findViewById(R.id.search_viewpager);
		// Converts 4 dp to pixels for the current screen; at density 2.0 this gives 8 px.
		int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
		viewPager.setPageMargin(pageMargin);
		viewPager.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false leaves the touch unconsumed, so the pager still scrolls
				// normally.
				return false;
			}
		});

		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				pageHandler.sendEmptyMessage(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		// The indicator is bound after the adapter is set, so it can read the three titles and
		// start on currentPage.
		pagerAdapter = new SearchTabAdapter(getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		indicator.initData(currentPage, viewPager);
	}

	private TextView clearView;
	private ScrollView scrollView;
	private LinearLayout searchResultLayout;
	private SearchEditText searchEditText;
	private LinearLayout historyLayout;
	private TagFlowLayout historyFlowLayout;

	private HttpUtils httpUtils;

	private List<HisHotData> historyData;
	private TagAdapter<HisHotData> historyAdapter;

	public static void start(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, SearchShareActivity.class);
		context.startActivity(intent);
	}

	/**
	 * Rebuilds the history tags from a server reply. historyData must already exist, which
	 * initData ensures before the request goes out. A null history list leaves the old adapter in
	 * place. A null or empty list hides the history block and disables the clear button.
	 */
	private void applyHotData(SearchHot data) {
		if (historyData != null) {
			historyData.clear();
		}
		scrollView.setVisibility(View.VISIBLE);
		searchResultLayout.setVisibility(View.GONE);
		List<HisHotData> histories = data.historyKeywords;
		if (histories != null) {
			historyLayout.setVisibility(View.VISIBLE);
			searchResultLayout.setVisibility(View.GONE);
			historyData.addAll(data.historyKeywords);
			// Each reply creates a new adapter over the same shared historyData list that
			// addHistoryWord and clearCallback change later.
			historyAdapter = new TagAdapter<HisHotData>(historyData) {

				@Override
				public View getView(FlowLayout parent, int position, HisHotData t) {
					return createItemView(parent, position, t);
				}

				public View createItemView(FlowLayout parent, int position, HisHotData s) {
					TextView view = (TextView) LayoutInflater.from(activity).inflate(R.layout.activity_search_gridview_item, historyFlowLayout, false);
					view.setText(s.word);
					return view;
				}
			};
			historyFlowLayout.setAdapter(historyAdapter);
		}
		if (histories != null && histories.size() > 0) {
			updateClearButton(0);
		} else {
			historyLayout.setVisibility(View.GONE);
			if (historyAdapter != null)
				historyAdapter.notifyDataChanged();
			updateClearButton(1);
			scrollView.postInvalidate();
		}
	}

	/**
	 * Must run before requestHotKeywords, which uses httpUtils, and before any reply adds to
	 * historyData.
	 */
	private void initData() {
		httpUtils = new HttpUtils();
		historyData = new ArrayList<>();
	}

	private void initSearchViews(View view) {
		scrollView = (ScrollView) view.findViewById(R.id.id_layout_hisandhot);
		scrollView.setVisibility(View.VISIBLE);
		searchResultLayout = (LinearLayout) view.findViewById(R.id.layout_searchresult);
		TextView cancelView = (TextView) view.findViewById(R.id.search_tv_cancel);
		searchEditText = (SearchEditText) view.findViewById(R.id.search_et);
		searchEditText.setOnEditClearListener(this);
		searchEditText.addTextChangedListener(textWatcher);
		searchEditText.setOnEditorActionListener(editorActionListener);
		cancelView.setOnClickListener(clickListener);

		historyLayout = (LinearLayout) view.findViewById(R.id.ll_tab_his);
		historyFlowLayout = (TagFlowLayout) view.findViewById(R.id.id_flowlayout_his);
		// Tapping a tag searches for its word but does not call addHistoryWord, so the history
		// order stays the same. A failure to look up or run the search is printed and swallowed.
		// Returning true marks the click as handled.
		historyFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
			public boolean onTagClick(View view, int position, FlowLayout parent) {
				try {
					String text = historyData.get(position).word;
					if (!TextUtils.isEmpty(text)) {
						search(text);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return true;
			}
		});

		clearView = (TextView) view.findViewById(R.id.id_tv_clear);
	}

	/**
	 * Posts keywordType 8 with the signed parameters; the reply is handled by hotCallback.
	 */
	private void requestHotKeywords() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("keywordType", "8");
		RequestSigner.signParams(params);
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.shop.example/search/getKeywordsByType", params, hotCallback);
	}

	private RequestCallBack<String> hotCallback = new RequestCallBack<String>() {

		@Override
		public void onFailure(HttpException e, String s) {
			DialogUtils.dismissLoadingDialog();
			ToastUtils.show(activity, activity.getResources().getString(R.string.string_info_timeout));
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			// The byte-order mark is removed first so that Gson parses the text from its first
			// real character.
			responseInfo.result = AppUtils.stripBom(responseInfo.result);
			String raw = responseInfo.result;
			SearchHotBean data = null;
			try {
				data = new Gson().fromJson(raw, SearchHotBean.class);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}

			// A body that cannot be parsed leaves data null, so nothing is shown. A status other
			// than 1, or a missing payload, shows the server's message instead.
			if (data != null) {
				if (data.getStatus() == 1 && data.data != null) {
					applyHotData(data.data);
				} else {
					ToastUtils.show(activity, data.getMessage());
				}
			}
		}
	};

	private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			boolean handled = false;
			// Only the send action or the Enter key gets here. Any other action returns false, so
			// the default behaviour still runs.
			if ((actionId == EditorInfo.IME_ACTION_SEND) || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
				// An IME action arrives without a key event; treat it like the key release
				switch (event != null ? event.getAction() : KeyEvent.ACTION_UP) {
				// An Enter key-down falls through the switch and is only consumed, so a single
				// press searches once, on release. Empty or whitespace-only text is ignored.
				case KeyEvent.ACTION_UP:
					String keyword = searchEditText.getText().toString().trim();
					if (!StringUtils.isEmpty(keyword)) {
						search(keyword);
						addHistoryWord(keyword);
					}
					break;
				}
				// Set for both key-down and key-up, so neither Enter event reaches the default
				// handling.
				handled = true;
			}

			return handled;
		}
	};

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.search_tv_cancel:
				AppUtils.hideKeyboardAndFinish(activity);
				break;
			case R.id.id_tv_clear:
				// 清除关键词
				clearHistory();
				break;
			}
		}
	};

	/**
	 * Read from preferences in onViewAction and sent by clearHistory. It stays null until
	 * onViewAction runs.
	 */
	private String uid;

	@Override
	protected void onViewAction(View view) {
		super.onViewAction(view);
		initSearchViews(view);
		initViewPager(view);
		uid = PreferencesUtils.getString(activity, "uid");
	}

	/**
	 * Setting the text fires textWatcher, but with non-empty text it sends nothing. The keyword
	 * has to be stored before notifyDataSetChanged so that the recreated fragments get it. The
	 * pager then returns to the last tab, and the results view appears 100 ms later.
	 */
	void search(String word) {
		searchEditText.setText(word);
		searchEditText.setSelection(word.length());
		pagerAdapter.setKeyword(word);
		pagerAdapter.notifyDataSetChanged();
		viewPager.setCurrentItem(currentPage);
		resultHandler.sendEmptyMessageDelayed(3, 100L);
	}

	/**
	 * Each overload builds a new argument Bundle with the same two keys. The keyword may be null
	 * when the fragments are created before the first search.
	 */
	void passKeywordArgs(ActsShareFragment fragment, int type, String keyword) {
		Bundle data = new Bundle();
		data.putString("keyword", keyword);
		data.putInt("type", type);
		fragment.setArguments(data);
	}

	void passKeywordArgs(AllShareFragment fragment, int type, String keyword) {
		Bundle data = new Bundle();
		data.putString("keyword", keyword);
		data.putInt("type", type);
		fragment.setArguments(data);
	}

	void passKeywordArgs(SearchShareGoodsFragment fragment, int type, String keyword) {
		Bundle data = new Bundle();
		data.putString("keyword", keyword);
		data.putInt("type", type);
		fragment.setArguments(data);
	}

	/**
	 * Adds a keyword to the front of the history if it is not already there, keeping at most 10
	 * entries. For example, with 10 entries a new word removes the oldest one at index 9 and is
	 * inserted at index 0. A repeated word changes nothing, not even its place in the list.
	 */
	void addHistoryWord(String word) {
		historyLayout.setVisibility(View.VISIBLE);
		boolean exist = false;
		if (historyData != null && historyData.size() > 0) {
			for (int i = 0; i < historyData.size(); i++) {
				if (word.equals(historyData.get(i).word)) {
					exist = true;
					break;
				}
			}
		}
		if (!exist) {
			// 显示最大条数
			if (historyData != null && historyData.size() >= 10) {
				historyData.remove(historyData.size() - 1);
			}

			HisHotData keywordData = new HisHotData();
			keywordData.word = word;
			historyData.add(0, keywordData);

			// Only creates an adapter when no server reply has created one yet; otherwise the
			// existing adapter is refreshed over the same list.
			if (historyAdapter == null) {
				historyAdapter = new TagAdapter<HisHotData>(historyData) {

					@Override
					public View getView(FlowLayout parent, int position, HisHotData t) {
						return createItemView(parent, position, t);
					}

					public View createItemView(FlowLayout parent, int position, HisHotData s) {
						TextView view = (TextView) LayoutInflater.from(activity).inflate(R.layout.activity_search_gridview_item, historyFlowLayout, false);
						view.setText(s.word);
						return view;
					}
				};
				historyFlowLayout.setAdapter(historyAdapter);
			}
			historyAdapter.notifyDataChanged();

			updateClearButton(0);
		}
	}

	/**
	 * Sends type 8 and the stored uid, signed. The local list is cleared only in clearCallback,
	 * after the server confirms.
	 */
	void clearHistory() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("type", "8");
		params.addBodyParameter("uid", uid);
		RequestSigner.signParams(params);
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.shop.example/search/clearHistoryKeyword", params, clearCallback);
	}

	private RequestCallBack<String> clearCallback = new RequestCallBack<String>() {

		@Override
		public void onFailure(HttpException e, String s) {
			DialogUtils.showToast(activity, activity.getResources().getString(R.string.string_info_timeout));
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			responseInfo.result = AppUtils.stripBom(responseInfo.result);
			String raw = responseInfo.result;
			// Lets LoginSessionHandler check the reply first. When it returns false, the local
			// history is left untouched.
			if (!LoginSessionHandler.handleResponseWithToast(mContext, raw, true)) {
				return;
			}

			RespString data = null;
			try {
				data = new Gson().fromJson(raw, RespString.class);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}

			if (data != null) {
				// On status 1, clears the list, hides the history block, disables the clear button
				// and shows the server message.
				if (data.getStatus() == 1) {
					if (historyData != null)
						historyData.clear();
					historyLayout.setVisibility(View.GONE);
					updateClearButton(1);
					ToastUtils.show(activity, data.getMessage());
				}
			}
		}
	};

	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Emptying the box, by typing or by a programmatic setText, brings back the history
			// view after 100 ms.
			if (TextUtils.isEmpty(s)) {
				resultHandler.sendEmptyMessageDelayed(2, 100L);
			}
		}
	};

	/**
	 * Status 0 shows the clear label, enables the view and attaches clickListener; any other value
	 * shows the no-history label and disables it.
	 */
	private void updateClearButton(int status) {
		if (status == 0) {
			clearView.setText(activity.getResources().getString(R.string.tip_clear_history_search));
			clearView.setClickable(true);
			clearView.setEnabled(true);
			clearView.postInvalidate();
			clearView.setOnClickListener(clickListener);
		} else {// 无历史
			clearView.setText(activity.getResources().getString(R.string.tip_no_history_search));
			clearView.setClickable(false);
			clearView.setEnabled(false);
			clearView.postInvalidate();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// activity is used by the handlers, adapters and callbacks, so it has to be set before any
		// of them can run.
		activity = this;
		// This registration is removed in onDestroy, so the bus stops calling back after the
		// activity is destroyed.
		TopicBus.getInstance().addListener(this);

		getTitleView().setVisibility(View.GONE);
		setContentField(R.layout.activity_search_share_layout);
		initData();
		// Runs after initData, because the request needs httpUtils and the reply fills
		// historyData.
		requestHotKeywords();
	}

	@Override
	public void onTopicTrigger(TopicMessage message) {
		if (message.getType() == TopicType.NOTIFY_SEARCH_SETITEM) {
			// Moves to the tab one past the value the message carries; for example, 0 selects tab
			// 1, the second tab.
			currentPage = ((int) message.getTime()) + 1;
			viewPager.setCurrentItem(currentPage);
		}
	}

	/**
	 * Because the superclass method is not called, the bundle gets none of the state the
	 * superclass would add, and the tabs are rebuilt through createFragment.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// State is deliberately not saved
	}

	@Override
	public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
		// State is deliberately not saved
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState, PersistableBundle persistentState) {
		super.onRestoreInstanceState(savedInstanceState, persistentState);
		if (savedInstanceState != null) {
			// Removes this key from the given bundle once the superclass restore has run.
			savedInstanceState.remove("Android:support:fragments");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		TopicBus.getInstance().removeListener(this);
	}


	/**
	 * Called when the search box's clear control is used; it shows history after 100 ms, just as
	 * emptying the text does.
	 */
	@Override
	public void onEditClear() {
		resultHandler.sendEmptyMessageDelayed(2, 100L);
	}
}
