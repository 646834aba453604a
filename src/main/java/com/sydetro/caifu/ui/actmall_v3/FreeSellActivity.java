/*
 * Shows a paged list fetched by a signed POST that sends a last_id cursor and a page size of 10,
 * inside an XListView with pull-to-refresh and auto load-more. A lastId of "0" marks the first
 * page: its result builds a new adapter and the header summary, or shows the no-data panel. Later
 * pages are appended to the existing adapter. After each non-empty page, the cursor moves to the
 * id of that page's last item. The base title bar is hidden, and the layout's own bar offers a
 * back button and a scan button that opens CaptureActivity.
 */
package com.sydetro.caifu.ui.actmall_v3;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.trinea.android.common.util.PreferencesUtils;
import cn.trinea.android.common.util.StringUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.sydetro.caifu.BaseActivity;
import com.sydetro.caifu.R;
import com.sydetro.caifu.adapter.stage.StageRegAdapter;
import com.sydetro.caifu.bean.stagev2.StageReg;
import com.sydetro.caifu.bean.stagev2.StageRegBean;
import com.sydetro.caifu.common.listview.XListView;
import com.sydetro.caifu.common.qrcode.activity.CaptureActivity;
import com.sydetro.caifu.util.AppUtils;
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
 * 免费活动列表
 * 
 * 
 */
public class FreeSellActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, XListView.IXListViewListener {
	private Activity activity;
	String logTag = "StageRegistrationFragment";
	private HttpUtils httpUtils;// 网络请求工具
	private XListView listView;
	private TextView titleText;
	private StageRegAdapter adapter;
	private LinearLayout noDataLayout;
	private TextView totalText, updateTicketsText;
	/** 上一次获取的数据中最后一条的id **/
	private String lastId = "0";
	/**
	 * Sent as the "size" body parameter on every request.
	 */
	private String pageSize = "10";
	/**
	 * Holds only the most recent page: each successful response replaces it, and onRefresh clears
	 * it. The adapter keeps the accumulated rows.
	 */
	private List<StageReg> stageRegs;
	private LinearLayout leftLayout, rightLayout;

	/** 初始化 **/
	private void initViews(View view) {
		// requestList sends through httpUtils, so initViews must run before the first request, as
		// it does in onViewAction.
		httpUtils = new HttpUtils();
		stageRegs = new ArrayList<StageReg>();

		titleText = (TextView) view.findViewById(R.id.id_title);
		titleText.setText("免费活动");

		leftLayout = (LinearLayout) view
				.findViewById(R.id.id_layout_left);
		rightLayout = (LinearLayout) view
				.findViewById(R.id.id_layout_right);
		rightLayout.setVisibility(View.VISIBLE);

		leftLayout.setOnClickListener(this);
		rightLayout.setOnClickListener(this);

		noDataLayout = (LinearLayout) view
				.findViewById(R.id.id_v3_ll_nodata);
		listView = (XListView) view.findViewById(R.id.act_registration_lv);
		
		View head = LayoutInflater.from(mContext).inflate(
				R.layout.fragment_stage_act_recount_head, null);
		totalText = (TextView) head.findViewById(R.id.tv_havesigned);
		updateTicketsText = (TextView) head.findViewById(R.id.tv_no_havesigned);
		// The summary header is added before any adapter is set; showSummary fills its two text
		// views.
		listView.addHeaderView(head);
		
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		listView.setAutoLoadEnable(true);
		// This activity receives onRefresh and onLoadMore from the list.
		listView.setXListViewListener(this);
		listView.setRefreshTime(getTime());
		listView.setOnItemClickListener(this);
	}

