/*
 * Extends the IM kit's conversation fragment so that older history is paged from an HTTP service
 * rather than from the IM cloud, with a cursor built from the last message seen. getHistoryMessage
 * loads local messages and records the cursor in mLastMsgUid through setLastMsgId.
 * getRemoteHistoryMessages stores its callback in mHistoryCallback and posts a signed request
 * using that cursor. GetHistoryMessageTask turns the JSON reply into Message objects in mTempMsgs,
 * advances the cursor and hands the list to the stored callback. A broadcast receiver, registered
 * in onCreate and unregistered in onDestroy, forwards delete and update actions to the base
 * fragment's event handlers.
 */
package com.sydetro.caifu.rong.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.trinea.android.common.util.PreferencesUtils;

import com.sydetro.caifu.CaifuApp;
import com.sydetro.caifu.R;
import com.sydetro.caifu.rong.messages.InviteMessage;
import com.sydetro.caifu.rong.messages.ShareMessage;
import com.sydetro.caifu.rong.utils.RongIMUtil;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.DateUtils;
import com.sydetro.caifu.util.RequestSigner;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import io.rong.common.RLog;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imkit.fragment.IHistoryDataResultCallback;
import io.rong.imkit.model.Event.MessageDeleteEvent;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.RongIMClient.ErrorCode;
import io.rong.imlib.RongIMClient.ResultCallback;
import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.Message.MessageDirection;
import io.rong.imlib.model.Message.SentStatus;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConversationFragmentCf extends ConversationFragment {
	private View mNoDataView;
	/**
	 * Paging cursor for remote history; empty or "null" means there is nothing older to fetch, so
	 * getRemoteHistoryMessages answers null without a request.
	 */
	private String mLastMsgUid = "";// 最后一条消息的 id 标识
	/**
	 * Prefers the first field parsed from the message extra (the server id written by
	 * GetHistoryMessageTask) and falls back to the cloud UId when that field is empty or the
	 * literal "null"; e.g. an extra carrying id "123" makes the cursor "123".
	 */
	private void setLastMsgId(Message message) {
		String id = RongIMUtil.parseExtra(message.getExtra())[0];
		if (!TextUtils.isEmpty(id) && !"null".equals(id)) {
			mLastMsgUid = id;
		} else {
			mLastMsgUid = message.getUId();
		}
	}
	
	/**
	 * Creates the list on first use and empties it before each remote page, so messages from an
	 * earlier page are not delivered again.
	 */
	private void clearTempMsgs() {
		if (null == mTempMsgs) {
			mTempMsgs = new ArrayList<Message>();
		}
		mTempMsgs.clear();
	}
	
	/**
	 * Set by getRemoteHistoryMessages; the HTTP failure path and GetHistoryMessageTask report
	 * their result to it later.
	 */
	private IHistoryDataResultCallback<List<Message>> mHistoryCallback;
	@Override
	public void getHistoryMessage(ConversationType conversationType,
			String targetId, int oldestMessageId, int count,
			final IHistoryDataResultCallback<List<Message>> callback) {
		RongIMClient.getInstance().getHistoryMessages(conversationType, targetId, oldestMessageId, count, new ResultCallback<List<Message>>() {

			@Override
			public void onSuccess(List<Message> data) {
				if (null != callback) {
					if (null != data && data.size() > 0) {
						// The last element of the local page becomes the cursor for the next
						// remote fetch.
						setLastMsgId(data.get(data.size() - 1));
						callback.onResult(data);
					} else {//没有历史聊天记录
						String guanjiaid = PreferencesUtils.getString(getActivity(), "serviceuid");
						String groupid = PreferencesUtils.getString(getActivity(), "groupid");
						// With no local history, only the conversation whose target equals the
						// stored "serviceuid" gets a default greeting inserted locally and
						// returned as a one-item page; any other target shows the no-data view.
						if(guanjiaid != null &&  guanjiaid.equals(targetId)){//管家
							TextMessage message = TextMessage.obtain(getActivity().getResources().getString(R.string.default_guanjia_message));
							RongIMClient.getInstance().insertMessage(conversationType, targetId, targetId, message,new ResultCallback<Message>() {

								@Override
								public void onSuccess(Message data) {
									List<Message> temp = new ArrayList<Message>();
									temp.add(data);
									setLastMsgId(data);
									callback.onResult(temp);
								}

								@Override
								public void onError(ErrorCode e) {
									callback.onResult(null);
								}
							});
							
						} else {//其他人
							// Relies on onViewCreated having already assigned mNoDataView.
							setNodataViewVisable(true);
							callback.onResult(data);
						}
					}
				}
			}

			@Override
			public void onError(ErrorCode e) {
				RLog.e("ConversationFragment", "getHistoryMessages " + e);
				if (null != callback) {
					callback.onResult(null);
				}
			}
		});
	}
	
	public void setNodataViewVisable(boolean visable) {
		if (visable) {
			mNoDataView.setVisibility(View.VISIBLE);
		} else {
			mNoDataView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Maps server type codes to message content: "0" text, "1" image, "2" share, "3" invite; a
	 * null content object or any other code yields null.
	 */
	public MessageContent getMsgsResult(String type, JSONObject content) {
		MessageContent msg = null;
		if (content == null) {
			return msg;
		}
		
		if ("0".equals(type)) { // 文本消息
			String sContent = content.optString("content");
			msg = new TextMessage(sContent);
		} else if ("1".equals(type)) { // 图片消息
			String imageUri = content.optString("imageUri");
			String base64Str = content.optString("content");
			ImageMessage imgMsg = ImageMessage.obtain();
			if(!TextUtils.isEmpty(imageUri)){
				// A relative image path is widened to a full URL and used as the image's local
				// Uri; base64 data is attached only when present.
				Uri uri = Uri.parse(AppUtils.toFullImageUrl(imageUri));
				imgMsg.setLocalUri(uri);
			}
			if (!TextUtils.isEmpty(base64Str)) {
				imgMsg.setBase64(base64Str);
			}
			msg = imgMsg;
		} else if ("2".equals(type)) { // 分享消息
			String sContent = content.optString("content");
			msg = new ShareMessage(sContent);
		}else if ("3".equals(type)) { // 邀请消息
			String sContent = content.optString("content");
			msg = new InviteMessage(sContent);
		}
		return msg;
	}
	
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null || TextUtils.isEmpty(intent.getAction())) {
                return;
            }

            String action = intent.getAction();
            if ("com.sydetro.caifu.delete.msg".equals(action)) {
            	// The int ids in the "msgIds" extra are wrapped in a MessageDeleteEvent so the
            	// base fragment removes them as if the IM kit had sent the event.
            	int[] ids = intent.getIntArrayExtra("msgIds");
            	onEventMainThread(new MessageDeleteEvent(ids));
            } else if ("com.sydetro.caifu.update.msg".equals(action)) {
            	Message msg = intent.getParcelableExtra("message");
            	onEventMainThread(msg);
            }
		}
	};
	
	
	private void registerReceiver(Activity activity) {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.sydetro.caifu.delete.msg");
		filter.addAction("com.sydetro.caifu.update.msg");
		// From Android 13 an export flag is required at registration; RECEIVER_NOT_EXPORTED limits
		// delivery to broadcasts from this app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			activity.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			activity.registerReceiver(mReceiver, filter);
		}
	}
	
	/**
	 * Parses the reply off the main thread into the shared mTempMsgs; onPostExecute then delivers
	 * that list on the UI thread.
	 */
	private class GetHistoryMessageTask extends AsyncTask<String, Void, Void> {
		private ConversationType mType;
		private String targetId;
		public GetHistoryMessageTask(ConversationType type, String id) {
			mType = type;
			targetId = id;
		}
		@Override
		protected Void doInBackground(String... params) {
			String jsonDatas = params[0];
			if (TextUtils.isEmpty(jsonDatas)) {
				return null;
			}
			
			try {
				JSONObject repJson = new JSONObject(jsonDatas);
				// Json数据
				if (repJson != null) {
					// Expects {"data":{"contentData":[...]}}; a missing object or array throws,
					// and the outer catch turns that into a null result.
					JSONObject contentObj = repJson.optJSONObject("data");
					JSONArray msgsArr = contentObj.optJSONArray("contentData");
					JSONObject jsonObject;
					for (int i = 0; i < msgsArr.length(); i++) {
						jsonObject = msgsArr.optJSONObject(i);
						if (null != jsonObject) {
							// Each entry has its own try, so a malformed entry is skipped and the
							// rest of the page is kept.
							try {
							String extra = jsonObject.optString("id"); // extra
							String type = jsonObject.optString("type");
							String uid = jsonObject.optString("cloud_id");
							String fromId = jsonObject.optString("fromId");
							String toId = jsonObject.optString("toId");
							String addTime = jsonObject.optString("add_time");
							// 转换为Millisecond
							long addMillTime = DateUtils
									.parseToSecondsDefault(addTime) * 1000L;

							JSONObject array = jsonObject.optJSONObject("content");
							MessageContent content = getMsgsResult(type, array);
							Message msg = Message.obtain(targetId, mType, content);
							// The message id is only the entry's index within this page.
							msg.setMessageId(i);
							msg.setUId(uid);
							msg.setSenderUserId(fromId);
							msg.setSentTime(addMillTime);
							
							String userId = PreferencesUtils.getString(CaifuApp
									.getInstance(), "uid", "");
							// Direction follows whether the sender equals the stored "uid" of the
							// current user.
							if (userId.equals(fromId)) {
								msg.setMessageDirection(MessageDirection.SEND);
							} else {
								msg.setMessageDirection(MessageDirection.RECEIVE);
							}
							msg.setSentStatus(SentStatus.SENT);
							
							// The server id is kept in the extra so setLastMsgId can use it as the
							// cursor for the following page.
							if (!TextUtils.isEmpty(extra) && !"null".equals(extra)) {
								msg.setExtra(RongIMUtil.jsonExtra(extra, ""));
							}
							mTempMsgs.add(msg);
							} catch (Exception entryError) {
								entryError.printStackTrace();
							}
						}
					}
					
					// An empty page resets the cursor to "", which ends paging on the next call.
					if (mTempMsgs != null && mTempMsgs.size() > 0) {
						setLastMsgId(mTempMsgs.get(mTempMsgs.size() - 1));
					} else {//没有历史记录
						mLastMsgUid = "";
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any parse failure delivers null to the callback.
				mTempMsgs = null;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (null != mHistoryCallback) {
				mHistoryCallback.onResult(mTempMsgs);
			}
		}
	}
	
	private List<Message>  mTempMsgs = null;
	/**
	 * Channel codes: PRIVATE "1", GROUP "2", anything else "0"; lastContentId carries the cursor
	 * and size the page length, and the parameters are signed before sending.
	 */
	private void getLocalServiceMessageList(ConversationType type, String targetId, String oldId, int count) {
		if (mHttpUtils == null) {
			mHttpUtils = new HttpUtils();
		}
		RequestParams params = new RequestParams();
		String channelType = "0";
		if (type == ConversationType.PRIVATE) {
			channelType = "1";
		} else if (type == ConversationType.GROUP) {
			channelType = "2";
		}
		params.addBodyParameter("channelType", channelType);
		params.addBodyParameter("toUidOrSid", targetId);
		params.addBodyParameter("lastContentId", oldId);
		params.addBodyParameter("size", count + "");
		
		RequestSigner.signParams(params);
		mHttpUtils.send(HttpRequest.HttpMethod.POST,
				"https://api.example/chat/getRoamMsg",
				params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						if (mHistoryCallback != null) {
							mHistoryCallback.onResult(null);
						}
					}
					
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							// The byte-order mark is stripped before the body reaches the JSON
							// parser in the task.
							responseInfo.result = AppUtils.stripBom(responseInfo.result);
							GetHistoryMessageTask task = new GetHistoryMessageTask(type, targetId);
							task.execute(responseInfo.result);
						} catch (JsonSyntaxException e) {
							if (mHistoryCallback != null) {
								mHistoryCallback.onResult(null);
							}
						}
					}
		});
	}
	
	@Override
	public void getRemoteHistoryMessages(ConversationType type,
			String targetId, long dateTime, int count,
			IHistoryDataResultCallback<List<Message>> callback) {
		mHistoryCallback = callback;
		clearTempMsgs();
		if (null != callback) {
			// Without a cursor there is nothing older to request, so the kit is told at once.
			if (TextUtils.isEmpty(mLastMsgUid) || "null".equals(mLastMsgUid)) {
				callback.onResult(null);
			}	else {
				getLocalServiceMessageList(type, targetId, mLastMsgUid, count);
			}
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getActivity() != null) {
			registerReceiver(getActivity());
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate.
		if (getActivity() != null && mReceiver != null) {
			getActivity().unregisterReceiver(mReceiver);
		}
		// Resetting the cursor keeps a later fragment from paging from this conversation's
		// position.
		mLastMsgUid = "";
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The no-data view starts hidden and is shown only for an empty non-service conversation.
		mNoDataView = view.findViewById(R.id.id_laytout_nodata);
		mNoDataView.setVisibility(View.GONE);
	}
	
	
	/**
	 * Created lazily in getLocalServiceMessageList and reused for later pages.
	 */
	private HttpUtils mHttpUtils;
}
