/*
 * Lets the user pick one stage from a server-loaded list and hands it back to the calling screen
 * as the activity result. loadStages sends a signed POST, and responseCallback runs a session
 * check before handleStageResponse parses the body, replaces stages and builds a fresh
 * StageAdapter. searchTextWatcher filters that same stages list into a second list view, and
 * switches which of the two lists is visible. A click in either list puts the chosen Stage under
 * the key "stage" and finishes with RESULT_OK.
 */
package com.sydetro.caifu.ui.stage_v3;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.trinea.android.common.util.StringUtils;

import com.sydetro.caifu.BaseActivity;
import com.sydetro.caifu.R;
import com.sydetro.caifu.adapter.stage2.StageAdapter;
import com.sydetro.caifu.bean.home.Stage;
import com.sydetro.caifu.bean.home.StageBean;
import com.sydetro.caifu.common.listview.XListView;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.RequestSigner;
import com.sydetro.caifu.util.LoginSessionHandler;
import com.sydetro.caifu.util.DialogUtils;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

public class SelectStageActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, XListView.IXListViewListener {

	private XListView stageListView;
	private HttpUtils httpUtils;
	private List<Stage> stages;
	private StageAdapter stageAdapter;
	private LinearLayout progressWheelLayout;

	private EditText searchEditText;
	private ListView searchResultList;

