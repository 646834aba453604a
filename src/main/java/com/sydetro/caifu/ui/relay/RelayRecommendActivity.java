/*
 * Shows recommended stages a page at a time, fetched by POST from stage/recommendStageList.
 * Pull-to-refresh sets page to 1 and load-more raises it; one shared callback clears the list on
 * page 1, appends the rows and allows more loading only after a full page, while a failure steps
 * page back. The title comes from the "card" extra, and a tap opens the stage's home by its sid.
 */
package com.sydetro.caifu.ui.relay;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import cn.trinea.android.common.util.StringUtils;

import com.sydetro.caifu.BaseActivity;
import com.sydetro.caifu.CaifuApp;
import com.sydetro.caifu.R;
import com.sydetro.caifu.adapter.relay.RelayRecommendAdapter;
import com.sydetro.caifu.adapter.share.IntentNavigator;
import com.sydetro.caifu.bean.relay.RelayInfo;
import com.sydetro.caifu.common.listview.XListView;
import com.sydetro.caifu.util.AppInfo;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.LoginSessionHandler;
import org.json.JSONArray;
import org.json.JSONObject;
import com.sydetro.caifu.util.DataListParser;

public class RelayRecommendActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, XListView.IXListViewListener {

	XListView							listView;
	List<RelayInfo>						relays;

	RelayRecommendAdapter				adapter;
	/**
	 * 1-based page of the last request; the callback reads it to decide between replacing and
	 * appending.
	 */
	int									page	= 1;
	private int							pageSize	= 10;

	private HttpUtils					httpUtils;
	private static String				relayUrl	= "relay_url";
	private RequestCallBack<String>		requestCallback	= new RecommendRequestCallBack(
																	this);


	private void requestRecommendList() {
		RequestParams requestParams = new RequestParams();

		// The token is sent only when one is present.
		if (!StringUtils.isEmpty(CaifuApp.getInstance().getToken())) {
			requestParams.addBodyParameter("token", CaifuApp.getInstance().getToken());
		}
		requestParams.addBodyParameter("page", String.valueOf(page));
		requestParams.addBodyParameter("size", String.valueOf(pageSize));
		requestParams.addBodyParameter("version",
				new StringBuilder().append(AppInfo.getVersionCode()).toString());

		String url = "http://api.relay.example/stage/recommendStageList";
		httpUtils.send(HttpRequest.HttpMethod.POST, url,
				requestParams, requestCallback);
	}

	void initViews() {
		relays = new ArrayList<RelayInfo>();
		httpUtils = new HttpUtils();

		listView = (XListView) findViewById(R.id.recommend_listview);
		listView.setPullRefreshEnable(true);
		listView.setAutoLoadEnable(true);
		listView.setXListViewListener(this);
		listView.setRefreshTime(getTime());
		listView.setOnItemClickListener(this);
	}

	public void setTitleByCard(int cardFlag) {
		switch (cardFlag) {
			case 1:
				setTitle("推荐驿站");
				break;
			case 2:
				setTitle("加驿站");
				break;
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_relay_recommend);

		// Extras must be present; a missing "card" reads as 0 and leaves the title unchanged.
		setTitleByCard(getIntent().getExtras().getInt("card"));

		initViews();
		listView.autoRefresh();
	}

	@Override
	public void onLoadMore() {
		page++;
		requestRecommendList();
		// onLoad runs as soon as the request is sent, not when the reply arrives.
		onLoad(listView);
	}

	@Override
	public void onRefresh() {
		page = 1;
		requestRecommendList();
		onLoad(listView);
	}

	@Override
	public void onItemClick(AdapterView< ? > parent, View view, int position, long id) {
		// 列表第一项是下拉刷新头部
		int realPosition = position - 1;
		// Position 1, the first stage row, maps to relays index 0.
		RelayInfo item = relays.get(realPosition);
		String sid = item.getSid();
		if (!StringUtils.isEmpty(sid))
			IntentNavigator.openStageHomeBySid(this, sid);
	}

	/** Reply of stage/recommendStageList: a page of stages; page 1 replaces the list. */
	static class RecommendRequestCallBack extends RequestCallBack<String> {
		final RelayRecommendActivity host;
		RecommendRequestCallBack(RelayRecommendActivity host) { this.host = host; }
		@Override
		public void onFailure(HttpException error, String msg) {
			// Steps back so the next load-more asks for the same page again; page never drops
			// below 1 here.
			if (host.page > 1) {
				host.page--;
			}
			Toast.makeText(host, msg, Toast.LENGTH_SHORT).show();
		}
		@Override
		public void onSuccess(ResponseInfo<String> info) {
			String json = AppUtils.stripBom(info.result);
			if (!LoginSessionHandler.handleResponse(host, json, false)) {
				return;
			}
			// The local page list shadows host.page; a null parse result leaves the list
			// untouched.
			List<RelayInfo> page = DataListParser.parse(json, new TypeToken<List<RelayInfo>>() {
			}.getType());
			if (page == null) {
				return;
			}
			if (host.page == 1) {
				host.relays.clear();
			}
			host.relays.addAll(page);
			// With pageSize 10, a reply of 10 rows keeps load-more on and one of 7 turns it off.
			host.listView.setPullLoadEnable(page.size() >= host.pageSize);
			// The adapter is created on the first reply and shares the relays list, so later
			// replies only need a change notice.
			if (host.adapter == null) {
				host.adapter = new RelayRecommendAdapter(host.relays, host);
				host.listView.setAdapter(host.adapter);
			} else {
				host.adapter.notifyDataSetChanged();
			}
		}
	}
}
