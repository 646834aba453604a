/*
 * Shows every member of one stage in a pull-to-refresh list, lets the user filter it by nickname
 * and opens a member's home page on tap. onViewAction reads the stage params and caller identity
 * from the intent, sets the title and builds the views. onCreate then posts a signed request; its
 * callback hands the body to parseMemberList, which swaps in the new list and adapter. The members
 * field is shared, and the search watcher filters whatever it holds at that moment. A bus topic
 * and pull-to-refresh both re-run the same request.
 */
package com.sydetro.caifu.ui.stage.stagemessage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import cn.trinea.android.common.util.StringUtils;

import com.sydetro.caifu.BaseActivity;
import com.sydetro.caifu.R;
import com.sydetro.caifu.adapter.stage.StageMemberAdapter;
import com.sydetro.caifu.bean.culturearea.DynamicUser;
import com.sydetro.caifu.bean.params.MessageParams;
import com.sydetro.caifu.bean.stage.StageAllMembersBean;
import com.sydetro.caifu.bean.stagev2.StageMemberList;
import com.sydetro.caifu.event.TopicBus;
import com.sydetro.caifu.event.TopicListener;
import com.sydetro.caifu.event.TopicMessage;
import com.sydetro.caifu.event.TopicType;
import com.sydetro.caifu.common.listview.XListView;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.DialogUtils;
import com.sydetro.caifu.util.DynamicActions;
import com.sydetro.caifu.util.LoginSessionHandler;
import com.sydetro.caifu.util.RequestSigner;
import com.sydetro.caifu.ui.message_v2.StageInviteActivity;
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

public class StageAllMembersActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, TopicListener, XListView.IXListViewListener {
	private XListView memberListView;
	/**
	 * Member list from the last successful load; the search watcher filters it and restores it
	 * when the box is cleared.
	 */
	private List<StageMemberList> members;
	private String stageId;
	private String identity;
	private EditText searchEditText;
	private ListView searchResultListView;
	private Activity activity;
	private StageMemberAdapter memberAdapter;
	private HttpUtils httpUtils;
	private MessageParams messageParams;

