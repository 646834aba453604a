/*
 * Drives a keyword search screen. It loads hot and history keywords from the server, shows them as
 * tappable tags, and on a search swaps that block for results. The int extra "searchtype" picks
 * the result layout: 0 gives a six-tab pager, 6 a two-tab pager, and any other value a single
 * fragment placed in R.id.id_layout_container under the tag "currfragment". Visibility changes go
 * through uiHandler as numbered messages, several of them sent with a 100 ms delay, so they run
 * after the triggering callback has finished. The selected tab is kept in currentPage, which page
 * selection and TopicBus messages update and later searches reuse.
 */
package com.sydetro.caifu.ui.search;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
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
import com.sydetro.caifu.CaifuApp;
import com.sydetro.caifu.R;
import com.sydetro.caifu.bean.RespString;
import com.sydetro.caifu.bean.search.HisHotData;
import com.sydetro.caifu.bean.search.SearchHot;
import com.sydetro.caifu.bean.search.SearchHotBean;
import com.sydetro.caifu.common.flowlayout.FlowLayout;
import com.sydetro.caifu.common.flowlayout.TagAdapter;
import com.sydetro.caifu.common.flowlayout.TagFlowLayout;
import com.sydetro.caifu.event.TopicBus;
import com.sydetro.caifu.event.TopicListener;
import com.sydetro.caifu.event.TopicMessage;
import com.sydetro.caifu.event.TopicType;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.DialogUtils;
import com.sydetro.caifu.util.LoginSessionHandler;
import com.sydetro.caifu.util.RequestSigner;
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

/**
 * Registered with TopicBus in onCreate and removed in onDestroy; also listens for the clear action
 * of the search box.
 */
