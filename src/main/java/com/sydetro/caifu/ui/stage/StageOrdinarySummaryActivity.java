/*
 * Shows the summary page of the ordinary stage named by the sid extra, and lets the user share it,
 * open the owner's home, the QR code page or the member list, and leave the stage. onCreate reads
 * the intent and shows any cached server response for this token, class and sid. It then requests
 * a fresh one, and both go through showSummary into bindSummary, which fills the views that
 * initViews looked up. joinState starts from the intent and decides which exit action initViews
 * offers; it later picks the exit endpoint and the confirmation text. A successful exit hides the
 * exit controls, lowers the shown member count and notifies other screens.
 */
package com.sydetro.caifu.ui.stage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.trinea.android.common.util.PreferencesUtils;
import cn.trinea.android.common.util.StringUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.sydetro.caifu.BaseActivity;
import com.sydetro.caifu.CaifuApp;
import com.sydetro.caifu.R;
import com.sydetro.caifu.adapter.share.IntentNavigator;
import com.sydetro.caifu.adapter.share.ShareHelper;
import com.sydetro.caifu.bean.ShareBeans;
import com.sydetro.caifu.bean.culturearea.DynamicUser;
import com.sydetro.caifu.bean.params.MessageParams;
import com.sydetro.caifu.bean.params.QrCodeParams;
import com.sydetro.caifu.bean.stagev2.StageSummary;
import com.sydetro.caifu.bean.stagev2.StageSummaryBean;
import com.sydetro.caifu.event.TopicBus;
import com.sydetro.caifu.event.TopicMessage;
import com.sydetro.caifu.event.TopicType;
import com.sydetro.caifu.ui.share.ShareActionListener;
import com.sydetro.caifu.ui.share.ShareDialog;
import com.sydetro.caifu.ui.share.ShareMenuRegistry;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.DataCache;
import com.sydetro.caifu.util.DialogUtils;
import com.sydetro.caifu.util.DynamicActions;
import com.sydetro.caifu.util.LoginSessionHandler;
import com.sydetro.caifu.util.RequestSigner;
import com.sydetro.caifu.ui.login.LoginActivity;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.util.ArrayList;
import java.util.List;

/**
 * @描述： 普通驿站简介页面
 * @备注： 加入状态 isJoin ：
 * 0 ： 未加入
 * 1 ： 已加入（显示 退出驿站）
 * 2 ： 审核中（显示 取消加入）
 */
