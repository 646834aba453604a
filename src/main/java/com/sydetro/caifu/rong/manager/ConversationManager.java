/*
 * Keeps the signed-in user's Rong conversation list, enriched with display names and icons, both
 * in memory and in preferences. updateConversationList fetches conversations from the Rong client
 * and turns them into RongMessageEntity rows. A background task then fills missing names from the
 * Rong caches and local database tables, replaces the contents of mMsgList, saves it as JSON under
 * a per-uid key and notifies the stored callback. Rows that are still unnamed trigger getUserData
 * or getGroup, which fill the same row objects later and notify the callback again. loadStage
 * separately downloads the user's stage lists into the database tables that the group lookup
 * reads.
 */
package com.sydetro.caifu.rong.manager;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import cn.trinea.android.common.util.PreferencesUtils;
import cn.trinea.android.common.util.StringUtils;

import com.sydetro.caifu.CaifuApp;
import com.sydetro.caifu.bean.newversion.GetStageMessageBean;
import com.sydetro.caifu.bean.newversion.StageInfo;
import com.sydetro.caifu.bean.personal.Friends;
import com.sydetro.caifu.bean.personal.RespUser;
import com.sydetro.caifu.bean.relay.RelayCreatManageJoin;
import com.sydetro.caifu.bean.relay.RelayInfo;
import com.sydetro.caifu.bean.relay.RelayJoin;
import com.sydetro.caifu.bean.relay.RespMyRelay;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.RequestSigner;
import com.sydetro.caifu.rong.data.RongMessageEntity;
import com.sydetro.caifu.rong.listener.IConversationCallback;
import com.sydetro.caifu.rong.utils.RongCloudEvent;
import com.sydetro.caifu.rong.utils.RongIMUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import io.rong.imkit.RongIM;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 会话管理类主要针对融云列表更新操作，后续也可以加入融云其他操作。便于管理
 * 
 */
public class ConversationManager {

	/**
	 * Shared HTTP client for the per-row user and group lookups.
	 */
	private HttpUtils mHttpUtils;
	/**
	 * In-memory list handed out by getMsgList; its row objects can still be changed later by
	 * pending network lookups.
	 */
	private List<RongMessageEntity> mMsgList;
	private Context mContext;
	private static ConversationManager mInstance;

	private GsonBuilder builder;
	private Gson gson;

	/**
	 * Holds the callback from the latest updateConversationList call; replies to lookups started
	 * by earlier calls also go to it.
	 */
	private IConversationCallback mCallBack;

	private ConversationManager(Context context) {
		this.mContext = context;
		mHttpUtils = new HttpUtils();
		builder = new GsonBuilder();
		gson = builder.create();
	}

	/**
	 * Only the context passed on the first call is kept; context arguments on later calls are
	 * ignored.
	 */
	public static ConversationManager getInstance(Context context) {
		if (mInstance == null) {
			synchronized (ConversationManager.class) {
				if (mInstance == null)
					mInstance = new ConversationManager(context);
			}
		}
		return mInstance;
	}

	/**
	 * Returns null when nothing is stored; malformed JSON throws here, and getMsgList catches
	 * that.
	 */
	private List<RongMessageEntity> getConversationListFromJson() {
		List<RongMessageEntity> mData = null;
		String jsonStr = PreferencesUtils.getString(
				CaifuApp.getInstance(), getConversationTag(), "");
		if (!TextUtils.isEmpty(jsonStr)) {
			Type type = new TypeToken<List<RongMessageEntity>>() {
			}.getType();
			mData = gson.fromJson(jsonStr, type);
		}
		return mData;
	}

	/**
	 * The key is scoped to the current user, e.g. uid 42 gives conversations_42, so different
	 * accounts do not share a cached list.
	 */
	private String getConversationTag() {
		return "conversations_"
				+ PreferencesUtils
						.getString(CaifuApp.getInstance(), "uid");
	}

	/**
	 * 获取驿站列表并保存到本地数据库。
	 */
	public void loadStage() {
		RequestParams params = new RequestParams();
		HttpUtils httputils = new HttpUtils();

        RequestSigner.signParams(params);
		// The caller gets nothing back; the response is handled in stageback and the database
		// writes happen in SaveStageInfoTask.
		httputils.send(HttpRequest.HttpMethod.POST, "https://api.example/stage/getStageList", params, stageback);
	}

