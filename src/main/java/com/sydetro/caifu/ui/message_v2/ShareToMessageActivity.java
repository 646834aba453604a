/*
 * Lets the user pick one or more recent conversations, either single users or groups, and send
 * them a share message built from the MsgShareType passed in the intent. Recent conversations are
 * fetched through ConversationManager and turned into ShareBean rows. All list updates, selections
 * and the share step go through one Handler: message 0 fills the list, 1 handles a row tap, 2
 * shows the confirm title bar, and 3 opens the share dialog. selectedList, the row beans' select
 * flags and the avatar strip in headScrollView are kept in step by hand. Two header entries open
 * the invite and stage-share screens, and this screen finishes when either returns a share result.
 */
package com.sydetro.caifu.ui.message_v2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.sydetro.caifu.BaseActivity;
import com.sydetro.caifu.CaifuApp;
import com.sydetro.caifu.R;
import com.sydetro.caifu.adapter.message.MessageListAdapter;
import com.sydetro.caifu.bean.messagev2.MsgShareType;
import com.sydetro.caifu.bean.messagev2.ShareBean;
import com.sydetro.caifu.bean.params.ShareToMsgParams;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.DialogUtils;
import com.sydetro.caifu.util.LevelViewHelper;
import com.sydetro.caifu.rong.data.RongMessageEntity;
import com.sydetro.caifu.rong.listener.IConversationCallback;
import com.sydetro.caifu.rong.manager.ConversationManager;
import com.sydetro.caifu.rong.utils.RongCloudEvent;

import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

public class ShareToMessageActivity extends BaseActivity {
	/**
	 * In ShareBean.select, 0 means selected and 1 means not selected; every branch below and the
	 * cancel and avatar handlers use that meaning.
	 */
	private String TAG = "ShareToMessageActivity";

	private Activity activity;

	private final int inviteRequestCode = 78;
	private final int stageRequestCode = 79;

	MsgShareType shareType;
	private MessageListAdapter adapter;
	private List<ShareBean> recentList;
	private List<ShareBean> selectedList;
	private ListView messageListView;
	private LinearLayout shareHeadsContainer;
	private HorizontalScrollView headScrollView;

	private TextView recentTitleView;
	private RelativeLayout followLayout, stageLayout;

