/*
 * Shows the paged list of users who liked one dynamic, which arrives as the "doDynamic" extra.
 * initView starts a refresh, and onRefresh and onLoadMore set pageNo and call requestLikeList. Its
 * callback rebuilds the adapter on page 1 or appends later pages, and posts to a Handler that
 * closes the loading dialog and ends the list's loading state. Tapping a row opens that user's
 * home page. Bus topics supply a user id and a group id and then trigger modifyGroupFollow, so the
 * listener is registered in onCreate and removed in onDestroy.
 */
package com.sydetro.caifu.ui.found.dynamiclist;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import cn.trinea.android.common.util.StringUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.sydetro.caifu.BaseActivity;
import com.sydetro.caifu.R;
import com.sydetro.caifu.adapter.dynamic.FollowAdapter;
import com.sydetro.caifu.bean.RespString;
import com.sydetro.caifu.bean.culturearea.Dynamic;
import com.sydetro.caifu.bean.culturearea.DynamicUser;
import com.sydetro.caifu.bean.personal.Fans;
import com.sydetro.caifu.bean.personal.FansBean;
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
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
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
 * 点赞列表
 */
public class LikeListActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, TopicListener, XListView.IXListViewListener {

	private List<Fans> fansList;
	private FollowAdapter likeAdapter;
	private HttpUtils httpUtils;
	/**
	 * One-based page to request; load-more advances it before sending, and a failed request rolls
	 * it back.
	 */
	private int pageNo = 1;
	private int pageSize = 10;
	private XListView listView;
	private Context context;
	private Dynamic dynamic;

	/**
	 * 从上一个Activity传过来的参数
	 */

	public void readDynamicFromIntent() {
		dynamic = (Dynamic) getIntent().getSerializableExtra(
				"doDynamic");
	}

	/**
	 * onLoad runs right after sending, so the list's loading state ends without waiting for the
	 * reply.
	 */
	@Override
	public void onRefresh() {
		pageNo = 1;
		requestLikeList();
		onLoad(listView);
	}

	@Override
	public void onLoadMore() {
		pageNo++;
		requestLikeList();
		onLoad(listView);
	}

	/**
	 * Callbacks post to this Handler, mostly with a 1500 ms delay, so the dialog closes shortly
	 * after each reply.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			// 1：关闭进度对话框，18：结束列表加载
			if (msg.what == 1) {
				DialogUtils.dismissLoadingDialog();
			} else if (msg.what == 18) {
				onLoad(listView);
			}
		};
	};

	/**
	 * The dynamic is read before autoRefresh so that the load it starts can send obj_id and type.
	 */
	void initView(View rootView) {
		// 进度对话框
		DialogUtils.showLoadingDialog(context, "");

		fansList = new ArrayList<Fans>();
		httpUtils = new HttpUtils();

		// 设置表格
		listView = (XListView) rootView.findViewById(R.id.fans_listview);
		listView.setPullRefreshEnable(true);
		listView.setAutoLoadEnable(true);
		// 设置回调
		listView.setXListViewListener(this);
		listView.setRefreshTime(getTime());
		listView.setOnItemClickListener(this);
		
		readDynamicFromIntent();
		
		listView.autoRefresh();
	}

	/**
	 * 加载列表
	 */
	void requestLikeList() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("page", String.valueOf(pageNo));
		params.addBodyParameter("size", String.valueOf(pageSize));
		if (dynamic != null) {
			if (!TextUtils.isEmpty(dynamic.id))
				params.addBodyParameter("obj_id", dynamic.id);
			if (!TextUtils.isEmpty(dynamic.feed_type))
				params.addBodyParameter("type", dynamic.feed_type);
		}