	/**
	 * Failures, empty bodies, bad JSON and any status other than 1 are all dropped silently; only
	 * status 1 leads to database writes.
	 */
	private RequestCallBack<String> stageback = new RequestCallBack<String>() {

		@Override
		public void onFailure(HttpException error, String msg) {
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			responseInfo.result = AppUtils.stripBom(responseInfo.result);
			String jsonStr = responseInfo.result;
			if (!StringUtils.isEmpty(jsonStr)) {
				Gson gson = new Gson();
				RespMyRelay mData;
				try {
					mData = gson.fromJson(jsonStr, RespMyRelay.class);
				} catch (JsonSyntaxException e) {
					return;
				}
				if (mData == null)
					return;
				if (mData.getStatus() == 1) {
					// The database writes run off the main thread in the static task.
					new SaveStageInfoTask()
							.execute(new RelayCreatManageJoin[] { mData
									.getData() });
				}
			}
		}
	};

	public void updateConversationList(IConversationCallback callback) {
		this.mCallBack = callback;
		// When disconnected, a reconnect is started with the stored token and no callback fires
		// for this attempt.
		if(RongIMUtil.isRongConnected()){
			RongIMClient.getInstance().getConversationList(
					new RongIMClient.ResultCallback<List<Conversation>>() {

						@Override
						public void onSuccess(List<Conversation> conversations) {
							// The result is also empty when every conversation was skipped by
							// isSeneschal.
							List<RongMessageEntity> mData = processConversationList(conversations);
							if (mData != null && mData.size() > 0) {
								new SetIconAndName()
										.execute(new List[] { mData });
							} else {
								// An empty result wipes both the in-memory list and the stored
								// JSON, then reports false.
								if (mMsgList != null) {
									mMsgList.clear();
								}
								PreferencesUtils.putString(
										CaifuApp.getInstance(),
										getConversationTag(), null);
								if (mCallBack != null) {
									mCallBack.callback(false);
								}
							}
						}

						@Override
						public void onError(RongIMClient.ErrorCode errorCode) {
						}
					}, RongCloudEvent.RONG_TYPES);
		}else{
			Log.e("rong", "IM断开，重新连接中...");
			RongIMUtil.getInstance().connectRong(PreferencesUtils.getString(CaifuApp.getInstance(), "im_token"));
		}
		
	}

	private List<RongMessageEntity> processConversationList(
			List<Conversation> conversations) {
		// Null or empty input returns null, which the caller treats the same as an empty list.
		if (conversations == null || conversations.size() <= 0)
			return null;

		List<RongMessageEntity> mData = new ArrayList<RongMessageEntity>();
		for (int i = 0; i < conversations.size(); i++) {
			RongMessageEntity msg = new RongMessageEntity();
			Conversation conversation = conversations.get(i);
			if (RongIMUtil.isSeneschal(conversation))
				continue;
			msg.targeId = conversation.getTargetId();
			msg.uid = PreferencesUtils.getString(CaifuApp.getInstance(),
					"uid");
			msg.content = RongIMUtil.getConversationLastMessage(conversation);
			msg.draft = conversation.getDraft();
			// A notification status value of 0 marks the row as muted.
			msg.isMute = (conversation.getNotificationStatus().getValue() == 0);
			msg.setType(conversation.getConversationType());
			msg.unReadCount = conversation.getUnreadMessageCount();
			msg.sendTime = conversation.getSentTime();
			// 首次加载时刷新每个会话的群信息
			if(CaifuApp.refreshGroupsOnLoad && msg.getType() == Conversation.ConversationType.GROUP){
				getGroup(msg, msg.targeId);
			}
			mData.add(msg);
		}
		// Cleared after the first non-empty list is processed, even one with no group rows, so
		// later refreshes skip these group requests.
		CaifuApp.refreshGroupsOnLoad = false;
		return mData;
	}

