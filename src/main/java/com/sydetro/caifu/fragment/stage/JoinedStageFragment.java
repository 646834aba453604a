/*
 * Loads the stages a user has joined from the same signed POST endpoint and shows them in a
 * pull-to-refresh list. Requests start on view creation, on pull refresh and on an exit-stage
 * topic. The callback parses the JSON into RespMyRelay and refills the list from its join list.
 * Handler message 18 then builds the adapter, with a header on the first item or a placeholder
 * when nothing was joined. The fragment listens on TopicBus from onCreate to onDestroy.
 */
package com.sydetro.caifu.fragment.stage;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import com.sydetro.caifu.bean.relay.RelayJoin;
import com.sydetro.caifu.bean.relay.RespMyRelay;
import com.sydetro.caifu.common.listview.XListView;
import com.sydetro.caifu.event.TopicListener;
import com.sydetro.caifu.event.TopicBus;
import com.sydetro.caifu.event.TopicMessage;
import com.sydetro.caifu.event.TopicType;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.DialogUtils;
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

public class JoinedStageFragment extends BaseFragment implements
		TopicListener, XListView.IXListViewListener {

	public StageMyParams params;

	private XListView listView;
	private ArrayList<MyRelay> stages;
	/**
	 * Starts true, so it stays true when params, params.uid or the stored uid is missing.
	 */
	private boolean isOwner = true;

	/**
	 * Params travel in the arguments Bundle, so onCreate can read them back after the system
	 * recreates the fragment.
	 */
	public static JoinedStageFragment newInstance(StageMyParams params) {
		JoinedStageFragment fragment = new JoinedStageFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("stage_params", params);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Each call inflates a new view, and initView gives it a fresh empty list.
		View rootView = inflater.inflate(
				R.layout.fragment_joined_stage_main_layout, container, false);
		initView(rootView);
		requestStages();
		return rootView;
	}

	@SuppressLint("InflateParams")
	private void initView(View rootView) {
		stages = new ArrayList<MyRelay>();
		listView = (XListView) rootView.findViewById(R.id.lv_joined_stage);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(false);
		listView.setAutoLoadEnable(false);
		listView.setXListViewListener(this);
		listView.setRefreshTime(getCurrentTime());

	}

	/**
	 * Reads only the join list; a null or empty list adds nothing. Each entry is copied into a
	 * MyRelay, with intro becoming the signature and icon the cover. Message 18 is posted
	 * afterwards.
	 */
	private void fillStages(RelayCreatManageJoin data) {

		ArrayList<RelayJoin> joinList = data.getJoinList();

		if (AppUtils.isNotEmptyList(joinList)) {
			for (RelayJoin joinStage : joinList) {
				MyRelay mainRelay = new MyRelay();

				mainRelay.setSid(joinStage.getSid());
				mainRelay.setName(joinStage.getName());
				mainRelay.setSignature(joinStage.getIntro());
				mainRelay.setNew_topic(joinStage.getNew_topic());
				mainRelay.setNew_num(joinStage.getNew_num());
				mainRelay.setIs_join(joinStage.getIs_join());
				mainRelay.setStatus(joinStage.getStatus());
				mainRelay.setIs_new(joinStage.getIs_new());
				mainRelay.setStage_type(joinStage.getStage_type());
				// Bus is true only when the type is "2" after trimming; null gives false.
				if (joinStage.getType() != null && "2".equals(joinStage.getType().trim())) {
					mainRelay.setBus(true);
				} else {
					mainRelay.setBus(false);
				}
				mainRelay.setImageCover(joinStage.getIcon());
				mainRelay.setUser_num(joinStage.getUser_num());
				mainRelay.setTopic_num(joinStage.getTopic_num());
				mainRelay.setType(joinStage.getType());
				stages.add(mainRelay);
			}
		}
		handler.sendEmptyMessage(18);
	}

	/**
	 * A null or empty response does nothing. Malformed JSON returns without posting any message,
	 * so the shown list is kept. Status 1 clears the list and then refills it, so a refresh does
	 * not duplicate entries. Any other status shows the server message, if there is one, as a
	 * toast.
	 */
	private void parseResponse(String response) {

		if (!StringUtils.isEmpty(response)) {
			Gson gson = new Gson();
			RespMyRelay allStagesResp = null;
			try {
				allStagesResp = gson.fromJson(response, RespMyRelay.class);
			} catch (JsonSyntaxException e) {
				return;
			}

			if (allStagesResp != null && allStagesResp.getStatus() == 1) {
				if (AppUtils.isNotEmptyList(stages)) {
					stages.clear();
				}
				fillStages(allStagesResp.getData());
			} else if (allStagesResp != null
					&& !StringUtils.isEmpty(allStagesResp.getMessage())) {
				ToastUtils.show(activity, allStagesResp.getMessage());
			}
			// Message 1 is posted for every parsed response and queued after message 18 on
			// success.
			handler.sendEmptyMessage(1);
		}
	}

	private void requestStages() {
		RequestParams requestParams = new RequestParams();
		// s_uid is sent only for another user's list. params is set by onCreate; null asks for the
		// own list.
		if (params != null && !params.isSelf && !StringUtils.isEmpty(params.uid)) {
			requestParams.addBodyParameter("s_uid", params.uid);
		}
		// A new HttpUtils is created for each request.
		HttpUtils httpUtils = new HttpUtils();
		RequestSigner.signParams(requestParams);
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"https://api.stageservice.example/stage/getStageList",
				requestParams, callback);
	}

	private RequestCallBack<String> callback = new RequestCallBack<String>() {

		@Override
		public void onFailure(HttpException error, String msg) {
			DialogUtils.dismissLoadingDialog();
			// finishListRefresh is called on both outcomes, so the pull-refresh state always ends.
			finishListRefresh(listView);
		}

		@Override
		public void onSuccess(ResponseInfo<String> info) {
			finishListRefresh(listView);
			info.result = AppUtils.stripBom(info.result);
			String response = info.result;
			// Exceptions from parsing are printed instead of reaching the HTTP library.
			try {
				parseResponse(response);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

	// 1: request finished, 18: stage list ready to show
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				// Keeps load-more switched off after each response.
				listView.setPullLoadEnable(false);
			} else if (msg.what == 18) {
				showStages();
			}
		}
	};

	/**
	 * On a non-empty list, only the first item gets the header flag and the total count; for
	 * example, two joined stages give the first one "2". An empty list gets one placeholder with
	 * is_have_data "no", count "0" and stage_type 3. Each call sets a new adapter.
	 */
	private void showStages() {

		if (AppUtils.isNotEmptyList(stages)) {
			for (int i = 0; i < stages.size(); i++) {
				if (i == 0) {
					stages.get(i).setFirstJoinedStage("yes");
					stages.get(i).setJoinedStageNum(
							String.valueOf(stages.size()));

				}
			}
		} else {
			MyRelay relay = new MyRelay();
			relay.setFirstJoinedStage("yes");
			relay.setIs_have_data("no");
			relay.setJoinedStageNum("0");
			relay.setStage_type(3);
			stages.add(relay);
		}
		StageRelayAdapter adapter = new StageRelayAdapter(stages, activity,
				isOwner, "1");
		listView.setAdapter(adapter);
	}

	@Override
	public void onLoadMore() {
	}

	@Override
	public void onRefresh() {
		requestStages();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String myUid = PreferencesUtils.getString(activity, "uid");
		TopicBus.getInstance().addListener(this);
		Bundle bundle = getArguments();
		if (bundle != null) {
			params = (StageMyParams) bundle
					.getSerializable("stage_params");
		}
		// Compares the stored uid with params.uid only when both are non-empty.
		if (params != null && !TextUtils.isEmpty(params.uid)
				&& !TextUtils.isEmpty(myUid)) {
			isOwner = myUid.equals(params.uid);
		}
	}

	@Override
	public void onTopicTrigger(TopicMessage msg) {
		// Other topic types are ignored; leaving a stage triggers a reload of the joined list.
		if (msg.getType() == TopicType.EXIT_STAGE_REFRESH_JOINED_STAGE_FRAGMENT) {
			requestStages();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		TopicBus.getInstance().removeListener(this);
	}
}
