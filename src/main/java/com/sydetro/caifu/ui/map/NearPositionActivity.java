/*
 * Lets the user pick a nearby place, or choose to show no position, and returns the choice to the
 * calling activity. onViewAction reads the caller's extras and then runs initView, which creates
 * the POI and suggestion searches, wires the search box and reverse-geocodes either the passed
 * coordinates or the app's current location. That fills the list with a "不显示位置" row at index 0
 * followed by nearby POIs. Typing issues suggestion requests and city keyword searches whose
 * results replace the list. resultType records which kind of list is showing, and the click
 * handler uses it to decide what a tapped row means.
 */
package com.sydetro.caifu.ui.map;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.LocationService;
import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.sydetro.caifu.BaseActivity;
import com.sydetro.caifu.CaifuApp;
import com.sydetro.caifu.R;
import com.sydetro.caifu.adapter.address.AddressListAdapter;
import com.sydetro.caifu.netstate.NetworkUtils;
import com.sydetro.caifu.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class NearPositionActivity extends BaseActivity {

	String TAG = NearPositionActivity.class.getSimpleName();
	private AddressListAdapter adapter;
	private TextView locationHint;
	private ListView listView;
	private AutoCompleteTextView searchInput = null;
	private ArrayAdapter<String> suggestionAdapter = null;

	/**
	 * Result extra set to "yes" when the user taps the leading no-position row of the nearby list;
	 * no POI is returned in that case.
	 */
	public static String KEY_DO_NOT_DISPLAY_POSITION = "do_not_display_position";
	/**
	 * Used both to read the previously chosen POI from the caller and to return the newly chosen
	 * one.
	 */
	public static String KEY_POI_INFO = "poiInfo";

	private LocationClient locationClient;
	private PoiSearch poiSearch = null;
	private SuggestionSearch suggestionSearch = null;

	private String address = "";
	private double longitude = 0;
	private double latitude = 0;
	private String city = null;
	/**
	 * Stays 0 in this class, so every city search asks for the first page.
	 */
	private int pageNum = 0;
	private Activity activity;
	/**
	 * poi点列表，用于在列表中选定相应的poi点
	 */
	private List<PoiInfo> poiList = new ArrayList<PoiInfo>();
	/**
	 * 0 while the list shows reverse-geocode results with the placeholder row first; 1 while it
	 * shows keyword search results, where every row is a real POI.
	 */
	private int resultType;

	private boolean selected = false;
	/**
	 * The caller's "isSelected" flag, passed to the adapter when the previous POI is put back into
	 * the list.
	 */
	private boolean wasSelected = false;
	private PoiInfo selectedPoi;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept so the anonymous listeners below can use it as a Context for toasts and network
		// checks.
		activity = this;
		setContentField(R.layout.activity_overlay_send_dynamic);
	}

	/**
	 * 获取从上一个页面传递过来的数据
	 */
	private void readIntentExtras() {
		// A missing extra yields 0, which initView treats as "no coordinates given".
		longitude = getIntent().getDoubleExtra("lng", 0);
		latitude = getIntent().getDoubleExtra("lat", 0);
		city = getIntent().getStringExtra("city_name");
		// Falls back to the location service's city when the caller passed none.
		if (StringUtils.isEmpty(city)) {
			city = LocationService.getLocationCity();
		}
		wasSelected = getIntent().getBooleanExtra("isSelected", false);
		selectedPoi = (PoiInfo) getIntent().getParcelableExtra(KEY_POI_INFO);
	}

	/**
	 * 根据获取的经纬度信息，反编码获取地址信息
	 */
	private void reverseGeocode(LatLng latLng) {

		// A fresh GeoCoder is made for each call and destroyed at the end of its callback, whether
		// the lookup succeeded or not.
		final GeoCoder mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {

			@Override
			public void onGetGeoCodeResult(GeoCodeResult result) {
			}

			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {

				if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {

					if (AppUtils.isNotEmptyList(poiList)) {
						poiList.clear();
					}

					// 获取反地理编码结果
					address = result.getAddress();
					// The field now refers to the SDK's result list, and the adapter below is
					// built on this same reference.
					poiList = result.getPoiList();
					resultType = 0;
					PoiInfo poiInfo = new PoiInfo();
					poiInfo.name = "不显示位置";

					// With no nearby POIs the hint is shown and a new empty list is used, so the
					// placeholder can still be inserted.
					if (!AppUtils.isNotEmptyList(poiList)) {
						locationHint.setVisibility(View.VISIBLE);
						ToastUtils.show(activity, "请检查App是否打开了定位权限,请至“设置(或更多设置)——>应用——>应用信息”下打开相关权限");

						poiList = new ArrayList<PoiInfo>();
					} else {
						locationHint.setVisibility(View.GONE);
					}
					// The placeholder always sits at index 0, which the click handler relies on
					// while resultType is 0.
					poiList.add(0, poiInfo);

					// Starts at 1 to skip the placeholder and stamps each real POI with the
					// current city.
					for (int i = 1; i < poiList.size(); i++) {
						poiList.get(i).city = city;
					}

					// The adapter shares poiList, so the removals and insertion below still show
					// once it is set on the list view.
					adapter = new AddressListAdapter(mContext, poiList, 0);

					if (!StringUtils.isEmpty(poiList.get(0).city)) {
						city = poiList.get(0).city;
					}

					if (selectedPoi != null && !StringUtils.isEmpty(selectedPoi.name)) {
						// Drops rows named like the previously chosen POI so that it is not shown
						// twice.
						for (int i = 0; i < poiList.size(); i++) {

							if (selectedPoi.name.equals(poiList.get(i).name)) {

								poiList.remove(i);
							}
						}
						adapter.setSelected(wasSelected);
						// Puts the previous choice right after the placeholder. For example,
						// [placeholder, A, B, C] with a previous choice named B becomes
						// [placeholder, A, C] and then [placeholder, B, A, C].
						poiList.add(1, selectedPoi);
					}
					listView.setAdapter(adapter);
				} else {
					ToastUtils.show(activity, "抱歉，未能找到结果");
				}
				mSearch.destroy();
			}
		});

		ReverseGeoCodeOption option = new ReverseGeoCodeOption();
		option.location(latLng);

		// The request runs asynchronously; its outcome arrives in onGetReverseGeoCodeResult above.
		mSearch.reverseGeoCode(option.newVersion(1));
	}

	/**
	 * 加载当前位置的地址
	 */
	private void loadCurrentLocation() {
		// Reads the location the app already holds instead of starting a new fix.
		BDLocation location = CaifuApp.getInstance().getLocation();
		if (location != null) {
			latitude = location.getLatitude();
			longitude = location.getLongitude();
			address = location.getAddrStr();
		} else {
			// 无定位结果时使用默认位置
			latitude = 31.226667;
			longitude = 121.481862;
			address = "上海市";
		}
	}

	@Override
	protected void onDestroy() {
		if (locationClient != null)
			locationClient.stop();
		// suggestionSearch is created alongside poiSearch in initView, so a non-null poiSearch
		// means both exist.
		if (poiSearch != null) {
			poiSearch.destroy();
			suggestionSearch.destroy();
		}
		super.onDestroy();
	}

	public void searchButtonProcess(View v) {
		AppUtils.hideKeyboardIfActive(activity);
		String keywordsInput = searchInput.getText().toString();
		String city = null;
		// Text before the first "市" becomes the search city. For example, "上海市人民广场" searches in
		// "上海" with the whole text as the keyword; otherwise the page's city is used.
		if ((!StringUtils.isEmpty(keywordsInput)) && keywordsInput.contains("市")) {
			city = keywordsInput.substring(0, keywordsInput.indexOf("市"));
		} else {
			city = this.city;
		}

		// 城市内检索
		if (!NetworkUtils.isNetworkAvailable(activity)) {
			ToastUtils.show(activity, activity.getResources().getString(R.string.string_info_timeout));
		} else {
			// Results arrive in poiListener.onGetPoiResult, which replaces the list when any POIs
			// are found.
			poiSearch.searchInCity((new PoiCitySearchOption()).city(city).keyword(keywordsInput).pageNum(pageNum));
		}
	}

	private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

			boolean bSearched = false;
			// Only the keyboard's search action is handled; returning true consumes it, and any
			// other action is left to the default handling.
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				// 隐藏输入法
				InputMethodManager imm = (InputMethodManager) searchInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

				searchButtonProcess(searchInput);
				bSearched = true;
			}
			return bSearched;
		}
	};

	/**
	 * 获取到sug列表
	 */
	private OnGetSuggestionResultListener suggestionListener = new OnGetSuggestionResultListener() {

		@Override
		public void onGetSuggestionResult(SuggestionResult res) {
			if (res == null || res.getAllSuggestions() == null) {
				return;
			}
			// Each response replaces the whole drop-down; entries without a key are left out.
			suggestionAdapter.clear();
			for (SuggestionResult.SuggestionInfo info : res.getAllSuggestions()) {
				if (info.key != null)
					suggestionAdapter.add(info.key);
			}
			suggestionAdapter.notifyDataSetChanged();
		}
	};

	/**
	 * 获取POI搜索结果， poi详情检索结果类，包括检索key，poi名称等 返回包含检索关键字的poi列表
	 */
	private OnGetPoiSearchResultListener poiListener = new OnGetPoiSearchResultListener() {

		private List<PoiInfo> poiResults;
		@Override
		public void onGetPoiDetailResult(PoiDetailResult result) {
			if (result.error != SearchResult.ERRORNO.NO_ERROR) {
				ToastUtils.show(activity, "抱歉，未能找到结果");
			} else {
				ToastUtils.show(activity, result.getName() + ": " + result.getAddress());
			}
		}

		@Override
		public void onGetPoiResult(PoiResult result) {

			// 判断网络状态
			if (!NetworkUtils.isNetworkAvailable(activity)) {
				ToastUtils.show(activity, activity.getResources().getString(R.string.string_info_timeout));
			} else if (result == null || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
				ToastUtils.show(activity, "抱歉，未能找到结果");
			} else if (result.error == SearchResult.ERRORNO.NO_ERROR) {
				poiResults = result.getAllPoi();

				// An empty result leaves the current list and resultType unchanged.
				if (AppUtils.isNotEmptyList(poiResults)) {
					// Switching to 1 makes row 0 an ordinary POI for the click handler.
					resultType = 1;
					adapter = new AddressListAdapter(activity, poiResults, 1);
					listView.setAdapter(adapter);
				}
			} else if (result.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {
				// 当输入关键字在本市没有找到，但在其他城市找到时，返回包含该关键字信息的城市列表
				String strInfo = "在";
				// Builds a message such as "在北京,天津,找到结果", keeping the trailing comma after the
				// last city.
				for (CityInfo cityInfo : result.getSuggestCityList()) {
					strInfo += cityInfo.city;
					strInfo += ",";
				}
				strInfo += "找到结果";
				ToastUtils.show(activity, strInfo);
			}
		}

		@Override
		public void onGetPoiIndoorResult(PoiIndoorResult result) {

		}
	};

	// 输入内容变化时自动弹出提示
	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			String keyString = s.toString();
			// Empty text sends no suggestion request.
			if (keyString.length() > 0) {

				if (!NetworkUtils.isNetworkAvailable(activity)) {
					ToastUtils.show(activity, activity.getResources().getString(R.string.string_info_timeout));

				} else {
					// Fills the city lazily, in case neither the intent nor the reverse geocode
					// supplied one.
					if (StringUtils.isEmpty(city)) {
						city = LocationService.getLocationCity();
					}
					suggestionSearch.requestSuggestion((new SuggestionSearchOption()).keyword(s.toString()).city(city));
				}

			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			String keyString = s.toString();
			String city = null;
			// Derives the city the same way as searchButtonProcess. It runs on every edit,
			// including one that leaves the box empty, so each change starts a new city search.
			if ((!StringUtils.isEmpty(keyString)) && keyString.contains("市")) {
				city = keyString.substring(0, keyString.indexOf("市"));
			} else {
				city = NearPositionActivity.this.city;
			}

			if (!NetworkUtils.isNetworkAvailable(activity)) {
				ToastUtils.show(activity, activity.getResources().getString(R.string.string_info_timeout));
			} else {
				poiSearch.searchInCity((new PoiCitySearchOption()).city(city).keyword(keyString).pageNum(pageNum));
			}

		}
	};

	public void initView(View view) {

		// Both search objects are created before the text listeners are registered, so the
		// callbacks never see them unset.
		poiSearch = PoiSearch.newInstance();
		poiSearch.setOnGetPoiSearchResultListener(poiListener);

		suggestionSearch = SuggestionSearch.newInstance();
		suggestionSearch.setOnGetSuggestionResultListener(suggestionListener);

		searchInput = (AutoCompleteTextView) view.findViewById(R.id.searchkey);

		suggestionAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line);
		searchInput.setAdapter(suggestionAdapter);

		// 注册文本框的监听事件
		searchInput.addTextChangedListener(textWatcher);
		searchInput.setOnEditorActionListener(editorActionListener);

		locationHint = (TextView) view.findViewById(R.id.tv_location_hint);
		listView = (ListView) view.findViewById(R.id.lv_send_dynamic_addresses);
		listView.setOnItemClickListener(new PoiItemClickListener());
		// The given coordinates are used only when both are nonzero. A point on the equator
		// or the prime meridian counts as missing.
		if (longitude != 0 && latitude != 0) {
			reverseGeocode(new LatLng(latitude, longitude));
		} else {
			// Fills latitude and longitude from the current location, or from the fixed default,
			// before the same reverse geocode.
			loadCurrentLocation();
			reverseGeocode(new LatLng(latitude, longitude));
		}

	}

	private class PoiItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			Intent intent = new Intent();
			Bundle bundle = new Bundle();

			// The item comes from whichever adapter is currently set, either nearby results or
			// search results.
			PoiInfo poiInfo = (PoiInfo) parent.getAdapter().getItem(position);
			if (resultType == 0) {
				// In the nearby list, row 0 is the "不显示位置" placeholder, so it returns only the
				// no-position flag.
				if (position == 0) {
					selected = false;
					intent.putExtra(KEY_DO_NOT_DISPLAY_POSITION, "yes");
				} else {
					selected = true;
					intent.putExtra("isSelected", selected);
					bundle.putParcelable(KEY_POI_INFO, poiInfo);
					intent.putExtras(bundle);
				}
			} else {
				selected = true;
				intent.putExtra("isSelected", selected);
				bundle.putParcelable(KEY_POI_INFO, poiInfo);
				intent.putExtras(bundle);
			}
			// "isSelected" is the same key readIntentExtras reads, so the caller can pass it back
			// on the next visit.
			setResult(RESULT_OK, intent);
			finish();

		}
	}

	@Override
	protected void onViewAction(View view) {
		super.onViewAction(view);
		// Extras must be read before initView, which uses the coordinates and city to pick what to
		// reverse-geocode.
		readIntentExtras();
		setTitle("我在这里");
		initView(view);
	}

}
