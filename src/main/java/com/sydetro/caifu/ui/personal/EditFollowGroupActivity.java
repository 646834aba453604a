/*
 * Shows the user's follow groups in a swipe-menu list and lets them be created, renamed and
 * deleted through signed POST requests. onCreate reads the user id and database handle.
 * onViewAction builds the list and swipe menu, then loadGroupList fetches the groups, and the
 * reply replaces the groups field and the adapter. Create and rename share the static
 * showEditDialog, which stores the dialog and its EditText in static fields that the confirm
 * listeners read back. Add and rename both end in modifyGroupCallback and delete ends in
 * deleteGroupCallback; their success paths reload the list and post TopicBus messages.
 */
package com.sydetro.caifu.ui.personal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.sydetro.caifu.BaseActivity;
import com.sydetro.caifu.CaifuApp;
import com.sydetro.caifu.R;
import com.sydetro.caifu.adapter.follow.FollowGroupEditAdapter;
import com.sydetro.caifu.bean.RespString;
import com.sydetro.caifu.bean.groupbean.MyGroup;
import com.sydetro.caifu.bean.groupbean.MyGroupList;
import com.sydetro.caifu.event.TopicBus;
import com.sydetro.caifu.event.TopicMessage;
import com.sydetro.caifu.event.TopicType;
import com.sydetro.caifu.common.ClearEditText;
import com.sydetro.caifu.common.swipemenulistview.SwipeMenu;
import com.sydetro.caifu.common.swipemenulistview.SwipeMenuCreator;
import com.sydetro.caifu.common.swipemenulistview.SwipeMenuItem;
import com.sydetro.caifu.common.swipemenulistview.SwipeMenuListView;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.DialogUtils;
import com.sydetro.caifu.util.LoginSessionHandler;
import com.sydetro.caifu.util.RequestSigner;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 编辑分组
 */
public class EditFollowGroupActivity extends BaseActivity {