	boolean multiSelectMode = false;
	/**
	 * Created with the no-argument constructor when the activity is built, so messages sent from
	 * the conversation callback run on that thread's looper.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 0:
				// 最近
				if (recentList.size() > 0) {
					adapter.setList(recentList);
				} else {
					recentTitleView.setVisibility(View.GONE);
				}
				setTitleMultiSelectText(recentList);
				break;
			// 单选, 多选
			case 1: {
				// arg1 is the row position; it becomes the avatar view's id and the index used
				// later to find the bean again.
				int pos = msg.arg1, select;
				ShareBean tmpBean = (ShareBean) msg.obj;

				if (multiSelectMode) {
					select = tmpBean.select;
					if (select == 0) {
						tmpBean.select = 1;

						if (selectedList.contains(tmpBean)) {
							selectedList.remove(tmpBean);
						}
						// 移除头像
						removeShareHead(pos);

					} else {
						// 分享不能超过10人
						if (selectedList.size() + 1 > 10) {
							ToastUtils.show(activity, "您1次可多分享10人");
							return;
						}
						tmpBean.select = 0;
						// 排重
						if (!selectedList.contains(tmpBean)) {
							selectedList.add(tmpBean);
							// 加头像
							addShareHead(tmpBean, pos);
						}
					}

					if (selectedList.size() > 0) {
						headScrollView.setVisibility(View.VISIBLE);
					} else {
						headScrollView.setVisibility(View.GONE);
					}
					// 刷新item图片
					adapter.refreshSelectIconOffset(tmpBean, pos);
					setTitleShareText(selectedList);

				} else {
					// 单选
					selectedList.clear();
					selectedList.add(tmpBean);
					handler.sendEmptyMessage(3);
				}

			}
				break;
			case 2:
				// 确认标题 取消 确定 和数量
				initConfirmTitleBar();
				setTitleShareText(selectedList);
				break;
			case 3:
				// 分享
				if (selectedList.size() > 0) {
					DialogUtils.showShareDialog(activity, selectedList,
							shareType);
					DialogUtils
							.setCallback(new DialogUtils.DialogCallback() {
								public void onCancleClick() {
									// 如果是单选, 需要手动clear
									if (!multiSelectMode) {
										selectedList.clear();
									}
								}

								public void onConfirmClick() {
									MsgShareType obj = new MsgShareType();

									obj.obj_type = shareType.obj_type;
									obj.obj_id = shareType.obj_id;
									obj.obj_title = shareType.obj_title;
									obj.obj_img = shareType.obj_img;
									obj.obj_intro = shareType.obj_intro;
									obj.obj_url = shareType.obj_url;

									// Runs before sending; after the send call the activity
									// finishes.
									MessageService.clearSharePending();

									// 发送分享消息
									RongCloudEvent.getInstance()
											.sendShareOrInviteMessage(
													selectedList, shareType,
													"2");
									finish();
								}
							});
				}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * 实例化分享bean
	 * 
	 * @param entity
	 * @return
	 */
	private ShareBean buildShareBean(RongMessageEntity entity) {
		// Maps a conversation to a row: groups get msg_type 1 and fill the sid/stage fields, and
		// every other conversation type gets msg_type 0 and fills the uid/user fields.
		// createShareHeadView reads the same msg_type values.
		ShareBean bean = new ShareBean();
		// 0 是单聊, 1 是群聊
		if (entity.getType() == Conversation.ConversationType.GROUP) {
			bean.msg_type = 1;
		} else {
			bean.msg_type = 0;
		}

		switch (bean.msg_type) {
		case 0:
			bean.uid = entity.targeId;
			bean.nick_name = entity.name;
			bean.avatar = entity.header;
			bean.type = entity.userType;
			break;
		case 1:
			bean.sid = entity.targeId;
			bean.stage_name = entity.name;
			bean.stage_cover = entity.header;
			break;

		default:
			break;
		}
		return bean;
	}

	/**
	 * 更新标题 多选和关闭
	 */
	private void initTitleBar() {
		setTitleShareAction("关闭", new View.OnClickListener() {

			public void onClick(View v) {
				ShareToMessageActivity.this.finish();
			}
		}, "多选", new View.OnClickListener() {

			// Multi-select can only start when there is at least one recent conversation. The
			// confirm bar is set up first, then the mode flag is set and passed to the adapter.
			public void onClick(View v) {
				if (recentList != null && recentList.size() > 0) {
					initConfirmTitleBar();
					setTitleShareText(selectedList);
					multiSelectMode = true;
					adapter.setSelectMode(multiSelectMode);
				}
			}
		});
	}

	/**
	 * 点击头像取消选中
	 * 
	 * @param id
	 */
	private void removeShareHead(int id) {
		if (shareHeadsContainer != null) {
			// Avatars are matched by view id, which createShareHeadView set to the row position.
			// Only the first match is removed.
			for (int i = 0; i < shareHeadsContainer.getChildCount(); i++) {
				View tmpView = shareHeadsContainer.getChildAt(i);
				int tmpId = tmpView.getId();
				if (id == tmpId) {
					shareHeadsContainer.removeView(tmpView);
					break;
				}
			}
		}

		// 滚动至后面
		new Handler().postDelayed(new Runnable() {

			public void run() {
				headScrollView.fullScroll(View.FOCUS_RIGHT);
			}
		}, 50L);
	}

