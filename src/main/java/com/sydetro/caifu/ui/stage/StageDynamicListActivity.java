/*
 * Shows the stage dynamic list for the StageMyParams passed under "mystage_list". onCreate
 * registers on TopicBus, sets the layout (whose onViewAction builds the title and list and shows
 * the loading dialog) and sends a signed POST. requestCallback strips the BOM, lets
 * LoginSessionHandler vet the body, caches it for the user's own stage, then hands it to
 * handleResponse; that parses it, bindRelays installs a new adapter, and handler message 1 closes
 * the dialog. TopicBus messages either refresh the list or drop a relay by sid, and the listener
 * is removed in onDestroy.
 */
package com.sydetro.caifu.ui.stage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.trinea.android.common.util.StringUtils;

import com.sydetro.caifu.BaseActivity;
import com.sydetro.caifu.CaifuApp;
import com.sydetro.caifu.R;
import com.sydetro.caifu.adapter.stage.StageRelayAdapter;
import com.sydetro.caifu.bean.params.StageMyParams;
import com.sydetro.caifu.bean.relay.MyRelay;
import com.sydetro.caifu.bean.stage.StageDynamicListBean;
import com.sydetro.caifu.common.listview.XListView;
import com.sydetro.caifu.event.TopicBus;
import com.sydetro.caifu.event.TopicListener;
import com.sydetro.caifu.event.TopicMessage;
import com.sydetro.caifu.event.TopicType;
import com.sydetro.caifu.listener.MyTitleRefreshListener;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.DataCache;
import com.sydetro.caifu.util.DialogUtils;
import com.sydetro.caifu.util.LoginSessionHandler;
import com.sydetro.caifu.util.RequestSigner;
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
 * 舞台动态列表界面.
 */
public class StageDynamicListActivity extends BaseActivity implements TopicListener, com.sydetro.caifu.common.listview.XListView.IXListViewListener {

	/**
	 * Set to this in onCreate; used as the Context for dialogs, toasts, the cache and the adapter.
	 */
	Activity activity;
	private StageRelayAdapter adapter;
	/**
	 * Read from the intent in onCreate; onSuccess reads its isSelf field, so it must be set before
	 * any response arrives.
	 */
	public StageMyParams stageParams;
	
	private XListView listView;
	private DataCache dataCache;
	/**
	 * The class name; onSuccess joins it with the current token so each logged-in user gets a
	 * separate cache entry.
	 */
	private String cacheKey;

	/** 是否是初次加载 */
	private boolean isFirstLoad = true;
	private ImageView noDataView;

	@Override
	protected void onViewAction(View contentView) {
		super.onViewAction(contentView);
		setupTitle("驿站动态");
		initView(contentView);
	}

