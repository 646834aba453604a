/*
 * Builds the rows of a relay list from MyRelay entries and routes taps on them. getView shows a
 * section header on the first created, managed or joined entry. It swaps the row for a create
 * button or an empty-section tip when that section has no data. It then settles which of the
 * unread badge, review status text and arrow is visible, from the unread count, review status,
 * tabType and isManage. Taps go to onItemClicked, which opens a screen or shows a tip by status;
 * the create button calls requestCondition, whose reply is handled by responseCallback.
 */
package com.sydetro.caifu.adapter.stage;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.trinea.android.common.util.PreferencesUtils;
import cn.trinea.android.common.util.StringUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.sydetro.caifu.CaifuApp;
import com.sydetro.caifu.R;
import com.sydetro.caifu.adapter.share.IntentNavigator;
import com.sydetro.caifu.bean.RespString;
import com.sydetro.caifu.bean.message.TopMessage;
import com.sydetro.caifu.bean.relay.MyRelay;
import com.sydetro.caifu.ui.login.LoginActivity;
import com.sydetro.caifu.ui.stage_v3.CommonRelayActivity_V3;
import com.sydetro.caifu.ui.stage_v3.CreateRelayActivity_V3;
import com.sydetro.caifu.ui.stage_v3.ServeRelayActivity_V3;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.DialogUtils;
import com.sydetro.caifu.util.RequestSigner;
import com.sydetro.caifu.widget.BluePointBadgeView;
import com.google.gson.Gson;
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

import java.util.List;

public class StageRelayAdapter extends BaseAdapter {

	/**
	 * Backing list read directly by getCount, getItem, getView and onItemClicked; it is not
	 * copied, so outside changes need notifyDataSetChanged.
	 */
	public List<MyRelay> relays;
	public Context context;
	/**
	 * Set once at construction; decides whether an empty created section offers the create button,
	 * which tip a blocked review shows, and whether the badge or the arrow wins in the final
	 * visibility pass.
	 */
	private boolean isManage = false;

	/**
	 * Compared with "0" to choose the reply icon rule, the summary source (latest post plus time,
	 * or signature) and how an in-review status is shown.
	 */
	private String tabType = "";

	private HttpUtils httpUtils;
	/**
	 * Read from preferences only in the constructor and used as the to_uid filter when resetting
	 * the stored top message.
	 */
	private String uid;

	public StageRelayAdapter(List<MyRelay> relays, Context context,
			boolean isManage, String tabType) {
		this.relays = relays;
		this.context = context;
		this.isManage = isManage;
		this.tabType = tabType;
		this.httpUtils = new HttpUtils();
		uid = PreferencesUtils.getString(this.context, "uid");
	}

	/**
	 * Sends a signed POST carrying only the signer's parameters; the outcome is handled later by
	 * responseCallback on reply, not here.
	 */
	private void requestCondition() {
		RequestParams params = new RequestParams();
		RequestSigner.signParams(params);
		this.httpUtils.send(
				HttpRequest.HttpMethod.POST,
				"https://i.service.example/stage/getCondition",
				params,
				responseCallback);
	}