	/**
	 * 初始化控件
	 * 
	 * @param view
	 */
	private void initViews(View view) {
		// Both lists are created here; loadRecentMessages and every handler branch rely on them
		// already existing.
		recentList = new ArrayList<ShareBean>();
		selectedList = new ArrayList<ShareBean>();
		messageListView = (ListView) view.findViewById(R.id.lv_messagelist);

		// 加入item
		View headerView = LayoutInflater.from(activity).inflate(
				R.layout.activity_share_recent_headview, null);

		headScrollView = (HorizontalScrollView) view.findViewById(R.id.id_scroll);
		shareHeadsContainer = (LinearLayout) view.findViewById(R.id.id_addview);

		recentTitleView = (TextView) headerView.findViewById(R.id.id_tv_recent);
		followLayout = (RelativeLayout) headerView
				.findViewById(R.id.id_v3_rl_follow);
		stageLayout = (RelativeLayout) headerView
				.findViewById(R.id.id_v3_rl_stage);

		followLayout.setOnClickListener(toolClickListener);
		stageLayout.setOnClickListener(toolClickListener);

		// The adapter gets the handler and receives recentList itself, so later clear/add calls on
		// recentList change the list it shows.
		adapter = new MessageListAdapter(recentList, activity, handler);

		messageListView.addHeaderView(headerView);
		messageListView.setAdapter(adapter);
		adapter.setListView(messageListView);
	}

	/**
	 * 移除选择的数据
	 * 
	 * @param bean
	 */
	private void removeSelected(ShareBean bean) {
		if (selectedList != null) {
			for (int i = 0; i < selectedList.size(); i++) {
				// Uses ShareBean.equals, the same test as selectedList.contains in the handler,
				// and removes only the first match.
				boolean matches = bean.equals(selectedList.get(i));
				if (matches) {
					selectedList.remove(i);
					break;
				}
			}
		}
	}

	/**
	 * 加入头像
	 * 
	 * @param bean
	 * @param pos
	 */
	private void addShareHead(ShareBean bean, int pos) {
		shareHeadsContainer.addView(createShareHeadView(bean, pos));
		// 滚动至后面
		new Handler().postDelayed(new Runnable() {

			public void run() {
				headScrollView.fullScroll(View.FOCUS_RIGHT);
			}
		}, 50L);
	}

	/**
	 * 创建头像view
	 * 
	 * @param bean
	 * @param pos
	 */
	private View createShareHeadView(ShareBean bean, int pos) {
		View view = LayoutInflater.from(activity).inflate(
				R.layout.share_heads_item, null);
		ImageView head = (ImageView) view.findViewById(R.id.holder_iv_heads);
		ImageView levelView = (ImageView) view
				.findViewById(R.id.holder_iv_heads_identity);
		// Using the row position as the view id lets removeShareHead and headClickListener map an
		// avatar back to its row in recentList.
		view.setId(pos);
		view.setOnClickListener(headClickListener);
		switch (bean.msg_type) {
		case 0:
			// 头像
			String avatar = bean.avatar;
			if (!StringUtils.isEmpty(avatar)) {
				AppUtils.loadImage(avatar, head, this);
			}
			// 身份
			String type = bean.type;
			if (!StringUtils.isEmpty(type)) {
				LevelViewHelper.setLevelIcon(type, levelView);
			}
			break;
		case 1:
			// Groups have no identity badge, so the badge view is hidden and only the cover image
			// is loaded.
			levelView.setVisibility(View.GONE);
			// 头像
			String cover = bean.stage_cover;
			if (!StringUtils.isEmpty(cover)) {
				AppUtils.loadImage(cover, head, this);
			}
			break;
		}

		return view;
	}

	/**
	 * 显示确定提示
	 */
	private void initConfirmTitleBar() {
		setTitleShareAction("取消", new View.OnClickListener() {

			public void onClick(View v) {
				// Every selected bean is reset to 1 (not selected) and the adapter is refreshed
				// before the list is cleared, so the rows redraw without their check state.
				if (selectedList != null && selectedList.size() > 0) {
					for (int i = 0; i < selectedList.size(); i++) {
						ShareBean tmpBean = selectedList.get(i);
						tmpBean.select = 1;
					}
					adapter.notifyDataSetChanged();
					selectedList.clear();
				}

				// 返回到初始状态
				multiSelectMode = false;
				adapter.setSelectMode(multiSelectMode);

				// 清理头像
				if (headScrollView != null) {
					clearShareHeads();
					headScrollView.setVisibility(View.GONE);
				}

				// Puts back the "close / multi-select" bar, so this cancel handler and
				// initTitleBar switch between the two bars.
				initTitleBar();
				setTitleShareTextColor();
			}
		}, "确定", new View.OnClickListener() {

			public void onClick(View v) {

				handler.sendEmptyMessage(3);
			}
		});
	}