		RequestSigner.signParams(params);
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://i.example/common/likeList",
				params, likeListCallback);
	}

	/**
	 * 关注UID
	 */
	private String userId;

	/**
	 * 关注分组ID
	 */
	private String groupId;

	/*
	 * 修改关注分组的回调
	 */
	private RequestCallBack<String> modifyGroupCallback = new RequestCallBack<String>() {

		// Parses the reply only when the session check passes; on status 1 the server message is
		// shown only if non-empty, while any other status shows it unconditionally.
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			responseInfo.result = AppUtils.stripBom(responseInfo.result);
			String json = responseInfo.result;
			boolean isLoginAndToast = LoginSessionHandler
					.handleResponseWithToast(context, json, true);

			if (isLoginAndToast) {
				RespString resp = null;
				try {
					resp = new Gson().fromJson(json, RespString.class);
				} catch (JsonParseException e) {
					e.printStackTrace();
					return;
				}
				if (resp.getStatus() == 1) {
					String message = resp.getMessage();
					if (!StringUtils.isEmpty(message)) {
						ToastUtils.show(context, resp.getMessage());
					}
				} else {
					ToastUtils.show(context, resp.getMessage());
				}
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
		}
	};

	/**
	 * An empty userId or groupId is left out of the body rather than sent blank; both come from
	 * earlier topic messages.
	 */
	protected void modifyGroupFollow() {
		// 发送请求
		RequestParams params = new RequestParams();
		if (!StringUtils.isEmpty(userId)) {
			params.addBodyParameter("f_uid", userId);
		}
		if (!StringUtils.isEmpty(groupId)) {
			params.addBodyParameter("group_id", groupId);
		}
		RequestSigner.signParams(params);
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"https://i.example/follow/modifyGroupFollow", params,
				modifyGroupCallback);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		TopicBus.getInstance().addListener(this);
		this.setContentField(R.layout.activity_like_list);

	}

	/**
	 * Clears the adapter and unregisters from the bus so no further topics reach the finished
	 * activity.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (likeAdapter != null) {
			likeAdapter.clean();
		}
		TopicBus.getInstance().removeListener(this);
	}

	@Override
	protected void onViewAction(View rootView) {
		super.onViewAction(rootView);
		setTitle("点赞列表");
		initView(rootView);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions run one ahead of fansList, so position 1 is the first user in the list.
		String secuid = fansList.get(position - 1).getUid();
		if (!StringUtils.isEmpty(secuid)) {
			DynamicUser user = new DynamicUser();
			user.uid = secuid;
			user.nick_name = fansList.get(position - 1).getNick_name();
			user.avatar = fansList.get(position - 1).getAvatar();
			DynamicActions.openPersonHome(user, context);
		} else {
			ToastUtils.show(context, getResources()
					.getString(R.string.intent_errorinfo));
		}
	}

	/**
	 * json解析回调
	 */
	RequestCallBack<String> likeListCallback = new RequestCallBack<String>() {

		@Override
		public void onFailure(HttpException error, String msg) {
			// Rolls pageNo back after a failed load-more so the next attempt asks for the same
			// page again; a failed page 3 leaves pageNo at 2.
			if (pageNo > 1) {
				pageNo--;
			}
			ToastUtils.show(context,
					context.getResources().getString(R.string.string_info_exception));
			handler.sendEmptyMessageDelayed(1, 1500);
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			responseInfo.result = AppUtils.stripBom(responseInfo.result);
			// 获取Json值
			String json = responseInfo.result;
			boolean isLoginAndToast = LoginSessionHandler
					.handleResponseWithToast(context, json, true);
			// A failed session check disables load-more and closes the dialog.
			if (!isLoginAndToast) {
				listView.setPullLoadEnable(false);
				handler.sendEmptyMessageDelayed(1, 1500);
			} else {
				FansBean fans = null;
				try {
					fans = new Gson().fromJson(json, FansBean.class);
				} catch (JsonSyntaxException e) {
					return;
				}
				if (fans != null && fans.getStatus() == 1) {
					// On page 1 the previous data is cleared before fansList is replaced by the
					// new page; pull-load is then enabled or disabled based on that page's list.
					if (pageNo == 1 && fansList != null)
						fansList.clear();
					fansList = fans.getData();
					AppUtils.setListPullLoadEnable(listView, fansList);
					if (pageNo == 1) {
						likeAdapter = new FollowAdapter(fansList, context);
						listView.setAdapter(likeAdapter);
					} else {
						// fansList takes the list appendItems returns, and onItemClick indexes
						// that list.
						fansList = likeAdapter.appendItems(fansList);
						likeAdapter.notifyDataSetChanged();
					}
					// A first page holding between one and pageSize - 1 users is complete, so
					// message 18 ends loading at once; with pageSize 10, a page of 4 sends it and
					// a page of 10 does not.
					if (1 == pageNo && AppUtils.isNotEmptyList(fansList)
							&& fansList.size() < pageSize && fansList.size() >= 1) {
						handler.sendEmptyMessage(18);
					}
				} else {
					if (fans != null) {
						if (fans.getStatus() != 1) {
							handler.sendEmptyMessageDelayed(
									1, 1500);
						}
					}
					ToastUtils.show(context,
							context.getResources().getString(R.string.string_info_exception));
				}
				// Closes the dialog 1.5 s after any parsed reply, whatever its status.
				handler.sendEmptyMessageDelayed(1, 1500);
			}
		}
	};

	/**
	 * A follow change needs LIKE_LIST_USER_ID and SEND_GROUP_ID to arrive before LIKE_LIST_USER,
	 * since the trigger sends whatever userId and groupId hold at that moment.
	 */
	@Override
	public void onTopicTrigger(TopicMessage topicMessage) {
		if (topicMessage.getType() == TopicType.LIKE_LIST_USER_ID) {
			userId = topicMessage.getTag();
		} else if (topicMessage.getType() == TopicType.SEND_GROUP_ID) {
			groupId = topicMessage.getTag();
		} else if (topicMessage.getType() == TopicType.LIKE_LIST_USER) {
			modifyGroupFollow();
		}
	}
}
