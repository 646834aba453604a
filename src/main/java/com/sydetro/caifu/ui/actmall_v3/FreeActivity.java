/*
 * Lists the user's free event registrations (is_check 2), ten per page, in a pull-to-refresh
 * XListView. onViewAction wires the list and creates HttpUtils, then requests page 1. onRefresh
 * resets page to 1 and onLoadMore increments it before calling requestList. For page 1,
 * listCallback builds a new adapter; for later pages, it appends to the existing one. shownList
 * collects all loaded rows and backs item clicks, which open a web page for the tapped item.
 */
package com.sydetro.caifu.ui.actmall_v3;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.sydetro.caifu.BaseActivity;
import com.sydetro.caifu.R;
import com.sydetro.caifu.adapter.share.IntentNavigator;
import com.sydetro.caifu.module.personal.MyActAdapter;
import com.sydetro.caifu.bean.params.WebParams;
import com.sydetro.caifu.bean.personal.MyAct;
import com.sydetro.caifu.bean.personal.RespMyAct;
import com.sydetro.caifu.common.listview.XListView;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.RequestSigner;
import com.sydetro.caifu.util.DialogUtils;
import com.sydetro.caifu.util.LoginSessionHandler;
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
 * 我的免费活动列表
 */
public class FreeActivity extends BaseActivity implements XListView.IXListViewListener {
	private XListView listView;
	/**
	 * After each success, dataList holds only the latest page's rows, while shownList accumulates
	 * every page shown, so item clicks index into shownList.
	 */
	private List<MyAct> dataList = new ArrayList<MyAct>();
	private List<MyAct> shownList = new ArrayList<MyAct>();
	private LinearLayout emptyLayout;
	private Activity activity;
	private HttpUtils http;
	private MyActAdapter adapter;
	/**
	 * The page number starts at 1 and is shared by requestList, listCallback, onRefresh and
	 * onLoadMore.
	 */
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		setContentField(R.layout.fragment_my_activity_list);
	}

	// 请求我的报名活动列表数据
	private void requestList() {
		DialogUtils.showLoadingDialog(activity, "正在加载...");
		RequestParams params = new RequestParams();
		params.addBodyParameter("page", String.valueOf(page));
		params.addBodyParameter("size", "10");
		params.addBodyParameter("is_check", "2");

		RequestSigner.signParams(params);
		http.send(HttpRequest.HttpMethod.POST, "https://api.example/event/myTicketList", params, listCallback);
	}

	// 我的报名活动列表数据
	private RequestCallBack<String> listCallback = new RequestCallBack<String>() {
		@Override
		public void onFailure(HttpException error, String msg) {
			DialogUtils.dismissLoadingDialog();
			DialogUtils.showToast(activity, msg);
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			responseInfo.result = AppUtils.stripBom(responseInfo.result);
			String info = responseInfo.result;
			// A response rejected by LoginSessionHandler only closes the dialog and leaves the
			// list as it was.
			if (!LoginSessionHandler.handleResponseWithToast(activity, info, true)) {
				DialogUtils.dismissLoadingDialog();
				return;
			}

			Gson gson = new Gson();
			RespMyAct act = null;
			try {
				act = gson.fromJson(info, RespMyAct.class);
			} catch (JsonSyntaxException e) {
				DialogUtils.dismissLoadingDialog();
				return;
			}

			if (act != null && act.getStatus() == 1) {
				if (page == 1) {
					if (AppUtils.isNotEmptyList(dataList)) {
						dataList.clear();
					}
				}

				// dataList is replaced by the rows just received, and pull-load is then set from
				// that page alone.
				dataList = act.getData();
				AppUtils.setListPullLoadEnable(listView, dataList);
				if (dataList != null && dataList.size() > 0) {
					if (page == 1) {
						// Page 1 builds a fresh adapter and a fresh shownList copy, so a refresh
						// drops every earlier page.
						adapter = new MyActAdapter(dataList, activity, activity);
						shownList = new ArrayList<MyAct>(dataList);
						listView.setAdapter(adapter);
						adapter.notifyDataSetChanged();
					} else {
						adapter.addData(dataList);
						shownList.addAll(dataList);
						adapter.notifyDataSetChanged();
						AppUtils.setListPullLoadEnable(listView, dataList);
					}
				} else {
					// An empty first page swaps the list for the empty layout; an empty later page
					// turns off pull-load, which marks the end of the list.
					if (page == 1) {
						listView.setVisibility(View.GONE);
						emptyLayout.setVisibility(View.VISIBLE);
					} else {
						listView.setPullLoadEnable(false);
						emptyLayout.setVisibility(View.GONE);
					}
				}
			}
			DialogUtils.dismissLoadingDialog();
		}
	};

	protected void onViewAction(View contentView) {
		super.onViewAction(contentView);
		setTitle("免费报名");
		initViews(contentView);
		requestList();
	}

	private void initViews(View contentView) {
		http = new HttpUtils();
		emptyLayout = (LinearLayout) contentView.findViewById(R.id.layout_no_default);
		listView = (XListView) contentView.findViewById(R.id.id_lv_manage_center);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		listView.setAutoLoadEnable(true);
		listView.setXListViewListener(this);
		listView.setRefreshTime(getTime());
		listView.setOnItemClickListener(itemClickListener);
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			WebParams params = new WebParams();
			// The tapped position indexes shownList directly, and taps are ignored until some page
			// has loaded; the web page opens with the row's url and id and type "10".
			if (AppUtils.isNotEmptyList(shownList)) {
				params.url = shownList.get(position).getUrl();
				params.id = shownList.get(position).getId();
				params.type = "10";
				IntentNavigator.openWebPage(activity, params);
			}
		}
	};

	@Override
	public void onRefresh() {
		page = 1;
		requestList();
		// onLoad runs right after the request is sent, without waiting for listCallback.
		onLoad(listView);
	}

	@Override
	public void onLoadMore() {
		page++;
		requestList();
		onLoad(listView);
	}
}