	/**
	 * Single callback shared by every requestCondition call. On success the status decides the
	 * action: 1 opens CreateRelayActivity_V3, 2 shows the message with a relogin prompt and opens
	 * LoginActivity, 40 shows a bind-phone dialog, and the other listed statuses only toast the
	 * server message; any unlisted status does nothing.
	 */
	private RequestCallBack<String> responseCallback = new RequestCallBack<String>() {

		@Override
		public void onFailure(HttpException error, String msg) {
		}

		@Override
		public void onSuccess(ResponseInfo<String> mResult) {
			// The byte-order mark is removed and the cleaned text is written back into the
			// response before it is parsed.
			mResult.result = AppUtils.stripBom(mResult.result);
			String result = mResult.result;
			RespString respString = null;

			if (!StringUtils.isEmpty(result)) {
				// An empty body or malformed JSON leaves respString null, so no screen, toast or
				// dialog follows.
				try {
					respString = new Gson().fromJson(result, RespString.class);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
			}
			if (respString != null) {
				// One Intent serves the cases that start an activity; the toast-only cases leave
				// it unused.
				Intent intent = new Intent();
				switch (respString.getStatus()) {
				case 1:
					intent.setClass(context, CreateRelayActivity_V3.class);
					context.startActivity(intent);
					break;
				case 22:
					ToastUtils.show(context, respString.getMessage());
					break;
				case 23:
					ToastUtils.show(context, respString.getMessage());
					break;
				case 20:
					ToastUtils.show(context, respString.getMessage());
					break;
				case 21:
					ToastUtils.show(context, respString.getMessage());
					break;
				case 24:
					ToastUtils.show(context, respString.getMessage());
					break;
				case 2:
					ToastUtils.show(context, respString.getMessage() + "，请重新登录");
					intent.setClass(context, LoginActivity.class);
					context.startActivity(intent);
					break;
				case 40:
					DialogUtils
							.showAttentionDialog(
									context,
									StageRelayAdapter.this.context
											.getResources()
											.getString(
													R.string.tip_bind_phone_number_to_operation),
									"去绑定", "");
					// The callback is registered on DialogUtils right after the dialog is shown;
					// confirming sends a user with no token to login and one with a token to phone
					// binding.
					DialogUtils.setCallback(new DialogUtils.DialogCallback() {

						@Override
						public void onConfirmClick() {
							if (StringUtils.isEmpty(CaifuApp.getInstance()
									.getToken())) {
								// 判断为空，跳转登录界面
								context.startActivity(new Intent(context,
										LoginActivity.class));
							} else {
								Intent intent = new Intent();
								// 不为空，表示未绑定手机号码。
								intent.setClass(
										context,
										com.sydetro.caifu.ui.personal.BindPhoneNumberActivity.class);
								context.startActivity(intent);
							}
						}

						@Override
						public void onCancleClick() {
						}
					});
					break;
				case 26:
					ToastUtils.show(context, respString.getMessage());
					break;
				case 808:
					ToastUtils.show(context, respString.getMessage());
					break;
				}
			}
		}
	};

	/**
	 * The relay used for navigation is read again from relays at mPosition, while stage supplies
	 * the type and is_new value. A position past the end, an empty sid or an empty status makes
	 * the tap do nothing.
	 */
	private void onItemClicked(MyRelay stage, int mPosition) {
		String type = stage.getType();
		if (mPosition < relays.size()) {
			MyRelay relay = relays.get(mPosition);
			String sid = relay.getSid();
			if (!StringUtils.isEmpty(sid)
					&& !StringUtils.isEmpty(relay.getStatus())) {
				switch (relay.getStatus()) {
				case "1":
					IntentNavigator.openStageHomeInto(context, sid);
					// 在此为new_num赋0，表示已经读过
					relay.setNew_num(0);
					// Refreshes the list so this row's badge disappears now that its new_num is 0.
					notifyDataSetChanged();
					// num becomes 1 if any relay still has a positive new_num; for example counts
					// [0, 3] keep it at 1, while [0, 0] leave it 0 and trigger the database reset
					// below.
					int num = 0;
					for (MyRelay r : relays) {
						if (r.getNew_num() != 0
								&& Integer.parseInt(r.getNew_num() + "") > 0) {
							num = 1;
						}
					}
					// 所有驿站都没有新消息时，把类型为9的置顶消息内容清零
					if (num == 0) {
						DbUtils dbUtils = CaifuApp.getDbUtils();
						TopMessage topMessage;
						try {
							// Finds the first stored TopMessage whose msgType is 9 and whose
							// to_uid is the current uid; if found, its content is set to "0" and
							// saved back, and a database error is only printed.
							topMessage = dbUtils.findFirst(Selector.from(
									TopMessage.class).where(WhereBuilder.b("msgType", "=", "9").and("to_uid", " = ", uid)));
							if (topMessage != null) {
								topMessage.msgContent = "0";
								dbUtils.saveOrUpdate(topMessage);
							}
						} catch (DbException e) {
							e.printStackTrace();
						}
					}
					break;
				case "0":
					// 审核中，本人可以进入
					if (stage.getIs_new() == 0) {
						String tip = "";
						if (isManage)
							tip = context.getResources().getString(
									R.string.tip_stage_checked_no_passing);
						else
							tip = context.getResources().getString(
									R.string.tip_stage_checked_no_passing_other);
						ToastUtils.show(context, tip);
					} else {
						IntentNavigator.openStageHomeBySid(context, sid);
					}
					break;
				default:
					// Any status other than "1" or "0" opens a relay screen: type "2" picks
					// ServeRelayActivity_V3, any other or empty type CommonRelayActivity_V3, with
					// status "2" and the sid as extras.
					Intent intent = new Intent();

					if (!TextUtils.isEmpty(type)) {
						if ("2".equals(type)) {
							intent.setClass(context,
									ServeRelayActivity_V3.class);
						} else {
							intent.setClass(context,
									CommonRelayActivity_V3.class);
						}
					} else {
						intent.setClass(context, CommonRelayActivity_V3.class);
					}
					intent.putExtra("status", "2");
					intent.putExtra("sid", sid);
					context.startActivity(intent);
					break;
				}
			}
		}
	}

	@Override
	public int getCount() {
		return relays.size();
	}

	@Override
	public Object getItem(int position) {
		return relays.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final RelayViewHolder holder;
		final MyRelay relay = relays.get(position);

		if (convertView == null) {
			holder = new RelayViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_stage_dynamic_layout, parent, false);
			holder.stageItem = (LinearLayout) convertView
					.findViewById(R.id.ll_stage_item);

			holder.topBar = (RelativeLayout) convertView
					.findViewById(R.id.rl_stage_top_bar);
			holder.topBarText = (TextView) convertView
					.findViewById(R.id.tv_stage_bar);

			holder.title = (TextView) convertView
					.findViewById(R.id.mystage_tv_title);
			holder.summary = (TextView) convertView
					.findViewById(R.id.mystage_tv_summary);
			holder.addTime = (TextView) convertView
					.findViewById(R.id.tv_add_time);
			holder.cover = (ImageView) convertView
					.findViewById(R.id.mystage_iv_stagecover);
			holder.replyIcon = (ImageView) convertView
					.findViewById(R.id.iv_reply_serve);
			holder.statusText = (TextView) convertView
					.findViewById(R.id.tv_stage_status);
			holder.arrow = (ImageView) convertView
					.findViewById(R.id.iv_right_arrow);

			holder.content = (LinearLayout) convertView
					.findViewById(R.id.ll_content);
			holder.noStageTip = (LinearLayout) convertView
					.findViewById(R.id.ll_no_stage_tip);
			holder.noStageText = (TextView) convertView
					.findViewById(R.id.tv_no_stage_tip);
			holder.createLayout = (LinearLayout) convertView
					.findViewById(R.id.ll_null_create);
			holder.createButton = (Button) convertView
					.findViewById(R.id.btn_go_create_stage);

			// The badge is created in code once per inflated row, attached to the content area and
			// anchored at the end, vertically centred.
			holder.badge = new BluePointBadgeView(context);
			holder.badge.setTargetView(holder.content);
			holder.badge.setBadgeGravity(Gravity.END | Gravity.CENTER_VERTICAL);

			convertView.setTag(holder);
		} else {
			holder = (RelayViewHolder) convertView.getTag();
		}

		// Visibility is reset first because rows are recycled; a view that last showed the create
		// button or a tip would otherwise keep that state.
		holder.statusText.setVisibility(View.GONE);
		holder.arrow.setVisibility(View.VISIBLE);
		holder.stageItem.setVisibility(View.VISIBLE);
		holder.createLayout.setVisibility(View.GONE);
		holder.noStageTip.setVisibility(View.GONE);

		final String haveData = relay.getIs_have_data();
		// 1,2,3 分别表示创建的，管理的，加入的
		int stage_type = relay.getStage_type();

		// Taps only navigate when is_have_data is empty; rows carrying any value there, such as
		// the "no" placeholders, ignore taps.
		holder.stageItem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(haveData)) {
					onItemClicked(relay, position);
				}
			}
		});

		String firstCreateStage = relay.getFirstCreateStage();
		String firstManageStage = relay.getFirstManageStage();
		String firstJoinedStage = relay.getFirstJoinedStage();

		String createdNum = relay.getCreatedStageNum();
		String manageNum = relay.getManagedStageNum();
		String joinedNum = relay.getJoinedStageNum();

		// A header shows only on the entry flagged "yes" as first of its section type; a count of
		// "0" gives the bare title, while a count such as "4" gives the title followed by (4).
		if ((1 == stage_type) && !TextUtils.isEmpty(firstCreateStage)
				&& "yes".equals(firstCreateStage)) {
			holder.topBar.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(createdNum)) {
				if ("0".equals(createdNum)) {
					holder.topBarText.setText("创建的驿站");
				} else {
					holder.topBarText.setText("创建的驿站(" + createdNum + ")");
				}
			}
		} else if ((2 == stage_type) && !TextUtils.isEmpty(firstManageStage)
				&& "yes".equals(firstManageStage)) {
			holder.topBar.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(manageNum)) {
				if ("0".equals(manageNum)) {
					holder.topBarText.setText("管理的驿站");
				} else {
					holder.topBarText.setText("管理的驿站(" + manageNum + ")");
				}
			}
		} else if ((3 == stage_type) && !TextUtils.isEmpty(firstJoinedStage)
				&& "yes".equals(firstJoinedStage)) {
			holder.topBar.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(joinedNum)) {
				if ("0".equals(joinedNum)) {
					holder.topBarText.setText("加入的驿站");
				} else {
					holder.topBarText.setText("加入的驿站(" + joinedNum + ")");
				}
			}
		} else {
			holder.topBar.setVisibility(View.GONE);
		}

		// An is_have_data of "no" marks an empty section: in manage mode an empty created section
		// shows the create button, which calls requestCondition; every other empty section
		// replaces the row with that section's tip text.
		if (1 == stage_type) {
			if ("no".equals(haveData)) {
				// 显示创建按钮
				if (isManage) {
					holder.stageItem.setVisibility(View.GONE);
					holder.createLayout.setVisibility(View.VISIBLE);
					holder.createButton.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							requestCondition();
						}
					});
				} else {
					holder.stageItem.setVisibility(View.GONE);
					holder.noStageTip.setVisibility(View.VISIBLE);
					holder.noStageText.setText(context.getResources()
							.getString(R.string.text_no_stage_created));
				}

			}
		} else if (2 == stage_type) {
			if ("no".equals(haveData)) {
				holder.stageItem.setVisibility(View.GONE);
				holder.noStageTip.setVisibility(View.VISIBLE);
				holder.noStageText.setText(context.getResources().getString(
						R.string.text_no_stage_managed));
			}
		} else if (3 == stage_type) {
			if ("no".equals(haveData)) {
				holder.stageItem.setVisibility(View.GONE);
				holder.noStageTip.setVisibility(View.VISIBLE);
				holder.noStageText.setText(context.getResources().getString(
						R.string.text_no_stage_joined));
			}
		}

		String imgCover = relay.getImageCover();
		String icon = relay.getIcon();
		// The cover falls back to the icon and is cleared when neither exists, so a recycled row
		// never shows another relay's image.
		if (!StringUtils.isEmpty(imgCover)) {
			AppUtils.loadImage(imgCover, holder.cover, context);
		} else if (!StringUtils.isEmpty(icon)) {
			AppUtils.loadImage(icon, holder.cover, context);
		} else {
			holder.cover.setImageDrawable(null);
		}

		String name = relay.getName();
		if (!StringUtils.isEmpty(name)) {
			// Names longer than 10 characters are cut to 8 plus an ellipsis: a 12-character name
			// shows its first 8 characters then "...", while a 10-character name is shown whole.
			if (name.length() > 10) {
				name = name.substring(0, 8) + "...";
			}
			holder.title.setText(name);
		} else {
			holder.title.setText("");
		}

		// On tab "0" the reply icon is hidden only for type "1" and left untouched for an empty
		// type; on other tabs it follows isBus.
		if ("0".equals(tabType)) {
			String type = relay.getType();
			if (!StringUtils.isEmpty(type)) {
				if ("1".equals(type)) {
					holder.replyIcon.setVisibility(View.GONE);
				} else {
					holder.replyIcon.setVisibility(View.VISIBLE);
				}
			}
		} else {
			if (relay.isBus()) {
				holder.replyIcon.setVisibility(View.VISIBLE);
			} else {
				holder.replyIcon.setVisibility(View.GONE);
			}
		}

		String signature = relay.getSignature();
		String new_topic = relay.getNew_topic();
		String add_time = relay.getAdd_time();
		// Tab "0" shows the newest post and its time, with a placeholder when there is no post;
		// other tabs hide the time and show the signature or a placeholder.
		if ("0".equals(tabType)) {
			holder.addTime.setVisibility(View.VISIBLE);
			if (!StringUtils.isEmpty(new_topic)) {
				holder.summary.setText(new_topic);
			} else {
				holder.summary.setText("暂无最新帖子");
			}

			if (!StringUtils.isEmpty(add_time)) {
				holder.addTime.setText(add_time);
			} else {
				holder.addTime.setText("");
			}

		} else {
			holder.addTime.setVisibility(View.GONE);
			if (!StringUtils.isEmpty(signature)) {
				holder.summary.setText(signature);
			} else {
				holder.summary.setText("暂无简介");
			}
		}

		// These flags record what the row wants to show; the final pass below uses them to settle
		// the badge, status text and arrow.
		boolean isShowNewTip = false;
		boolean isShowStatus = false;
		// Unread badges need a login token; a positive new_num shows the count and makes the arrow
		// INVISIBLE so it keeps its space, while zero, negative or logged-out rows show the arrow.
		if (!StringUtils.isEmpty(CaifuApp.getInstance().getToken())) {
			int newNum = relay.getNew_num();
			if (newNum != 0) {
				if (newNum > 0) {
					isShowNewTip = true;
					holder.badge.setVisibility(View.VISIBLE);
					holder.statusText.setVisibility(View.GONE);
					holder.arrow.setVisibility(View.INVISIBLE);
					holder.badge.setBadgeCount(newNum);
				} else {
					isShowNewTip = false;
					holder.badge.setVisibility(View.GONE);
					holder.arrow.setVisibility(View.VISIBLE);
					holder.statusText.setVisibility(View.GONE);
				}
			} else {
				isShowNewTip = false;
				holder.arrow.setVisibility(View.VISIBLE);
				holder.statusText.setVisibility(View.GONE);
			}
		} else {
			isShowNewTip = false;
			holder.arrow.setVisibility(View.VISIBLE);
			holder.statusText.setVisibility(View.GONE);
		}

		String status = relay.getStatus();
		int isNew = relay.getIs_new();
		String type = relay.getType();

		// Status "2" always shows the failed-review text. Status "0" shows the in-review text on
		// tab "0" when is_new is 1 or the type is non-empty, and on other tabs only for created
		// relays in manage mode under the same conditions. Anything else shows the arrow.
		if (!StringUtils.isEmpty(status)) {
			switch (status) {
			case "2":
				isShowStatus = true;
				holder.statusText.setVisibility(View.VISIBLE);
				holder.arrow.setVisibility(View.GONE);
				holder.badge.setVisibility(View.GONE);
				holder.statusText.setText("审核未通过");
				break;
			case "0":
				if ("0".equals(tabType)) {
					if (isNew == 1) {
						isShowStatus = true;
						holder.statusText.setVisibility(View.VISIBLE);
						holder.arrow.setVisibility(View.GONE);
						holder.badge.setVisibility(View.GONE);
						holder.statusText.setText("审核中");
					} else {
						if (!TextUtils.isEmpty(type)) {
							// Here the type also sets the reply icon: visible for "2", hidden
							// otherwise.
							if ("2".equals(type)) {
								isShowStatus = true;
								holder.statusText.setVisibility(View.VISIBLE);
								holder.arrow.setVisibility(View.GONE);
								holder.badge.setVisibility(View.GONE);
								holder.replyIcon.setVisibility(View.VISIBLE);
								holder.statusText.setText("审核中");
							} else {
								isShowStatus = true;
								holder.statusText.setVisibility(View.VISIBLE);
								holder.arrow.setVisibility(View.GONE);
								holder.badge.setVisibility(View.GONE);
								holder.replyIcon.setVisibility(View.GONE);
								holder.statusText.setText("审核中");
							}
						} else {
							isShowStatus = false;
						}
					}
				} else {
					if (1 == stage_type) {
						if (isManage) {
							if (isNew == 1) {
								isShowStatus = true;
								holder.statusText.setVisibility(View.VISIBLE);
								holder.arrow.setVisibility(View.GONE);
								holder.badge.setVisibility(View.GONE);
								holder.statusText.setText("审核中");
							} else {
								if (!TextUtils.isEmpty(type)) {
									if ("2".equals(type)) {
										isShowStatus = true;
										holder.statusText
												.setVisibility(View.VISIBLE);
										holder.arrow.setVisibility(View.GONE);
										holder.badge.setVisibility(View.GONE);
										holder.replyIcon
												.setVisibility(View.VISIBLE);
										holder.statusText.setText("审核中");
									} else {
										isShowStatus = true;
										holder.statusText
												.setVisibility(View.VISIBLE);
										holder.arrow.setVisibility(View.GONE);
										holder.badge.setVisibility(View.GONE);
										holder.replyIcon
												.setVisibility(View.GONE);
										holder.statusText.setText("审核中");
									}
								}
							}
						} else {
							// 创建的驿站，并且不是管理界面需要显示箭头，隐藏其他一切东西
							isShowStatus = false;
							holder.statusText.setVisibility(View.GONE);
							holder.arrow.setVisibility(View.VISIBLE);
							holder.badge.setVisibility(View.GONE);
							holder.replyIcon.setVisibility(View.GONE);
						}
					} else {
						// 管理，加入的驿站已经进入审核中不用显示，只需要显示箭头
						isShowStatus = false;
						holder.statusText.setVisibility(View.GONE);
						holder.arrow.setVisibility(View.VISIBLE);
						holder.badge.setVisibility(View.GONE);
						holder.replyIcon.setVisibility(View.GONE);
					}
				}
				break;
			default:
				isShowStatus = false;
				holder.statusText.setVisibility(View.GONE);
				holder.badge.setVisibility(View.GONE);
				holder.arrow.setVisibility(View.VISIBLE);
				break;
			}
		} else {
			isShowStatus = false;
			holder.statusText.setVisibility(View.GONE);
			holder.badge.setVisibility(View.GONE);
			holder.arrow.setVisibility(View.VISIBLE);
		}

		// Final pass: with neither flag only the arrow shows. An unread badge survives only in
		// manage mode; otherwise the arrow replaces it. A status always wins and hides badge and
		// arrow. For example, manage mode with 3 unread and status "2" ends with only the status
		// text visible.
		if (!isShowNewTip && !isShowStatus) {
			holder.arrow.setVisibility(View.VISIBLE);
			holder.statusText.setVisibility(View.GONE);
			holder.badge.setVisibility(View.GONE);
		} else {
			if (isManage) {
				holder.arrow.setVisibility(View.GONE);
			} else {
				holder.arrow.setVisibility(View.VISIBLE);
			}
			if (isShowNewTip) {
				if (isManage) {
					holder.badge.setVisibility(View.VISIBLE);
					holder.statusText.setVisibility(View.GONE);
					holder.arrow.setVisibility(View.INVISIBLE);
				} else {
					holder.arrow.setVisibility(View.VISIBLE);
					holder.badge.setVisibility(View.GONE);
					holder.statusText.setVisibility(View.GONE);
				}
			}
			if (isShowStatus) {
				holder.statusText.setVisibility(View.VISIBLE);
				holder.badge.setVisibility(View.GONE);
				holder.arrow.setVisibility(View.GONE);
			}
		}

		return convertView;
	}

	/**
	 * Child views found once per inflated row; the badge is the only one built in code rather than
	 * taken from the layout.
	 */
	private class RelayViewHolder {

		private TextView title, summary, addTime, statusText, noStageText;
		private ImageView cover, replyIcon, arrow;
		private LinearLayout content, noStageTip, createLayout;
		private BluePointBadgeView badge;
		private Button createButton;
		private LinearLayout stageItem;
		private RelativeLayout topBar;
		private TextView topBarText;
	}

}