public class SearchV3Activity extends BaseFragmentActivity implements
		TopicListener, SearchEditText.OnEditClearListener {
	/**
	 * Same object as this, stored in onCreate for use inside the anonymous listeners and HTTP
	 * callbacks.
	 */
	private Activity activity;
	private ScrollView hisAndHotView;
	private LinearLayout searchResultLayout;
	/**
	 * Its text watcher, editor action and clear listeners all lead either into search or into
	 * uiHandler messages.
	 */
	private SearchEditText searchEditText;
	/**
	 * 热门搜索、历史搜索区域
	 */
	private LinearLayout hotLayout, hisLayout;
	private TagFlowLayout hotFlowLayout, hisFlowLayout;
	private TextView clearHistoryView;

	// 热门数据
	private List<HisHotData> hotData;
	// 历史数据
	private List<HisHotData> historyData;
	/**
	 * Stays null until bindHotAndHistory receives history or addHistoryKeyword adds the first
	 * entry; either way it wraps historyData.
	 */
	private TagAdapter<HisHotData> historyAdapter;
	private BGAFixedIndicator tabIndicator;
	private ViewPager viewPager;
	private SearchAllPagerAdapter allPagerAdapter;
	/**
	 * Like allPagerAdapter, built by the first search and reused with a new keyword on later ones.
	 */
	private StationUserPagerAdapter stationUserAdapter;
	private FragmentManager fragmentManager;
	/**
	 * Read from the intent in onViewAction; 0 when the extra is absent.
	 */
	private int searchType;
	/**
	 * Sent as "uid" when clearing history; read from preferences in onViewAction.
	 */
	private String userId;
	/**
	 * Point at the most recently created user and station fragments, whether they were made by
	 * createFragment or by StationUserPagerAdapter.
	 */
	private SearchResultFragment userFragment = null;
	private SearchResultFragment stationFragment = null;

	private HttpUtils httpUtils;

	/**
	 * Index of the tab to show when a pager is first set up or refilled by a new search.
	 */
	private int currentPage = 0;

	/**
	 * The message code is the page index itself, so onPageSelected(2) leaves currentPage at 2.
	 */
	@SuppressLint("HandlerLeak")
	Handler pageHandler = new Handler() {
		public void handleMessage(Message msg) {
			currentPage = msg.what;
		}
	};

	/**
	 * Maps a tab position or search type to a result fragment and the type argument it gets. 0
	 * gives SearchResultFragment2 with 0, 1 gives a GoodsSearchFragment with 4, 2 gives 5, 3 gives
	 * 1, 4 gives 6 and 5 gives 3. These are the same numbers mapSearchType sends to the server for
	 * types 1 to 5. Type 6 and any unknown value return null.
	 */
	private Fragment createFragment(int type, String keyword) {
		SearchResultFragment fragment = null;
		switch (type) {
		case 0:
			SearchResultFragment2 allFragment = new SearchResultFragment2();
			setAllFragmentArgs(allFragment, 0, keyword);
			return allFragment;
		case 1:
			GoodsSearchFragment goodsFragment = new GoodsSearchFragment();
			setProductFragmentArgs(goodsFragment, 4, keyword);
			return goodsFragment;
		case 2:
			fragment = new SearchResultFragment();
			setFragmentArgs(fragment, 5, keyword);
			break;
		case 3:
			// Kept in the field as well as returned, so the last user fragment stays reachable.
			userFragment = new SearchResultFragment();
			setFragmentArgs(userFragment, 1, keyword);
			fragment = userFragment;
			break;
		case 4:
			stationFragment = new SearchResultFragment();
			setFragmentArgs(stationFragment, 6, keyword);
			fragment = stationFragment;
			break;

		case 5:
			fragment = new SearchResultFragment();
			setFragmentArgs(fragment, 3, keyword);
			break;
		case 6:

			break;

		default:
			break;
		}
		return fragment;
	}

	/**
	 * Message codes: 0 shows the tag block while no results are visible, 1 refreshes the hot and
	 * history blocks, 2 returns from results to tags, 3 shows pager results, and 5 shows the
	 * single-fragment container.
	 */
	@SuppressLint("HandlerLeak")
	Handler uiHandler = new Handler() {
		@SuppressLint("Recycle")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (searchResultLayout.getVisibility() == View.GONE) {
					hisAndHotView.setVisibility(View.VISIBLE);
				}
				break;
			case 1: // 刷新历史/热门显示状态
				refreshBlockVisibility();
				break;

			case 2: // 显示历史热词
				// For the pager types the results live in searchResultLayout. For every other type
				// they sit in the container, whose fragment is removed here so the next search
				// starts from an empty container.
				hisAndHotView.setVisibility(View.VISIBLE);
				if ((searchType == 0) || (searchType == 6)) {
					searchResultLayout.setVisibility(View.GONE);
				} else {
					findViewById(R.id.id_layout_container).setVisibility(
							View.GONE);
					FragmentTransaction transaction = fragmentManager
							.beginTransaction();
					Fragment findFragmentByTag = fragmentManager
							.findFragmentByTag("currfragment");

					if (findFragmentByTag != null) {
						transaction.remove(findFragmentByTag).commit();
					}
				}
				break;
			case 3:
				AppUtils.hideKeyboardIfActive(activity);
				hisAndHotView.setVisibility(View.GONE);// 隐藏热词
				hisAndHotView.invalidate();
				// 显示搜索结果
				searchResultLayout.setVisibility(View.VISIBLE);
				break;
			case 5:

				AppUtils.hideKeyboardIfActive(activity);
				// 隐藏热词
				hisAndHotView.setVisibility(View.GONE);
				searchResultLayout.setVisibility(View.GONE);
				findViewById(R.id.id_layout_container)
						.setVisibility(View.VISIBLE);
				// An inclusive pop with a null name clears every back stack entry; the add in
				// search does not put anything on the back stack.
				fragmentManager.popBackStack(null,
						FragmentManager.POP_BACK_STACK_INCLUSIVE);
				break;
			}
		}
	};

	private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Accepts the send action or an Enter key. It returns true for ACTION_DOWN too, so
			// both halves of an Enter press count as handled, while only the up half runs a
			// search.
			if (actionId == EditorInfo.IME_ACTION_SEND
					|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
				// 软键盘动作可能不带按键事件
				switch (event != null ? event.getAction() : KeyEvent.ACTION_UP) {
				case KeyEvent.ACTION_UP:
					String keyword = searchEditText.getText().toString().trim();
					// Blank or whitespace-only input is ignored, because the text is trimmed
					// first.
					if (!StringUtils.isEmpty(keyword)) {
						search(keyword);
						if (!StringUtils
								.isEmpty(CaifuApp.getInstance().getToken())) {// 已登录才记入搜索历史
							addHistoryKeyword(keyword);// 更新界面
						}
					}
					break;
				}
				return true;
			}
			return false;
		}
	};

	/**
	 * Puts a keyword at the front of the local history, without a server call, and keeps at most
	 * ten entries. With ten entries and a new word, the last entry is dropped and the new one is
	 * inserted at index 0, leaving ten. A word that is already present changes nothing and keeps
	 * its place.
	 */
	void addHistoryKeyword(String keyword) {
		// Posted before the list changes, but callers run on the main thread, so the handler reads
		// the list after this method returns and sees the new entry.
		uiHandler.sendEmptyMessage(1);// 刷新tag显示状态
		boolean isContain = false;
		if (historyData != null && historyData.size() > 0) {
			for (int i = 0; i < historyData.size(); i++) {
				if (keyword.equals(historyData.get(i).word)) {
					isContain = true;
					break;
				}
			}
		}
		if (!isContain) {
			// Trimming before the insert keeps the size at ten rather than letting it reach
			// eleven.
			if (historyData != null && historyData.size() >= 10) {
				historyData.remove(historyData.size() - 1);
			}
			HisHotData item = new HisHotData();
			item.word = keyword;
			// historyData is created in initData, so it is non-null here once initData has run.
			historyData.add(0, item);
			if (historyAdapter == null) {
				historyAdapter = new TagAdapter<HisHotData>(historyData) {
					@Override
					public View getView(FlowLayout parent, int position,
							HisHotData s) {
						TextView tv = (TextView) LayoutInflater.from(activity)
								.inflate(R.layout.activity_search_gridview_item,
										hisFlowLayout, false);
						tv.setText(s.word);
						return tv;
					}
				};
				hisFlowLayout.setAdapter(historyAdapter);
			}
			historyAdapter.notifyDataChanged();
			// The list now has at least one entry, so the clear button is switched to its enabled
			// state.
			updateClearButton(0);
		}
	}

	private TextWatcher searchTextWatcher = new TextWatcher() {
		@Override
		public void afterTextChanged(Editable s) {
			// Fires when the user deletes the last character; the delay lets the edit finish
			// before the tags are shown again.
			if (TextUtils.isEmpty(s)) {
				uiHandler.sendEmptyMessageDelayed(2, 100);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
	};

	/**
	 * Replaces both tag lists with server data but keeps the same list objects, so the click
	 * handlers that read hotData and historyData stay valid; new adapters are still built for
	 * both. A missing hot list leaves hotData empty with the old hot adapter in place. An empty or
	 * missing history list hides the history block.
	 */
	void bindHotAndHistory(SearchHot hotAndHistory) {
		if (hotData != null) {
			hotData.clear();
		}
		if (hotAndHistory.hotKeywords != null) {
			if (hotData != null)
				hotData.addAll(hotAndHistory.hotKeywords);
			TagAdapter<HisHotData> hotAdapter = new TagAdapter<HisHotData>(
					hotData) {
				@Override
				public View getView(FlowLayout parent, int position,
						HisHotData s) {
					TextView tv = (TextView) LayoutInflater.from(activity)
							.inflate(R.layout.activity_search_gridview_item,
									hotFlowLayout, false);
					tv.setText(s.word);
					return tv;
				}
			};
			hotFlowLayout.setAdapter(hotAdapter);
		}
		if (historyData != null) {
			historyData.clear();
		}
		if (hotAndHistory.historyKeywords != null
				&& hotAndHistory.historyKeywords.size() > 0) {
			updateClearButton(0);
			// Results are hidden only when the tag block is already on screen, so a search shown
			// in the meantime is not hidden by a late reply.
			if (hisAndHotView.getVisibility() == View.VISIBLE) {
				searchResultLayout.setVisibility(View.GONE);
			}
			hisLayout.setVisibility(View.VISIBLE);
			historyData.addAll(hotAndHistory.historyKeywords);
			historyAdapter = new TagAdapter<HisHotData>(historyData) {
				@Override
				public View getView(FlowLayout parent, int position,
						HisHotData s) {
					TextView tv = (TextView) LayoutInflater.from(activity)
							.inflate(R.layout.activity_search_gridview_item,
									hisFlowLayout, false);
					tv.setText(s.word);
					return tv;
				}
			};
			hisFlowLayout.setAdapter(historyAdapter);
		} else {
			hisLayout.setVisibility(View.GONE);
		}

		// Block visibility is refreshed only while no pager results are visible.
		if (searchResultLayout.getVisibility() == View.GONE) {
			uiHandler.sendEmptyMessage(1);
		}
	}

	/**
	 * Each block is shown only when its list has at least one entry.
	 */
	void refreshBlockVisibility() {
		if (hotData != null && hotData.size() > 0) {
			hotLayout.setVisibility(View.VISIBLE);
		} else {
			hotLayout.setVisibility(View.GONE);
		}

		if (historyData != null && historyData.size() > 0) {
			hisLayout.setVisibility(View.VISIBLE);
		} else {
			hisLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Arguments read by the result fragment: the search word and the server-side type number
	 * chosen in createFragment.
	 */
	void setFragmentArgs(SearchResultFragment fragment, int type, String keyword) {
		Bundle bundle = new Bundle();
		bundle.putString("keyword", keyword);
		bundle.putInt("type", type);
		fragment.setArguments(bundle);
	}

	/**
	 * Same as setFragmentArgs plus an "isTwo" int. Only StationUserPagerAdapter calls it, always
	 * with 7.
	 */
	void setFragmentArgsWithIsTwo(SearchResultFragment fragment, int type,
			String keyword, int isTwo) {
		Bundle bundle = new Bundle();
		bundle.putString("keyword", keyword);
		bundle.putInt("type", type);
		bundle.putInt("isTwo", isTwo);
		fragment.setArguments(bundle);
	}

	void setProductFragmentArgs(GoodsSearchFragment fragment, int type,
			String keyword) {
		Bundle bundle = new Bundle();
		bundle.putString("keyword", keyword);
		bundle.putInt("type", type);
		fragment.setArguments(bundle);
	}

	void setAllFragmentArgs(SearchResultFragment2 fragment, int type,
			String keyword) {
		Bundle bundle = new Bundle();
		bundle.putString("keyword", keyword);
		bundle.putInt("type", type);
		fragment.setArguments(bundle);
	}

	private View.OnClickListener viewClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Hides the history block at once, before the server answers; clearRequestCallback
			// then empties historyData if the reply reports success.
			case R.id.id_tv_clear:// 清除历史
				hisLayout.setVisibility(View.GONE);
				clearHistory();
				break;
			case R.id.search_tv_cancel:// 输入框右侧的取消
				AppUtils.hideKeyboardAndFinish(activity);
				break;
			}
		}
	};

	/**
	 * Handles the reply to loadHotKeywords. Any BOM is removed from the body before it goes
	 * through LoginSessionHandler. A parse error is printed and the reply is dropped without a
	 * message. A status other than 1, or missing data, shows the server message as a toast.
	 */
	private RequestCallBack<String> hotRequestCallback = new RequestCallBack<String>() {
		@Override
		public void onFailure(HttpException error, String msg) {
			DialogUtils.showToast(activity, activity.getResources().getString(
					R.string.string_info_timeout));
		}

		@Override
		public void onSuccess(ResponseInfo<String> result) {
			result.result = AppUtils.stripBom(result.result);
			String json = result.result;
			if (LoginSessionHandler.handleResponseWithToast(mContext, json,
					true)) {
				SearchHotBean bean = null;
				try {
					bean = new Gson().fromJson(json, SearchHotBean.class);
				} catch (JsonSyntaxException e1) {
					e1.printStackTrace();
				}
				if (bean != null) {
					if (bean.getStatus() == 1 && bean.data != null) {
						// Message 0 shows the tag block unless results are already visible.
						uiHandler.sendEmptyMessage(0);
						bindHotAndHistory(bean.data);
					} else {
						ToastUtils.show(activity, bean.getMessage());
					}
				}
			}
		}
	};

	/**
	 * Handles the reply to clearHistory. On status 1 the local history list is emptied and the
	 * server message is shown.
	 */
	private RequestCallBack<String> clearRequestCallback = new RequestCallBack<String>() {
		@Override
		public void onFailure(HttpException error, String msg) {
			DialogUtils.showToast(activity, activity.getResources().getString(
					R.string.string_info_timeout));
		}

		@Override
		public void onSuccess(ResponseInfo<String> result) {
			result.result = AppUtils.stripBom(result.result);
			String json = result.result;
			if (LoginSessionHandler.handleResponseWithToast(mContext, json,
					true)) {
				RespString resp = null;
				try {
					resp = new Gson().fromJson(json, RespString.class);
				} catch (JsonSyntaxException e1) {
					e1.printStackTrace();
				}
				if (resp != null && resp.getStatus() == 1) {
					if (historyData != null) {
						historyData.clear();
					}
					ToastUtils.show(activity, resp.getMessage());
				}
			}
		}
	};

	/**
	 * A count of 0 makes the button an enabled "clear history" action; any other count disables it
	 * and shows the no-history text.
	 */
	private void updateClearButton(int count) {
		if (count == 0) {
			clearHistoryView.setText(activity.getResources().getString(
					R.string.tip_clear_history_search));
			clearHistoryView.setClickable(true);
			clearHistoryView.setEnabled(true);
			clearHistoryView.setOnClickListener(viewClickListener);
		} else {
			clearHistoryView.setText(activity.getResources().getString(
					R.string.tip_no_history_search));
			clearHistoryView.setClickable(false);
			clearHistoryView.setEnabled(false);
		}
	}

	private void readSearchType() {
		searchType = getIntent().getIntExtra("searchtype", 0);
	}

	/**
	 * Type numbers match those in createFragment; an unknown type leaves the hint from the layout
	 * unchanged.
	 */
	void setHintForType(int type) {
		switch (type) {
		case 0:
			searchEditText.setHint("搜索商品、活动、用户、驿站、帖子");
			break;
		case 1:// 商品搜索
			searchEditText.setHint("搜索商品");
			break;
		case 2:
			searchEditText.setHint("搜索活动");
			break;
		case 3:
			searchEditText.setHint("搜索用户");
			break;
		case 4:
			searchEditText.setHint("搜索驿站");
			break;
		case 5:// 帖子
			searchEditText.setHint("搜索帖子");
			break;
		case 6:// 驿站,用户
			searchEditText.setHint("搜索用户、驿站");
			break;
		}
	}

	/**
	 * Maps the screen's search type to the number the server expects: 1 to 4, 2 to 5, 3 to 1, 4 to
	 * 6, 5 to 3, 6 to 7, and 0 or any unknown value to 0. For example, type 3, whose hint is a
	 * user search, is sent as keywordType 1.
	 */
	int mapSearchType(int type) {// 转换HTTP请求所用的类别
		int keywordType = 0;
		switch (type) {
		case 1:
			keywordType = 4;
			break;
		case 2:
			keywordType = 5;
			break;
		case 3:
			keywordType = 1;
			break;
		case 4:
			keywordType = 6;
			break;
		case 5:
			keywordType = 3;
			break;
		case 6:
			keywordType = 7;
			break;
		}
		return keywordType;
	}

	/**
	 * Writes the keyword back into the box, so a tag tap shows what was searched, and puts the
	 * cursor at its end. Because the text is not empty, the text watcher does not post message 2.
	 */
	void search(String keyword) {
		searchEditText.setText(keyword);
		searchEditText.setSelection(keyword.length());
		if (searchType == 0) {
			// The first search builds the pager and hands it to the indicator. Later searches only
			// swap the keyword, and because getItemPosition returns POSITION_NONE,
			// notifyDataSetChanged rebuilds every page with it before the pager jumps back to
			// currentPage.
			if (allPagerAdapter == null) {
				allPagerAdapter = new SearchAllPagerAdapter(
						getSupportFragmentManager());
				allPagerAdapter.setKeyword(keyword);
				viewPager.setAdapter(allPagerAdapter);
				tabIndicator.initData(currentPage, viewPager);
			} else {
				allPagerAdapter.setKeyword(keyword);
				allPagerAdapter.notifyDataSetChanged();
				viewPager.setCurrentItem(currentPage);
			}
			uiHandler.sendEmptyMessageDelayed(3, 100);
		} else if (searchType == 6) {
			if (stationUserAdapter == null) {
				stationUserAdapter = new StationUserPagerAdapter(
						getSupportFragmentManager());
				stationUserAdapter.setKeyword(keyword);
				viewPager.setAdapter(stationUserAdapter);
				tabIndicator.initData(currentPage, viewPager);
			} else {
				stationUserAdapter.setKeyword(keyword);
				stationUserAdapter.notifyDataSetChanged();
				viewPager.setCurrentItem(currentPage);
			}
			uiHandler.sendEmptyMessageDelayed(3, 100);
		} else {
			// Any earlier result fragment is removed, and a fresh one is added in the same
			// transaction under the same tag.
			FragmentTransaction transaction = fragmentManager
					.beginTransaction();
			Fragment findFragmentByTag = fragmentManager
					.findFragmentByTag("currfragment");
			if (findFragmentByTag != null) {
				transaction.remove(findFragmentByTag);
			}
			transaction
					.add(R.id.id_layout_container,
							createFragment(searchType, keyword), "currfragment")
					.commit();
			// Message 5 follows after 100 ms to hide the tags and show the container.
			uiHandler.sendEmptyMessageDelayed(5, 100);
		}
	}

	/**
	 * Fetches hot and history keywords for the current search type; the reply goes to
	 * hotRequestCallback.
	 */
	void loadHotKeywords() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("keywordType", mapSearchType(searchType) + "");
		RequestSigner.signParams(params);
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"https://api.example/search/getKeywordsByType",
				params, hotRequestCallback);
	}

	/**
	 * Asks the server to drop this user's history for the current type; the local list is emptied
	 * only in clearRequestCallback.
	 */
	void clearHistory() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("type", mapSearchType(searchType) + "");
		params.addBodyParameter("uid", userId);
		RequestSigner.signParams(params);
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"https://api.example/search/clearHistoryKeyword",
				params, clearRequestCallback);
	}

	private void initSearchViews(View view) {
		hisAndHotView = (ScrollView) view.findViewById(R.id.id_layout_hisandhot);
		searchResultLayout = (LinearLayout) view
				.findViewById(R.id.layout_searchresult);
		searchEditText = (SearchEditText) view.findViewById(R.id.search_et);
		searchEditText.setOnEditClearListener(this);
		searchEditText.addTextChangedListener(searchTextWatcher);
		searchEditText.setOnEditorActionListener(editorActionListener);
		TextView searchCancelView = (TextView) view
				.findViewById(R.id.search_tv_cancel);
		searchCancelView.setOnClickListener(viewClickListener);

		hotLayout = (LinearLayout) view.findViewById(R.id.id_layout_hot);
		hisLayout = (LinearLayout) view.findViewById(R.id.id_layout_his);

		hotFlowLayout = (TagFlowLayout) view
				.findViewById(R.id.id_flowlayout_hot);
		// Tapping a hot tag searches its word and, for a logged-in user, adds it to history. Any
		// exception is printed, and the tap is still reported as handled.
		hotFlowLayout
				.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
					@Override
					public boolean onTagClick(View view, int position,
							FlowLayout parent) {
						try {
							String keyword = hotData.get(position).word;
							if (!TextUtils.isEmpty(keyword)) {
								search(keyword);
								if (!StringUtils.isEmpty(CaifuApp.getInstance()
										.getToken())) {
									addHistoryKeyword(keyword);
								}
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
						return true;
					}
				});

		hisFlowLayout = (TagFlowLayout) view
				.findViewById(R.id.id_flowlayout_his);
		// Unlike a hot tag, a history tap neither reorders nor re-adds the word.
		hisFlowLayout
				.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
					@Override
					public boolean onTagClick(View view, int position,
							FlowLayout parent) {
						String keyword = historyData.get(position).word;
						if (!TextUtils.isEmpty(keyword)) {
							search(keyword);
						}

						return true;
					}
				});
		clearHistoryView = (TextView) view.findViewById(R.id.id_tv_clear);
	}

	@SuppressLint("ClickableViewAccessibility")
	private void initTabs(View view) {
		tabIndicator = (BGAFixedIndicator) view.findViewById(R.id.search_tabs);

		DisplayMetrics dm = getResources().getDisplayMetrics();

		viewPager = (ViewPager) view.findViewById(R.id.search_viewpager);
		// Converts 4 dp to pixels for the gap between pages.
		int pageMargin = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
						.getDisplayMetrics());
		viewPager.setPageMargin(pageMargin);
		// Returning false leaves every touch to the pager's own swipe handling.
		viewPager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		// Selected pages go through pageHandler, which stores the index in currentPage.
		tabIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				pageHandler.sendEmptyMessage(arg0);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	/**
	 * Must run before any search or tag change, because it creates the fragment manager reference,
	 * the HTTP client and both tag lists.
	 */
	private void initData() {
		fragmentManager = getSupportFragmentManager();
		httpUtils = new HttpUtils();
		historyData = new ArrayList<HisHotData>();
		hotData = new ArrayList<HisHotData>();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		TopicBus.getInstance().addListener(this);
		setContentField(R.layout.activity_search_v3);
		initData();
		// 加载热门和历史数据
		loadHotKeywords();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		TopicBus.getInstance().removeListener(this);
	}

	@Override
	protected void onViewAction(View view) {
		super.onViewAction(view);
		getTitleView().setVisibility(View.GONE);
		initSearchViews(view);
		initTabs(view);
		readSearchType();
		setHintForType(searchType);
		userId = PreferencesUtils.getString(activity, "uid");
	}

	@Override
	public void onTopicTrigger(final TopicMessage message) {
		if (message.getType() == TopicType.NOTIFY_SEARCH_SETITEM) {
			currentPage = (int) message.getTime();
			currentPage = currentPage + 1;
			viewPager.setCurrentItem(currentPage);
			return;
		}
	}

	@Override
	public void onEditClear() {
		uiHandler.sendEmptyMessageDelayed(2, 100);
	}

	/**
	 * Six tabs whose positions double as createFragment types: tab 0 holds SearchResultFragment2,
	 * and tabs 1 to 5 hold the per-type fragments.
	 */
	class SearchAllPagerAdapter extends FragmentStatePagerAdapter {
		String[] titles = { "全部", "商品", "活动", "用户", "驿站", "帖子" };
		String keyword = null;

		SearchAllPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		public void setKeyword(String keyword) {
			this.keyword = keyword;
		}

		@Override
		public int getCount() {
			return titles.length;
		}

		@Override
		public Fragment getItem(int position) {
			return createFragment(position, keyword);
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes notifyDataSetChanged discard and rebuild every page, which is
			// how a new keyword reaches them.
			return POSITION_NONE;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}
	}

	/**
	 * Two tabs, station then user, each a SearchResultFragment with "isTwo" set to 7, the same
	 * number mapSearchType gives search type 6.
	 */
	class StationUserPagerAdapter extends FragmentStatePagerAdapter {
		String[] titles = { "驿站", "用户" };
		String keyword = null;

		StationUserPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		public void setKeyword(String keyword) {
			this.keyword = keyword;
		}

		@Override
		public int getCount() {
			return titles.length;
		}

		@Override
		public Fragment getItem(int position) {
			switch (position) {
			case 0:
				stationFragment = new SearchResultFragment();
				setFragmentArgsWithIsTwo(stationFragment, 6, keyword, 7);
				return stationFragment;
			case 1:
				userFragment = new SearchResultFragment();
				setFragmentArgsWithIsTwo(userFragment, 1, keyword, 7);
				return userFragment;

			}
			// Positions beyond the two titles return null.
			return null;
		}

		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}
	}
}