	/**
	 * One message object is reused for every TopicBus post; its type is overwritten before each
	 * post, so the delete path can post it twice with different types.
	 */
	TopicMessage eventMessage = new TopicMessage();
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		// Message 0 notifies the current adapter and binds it again; other codes are ignored, and
		// nothing happens before a load has created the adapter.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// 在这里处理接收到的消息
			case 0:
				if (adapter != null) {
					adapter.notifyDataSetChanged();
					listView.setAdapter(adapter);
				}
				break;

			}
		}
	};
	/**
	 * Static so that the static showEditDialog and the instance callbacks reach the same dialog;
	 * each call replaces it, and modifyGroupCallback dismisses whichever one is current.
	 */
	private static Dialog dialog;

	private SwipeMenuListView listView;
	private FollowGroupEditAdapter adapter;
	/**
	 * The text field of the most recently shown dialog, read by the confirm listeners when the
	 * button is pressed.
	 */
	private static EditText inputEdit;
	/**
	 * Backs the list rows; loadGroupList replaces it with the server's list, and position 0 is
	 * treated as the default group that cannot be edited or deleted.
	 */
	private List<MyGroup> groups;

	private DbUtils dbUtils;
	private HttpUtils httpUtils;
	private String userId;
	private SwipeMenuCreator menuCreator;
	/**
	 * Set in onCreate so the static dialog builder can pass an Activity to the emoji watcher.
	 */
	private static Activity mac;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// Used only as the uid filter of the local MyGroup lookup after a successful rename or
		// add.
		userId = intent.getStringExtra("user_id");
		setContentField(R.layout.activity_edit_follow_group_layout);
		dbUtils = CaifuApp.getDbUtils();
		mac = this;
	}

	@Override
	protected void onViewAction(View bodyContent) {
		super.onViewAction(bodyContent);
		initViews(bodyContent);
		setTitleAndAllAction("编辑分组", -1, null, new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		}, -1, "新建", new OnClickListener() {
			@Override
			public void onClick(View v) {
				showCreateGroupDialog();
			}
		});
		// Runs after initViews because the request needs httpUtils and the callback needs
		// listView, both created there.
		loadGroupList();
	}

	private int dipToPx(int dp) {
		// Converts dp with the current display metrics, e.g. 88 dp at density 2.0 gives 176 px;
		// the cast drops any fraction.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}

	/**
	 * 分组名称输入对话框
	 */
	public static void showEditDialog(Context context, String defaultName, String title,
			android.view.View.OnClickListener confirmListener, final int maxLen) {
		// A new dialog is built on each call and stored in the static field, so the cancel button
		// and modifyGroupCallback can dismiss it.
		dialog = new Dialog(context, R.style.pop_dialog);
		dialog.setContentView(R.layout.alert_dialog_edit_creat_group);

		Window window = dialog.getWindow();
		window.setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		window.setWindowAnimations(R.style.my_dialog_style); // 添加动画

		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

		TextView titleText = (TextView) dialog.findViewById(R.id.title_text);
		Button cancel_btn = (Button) dialog.findViewById(R.id.cancel_btn);
		Button confirm_btn = (Button) dialog.findViewById(R.id.confirm_btn);
		ClearEditText inputEt = (ClearEditText) dialog.findViewById(R.id.et_input);
		inputEdit = inputEt.getEditText();
		// 设置默认值和光标所在位置
		inputEdit.setText(defaultName);
		// defaultName must be non-null; the cursor goes after the preset text, e.g. renaming a
		// 5-character group puts it at index 5.
		inputEdit.setSelection(defaultName.length());
		inputEdit.setHint("请输入1-8个字符");
		// 设置字符长度
		InputFilter[] filters = { new InputFilter.LengthFilter(maxLen) };
		// Caps typed input at maxLen characters (8 from both callers), so the later 1-8 check
		// mainly catches names that trim to empty.
		inputEdit.setFilters(filters);
		AppUtils.watchEmojiInput(inputEdit, mac);
		titleText.setText(title);
		cancel_btn.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// The caller's listener validates and submits; it does not dismiss the dialog, so the
		// dialog stays open after invalid input.
		confirm_btn.setOnClickListener(confirmListener);
	}

	private void initViews(View bodyContent) {
		httpUtils = new HttpUtils();
		groups = new ArrayList<MyGroup>();
		listView = (SwipeMenuListView) bodyContent.findViewById(R.id.lv_edit_follow_group);
		// 生成创建组列表侧滑按钮
		initSwipeMenu();
	}

	private void showCreateGroupDialog() {
		showEditDialog(mContext, "", "新建分组", new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 指输入框中的名称
				String newGroupName = inputEdit.getText().toString().trim();
				// Trimming first means a name of only spaces, e.g. "   ", becomes empty and gets
				// the empty-name toast instead of being sent.
				inputEdit.setSelection(newGroupName.length());
				// 判断输入的名称是否合法
				if (StringUtils.isEmpty(newGroupName)) {
					ToastUtils.show(mContext, "名称不能为空");
				} else if (!(newGroupName.length() <= 8 && newGroupName.length() >= 1)) {
					ToastUtils.show(mContext, "请输入1-8个有效字符");
				} else {
					AppUtils.hideKeyboardForField(mContext, inputEdit);
					addGroup(newGroupName);
					// Posted right after the request is sent, before any reply; the rows change
					// only when modifyGroupCallback reloads the list.
					handler.sendEmptyMessage(0);
				}
			}
		} , 8);
	}

	private void initSwipeMenu() {
		menuCreator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// 编辑
				SwipeMenuItem editItem = new SwipeMenuItem(
						getApplicationContext());
				editItem.setBackground(new ColorDrawable(Color.parseColor("#aaaaaa")));// 设置背景，只能由彩色drawable
				editItem.setWidth(dipToPx(88));// 设置宽度
				editItem.setTitle("编辑");// 设置文字
				editItem.setTitleSize(18); // 设置字号
				editItem.setTitleColor(Color.WHITE);// 设置文字颜色
				menu.addMenuItem(editItem);
				// 删除
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						getApplicationContext());
				deleteItem.setBackground(new ColorDrawable(Color.parseColor("#ea3a42")));// 设置滑块背景，只能由彩色drawable
				deleteItem.setWidth(dipToPx(88));// 设置宽度
				deleteItem.setTitle("删除");// 设置文字
				deleteItem.setTitleSize(18); // 设置字号
				deleteItem.setTitleColor(Color.WHITE);// 设置文字颜色
				menu.addMenuItem(deleteItem);
			}
		};
		listView.setMenuCreator(menuCreator);
		listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(final int position, SwipeMenu menu,
					int index) {
				// position indexes groups directly, so the menu depends on groups matching the
				// rows the adapter shows.
				final MyGroup group = groups.get(position);
				final String groupName = group.getName().trim();
				final String groupId = group.getId();
				// Index 0 is the edit item and 1 the delete item, in the order the menu creator
				// adds them.
				switch (index) {
				case 0:
					if (position != 0) {
						showEditDialog(mContext, groupName, "修改分组",
								new android.view.View.OnClickListener() {
									@Override
									public void onClick(View v) {
										String newGroupName = inputEdit
												.getText().toString().trim();
										inputEdit.setSelection(newGroupName.length());
										if (StringUtils.isEmpty(newGroupName)) {
											ToastUtils.show(mContext, "名称不能为空");
										} else if (!(newGroupName.length() <= 8 && newGroupName.length() >= 1)) {
											ToastUtils.show(mContext, "请输入1-8个有效字符");
										} else {
											AppUtils.hideKeyboardForField(mContext, inputEdit);
											// The dialog stays open until modifyGroupCallback sees
											// a success status and dismisses it.
											modifyGroup(newGroupName, groupId);
										}
									}
								}, 8);
					} else {
						ToastUtils.show(mContext, "默认分组不能编辑");
					}
					break;
				case 1:
					if (position != 0) {
						DialogUtils.showAttentionDialog(mContext,
								"确定删除该分组?", "", "");
						// The confirm callback is registered through a static setter on
						// DialogUtils after the dialog is shown; on confirm the row leaves groups
						// before the server replies, and the reload that follows brings back the
						// server's list.
						DialogUtils
								.setCallback(new DialogUtils.DialogCallback() {

									@Override
									public void onConfirmClick() {
										groups.remove(position);
										deleteGroup(groupId);
									}

									@Override
									public void onCancleClick() {
									}
								});

					} else {
						ToastUtils.show(mContext, "默认分组不能删除");
					}
					break;
				}
				return false;
			}
		});

		// 侧滑按钮事件
		listView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {

			@Override
			public void onSwipeStart(int position) {

			}

			@Override
			public void onSwipeEnd(int position) {

			}
		});
	}

	/**
	 * Shows a loading dialog that the callbacks dismiss; the params carry only what RequestSigner
	 * adds.
	 */
	protected void loadGroupList() {
		DialogUtils.showLoadingDialog(mContext, "正在加载...");
		RequestParams params = new RequestParams();
		RequestSigner.signParams(params);
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://i.service.example/follow/getGroupList", params,
				groupListCallback);
	}

	private RequestCallBack<String> groupListCallback = new RequestCallBack<String>() {
		@Override
		public void onSuccess(ResponseInfo<String> respInfo) {
			// The BOM is stripped before the session check and parsing, so a leading byte-order
			// mark does not reach Gson.
			respInfo.result = AppUtils.stripBom(respInfo.result);
			String jsonStr = respInfo.result;
			boolean isSessionExpired = LoginSessionHandler.handleResponseWithToast(
					mContext, jsonStr, true);
			// Parsing continues only when handleResponseWithToast returns true; on false the
			// method returns at once and the list stays as it was.
			if (!isSessionExpired) {
				return;
			}
			MyGroupList myGroupList = null;
			try {
				Gson gson = new Gson();
				myGroupList = gson.fromJson(jsonStr, MyGroupList.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
			DialogUtils.dismissLoadingDialog();
			// A reply that fails to parse or parses to null shows a message and stops here.
			if (myGroupList == null) {
				DialogUtils.showToast(mContext, "加载分组失败");
				return;
			}
			// groups is replaced even when the data is empty, but the adapter is rebuilt only for
			// a non-empty list.
			groups = myGroupList.getData();
			if (AppUtils.isNotEmptyList(groups)) {
				adapter = new FollowGroupEditAdapter(groups, mContext);
				listView.setAdapter(adapter);
			}
			// Status 1 marks success; any other status shows the server's message as a toast.
			if (myGroupList != null && myGroupList.getStatus() == 1) {
				if (!StringUtils.isEmpty(myGroupList.getMessage())) {
					DialogUtils.dismissLoadingDialog();
				}
			} else {
				DialogUtils.showToast(mContext, myGroupList.getMessage());
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			DialogUtils.dismissLoadingDialog();
			DialogUtils.showToast(getApplicationContext(),
					getString(R.string.string_info_timeout));
		}
	};

	/**
	 * The id is sent only when non-empty, and the reply goes to deleteGroupCallback.
	 */
	protected void deleteGroup(String groupId) {
		RequestParams params = new RequestParams();
		if (!StringUtils.isEmpty(groupId)) {
			params.addBodyParameter("id", groupId);
		}
		RequestSigner.signParams(params);
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://i.service.example/follow/delGroup", params,
				deleteGroupCallback);
	}

	private RequestCallBack<String> deleteGroupCallback = new RequestCallBack<String>() {
		@Override
		public void onSuccess(ResponseInfo<String> respInfo) {
			respInfo.result = AppUtils.stripBom(respInfo.result);
			// An empty body ends handling with no reload and no message.
			if (StringUtils.isEmpty(respInfo.result)) {
				return;
			}
			RespString respString = null;
			try {
				Gson gson = new Gson();
				respString = gson.fromJson(respInfo.result, RespString.class);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
			// Reloads and posts UPDATE_FOLLOW_GROUP whatever the status; a null reply or status 1
			// then also posts REFRESH_FOLLOW_GROUP, while any other status shows the server's
			// message.
			handler.sendEmptyMessage(0);
			loadGroupList();
			DialogUtils.dismissLoadingDialog();
			// 立马刷新
			eventMessage.setType(TopicType.UPDATE_FOLLOW_GROUP);
			TopicBus.getInstance().postToMainThread(eventMessage);
			if (respString != null && respString.getStatus() != 1 ) {
				ToastUtils.show(mContext, respString.getMessage());
			} else {
				handler.sendEmptyMessage(0);
				eventMessage.setType(TopicType.REFRESH_FOLLOW_GROUP);
				TopicBus.getInstance().postToMainThread(eventMessage);
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			// After a network failure the list is reloaded, so the row removed from groups before
			// the request comes back from the server's list.
			ToastUtils.show(mContext, "删除分组失败，请检查网络后重试！");
			loadGroupList();
		}
	};

	/**
	 * Name and id are both added only when the name is non-empty; callers have already rejected
	 * empty names, so both are sent.
	 */
	protected void modifyGroup(String newGroupName, String groupId) {
		RequestParams params = new RequestParams();
		if (!StringUtils.isEmpty(newGroupName)) {
			params.addBodyParameter("name", newGroupName);
		}
		if (!StringUtils.isEmpty(newGroupName)) {
			params.addBodyParameter("id", groupId);
		}
		RequestSigner.signParams(params);
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://i.service.example/follow/modifyGroup", params,
				modifyGroupCallback);
	}

	private RequestCallBack<String> modifyGroupCallback = new RequestCallBack<String>() {
		@Override
		public void onSuccess(ResponseInfo<String> respInfo) {
			respInfo.result = AppUtils.stripBom(respInfo.result);
			String jsonStr = respInfo.result;
			// Unlike the list callback, this uses handleResponse without a toast and returns early
			// on an empty body.
			if (!StringUtils.isEmpty(jsonStr)) {
				final boolean isSessionExpired = LoginSessionHandler.handleResponse(mContext,
						jsonStr);
				if (!isSessionExpired) {
					return;
				}
			} else {
				return;
			}
			Gson gson = new Gson();
			RespString respString = null;
			try {
				respString = gson.fromJson(respInfo.result, RespString.class);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
			if (respString == null) {
				ToastUtils.show(mContext, "操作失败，请重试");
			} else if (respString.getStatus() != 1 ) {
				ToastUtils.show(mContext, respString.getMessage());
			} else {
				// On success the first local MyGroup row for this uid is read and saved back
				// unchanged; database errors are printed and do not stop the refresh.
				MyGroup followGroup = null;
				try {
					followGroup = dbUtils.findFirst(Selector.from(
							MyGroup.class).where(
							WhereBuilder.b("uid", "=", userId)));
				} catch (DbException e) {
					e.printStackTrace();
				}
				if (followGroup != null) {
					try {
						dbUtils.saveOrUpdate(followGroup);
					} catch (DbException e) {
						e.printStackTrace();
					}
				}
				// Closes the name dialog opened by either create or rename, since both requests
				// report here.
				dialog.dismiss();
				handler.sendEmptyMessage(0);
				ToastUtils.show(mContext, respString.getMessage());
				// 刷新组列表
				loadGroupList();
				DialogUtils.dismissLoadingDialog();
				// 更新组列表，立马刷新
				eventMessage.setType(TopicType.UPDATE_FOLLOW_GROUP);
				TopicBus.getInstance().postToMainThread(eventMessage);
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			// Failure only shows the timeout text; the name dialog stays open so the user can
			// confirm again.
			DialogUtils.showToast(getApplicationContext(),
					getString(R.string.string_info_timeout));
		}
	};

	/**
	 * Shares modifyGroupCallback with rename, so a successful add dismisses the dialog, shows the
	 * server's message and reloads the list.
	 */
	protected void addGroup(String newGroupName) {
		RequestParams params = new RequestParams();
		if (!StringUtils.isEmpty(newGroupName)) {
			params.addBodyParameter("name", newGroupName);
		}
		RequestSigner.signParams(params);
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://i.service.example/follow/addGroup", params,
				modifyGroupCallback);
	}
}