	/**
	 * 读shareType
	 */
	private void readShareType() {
		// Expects the launching intent to carry extras with a Serializable MsgShareType under
		// "intent_message".
		shareType = (MsgShareType) getIntent().getExtras().getSerializable(
				"intent_message");
	}

	/**
	 * 读取最近消息
	 */
	private void loadRecentMessages() {
		// When getMsgList returns null, recentList keeps its contents, and message 0 is still sent
		// so the title and list state are updated either way.
		List<RongMessageEntity> dataList = ConversationManager.getInstance(
				CaifuApp.getInstance()).getMsgList();
		if (dataList != null) {
			// 先清再加
			if (recentList != null) {
				recentList.clear();
			}
			ShareBean shareBean;
			for (int i = 0; i < dataList.size(); i++) {
				shareBean = buildShareBean(dataList.get(i));
				recentList.add(shareBean);
			}
		}
		// 通知更新
		handler.sendEmptyMessage(0);
	}

	/**
	 * 更新会话列表
	 */
	private void refreshConversations() {
		// Loading happens only in the update callback, and it runs whether or not result is true.
		ConversationManager.getInstance(CaifuApp.getInstance())
				.updateConversationList(new IConversationCallback() {
					public void callback(boolean result) {

						loadRecentMessages();
					}
				});
	}

	/**
	 * 清空已选择的头像
	 */
	private void clearShareHeads() {
		if (shareHeadsContainer != null) {
			shareHeadsContainer.removeAllViews();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Both sub-screens close this one only when they return RESULT_OK with an "intent_share"
		// extra; any other result leaves the selection as it was.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case inviteRequestCode:
				// 邀请 返回
				if (data != null && data.hasExtra("intent_share")) {
					finish();
				}
				break;
			case stageRequestCode:
				// 舞台分享 返回
				if (data != null && data.hasExtra("intent_share")) {
					finish();
				}
				break;

			default:
				break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		// 读shareType
		readShareType();

		setContentField(R.layout.activity_message_share);
		refreshConversations();
		initTitleBar();
	}

	@Override
	protected void onViewAction(View view) {
		super.onViewAction(view);
		// The inflated content view arrives here, and initViews builds the lists, the adapter and
		// the header from it.
		initViews(view);
	}

	// 邀请关注 舞台邀请 添加点击
	private View.OnClickListener toolClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			Intent intent;
			ShareToMsgParams params = new ShareToMsgParams();
			// The sub-screen gets the same selectedList and shareType objects through
			// ShareToMsgParams.
			params.selectlist = selectedList;
			params.shareType = shareType;

			switch (v.getId()) {

			case R.id.id_v3_rl_follow:
				intent = new Intent(activity, StageInviteActivity.class);
				intent.putExtra("intent_share", params);
				startActivityForResult(intent, inviteRequestCode);
				break;
			case R.id.id_v3_rl_stage:
				// 舞台列表
				intent = new Intent(activity, StageShareActivity.class);
				intent.putExtra("intent_share", params);
				startActivityForResult(intent, stageRequestCode);
				break;

			default:
				break;
			}
		}
	};

	// 移除已选择的人节点
	private View.OnClickListener headClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			// The view id is the row position, so the same value removes the avatar, looks up the
			// bean in recentList and refreshes that row.
			int id = v.getId();
			// 移除
			removeShareHead(id);

			ShareBean data = recentList.get(id);
			// Sets the bean to not selected (1) and refreshes its row, matching the deselect
			// branch of handler message 1.
			data.select = 1;
			// 刷新图片
			adapter.refreshSelectIconOffset(data, id);
			// 移除选中
			removeSelected(data);

			setTitleShareText(selectedList);
			// Hides the avatar strip once the last avatar has been removed, just like the
			// multi-select tap path does.
			if (selectedList.size() > 0) {
				headScrollView.setVisibility(View.VISIBLE);
			} else {
				headScrollView.setVisibility(View.GONE);
			}
		}
	};
}
