/*
 * Loads the stages the shown user created and manages with one signed POST request, then shows
 * them in one pull-to-refresh list. A request runs on each view creation, on each pull refresh and
 * on each finish-creation topic. The callback parses the JSON into RespMyRelay, rebuilds the
 * created and managed lists, and posts handler messages, so the list and the loading dialog are
 * updated through the handler. showStages puts created stages first and managed stages after them.
 * Each group is led by an item carrying the group's count, or by a placeholder when the group is
 * empty.
 */
package com.sydetro.caifu.fragment.stage;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.trinea.android.common.util.PreferencesUtils;
import cn.trinea.android.common.util.StringUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.sydetro.caifu.BaseFragment;
import com.sydetro.caifu.R;
import com.sydetro.caifu.adapter.stage.StageRelayAdapter;
import com.sydetro.caifu.bean.params.StageMyParams;
import com.sydetro.caifu.bean.relay.MyRelay;
import com.sydetro.caifu.bean.relay.RelayCreatManageJoin;
import com.sydetro.caifu.bean.relay.RelayInfo;
import com.sydetro.caifu.bean.relay.RelayJoin;
import com.sydetro.caifu.bean.relay.RespMyRelay;
import com.sydetro.caifu.common.listview.XListView;
import com.sydetro.caifu.event.TopicListener;
import com.sydetro.caifu.event.TopicBus;
import com.sydetro.caifu.event.TopicMessage;
import com.sydetro.caifu.event.TopicType;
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