	/**
	 * Runs on every edit; when the text is non-empty, the second list shows only stages whose name
	 * contains the trimmed key, for example key "东" keeps "东站" and drops "西站". Text of only spaces
	 * trims to an empty key, which every non-empty name contains.
	 */
	TextWatcher searchTextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (s.length() > 0) {
				String key = searchEditText.getText().toString().trim();

				// Before any stages have loaded, typing leaves both lists as they are.
				if (AppUtils.isNotEmptyList(stages)) {
					List<Stage> newStages = new ArrayList<Stage>();
					for (Stage stage : stages) {
						String name = stage.getName();
						if (!StringUtils.isEmpty(name) && name.contains(key)) {
							newStages.add(stage);
						}
					}
					// The field now holds the filtered adapter, so onDestroy cleans whichever
					// adapter was built last.
					stageAdapter = new StageAdapter(newStages, mContext);
					searchResultList.setVisibility(View.VISIBLE);
					stageListView.setVisibility(View.GONE);
					searchResultList.setAdapter(stageAdapter);
					searchResultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							AppUtils.hideKeyboardForField(mContext,
									searchEditText);
							// The item is read through the clicked list's own adapter, so the
							// position indexes the filtered results rather than the full list.
							Stage stage = (Stage) parent.getAdapter().getItem(
									position);
							Intent intent = new Intent();
							Bundle mBundle = new Bundle();
							mBundle.putSerializable("stage", stage);
							intent.putExtras(mBundle);
							// 返回页面. 没有结果时，resultCode= Activity.RESULT_CANCELED
							SelectStageActivity.this.setResult(RESULT_OK,
									intent);
							finish();
						}
					});
				}
			} else {
				if (AppUtils.isNotEmptyList(stages)) {

					// Clearing the search rebuilds the full list; the header stays attached to
					// stageListView, so it is never part of the search results.
					stageAdapter = new StageAdapter(stages, mContext);
					stageListView.setVisibility(View.VISIBLE);
					searchResultList.setVisibility(View.GONE);
					stageListView.setAdapter(stageAdapter);
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	@SuppressLint("InflateParams")
	private void initViews(View contentView) {
		httpUtils = new HttpUtils();
		stages = new ArrayList<Stage>();

		// 搜索栏
		searchResultList = (ListView) contentView
				.findViewById(R.id.lv_search_stages_from_my_stages);
		searchEditText = (EditText) contentView
				.findViewById(R.id.et_search_stage);
		searchEditText.addTextChangedListener(searchTextWatcher);

		// 列表头部(不可被搜索)
		View headView = LayoutInflater.from(mContext).inflate(
				R.layout.activity_select_stage_head, null);

		stageListView = (XListView) contentView
				.findViewById(R.id.lv_select_stage);
		// The header belongs only to the main list, so filtering never shows or matches it.
		stageListView.addHeaderView(headView);
		stageListView.setPullRefreshEnable(true);
		stageListView.setXListViewListener(this);
		stageListView.setPullLoadEnable(false);
		stageListView.setAutoLoadEnable(true);
		stageListView.setRefreshTime(getTime());
		stageListView.setOnItemClickListener(this);
		progressWheelLayout = (LinearLayout) contentView
				.findViewById(R.id.message_progresswheel);
		// The wheel stays visible until a response, a parse error or a failed session check hides
		// it.
		progressWheelLayout.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentField(R.layout.activity_select_stage_layout);
		DialogUtils.showLoadingDialog(mContext, "加载中...");
		loadStages();
	}

	@Override
	protected void onViewAction(View contentView) {
		super.onViewAction(contentView);
		setTitle("我的驿站");
		initViews(contentView);
	}

	/**
	 * Uses httpUtils, which initViews creates, so initViews must have run before this is called.
	 * The params are signed before the request is sent.
	 */
	private void loadStages() {
		RequestParams requestParams = new RequestParams();
		RequestSigner.signParams(requestParams);
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"https://i.app.example/stage/isAddStageList", requestParams, responseCallback);
	}

	private RequestCallBack<String> responseCallback = new RequestCallBack<String>() {

		@Override
		public void onFailure(HttpException error,
				String msg) {
			showLoadError();
		}

		@Override
		public void onSuccess(ResponseInfo<String> info) {
			// The BOM is removed before both the session check and JSON parsing, so neither sees a
			// leading marker.
			info.result = AppUtils.stripBom(info.result);
			String responseString = info.result;
			// When the session check fails, for example on an empty or non-JSON body, the body is
			// not parsed and the list stays as it was; the loading views are closed.
			if (!LoginSessionHandler.handleResponseWithToast(mContext, responseString, true)) {
				stageListView.setPullLoadEnable(false);
				DialogUtils.dismissLoadingDialog();
				progressWheelLayout.setVisibility(View.GONE);
			} else {
				handleStageResponse(responseString);
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (stageAdapter != null) {
			stageAdapter.clean();
		}
	}

	/**
	 * There are three outcomes: status 1 replaces the list, a null bean (for example from an empty
	 * body) shows the timeout toast, and any other status toasts the server's message.
	 */
	protected void handleStageResponse(String responseString) {
		StageBean stageListBean = null;
		try {
			stageListBean = new Gson().fromJson(responseString,
					StageBean.class);
		} catch (JsonParseException e) {
			e.printStackTrace();
			showLoadError();
			return;
		}
		if (stageListBean != null && stageListBean.getStatus() == 1) {
			if (AppUtils.isNotEmptyList(stages) && stageAdapter != null) {
				stages.clear();
			}
			// stages now refers to the server's list, which the search filter reads from then on.
			stages = stageListBean.getData();
			AppUtils.setListPullLoadEnable(stageListView, stages);
			stageAdapter = new StageAdapter(stages, mContext);
			stageListView.setAdapter(stageAdapter);
			// This runs after setListPullLoadEnable, so load-more ends up off whatever the list
			// size.
			stageListView.setPullLoadEnable(false);
			DialogUtils.dismissLoadingDialog();
			progressWheelLayout.setVisibility(View.GONE);
		} else if (stageListBean == null) {
			showLoadError();
		} else {
			DialogUtils.showToast(mContext, stageListBean.getMessage());
		}
	}

	/**
	 * Shared by network failures, JSON parse errors and null parse results, so that each of them
	 * hides both loading indicators the same way.
	 */
	private void showLoadError() {
		DialogUtils.dismissLoadingDialog();
		progressWheelLayout.setVisibility(View.GONE);
		DialogUtils.showToast(mContext, mContext.getResources().getString(
				R.string.string_info_timeout));
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		// Going through arg0.getAdapter() lets the header offset be included in the position,
		// instead of indexing stages directly.
		Stage stage = (Stage) arg0.getAdapter().getItem(position);
		Intent intent = new Intent();
		Bundle mBundle = new Bundle();
		mBundle.putSerializable("stage", stage);
		intent.putExtras(mBundle);
		// 返回页面. 没有结果时，resultCode= Activity.RESULT_CANCELED
		this.setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onRefresh() {
		loadStages();
		// onLoad runs right after the request is sent, before any response arrives.
		onLoad(stageListView);
	}

	/**
	 * Paging is switched off in initViews and after each load, so there is nothing to fetch here.
	 */
	@Override
	public void onLoadMore() {
	}

}