public class StageOrdinarySummaryActivity extends BaseActivity implements
		OnClickListener {

	private Activity activity;
	private DataCache cacheHelper;
	/**
	 * Part of the cache key, together with the token and sid, so each page class and stage keeps
	 * its own cached response.
	 */
	private String className;
	private HttpUtils httpUtils;

	private String sid;
	/**
	 * Member count kept as the text the server sends; exitStage parses it in order to decrement it
	 * after leaving.
	 */
	private String memberNum;
	/**
	 * Join status as text ("0", "1", "2"). It is set from the isJoin extra, replaced by the server
	 * value in bindSummary, and set to "0" after a successful exit.
	 */
	private String joinState;
	private String stageName;
	private String iconUrl;
	/**
	 * Replaced by the codeParams extra in readIntent; the QR click handler opens the code page
	 * only when it is non-null.
	 */
	private QrCodeParams qrCodeParams;

	private ImageView iconView;
	private TextView nameView;
	private TextView stageMainView;
	private TextView createTimeView;
	private TextView memberView;
	private TextView summaryView;
	private RelativeLayout memberLayout;
	private ImageView qrCodeView;
	private LinearLayout summaryLayout;
	private String personType;
	/**
	 * Uid of the stage owner from the last bound summary; it stays null until a summary binds, so
	 * tapping the owner line does nothing before then.
	 */
	private String ownerUid;
	private LinearLayout summaryContainer;
	private Button exitButton;
	private ShareDialog shareDialog;
	private List<ShareBeans> shareBeans;
	/**
	 * Menu entry codes handed to ShareMenuRegistry to build the items of the share menu.
	 */
	private int[] shareTypes = { 0, 1, 2, 3, 4, 5, 6, 8 };

	/**
	 * Callback for requestSummary. On success the raw response is cached before it is shown, so
	 * the next visit can render it at once through loadCachedSummary.
	 */
	RequestCallBack<String> loadCallback = new RequestCallBack<String>() {

		@Override
		public void onFailure(HttpException arg0, String arg1) {
			// 请求错误提示
			DialogUtils.showToast(
					mContext,
					mContext.getResources().getString(
							R.string.string_info_timeout));
		}

		@Override
		public void onSuccess(ResponseInfo<String> arg0) {
			// 过滤bom头
			arg0.result = AppUtils.stripBom(arg0.result);
			String responseInfo = arg0.result;

			if (!StringUtils.isEmpty(responseInfo)) {
				// The key is token + class name + sid, so another account or stage uses a
				// different entry. The lifetime argument is 2*24*60*60 = 172800, which is two days
				// if DataCache counts seconds.
				cacheHelper.put(CaifuApp.getInstance().getToken() + className + sid,
						responseInfo, 2 * 24 * 60 * 60);
				showSummary(responseInfo);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		cacheHelper = DataCache.get(activity);
		className = activity.getClass().getName();
		qrCodeParams = new QrCodeParams();

		// readIntent must come before the cache lookup and the request, because both build on sid.
		readIntent(); // 读取传入参数

		// initViews, reached through onViewAction, creates httpUtils and the views; requestSummary
		// and bindSummary use them, so they must exist before the two calls below.
		setContentField(R.layout.activity_ordinary_stage_summary_layout);
		// Cached data is shown first, and the network result overwrites the same views when it
		// arrives; a missing or empty entry shows nothing.
		loadCachedSummary();
		requestSummary();
		shareDialog = new ShareDialog(StageOrdinarySummaryActivity.this);
		shareBeans = new ArrayList<ShareBeans>();
		// The share menu list is built once here and reused by showShareDialog on every tap.
		shareBeans.addAll(ShareMenuRegistry.getInstance().getShareBeans(
				shareTypes));
	}

	@Override
	protected void onViewAction(View v) {
		super.onViewAction(v);
		// Title bar: the left action closes the page, and the right share icon opens the share
		// dialog.
		setTitleAndAllAction("驿站简介", -1, null,
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				}, R.drawable.icon_share, null, new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						showShareDialog();
					}
				});
		initViews(v);
	}

	/**
	 * Used for both cached and fresh responses. The session handler runs first, and the JSON is
	 * parsed only when it returns true. Malformed JSON leaves the bean null and shows the data
	 * exception toast, while a bean whose status is not 1 or whose data is null is dropped
	 * silently.
	 */
	private void showSummary(String responseInfo) {
		if (LoginSessionHandler.handleResponseWithToast(activity,
				responseInfo, true)) {
			Gson gson = new Gson();

			StageSummaryBean stageSummaryBean = null;
			try {
				stageSummaryBean = gson.fromJson(responseInfo,
						StageSummaryBean.class);
			} catch (JsonSyntaxException e) {

			}

			if (stageSummaryBean != null) {
				if (stageSummaryBean.getStatus() == 1) {
					if (stageSummaryBean.getData() != null) {
						bindSummary(stageSummaryBean.getData());
					}
				}
			} else {
				// 数据异常
				ToastUtils.show(
						activity,
						activity.getResources().getString(
								R.string.string_info_exception));
			}
		}
	}

	private void showShareDialog() {
		// The listener is set again on each call, replacing the earlier one. Every channel passes
		// sid with the same argument 5 and its own channel code, for example copy 6, QQ 7, Qzone
		// 8.
		shareDialog.setItemsAndShow(shareBeans);
		shareDialog.setShareListener(new ShareActionListener() {

			@Override
			public void shareSaveImage() {
			}

			@Override
			public void shareRefresh() {
			}

			@Override
			public void shareDelete() {
			}

			@Override
			public void shareCopy() {
				ShareHelper.shareForeignContent(activity, "",
						5, 6, sid);
			}

			@Override
			public void shareCollect(int type) {
			}

			@Override
			public void shareToQQZone() {
				ShareHelper.shareForeignContent(activity, "",
						5, 8, sid);
			}

			@Override
			public void shareToQQ() {
				ShareHelper.shareForeignContent(activity, "",
						5, 7, sid);
			}

			@Override
			public void shareToDynamic() {
				// When CaifuApp.getInstance().getToken() is empty, LoginActivity is opened instead of sharing.
				// shareToFriend applies the same rule.
				if (StringUtils.isEmpty(CaifuApp.getInstance().getToken())) {
					activity.startActivity(new Intent(activity,
							LoginActivity.class));
				} else {
					ShareHelper.shareForeignContent(activity, "",
							5, 5, sid);
				}
			}

			@Override
			public void shareToFriend() {
				if (StringUtils.isEmpty(CaifuApp.getInstance().getToken())) {
					activity.startActivity(new Intent(activity,
							LoginActivity.class));
				} else {
					ShareHelper.shareForeignContent(activity, "",
							5, 9, sid);
				}
			}

			@Override
			public void shareToWXFriend() {
				ShareHelper.shareForeignContent(activity, "",
						5, 1, sid);
			}

			@Override
			public void shareToWXCircle() {
				ShareHelper.shareForeignContent(activity, "",
						5, 2,
						sid);
			}

			@Override
			public void shareToWeiBo() {
				ShareHelper.shareForeignContent(activity, "",
						5, 3, sid);
			}
		});
	}

	/**
	 * Reads the entry that loadCallback stored under the same token + class name + sid key.
	 */
	private void loadCachedSummary() {
		String cachedData = cacheHelper.getAsString(CaifuApp.getInstance()
				.getToken() + className + sid);
		if (!StringUtils.isEmpty(cachedData)) {
			showSummary(cachedData);
		}
	}

	/**
	 * Reads the stage id, the viewer's person type, the QR parameters and the join state;
	 * qrCodeParams comes from the extras bundle and replaces the empty instance made in onCreate.
	 */
	void readIntent() {
		sid = getIntent().getStringExtra("intent_sid");
		personType = getIntent().getStringExtra("intent_stage_person_type");
		qrCodeParams = (QrCodeParams) getIntent().getExtras()
				.getSerializable("codeParams");
		joinState = getIntent().getStringExtra("isJoin");
	}

	void initViews(View v) {
		// The request client is created here, so requestSummary and exitStage depend on
		// onViewAction having run.
		httpUtils = new HttpUtils();
		iconView = (ImageView) v.findViewById(R.id.stage_bus_iv_icon_ordinary);
		nameView = (TextView) v.findViewById(R.id.stage_bus_tv_name_ordinary);
		stageMainView = (TextView) v
				.findViewById(R.id.stage_bus_tv_stagemain_ordinary);
		stageMainView.setOnClickListener(this);
		qrCodeView = (ImageView) v
				.findViewById(R.id.home_head_iv_qrcode_ordinary);
		qrCodeView.setOnClickListener(this);
		createTimeView = (TextView) v
				.findViewById(R.id.stage_bus_tv_createtime_ordinary);
		summaryLayout = (LinearLayout) v.findViewById(R.id.stage_sum_ordinary);
		memberView = (TextView) v
				.findViewById(R.id.stage_bus_tv_member_ordinary);
		memberLayout = (RelativeLayout) v
				.findViewById(R.id.stage_bus_re_member_ordinary);
		memberLayout.setOnClickListener(this);
		summaryView = (TextView) v
				.findViewById(R.id.stage_bus_tv_summary_ordinary);
		summaryContainer = (LinearLayout) v
				.findViewById(R.id.ll_stage_summary_ordinary);
		exitButton = (Button) v
				.findViewById(R.id.stage_bus_btn_exit_stage_ordinary);
		exitButton.setOnClickListener(this);
		/* 按加入状态显示对应操作（退出驿站 、取消加入） */
		if (!StringUtils.isEmpty(joinState) && summaryContainer != null
				&& exitButton != null) {
			// A join state other than "0", "1" or "2" leaves the container visibility and button
			// text as the layout set them.
			switch (joinState) {
			case "0":
				summaryContainer.setVisibility(View.GONE);
				break;
			case "1":
				summaryContainer.setVisibility(View.VISIBLE);
				exitButton.setText("退出驿站");
				break;
			case "2":
				summaryContainer.setVisibility(View.VISIBLE);
				exitButton.setText("取消加入");
				break;
			}
		}
		// This runs after the switch, so personType "1" hides the container even when the join
		// state would show it.
		if (!StringUtils.isEmpty(joinState) && personType.equals("1")) {
			summaryContainer.setVisibility(View.GONE);
		}
	}

	/**
	 * Each text field is set only when it is non-empty, so an empty value keeps what an earlier
	 * bind, such as the cached one, showed. Member count and intro instead hide their layouts when
	 * empty.
	 */
	void bindSummary(StageSummary stageSummary) {
		ownerUid = stageSummary.getUser().getUid();
		iconUrl = stageSummary.getIcon();
		if (!StringUtils.isEmpty(iconUrl)) {
			// Drops one leading slash before loading, for example "/img/a.png" becomes
			// "img/a.png".
			if (iconUrl.startsWith("/")) {
				iconUrl = iconUrl.substring(1);
			}
			AppUtils.loadImage(iconUrl, iconView, activity);
		}

		String name = stageSummary.getName();
		if (!StringUtils.isEmpty(name)) {
			stageName = name;
			nameView.setText(name);
		}
		String zhipu = stageSummary.getUser().getNick_name();
		if (!StringUtils.isEmpty(zhipu)) {
			String str = "驿长：" + zhipu;
			SpannableStringBuilder style = new SpannableStringBuilder(str);
			// Only the nick name is coloured: with nick "Li" the string is 驿长：Li, the prefix is 3
			// chars long, and the span covers indices 3 to 5.
			style.setSpan(new ForegroundColorSpan(getResources().getColor(
					R.color.navigationbar_bg)), "驿长：".length(), str.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			stageMainView.setText(style);
		}
		String createTime = stageSummary.getAdd_time();
		if (!StringUtils.isEmpty(createTime)) {
			String create = "创建于：" + createTime;
			createTimeView.setText(create);
		}
		memberNum = stageSummary.getUser_num();
		if (!StringUtils.isEmpty(memberNum)) {
			memberLayout.setVisibility(View.VISIBLE);
			memberView.setText(memberNum);
		} else {
			memberLayout.setVisibility(View.GONE);
		}
		String intro = stageSummary.getIntro();
		if (!StringUtils.isEmpty(intro)) {
			summaryLayout.setVisibility(View.VISIBLE);
			summaryView.setText(intro);
		} else {
			summaryLayout.setVisibility(View.GONE);
		}
		// The server join state replaces the intent value, but the exit controls are not laid out
		// again here; it only changes later choices in exitStage and confirmExit.
		joinState = stageSummary.getIs_join();
	}

	/**
	 * The parameter sid shadows the field; confirmExit passes the field value.
	 */
	void exitStage(final String sid) {
		RequestParams rp = new RequestParams();
		rp.addBodyParameter("sid", sid);

		/* 退出驿站区别退出还有取消加入 */
		String exitUrl = "https://i.service.example/stage/exit";
		// Pending state "2" posts to exitCheck to cancel the join request; every other state posts
		// to exit.
		if ("2".equals(joinState)) {
			exitUrl = "https://i.service.example/stage/exitCheck";
		}

		RequestSigner.signParams(rp);

		httpUtils.send(HttpMethod.POST, exitUrl, rp,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// 驿站退出 失败
						// 提示请求服务异常
						DialogUtils.showToast(activity, activity
								.getString(R.string.string_info_timeout));
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						// 过滤bom头
						arg0.result = AppUtils.stripBom(arg0.result);
						String responseInfo = arg0.result;
						if (LoginSessionHandler.handleResponseWithToast(
								activity, responseInfo, true)) {

							// If the stored first publish stage yields, through extractStageName,
							// the sid just left, that preference is reset to an empty string; any
							// other stored value is kept.
							String publishTopicStage = PreferencesUtils
									.getString(activity,
											"publish_post_first_stage_id_and_name");
							if (publishTopicStage != null) {
								if (publishTopicStage.length() > 0) {
									String sidFromLocal = AppUtils
											.extractStageName(publishTopicStage);
									if (sidFromLocal != null
											&& sidFromLocal.equals(sid)) {
										PreferencesUtils
												.putString(
														activity,
														"publish_post_first_stage_id_and_name",
														"");
									}
								}
							}

							/*
							 * 退出成功后：广播更新状态，通知驿站首页并刷新已加入驿站列表
							 */
							Intent intent = new Intent();
							// Local broadcast action carrying the sid of the stage that was left.
							intent.setAction("com.sydetro.caifu.local.exit.stage");
							intent.putExtra("sid",
									sid);
							sendBroadcast(intent);
							// Two TopicBus messages follow, both delivered on the main thread: tag
							// "2" with NOTIFY_STAGE_HOME, then
							// EXIT_STAGE_REFRESH_JOINED_STAGE_FRAGMENT.
							TopicMessage topicMessage = new TopicMessage();
							topicMessage
									.setTag("2");
							topicMessage
									.setType(TopicType.NOTIFY_STAGE_HOME);
							TopicBus.getInstance()
									.postToMainThread(topicMessage);

							TopicMessage exitMessage = new TopicMessage();
							exitMessage
									.setType(TopicType.EXIT_STAGE_REFRESH_JOINED_STAGE_FRAGMENT);
							TopicBus.getInstance()
									.postToMainThread(exitMessage);

							/* 退出成功后：本地重置状态 */
							if (summaryContainer != null
									&& exitButton != null) {
								// Both views are hidden together if either one was visible.
								if (summaryContainer.getVisibility() == View.VISIBLE
										|| exitButton.getVisibility() == View.VISIBLE) {
									summaryContainer.setVisibility(View.GONE);
									exitButton.setVisibility(View.GONE);
								}
							}
							// After this reset, a later confirmExit uses the plain exit text and
							// exitStage uses the exit endpoint.
							joinState = "0";
							/*
							 * 退出成功后：本地成员数减一
							 */
							int memberCount = 0;
							if (!StringUtils.isEmpty(memberNum)) {
								memberCount = Integer.parseInt(memberNum) - 1;
							}
							memberNum = String.valueOf(memberCount);
							if (!StringUtils.isEmpty(memberNum)) {
								memberView.setText(memberNum);
							}

							// Sent last, after the local state has been reset.
							sendRefreshBroadcast();
						}
					}
				});
	}

	/**
	 * Posts the signed sid to stageManage; the reply goes to loadCallback, which caches and shows
	 * it.
	 */
	void requestSummary() {
		RequestParams rp = new RequestParams();
		rp.addBodyParameter("sid", sid);

		RequestSigner.signParams(rp);

		httpUtils.send(HttpMethod.POST, "https://i.service.example/stage/stageManage", rp,
				loadCallback);
	}

	/**
	 * 弹出确认对话框，确认后退出驿站
	 */
	protected void confirmExit() {
		String message = "是否确认退出驿站？";
		// Pending join ("2") gets the cancel wording, matching the endpoint choice in exitStage.
		if ("2".equals(joinState)) {
			message = "是否确认取消加入此驿站？";
		}

		DialogUtils.showAttentionDialog(activity, message, "确定", "取消");
		// The callback is registered after the dialog is shown; exitStage runs only on confirm,
		// and cancel does nothing.
		DialogUtils.setCallback(new DialogUtils.DialogCallback() {
			@Override
			public void onConfirmClick() {
				exitStage(sid);
			}

			@Override
			public void onCancleClick() {
			}
		});
	}

	/* 广播更新驿站状态 */
	public void sendRefreshBroadcast() {
		// The receivers of "com.sydetro.caifu.action.stage" read key_stage; this page always sends 1.
		Intent intent = new Intent("com.sydetro.caifu.action.stage");
		intent.putExtra("key_stage", 1);
		sendBroadcast(intent);
	}

	@Override
	public void onClick(View v) {
		// The owner line opens the owner's home only once ownerUid is known, and the QR image
		// needs qrCodeParams. The member row passes sid, icon and name to the member page, and the
		// exit button asks for confirmation first.
		switch (v.getId()) {
		case R.id.stage_bus_tv_stagemain_ordinary:
			if (!StringUtils.isEmpty(ownerUid)) {
				DynamicUser user = new DynamicUser();
				user.uid = ownerUid;
				DynamicActions.openPersonHome(user, activity);
			}
			break;
		case R.id.home_head_iv_qrcode_ordinary:
			if (qrCodeParams != null) {
				IntentNavigator.openMyCode(activity, qrCodeParams);
			}
			break;
		case R.id.stage_bus_re_member_ordinary: // 成员详情
			MessageParams messageParams = new MessageParams();
			messageParams.sid = sid;
			// iconUrl and stageName hold the last bound values and are null until a summary has
			// been bound.
			messageParams.sicon = iconUrl;
			messageParams.sname = stageName;
			Intent messageIntent = new Intent();
			messageIntent.setClass(activity, StageMemberManageActivity.class);
			messageIntent.putExtra("intent_stage_params", messageParams);
			startActivity(messageIntent);
			break;
		case R.id.stage_bus_btn_exit_stage_ordinary: // 确认退出
			confirmExit();
			break;
		}
	}
}