	/**
	 * The filter is rebuilt on every text change in onTextChanged; the other two callbacks do
	 * nothing.
	 */
	TextWatcher searchTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// The length test uses the raw text but the match uses the trimmed text, so typing
			// only spaces searches for "" and shows every member that has a nickname.
			if (s.length() > 0) {
				// 按昵称筛选已加载的成员
				String search_username = searchEditText.getText().toString().trim();
				List<StageMemberList> tmpMembers = null;
				// If nothing has loaded yet, typing leaves both lists as they are.
				if (AppUtils.isNotEmptyList(members)) {
					tmpMembers = new ArrayList<StageMemberList>();
					for (StageMemberList member : members) {
						String nickName = member.getNick_name();
						// Members without a nickname can never match, so they are left out of the
						// results.
						if (StringUtils.isEmpty(nickName)) {
							continue;
						}
						// Case-sensitive substring test: typing "an" keeps "Hannah" but drops
						// "Anna", since the capital A differs.
						if (nickName.contains(search_username)) {
							tmpMembers.add(member);
						}
					}

					// Each change builds a new adapter over the matches and hides the main list
					// behind the results list.
					memberAdapter = new StageMemberAdapter(tmpMembers, activity);
					searchResultListView.setVisibility(View.VISIBLE);
					memberListView.setVisibility(View.GONE);
					searchResultListView.setAdapter(memberAdapter);
					searchResultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> arg0,
								View view, int position, long arg3) {
							AppUtils.hideKeyboardForField(activity,
									searchEditText);
							// This reads the list's own adapter, so the position resolves
							// against the results shown in it.
							StageMemberList item = (StageMemberList) arg0.getAdapter()
									.getItem(position);

							String uid = item.getUid();

							DynamicUser dynUser = new DynamicUser();
							dynUser.uid = uid;
							dynUser.nick_name = item.getNick_name();
							dynUser.avatar = item.getAvatar();
							DynamicActions.openPersonHome(dynUser, activity);

						}
					});
				}

			} else {
				// Clearing the box swaps back to a fresh adapter over the full list; with no
				// members loaded, nothing is swapped.
				if (AppUtils.isNotEmptyList(members)) {
					memberAdapter = new StageMemberAdapter(members, activity);
					memberListView.setVisibility(View.VISIBLE);
					searchResultListView.setVisibility(View.GONE);
					memberListView.setAdapter(memberAdapter);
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

	/**
	 * Relies on stageId and httpUtils, which are set in onViewAction and initViews, so those must
	 * have run before this is called; the response goes to requestCallback.
	 */
	private void loadMembers() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("sid", stageId);
		RequestSigner.signParams(params);
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://i.stage-app.example/stage/getStageUserList", params,
				requestCallback);

	}

	/**
	 * Creates the HTTP client and an empty member list, then wires the main list to this activity
	 * for refresh and clicks, and the search box to the watcher.
	 */
	private void initViews(View view) {
		httpUtils = new HttpUtils();
		members = new ArrayList<StageMemberList>();
		memberListView = (XListView) view
				.findViewById(R.id.lv_state_all_members);
		memberListView.setCacheColorHint(getResources().getColor(
				R.color.bg_gray));
		memberListView.setAutoLoadEnable(true);
		memberListView.setPullRefreshEnable(true);
		// Paging is enabled here, but parseMemberList switches it off after each response and
		// onLoadMore is empty, so the whole list comes from one request.
		memberListView.setPullLoadEnable(true);
		memberListView.setXListViewListener(this);
		memberListView.setRefreshTime(getTime());
		memberListView.setOnItemClickListener(this);
		searchResultListView = (ListView) view.findViewById(R.id.lv_search_members_from_all_members);

		searchEditText = (EditText) view.findViewById(R.id.et_search_stage_member);
		searchEditText.addTextChangedListener(searchTextWatcher);

	}

	private RequestCallBack<String> requestCallback = new RequestCallBack<String>() {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			DialogUtils.dismissLoadingDialog();

			// The body passes through AppUtils.stripBom before the empty check; an empty result is
			// dropped without a toast and the list stays as it was.
			responseInfo.result = AppUtils
					.stripBom(responseInfo.result);
			String result = responseInfo.result;
			if (!StringUtils.isEmpty(result)) {
				parseMemberList(result);
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			DialogUtils.dismissLoadingDialog();
			DialogUtils.showToast(activity,
					activity.getResources().getString(R.string.string_info_timeout));
		}
	};

	private void parseMemberList(String result) {
		StageAllMembersBean stageMembersBean = null;
		// When the session helper rejects the response, nothing is parsed and only further paging
		// is switched off.
		if (LoginSessionHandler.handleResponseWithToast(activity, result, true)) {
			Gson gson = new Gson();
			try {
				stageMembersBean = gson.fromJson(
						result,
						StageAllMembersBean.class);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}

			// Only status 1 replaces the list. A malformed body
			// leaves the current list unchanged.
			if (stageMembersBean != null && stageMembersBean.getStatus() == 1) {

				// The old list is emptied before the field is pointed at the new data.
				if (AppUtils.isNotEmptyList(members)) {
					members.clear();
				}

				members = stageMembersBean.getData();
				memberAdapter = new StageMemberAdapter(members, activity);
				memberListView.setAdapter(memberAdapter);
				DialogUtils.dismissLoadingDialog();
				// No page-wise loading follows; the next update comes only from a refresh.
				memberListView.setPullLoadEnable(false);

			}
			else if (stageMembersBean != null) {
				DialogUtils.showToast(activity, stageMembersBean.getMessage());
			}
		}
		else {
			memberListView.setPullLoadEnable(false);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		// Added here and removed in onDestroy, so onTopicTrigger receives topic messages only
		// while the activity exists.
		TopicBus.getInstance().addListener(this);
		DialogUtils.showLoadingDialog(activity, "加载中...");
		setContentField(R.layout.activity_stage_all_members_layout);

		// Either request callback dismisses the loading dialog shown above.
		loadMembers();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		TopicBus.getInstance().removeListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view,
			int postion, long arg3) {
		// Uses the same profile-opening steps as the search results: uid, nickname and avatar are
		// copied into a DynamicUser.
		StageMemberList item = (StageMemberList) adapterView
				.getAdapter().getItem(postion);

		String uid = item.getUid();

		DynamicUser dynUser = new DynamicUser();
		dynUser.uid = uid;
		dynUser.nick_name = item.getNick_name();
		dynUser.avatar = item.getAvatar();
		DynamicActions.openPersonHome(dynUser, activity);
	}

	@Override
	public void onTopicTrigger(TopicMessage msg) {
		// Switching stack-from-bottom on and then off resets the list's layout, which jumps it
		// back to the top before the reload.
		if (msg.getType() == TopicType.DOUBLE_CLICK_TO_TOP_AND_REFRESH_STAGE_ALL_MEMBERS) {
			if (!memberListView.isStackFromBottom()) {
				memberListView.setStackFromBottom(true);
			}
			memberListView.setStackFromBottom(false);
			onRefresh();
		}
	}

	@Override
	public void onRefresh() {
		loadMembers();
		// onLoad runs right after the request is sent, not when the response arrives.
		onLoad(memberListView);
	}

	/**
	 * Left empty; pull-load is switched off after each load.
	 */
	@Override
	public void onLoadMore() {

	}

	@Override
	protected void onViewAction(View view) {
		super.onViewAction(view);
		// Both extras are read here: the identity string, and the serialized MessageParams whose
		// sid becomes stageId.
		identity = getIntent().getStringExtra("intent_identity");
		messageParams = (MessageParams) getIntent().getExtras().getSerializable("intent_stage_params");
		stageId = messageParams.sid;

		// Only identity "1" or "2" gets the invite button, which forwards the same MessageParams
		// to StageInviteActivity.
		if (identity.equals("1")
				|| identity.equals("2")) {
			setTitleAndInvite("全部成员", "返回", "邀请",
					new android.view.View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							Intent intent = new Intent(activity,
									StageInviteActivity.class);
							intent.putExtra("intent_stage_params", messageParams);
							startActivity(intent);

						}
					});
		} else {
			setTitle("全部成员");
		}

		// The views are built last, after stageId is known.
		initViews(view);

	}

}