	/** 向服务器请求列表 **/
	void requestList() {
		RequestParams params = new RequestParams();
		// This is the paging cursor: "0" requests the first page, and later values are the last id
		// already received.
		params.addBodyParameter("last_id", lastId);
		params.addBodyParameter("size", pageSize);

		RequestSigner.signParams(params);
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"https://api.example/event/getPartakeListBySid", params, responseCallback);
	}

	/** 网络请求的回调 **/
	private RequestCallBack<String> responseCallback = new RequestCallBack<String>() {

		@Override
		public void onFailure(HttpException error, String msg) {
			// onLoad(listView) runs first on both the failure and the success path.
			onLoad(listView);
			DialogUtils.showToast(activity,
					activity.getString(R.string.string_info_timeout));

		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			onLoad(listView);
			responseInfo.result = AppUtils.stripBom(responseInfo.result);
			String content = responseInfo.result;
			// Nothing is processed unless the handler accepts the response.
			if (LoginSessionHandler.handleResponseWithToast(activity, content,
					true)) {
				StageRegBean stageRegBean = null;

				try {
					stageRegBean = new Gson().fromJson(content,
							StageRegBean.class);
				} catch (JsonSyntaxException e) {
					ToastUtils.show(activity, R.string.string_info_exception);
					return;
				}

				// If the second check rejects the response on a first page, the no-data panel
				// replaces the list; on later pages the list is left as it is.
				if (!LoginSessionHandler.handleResponse(activity, content)) {
					if (lastId.equals("0")) {
						listView.setVisibility(View.GONE);
						noDataLayout.setVisibility(View.VISIBLE);
					}
				} else {
					stageRegs = stageRegBean.getData();
					// A first page replaces the adapter outright, so a refresh rebuilds the list
					// instead of appending to it.
					if (lastId.equals("0")) {
						if (!AppUtils.isNotEmptyList(stageRegs)) {
							listView.setVisibility(View.GONE);
							noDataLayout.setVisibility(View.VISIBLE);
						} else {
							showSummary(stageRegs);
							adapter = new StageRegAdapter(stageRegs,
									activity);
							listView.setAdapter(adapter);
						}
						listView.setPullLoadEnable(true);
					} else {
						// On later pages, an empty result only shows a toast, and rows are
						// appended otherwise.
						if (stageRegs != null && stageRegs.size() == 0) {
							ToastUtils.show(activity, "暂无更多数据");
						} else {
							adapter.appendData(stageRegs);
						}
					}

					// Advancing the cursor: a page ending with id "57" makes the next last_id
					// "57". A final id of "0" becomes "-1", so the next response is not mistaken
					// for a first page.
					if (AppUtils.isNotEmptyList(stageRegs)) {
						lastId = stageRegs.get(stageRegs.size() - 1).id;
						if (lastId.equals("0")) {
							lastId = "-1";
						} else {
							listView.setPullLoadEnable(true);
						}
					}
				}

			}
		}
	};

	void showSummary(List<StageReg> stageRegs) {
		if (AppUtils.isNotEmptyList(stageRegs)) {
			// The summary uses only the first entry's total and updateTickets. An empty value
			// leaves its header text unchanged.
			if (!StringUtils.isEmpty(stageRegs.get(0).total)) {
				totalText.setText(stageRegs.get(0).total);
			}
			if (!StringUtils.isEmpty(stageRegs.get(0).updateTickets)) {
				updateTicketsText.setText(stageRegs.get(0).updateTickets);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_layout_left:
			finish();
			break;
		case R.id.id_layout_right:
			// 扫码
			Intent openCameraIntent = new Intent();
			// Before the scanner starts, the preference "intent_isrecount" is set to "2", and an
			// extra under the same key carries two spaces.
			PreferencesUtils.putString(activity, "intent_isrecount", "2");
			openCameraIntent.putExtra("intent_isrecount", "  ");
			openCameraIntent.setClass(activity, CaptureActivity.class);
			startActivity(openCameraIntent);
			break;

		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentField(R.layout.fragment_stage_act_registration);
		activity = this;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public void onLoadMore() {
		// onLoad runs when the response arrives, in the request callback.
		requestList();
	}

	@Override
	public void onRefresh() {
		// Resetting the cursor to "0" makes the next response count as a first page, so the
		// adapter is rebuilt.
		lastId = "0";
		// stageRegs is created in initViews, so it is non-null here.
		if (stageRegs.size() > 0) {
			stageRegs.clear();
		}
		requestList();
		onLoad(listView);
	}

	@Override
	protected void onViewAction(View view) {
		super.onViewAction(view);
		// Hides the base class title view; the title bar found in initViews is used instead.
		getTitleView().setVisibility(View.GONE);	//隐藏此界面的title View
		initViews(view);
		// The first request goes out with lastId "0" and pageSize "10".
		requestList();
	}
}