	/**
	 * An empty id sends no request. A reply with status 1 and data gives the row its name, full
	 * avatar URL and user type, updates the Rong user cache and the local table, and then reports
	 * true; any other reply leaves the row unchanged.
	 */
	private void getUserData(final RongMessageEntity msg, final String userid) {
		RequestParams params = new RequestParams();
		if (!TextUtils.isEmpty(userid)) {
			params.addBodyParameter("uid", userid);
            RequestSigner.signParams(params);
			mHttpUtils.send(HttpRequest.HttpMethod.POST, "https://api.example/user/getBasicInfo",
					params, new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException error, String errorMsg) {
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							responseInfo.result = AppUtils.stripBom(responseInfo.result);
							String jsonStr = responseInfo.result;
							if (!StringUtils.isEmpty(jsonStr)) {
								Gson gson = new Gson();
								RespUser mData;
								try {
									mData = gson.fromJson(jsonStr,
											RespUser.class);

									if (mData == null)
										return;
									if (mData.getStatus() == 1) {
										if (mData.getData() != null) {
											msg.name = mData
													.getData().getNick_name();
											msg.header = AppUtils.toFullImageUrl(mData
													.getData().getAvatar());
											msg.userType = mData
													.getData().getType();
											// An empty avatar becomes a null portrait rather than
											// an empty Uri.
											UserInfo userinfo = new UserInfo(
													userid,
													mData.getData()
															.getNick_name(),
													TextUtils.isEmpty(msg.header) ? null
															: Uri.parse(msg.header));
											RongIM.getInstance()
													.refreshUserInfoCache(
															userinfo);
											// A database error here is printed after the row and
											// the Rong cache were already updated, and the
											// callback is skipped.
											CaifuApp.getDbUtils().saveOrUpdate(
													mData.getData());
											if (mCallBack != null)
												mCallBack.callback(true);
										}

									}

								} catch (JsonSyntaxException e) {
									e.printStackTrace();
								} catch (DbException e) {
									e.printStackTrace();
								}
							}
						}
					});
		}
	}

	/**
	 * Fetches stage details by group id. On status 1 with data it fills the row's name and icon,
	 * refreshes the Rong group cache, saves the stage record and reports true. The row may already
	 * be in mMsgList, so the change shows there, but nothing is written back to preferences.
	 */
	private void getGroup(final RongMessageEntity msg, final String groupid) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("sid", groupid);
        RequestSigner.signParams(params);
		mHttpUtils.send(HttpRequest.HttpMethod.POST, "https://api.example/stage/stageManage",
				params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String errorMsg) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						responseInfo.result = AppUtils.stripBom(responseInfo.result);
						String jsonStr = responseInfo.result;
						if (!StringUtils.isEmpty(jsonStr)) {
							try {
								Gson gson = new Gson();
								GetStageMessageBean mData = gson.fromJson(
										jsonStr, GetStageMessageBean.class);
								if (mData == null)
									return;
								if (mData.getStatus() == 1
										&& mData.getData() != null) {
									msg.name = mData.getData().getName();
									msg.header =  AppUtils.toFullImageUrl(mData.getData().getIcon());
									Group mGroup = new Group(groupid, mData
											.getData().getName(),Uri.parse( AppUtils.toFullImageUrl(mData
											.getData().getIcon())));

									RongIM.getInstance().refreshGroupInfoCache(
											mGroup);
									CaifuApp.getDbUtils().saveOrUpdate(
											mData.getData());
									if (mCallBack != null)
										mCallBack.callback(true);
								}
							} catch (JsonSyntaxException e) {
								e.printStackTrace();
							} catch (DbException e) {
								e.printStackTrace();
							}
						}
					}
				});

	}

	/**
	 * Fills names for rows that still lack them, then swaps the result into mMsgList on the main
	 * thread.
	 */
	private class SetIconAndName extends
			AsyncTask<List<RongMessageEntity>, Void, List<RongMessageEntity>> {

		@Override
		protected List<RongMessageEntity> doInBackground(
				List<RongMessageEntity>... params) {
			// Only the first element is used; updateConversationList always passes exactly one
			// list.
			List<RongMessageEntity> msgList = params[0];
			if (msgList != null && msgList.size() > 0) {
				for (int i = 0; i < msgList.size(); i++) {
					RongMessageEntity entity = msgList.get(i);
					if (entity != null) {
						if (entity.getType() == Conversation.ConversationType.PRIVATE) {
							// Rows that already have a name keep it. Only private and group rows
							// get lookups; other types pass through unchanged.
							if (TextUtils.isEmpty(entity.name)) {
								processPrivateMsg(entity);
							}
						} else if (entity.getType() == Conversation.ConversationType.GROUP) {
							if (TextUtils.isEmpty(entity.name)) {
								processGroupMsg(entity);
							}
						}

					}
				}
			}
			return msgList;
		}

		@Override
		protected void onPostExecute(List<RongMessageEntity> msgList) {
			// mMsgList is cleared and refilled rather than replaced, so a list reference already
			// returned by getMsgList sees the new rows.
			if (msgList != null) {
				if (mMsgList == null) {
					mMsgList = new ArrayList<RongMessageEntity>();
				}
				mMsgList.clear();
				mMsgList.addAll(msgList);
				// Names from lookups that finish after this save are not persisted until the next
				// refresh.
				saveConversationLocal(msgList);
			}
			// Reports true even when the task produced no list.
			if (mCallBack != null)
				mCallBack.callback(true);
		}
	}

	/**
	 * Lookup order is the Rong group cache, then StageInfo, RelayInfo and RelayJoin, and finally a
	 * network request. The literal string "null" counts as no name. Any exception is printed, and
	 * the row keeps whatever had been set before it.
	 */
	private void processGroupMsg(RongMessageEntity entity) {
		try {
			Group groupInfo = RongUserInfoManager.getInstance().getGroupInfo(
					entity.targeId);
			if (groupInfo != null && !"null".equals(groupInfo.getName())) {
				entity.name = groupInfo.getName();
				entity.header = groupInfo.getPortraitUri().toString();
			} else {
				StageInfo mInfo = CaifuApp.getDbUtils().findById(
						StageInfo.class, entity.targeId);
				if (mInfo != null) {
					entity.name = mInfo.getName();
					entity.header = mInfo.getIcon();
				} else {
					RelayInfo relayInfo = CaifuApp.getDbUtils().findById(
							RelayInfo.class, entity.targeId);

					if (relayInfo != null) {
						entity.name = relayInfo.getName();
						entity.header = relayInfo.getIcon();
					} else {
						RelayJoin relayJoin = CaifuApp.getDbUtils().findById(
								RelayJoin.class, entity.targeId);
						if (relayJoin != null) {
							entity.name = relayJoin.getName();
							entity.header = relayJoin.getIcon();
						} else {
							getGroup(entity, entity.targeId);
						}

					}

				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Lookup order is the Friends table, then the user table, then a network request. The literal
	 * string "null" counts as no name, and exceptions are printed and swallowed.
	 */
	private void processPrivateMsg(RongMessageEntity entity) {
		try {
			Friends friends = CaifuApp.getDbUtils().findById(
					Friends.class, entity.targeId);
			if (friends != null && !"null".equals(friends.getNick_name())) {
				entity.name = friends.getNick_name();
				entity.header = friends.getAvatar();
				entity.userType = friends.getType();
			} else {
				com.sydetro.caifu.bean.personal.UserInfo mData = CaifuApp.getDbUtils().findById(
						com.sydetro.caifu.bean.personal.UserInfo.class,
						entity.targeId);

				if (mData != null && !"null".equals(mData.getNick_name())) {
					entity.name = mData.getNick_name();
					entity.header = mData.getAvatar();
					entity.userType = mData.getType();
				} else {
					getUserData(entity, entity.targeId);
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Only the stored JSON is cleared; mMsgList stays, so getMsgList keeps returning it while it
	 * is non-empty.
	 */
	public void clearLocalMessage() {
		PreferencesUtils.putString(CaifuApp.getInstance(),
				getConversationTag(), null);

	}

	/**
	 * Reloads from the stored JSON when memory is empty, replacing mMsgList with a new list
	 * object. It can return null when nothing is stored or the JSON fails to parse.
	 */
	public List<RongMessageEntity> getMsgList() {
		if (mMsgList == null || mMsgList.size() <= 0) {

			try {
				mMsgList = getConversationListFromJson();
            } catch (Exception e) {
				e.printStackTrace();
			}
		}
		return mMsgList;
	}

	/**
	 * Writes under the same per-user key that getConversationListFromJson reads; a null list
	 * leaves the stored value unchanged.
	 */
	private void saveConversationLocal(List<RongMessageEntity> mList) {
		if (mList != null) {
			Type type = new TypeToken<List<RongMessageEntity>>() {
			}.getType();
			String jsonStr = gson.toJson(mList, type);
			PreferencesUtils.putString(CaifuApp.getInstance(),
					getConversationTag(), jsonStr);
		}
	}

	/**
	 * Static, so it holds no reference to the manager. The created, managed and joined lists are
	 * each saved only when non-empty, and an exception silently skips whichever lists remain.
	 */
	private static class SaveStageInfoTask extends
			AsyncTask<RelayCreatManageJoin, Void, Void> {

		@Override
		protected Void doInBackground(RelayCreatManageJoin... params) {
			RelayCreatManageJoin relayInfo = params[0];
			if (relayInfo != null) {
				try {
					if (relayInfo.getCreatList() != null
							&& relayInfo.getCreatList().size() > 0) {
						CaifuApp.getDbUtils().saveOrUpdateAll(
								relayInfo.getCreatList());
					}
					if (relayInfo.getManageList() != null
							&& relayInfo.getManageList().size() > 0) {
						CaifuApp.getDbUtils().saveOrUpdateAll(
								relayInfo.getManageList());
					}
					if (relayInfo.getJoinList() != null
							&& relayInfo.getJoinList().size() > 0) {
						CaifuApp.getDbUtils().saveOrUpdateAll(
								relayInfo.getJoinList());
					}

				} catch (Exception e) {
				}
			}
			return null;
		}
	}
}
