/*
 * Shows a paged list of stages and reloads it on pull-down, on reaching the end of the list and
 * when a login broadcast arrives. Each path sets the shared page counter and calls requestStages.
 * requestStages posts the token, page and size, and the one StageListCallback parses the reply
 * into stages and rebuilds the adapter from their names. Because the callback reads page only when
 * the reply comes back, page must still hold the number of the request in flight.
 */
package com.sydetro.caifu.fragment.homepage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cn.trinea.android.common.util.StringUtils;

import com.sydetro.caifu.CaifuApp;
import com.sydetro.caifu.R;
import com.sydetro.caifu.module.holder.ResourceHolder;
import com.sydetro.caifu.adapter.share.IntentNavigator;
import com.sydetro.caifu.bean.home.Stage;
import com.sydetro.caifu.common.listview.XListView;
import com.sydetro.caifu.common.listview.XListView.IXListViewListener;
import com.sydetro.caifu.BaseFragment;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.util.ArrayList;
import java.util.List;
import android.widget.ArrayAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.LoginSessionHandler;
import org.json.JSONArray;
import org.json.JSONObject;
import com.sydetro.caifu.util.DataListParser;

public class StageFragment extends BaseFragment implements AdapterView.OnItemClickListener, IXListViewListener {

	public static StageFragment newInstance(Handler handler) {
		StageFragment fragment = new StageFragment();

		return fragment;
	}

	private HttpUtils httpUtils;

	/**
	 * Rows from every page loaded so far, in order; onItemClick indexes into it, so it must stay
	 * in step with the adapter built from it.
	 */
	List<Stage> stages;

	XListView stageListView;

	ResourceHolder holder;

	private LoginBroadcastReceiver loginReceiver;
	
	/**
	 * Page number of the latest request, starting at 1; refresh and login reset it, load-more
	 * raises it, and a failed load-more lowers it again.
	 */
	int page = 1;

	/**
	 * Rows asked for per page; a reply with fewer rows than this turns load-more off.
	 */
	private int pageSize = 10;

	private View rootView;

	/**
	 * One callback object serves every request and reads the fragment's fields when a reply
	 * arrives, not when the request was sent.
	 */
	private RequestCallBack<String> requestCallback = new StageListCallback(this);

	/**
	 * Creates httpUtils and stages, which requestStages and the callback use, so it has to run
	 * before any request.
	 */
	void initViews() {

		httpUtils = new HttpUtils();

		stages = new ArrayList<Stage>();

		stageListView = (XListView) rootView.findViewById(R.id.stage_listview);
		stageListView.setPullRefreshEnable(true);
		stageListView.setAutoLoadEnable(true);
		stageListView.setXListViewListener(this);
		stageListView.setRefreshTime(getCurrentTime());
		stageListView.setOnItemClickListener(this);
	}

	void requestStages() {
		RequestParams params = new RequestParams();
		if(!StringUtils.isEmpty(CaifuApp.getInstance().getToken()))
			params.addBodyParameter("token", CaifuApp.getInstance().getToken());
		params.addBodyParameter("page", String.valueOf(page));
		params.addBodyParameter("size", String.valueOf(pageSize));
		httpUtils.send(HttpMethod.POST, "http://i.appserver.example/index/indexStage", params, requestCallback);
	}

	void registerLoginReceiver() {
		loginReceiver = new LoginBroadcastReceiver(this);
		IntentFilter loginFilter = new IntentFilter();
		loginFilter.addAction("com.sydetro.caifu.action.userlogin");
		// The receiver is registered on the activity, so onDestroy unregisters it from the
		// activity as well.
		getActivity().registerReceiver(loginReceiver, loginFilter);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		registerLoginReceiver();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_home_stage, container, false);

		initViews();

		stageListView.autoRefresh();

		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (holder != null)
			holder.clean();
		if(loginReceiver != null)
			getActivity().unregisterReceiver(loginReceiver);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		// the list has a header row, so data positions are shifted by one
		String sid = stages.get(position - 1).getSid();
		IntentNavigator.openStageHomeBySid(activity, sid);
	}

	@Override
	public void onLoadMore() {
		// Advance to the next page; the callback appends its rows, and a failed request puts page
		// back.
		page++;
		requestStages();
		finishListRefresh(stageListView);
	}

	@Override
	public void onRefresh() {
		// Page 1 tells the callback to clear stages before adding, so the list is replaced instead
		// of growing.
		page = 1;
		requestStages();
		finishListRefresh(stageListView);
	}

	/**
	 * Static and holding the fragment explicitly; it reacts only to a login broadcast whose
	 * userlogin extra is 1, and then reloads from page 1 as onRefresh does.
	 */
	public static class LoginBroadcastReceiver extends BroadcastReceiver {

		final StageFragment fragment;

		public LoginBroadcastReceiver(StageFragment fragment) {
			super();
			this.fragment = fragment;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.sydetro.caifu.action.userlogin")) {
				if (intent.getExtras().getInt("userlogin") == 1) {
					fragment.page = 1;
					fragment.requestStages();
					fragment.finishListRefresh(fragment.stageListView);
				}
			}
		}

	}

	/** Reply of a list page: "data" is the list, or an object holding "list"; page 1 replaces the rows. */
	static class StageListCallback extends RequestCallBack<String> {
		final StageFragment host;
		StageListCallback(StageFragment host) { this.host = host; }
		@Override
		public void onFailure(HttpException error, String msg) {
			// A failed load-more undoes its increment so the next one asks for the same page: page
			// 3 fails, page drops to 2, and the next load-more requests 3 again; page 1 is never
			// lowered.
			if (host.page > 1) {
				host.page--;
			}
			host.finishListRefresh(host.stageListView);
		}
		@Override
		public void onSuccess(ResponseInfo<String> info) {
			host.finishListRefresh(host.stageListView);
			// The reply is dropped when no activity is attached, since the session check and the
			// adapter both need it.
			if (host.activity == null) {
				return;
			}
			String json = AppUtils.stripBom(info.result);
			if (!LoginSessionHandler.handleResponse(host.activity, json, false)) {
				return;
			}
			List<Stage> page = DataListParser.parse(json, new TypeToken<List<Stage>>() {
			}.getType());
			if (page == null) {
				return;
			}
			if (host.page == 1) {
				host.stages.clear();
			}
			host.stages.addAll(page);
			// Ten rows, a full page, leave load-more on; seven rows are treated as the last page
			// and switch it off.
			host.stageListView.setPullLoadEnable(page.size() >= host.pageSize);
			List<String> names = new ArrayList<String>();
			for (Stage item : host.stages) {
				names.add(item.getName());
			}
			// A new adapter over the names of all rows is set after every reply, so the shown
			// order follows stages.
			host.stageListView.setAdapter(new ArrayAdapter<String>(host.activity, android.R.layout.simple_list_item_1, names));
		}
	}
}