public class CreatedManagedStageFragment extends BaseFragment implements
		TopicListener, XListView.IXListViewListener {

	/**
	 * Read from the "stage_params" argument in onCreate. If it is null, has isSelf set or has an
	 * empty uid, s_uid is left out of the request.
	 */
	public StageMyParams params;

	private View rootView;

	private XListView listView;
	/**
	 * Rebuilt by showStages as createdStages followed by managedStages; it is the only list handed
	 * to the adapter.
	 */
	private ArrayList<MyRelay> allStages;
	private ArrayList<MyRelay> createdStages;
	private ArrayList<MyRelay> managedStages;

	/**
	 * Held on the fragment rather than the view, so the loading dialog appears on the first view
	 * creation only and not when the view is rebuilt.
	 */
	private boolean firstLoad = true;

	/**
	 * Passed to StageRelayAdapter. It becomes true when the stored "uid" equals params.uid, or
	 * after a finish-creation topic.
	 */
	private boolean isOwner = false;

	HttpUtils httpUtils = new HttpUtils();

	/**
	 * Params travel in the arguments Bundle, so onCreate can read them back even after the system
	 * recreates the fragment.
	 */
	public static CreatedManagedStageFragment newInstance(StageMyParams params) {
		CreatedManagedStageFragment fragment = new CreatedManagedStageFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("stage_params", params);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// A rootView kept from an earlier call is detached from its old parent before the field is
		// replaced.
		if (rootView != null) {
			ViewGroup vg = (ViewGroup) rootView.getParent();
			if (vg != null) {
				vg.removeView(rootView);
			}
		}

		try {
			rootView = inflater.inflate(
					R.layout.fragment_my_stage_main_layout, container, false);
		} catch (InflateException ie) {
			ie.printStackTrace();
		}

		// initView replaces all three lists with empty ones, so each new view starts empty until
		// the request returns.
		initView(rootView);
		requestStages();
		return rootView;
	}

	private void initView(View rootView) {
		allStages = new ArrayList<MyRelay>();
		createdStages = new ArrayList<MyRelay>();
		managedStages = new ArrayList<MyRelay>();

		if (firstLoad) {
			DialogUtils.showLoadingDialog(activity, null);
			firstLoad = false;
		}

		listView = (XListView) rootView
				.findViewById(R.id.lv_created_and_managed_stage);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(false);
		listView.setAutoLoadEnable(false);
		listView.setXListViewListener(this);
		listView.setRefreshTime(getCurrentTime());
	}

	/**
	 * Copies each created and each managed entry into a MyRelay with the same field mapping: intro
	 * becomes the signature and icon becomes the cover. A null or empty list adds nothing. Message
	 * 18 is then posted so that showStages runs on the handler's thread.
	 */
	private void fillStages(RelayCreatManageJoin data) {

		ArrayList<RelayInfo> createList = data.getCreatList();
		ArrayList<RelayJoin> manageList = data.getManageList();

		if (AppUtils.isNotEmptyList(createList)) {
			for (RelayInfo createStage : createList) {
				MyRelay mainRelay = new MyRelay();
				mainRelay.setSid(createStage.getSid());
				mainRelay.setName(createStage.getName());
				mainRelay.setSignature(createStage.getIntro());
				mainRelay.setNew_topic(createStage.getNew_topic());
				mainRelay.setNew_num(createStage.getNew_num());
				mainRelay.setIs_join(createStage.getIs_join());
				mainRelay.setStatus(createStage.getStatus());
				mainRelay.setIs_new(createStage.getIs_new());
				mainRelay.setStage_type(createStage.getStage_type());
				// Bus is true only when the type is "2" after trimming. For example, " 2 " gives
				// true, while null or "1" gives false.
				if (createStage.getType() != null && "2".equals(createStage.getType().trim())) {
					mainRelay.setBus(true);
				} else {
					mainRelay.setBus(false);
				}
				mainRelay.setImageCover(createStage.getIcon());
				mainRelay.setUser_num(createStage.getUser_num());
				mainRelay.setTopic_num(createStage.getTopic_num());
				mainRelay.setType(createStage.getType());
				createdStages.add(mainRelay);
			}
		}

		if (AppUtils.isNotEmptyList(manageList)) {
			for (RelayJoin manageStage : manageList) {
				MyRelay mainRelay = new MyRelay();
				mainRelay.setSid(manageStage.getSid());
				mainRelay.setName(manageStage.getName());
				mainRelay.setSignature(manageStage.getIntro());
				mainRelay.setNew_topic(manageStage.getNew_topic());
				mainRelay.setNew_num(manageStage.getNew_num());
				mainRelay.setIs_join(manageStage.getIs_join());
				mainRelay.setStatus(manageStage.getStatus());
				mainRelay.setIs_new(manageStage.getIs_new());
				mainRelay.setStage_type(manageStage.getStage_type());
				if (manageStage.getType() != null && "2".equals(manageStage.getType().trim())) {
					mainRelay.setBus(true);
				} else {
					mainRelay.setBus(false);
				}
				mainRelay.setImageCover(manageStage.getIcon());
				mainRelay.setUser_num(manageStage.getUser_num());
				mainRelay.setTopic_num(manageStage.getTopic_num());
				mainRelay.setType(manageStage.getType());
				managedStages.add(mainRelay);
			}
		}
		handler.sendEmptyMessage(18);
	}

	/**
	 * The whole body is skipped for a null or empty response, so no message is posted in that
	 * case.
	 */
	private void parseResponse(String response) throws InterruptedException {

		if (!StringUtils.isEmpty(response)) {
			Gson gson = new Gson();
			RespMyRelay allStagesResp = null;
			try {
				allStagesResp = gson.fromJson(response, RespMyRelay.class);
			} catch (JsonSyntaxException e) {
				// On malformed JSON only message 1 is posted: the dialog closes and the list shown
				// stays as it was.
				handler.sendEmptyMessage(1);
				return;
			}

			if (allStagesResp != null && allStagesResp.getStatus() == 1) {
				// The lists are emptied before fillStages so that a refresh replaces entries
				// instead of appending duplicates. allStages is cleared too, because showStages
				// appends both groups to it.
				if (AppUtils.isNotEmptyList(createdStages)) {
					createdStages.clear();
				}
				if (AppUtils.isNotEmptyList(managedStages)) {
					managedStages.clear();
				}
				if (AppUtils.isNotEmptyList(allStages)) {
					allStages.clear();
				}

				fillStages(allStagesResp.getData());
			} else if (allStagesResp != null
					&& !StringUtils.isEmpty(allStagesResp.getMessage())) {
				ToastUtils.show(activity, allStagesResp.getMessage());
			}
			// Posted for every parsed response. On success it is queued after message 18, so the
			// list is built before the dialog is dismissed.
			handler.sendEmptyMessage(1);
		}
	}

	private void requestStages() {
		RequestParams requestParams = new RequestParams();
		if (params != null && !params.isSelf && !StringUtils.isEmpty(params.uid)) {
			requestParams.addBodyParameter("s_uid", params.uid);
		}
		// Signing runs after every body parameter has been added.
		RequestSigner.signParams(requestParams);
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"https://api.stageservice.example/stage/getStageList",
				requestParams, callback);
	}

	private RequestCallBack<String> callback = new RequestCallBack<String>() {

		@Override
		public void onFailure(HttpException error, String msg) {
			// Every failure closes the dialog, ends the refresh and shows the same timeout toast,
			// whatever the error.
			DialogUtils.dismissLoadingDialog();
			stopRefreshing();
			DialogUtils.showToast(activity,
					activity.getResources().getString(R.string.string_info_timeout));
		}

		@Override
		public void onSuccess(ResponseInfo<String> info) {
			stopRefreshing();
			// The byte order mark is removed before the text reaches the session check and Gson.
			info.result = AppUtils.stripBom(info.result);
			String response = info.result;
			// Parsing goes ahead only when the session handler returns true.
			if (LoginSessionHandler.handleResponseWithToast(activity, response,
					true)) {
				try {
					parseResponse(response);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	};

	// 1: request finished, 18: stage lists ready to show
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		// Built with no Looper argument, the handler uses the looper of the thread that creates
		// the fragment, so list updates run on that thread.
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				DialogUtils.dismissLoadingDialog();
				listView.setPullLoadEnable(false);
			} else if (msg.what == 18) {
				try {
					showStages();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * Marks the first item of each group with a header flag and the group size; for example, three
	 * created stages give the first one the count "3". An empty group gets a placeholder with
	 * is_have_data "no", count "0" and stage_type 1 for created or 2 for managed. Each call sets a
	 * new adapter.
	 */
	private void showStages() {

		if (AppUtils.isNotEmptyList(createdStages)) {
			// The loop acts only at index 0; the other items are left unmarked.
			for (int i = 0; i < createdStages.size(); i++) {
				if (i == 0) {
					createdStages.get(i).setFirstCreateStage("yes");
					createdStages.get(i).setCreatedStageNum(
							String.valueOf(createdStages.size()));
				}
			}
		} else {
			MyRelay relay = new MyRelay();
			relay.setFirstCreateStage("yes");
			relay.setIs_have_data("no");
			relay.setCreatedStageNum("0");
			relay.setStage_type(1);
			createdStages.add(relay);
		}
		allStages.addAll(createdStages);

		if (AppUtils.isNotEmptyList(managedStages)) {
			for (int i = 0; i < managedStages.size(); i++) {
				if (i == 0) {
					managedStages.get(i).setFirstManageStage("yes");
					managedStages.get(i).setManagedStageNum(
							String.valueOf(managedStages.size()));
				}
			}
		} else {
			MyRelay relay = new MyRelay();
			relay.setFirstManageStage("yes");
			relay.setIs_have_data("no");
			relay.setManagedStageNum("0");
			relay.setStage_type(2);
			managedStages.add(relay);
		}
		allStages.addAll(managedStages);
		StageRelayAdapter adapter = new StageRelayAdapter(allStages, activity,
				isOwner, "1");

		listView.setAdapter(adapter);
	}

	private void stopRefreshing() {
		listView.stopRefresh();
		listView.stopLoadMore();
		// Replaces the refresh time with a fixed label whenever a request ends.
		listView.setRefreshTime("刚刚");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here and removed in onDestroy, so topics reach the fragment only between the
		// two.
		TopicBus.getInstance().addListener(this);
		String myUid = PreferencesUtils.getString(activity, "uid");
		Bundle bundle = getArguments();
		if (bundle != null) {
			params = (StageMyParams) bundle
					.getSerializable("stage_params");
		}
		// isOwner changes only when both uids are non-empty; otherwise it keeps its default of
		// false.
		if (params != null && !TextUtils.isEmpty(params.uid)
				&& !TextUtils.isEmpty(myUid)) {
			isOwner = myUid.equals(params.uid);
		}
	}

	@Override
	public void onRefresh() {
		requestStages();
	}

	@Override
	public void onLoadMore() {
	}

	@Override
	public void onTopicTrigger(TopicMessage msg) {
		// Other topic types are ignored. A finished creation makes the viewer the owner and
		// reloads both groups.
		if (msg.getType() == TopicType.FINISH_CREAT_ACTIVITY) {
			isOwner = true;
			requestStages();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		TopicBus.getInstance().removeListener(this);
	}
}