	private void setupTitle(String title) {
		setTitleWithTitleAction(title, new MyTitleRefreshListener(
				"stage_dynamic"), -1, null,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				}, -1, null, null);
	}

	/**
	 * The field and the adapter hold the same list after bindRelays, which is why the STAGE_EXIT
	 * branch can remove from it and then only call notifyDataSetChanged.
	 */
	private List<MyRelay> relays;

	/**
	 * Whatever data holds, including an empty list, becomes relays and the adapter's data; an
	 * empty result swaps the list view for the no-data image. A new adapter is built on each call
	 * instead of updating the old one.
	 */
	private void bindRelays(List<MyRelay> data) {
		if (AppUtils.isNotEmptyList(data)) {
			relays = data;
			noDataView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		} else {
			relays = data;
			noDataView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}
		adapter = new StageRelayAdapter(data, activity, true, "0");
		listView.setAdapter(adapter);
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Ends a load: closes the loading dialog and turns off pull-to-load-more, which
			// onLoadMore leaves empty anyway.
			case 1:
				DialogUtils.dismissLoadingDialog();
				listView.setPullLoadEnable(false);
				break;
			}
		}
	};
	
	@Override
	public void onRefresh() {
		requestDynamicList();
		onLoad(listView);
	}

	@Override
	public void onLoadMore() {
	}

	@SuppressLint("InflateParams")
	public void initView(View contentView) {
		relays = new ArrayList<MyRelay>();
		noDataView = (ImageView) contentView.findViewById(R.id.iv_stage_dynamic_no_data);
		listView = (XListView) contentView.findViewById(R.id.lv_stage_dynamic_list);
		// Only pull-to-refresh is on; load-more and auto-load stay off because one request returns
		// the whole list.
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(false);
		listView.setAutoLoadEnable(false);
		listView.setXListViewListener(this);
		listView.setRefreshTime(getTime());

		// The loading dialog is shown only once per instance. It stays until message 1 arrives or
		// the request or parsing fails.
		if (isFirstLoad) {
			DialogUtils.showLoadingDialog(activity, null);
			isFirstLoad = false;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		dataCache = DataCache.getInstance(activity);
		cacheKey = activity.getClass().getName();
		stageParams = (StageMyParams) getIntent().getSerializableExtra(
				"mystage_list");
		TopicBus.getInstance().addListener(this);
		setContentField(R.layout.activity_stage_dynamic_list_layout);
		requestDynamicList();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		TopicBus.getInstance().removeListener(this);
	}

	private RequestCallBack<String> requestCallback = new RequestCallBack<String>() {

		@Override
		public void onFailure(HttpException error, String msg) {
			DialogUtils.dismissLoadingDialog();
			DialogUtils.showToast(activity, activity.getResources().getString(R.string.string_info_timeout));
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			responseInfo.result = AppUtils.stripBom(responseInfo.result);
			String result = responseInfo.result;
			// Only a body the session handler accepts is cached and parsed; otherwise nothing here
			// closes the loading dialog.
			if (LoginSessionHandler.handleResponseWithToast(activity, result,
					true)) {
				// Caching happens only when viewing one's own stage, keyed by token plus class
				// name.
				if (stageParams.isSelf == true) {
					// 缓存两天
					dataCache.put(
							CaifuApp.getInstance().getToken() + cacheKey,
							result, 172800);
				}
				handleResponse(result);
			}
		}
	};

	private void requestDynamicList() {
		RequestParams params = new RequestParams();
		HttpUtils http = new HttpUtils();
		RequestSigner.signParams(params);
		http.send(HttpRequest.HttpMethod.POST,
				"https://i.app.example/stage/getStageDynamicList", params,
				requestCallback);
	}

	/**
	 * An empty result returns before message 1, so the loading dialog stays. Malformed JSON closes
	 * the dialog and returns. A status other than 1 leaves the list as it was but still closes the
	 * dialog.
	 */
	private void handleResponse(String result) {
		StageDynamicListBean data = null;
		if (!StringUtils.isEmpty(result)) {
			Gson gson = new Gson();
			try {
				data = gson.fromJson(result, StageDynamicListBean.class);
			} catch (JsonSyntaxException e) {
				DialogUtils.dismissLoadingDialog();
				DialogUtils.showToast(activity, activity.getResources().getString(R.string.string_info_exception));
				return;
			}
			// With status 1 the old list is cleared and replaced; an empty data list still reaches
			// bindRelays and shows the no-data image.
			if (null != data && data.getStatus() == 1) {
				if (AppUtils.isNotEmptyList(relays)) {
					relays.clear();
				}
				bindRelays(data.getData());
			}
			handler.sendEmptyMessage(1);
		}
	}

	/**
	 * 监听主题Bus下发的通知.
	 */
	@Override
	public void onTopicTrigger(TopicMessage message) {
		// stackFromBottom is set to true if needed and then to false, so the setter sees a change
		// each time before onRefresh reloads the list.
		if (message.getType() == TopicType.DOUBLE_CLICK_TO_TOP_AND_REFRESH_STAGE_DYNAMIC_LIST) {
			if (!listView.isStackFromBottom()) {
				listView.setStackFromBottom(true);
			}
			listView.setStackFromBottom(false);
			onRefresh();
		}else if(message.getType() == TopicType.STAGE_EXIT){
			// The message tag holds the exiting stage's sid; each relay with a matching sid is
			// removed from the shared list and the adapter is told to redraw.
			String sid = message.getTag();
			if (AppUtils.isNotEmptyList(relays)) {
				for (int i = 0; i < relays.size(); i++) {
					MyRelay relay = relays.get(i);
					if (relay!=null && !TextUtils.isEmpty(sid)) {
						if (sid.equals(relay.getSid())) {
							relays.remove(i);
							if (adapter!=null) {
								adapter.notifyDataSetChanged();
							}
						}
					}
				}
			}
		}
	}
}
