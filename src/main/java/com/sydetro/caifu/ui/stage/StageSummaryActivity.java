/*
 * Shows a stage's profile (icon, name, owner, creation time, members, hours, phone, cover photos,
 * intro). From it the user can open the owner's page, the QR code or member management, place a
 * call, share, or leave the stage. onCreate reads the intent extras, shows any cached response for
 * this token, class and stage id, then requests fresh data; both paths go through
 * handleSummaryResult into bindSummary. joinFlag is shared state: initViews and bindSummary set
 * it, statusHandler maps codes 1 to 3 onto the exit section, and confirmExit and exitStage read it
 * to pick the wording and endpoint.
 */
package com.sydetro.caifu.ui.stage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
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
import com.sydetro.caifu.adapter.stage.StageSummaryAdapter;
import com.sydetro.caifu.bean.ShareBeans;
import com.sydetro.caifu.bean.culturearea.DynamicUser;
import com.sydetro.caifu.bean.params.MessageParams;
import com.sydetro.caifu.bean.params.QrCodeParams;
import com.sydetro.caifu.bean.stagev2.StageSummary;
import com.sydetro.caifu.bean.stagev2.StageSummaryBean;
import com.sydetro.caifu.event.TopicBus;
import com.sydetro.caifu.event.TopicMessage;
import com.sydetro.caifu.event.TopicType;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.DataCache;
import com.sydetro.caifu.util.DialogUtils;
import com.sydetro.caifu.util.DynamicActions;
import com.sydetro.caifu.util.LoginSessionHandler;
import com.sydetro.caifu.util.RequestSigner;
import com.sydetro.caifu.showpager.PictureShowActivity;
import com.sydetro.caifu.ui.share.ShareActionListener;
import com.sydetro.caifu.ui.share.ShareDialog;
import com.sydetro.caifu.ui.share.ShareMenuRegistry;
import com.sydetro.caifu.ui.login.LoginActivity;
import com.sydetro.caifu.widget.MyGridView;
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

public class StageSummaryActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout introlayout, summaryLayout;
	private LinearLayout imagelayout;
	private ImageView qrcodeImg, iconImg;
	private Button exitBtn;
	private TextView stagenameTv, stagemainTv, createTimeTv, summaryTv, memberTv, shopTimeTv, phoneTv;
	private HttpUtils httpUtils;
	private DataCache mCache;
	private String className, userId, personType;
	private String stageId, stageName, phone, memberCount, joinFlag;
	private String stageIcon;
	private List<String> imgList;
	private MyGridView mgv;
	private StageSummaryAdapter adapter;
	private RelativeLayout phoneLayout, memberLayout;
	private Activity mActivity;
	private QrCodeParams qrParams;
	private List<ShareBeans> shareBeans;
	private ShareDialog shareDialog;
	/**
	 * Channel ids handed to ShareMenuRegistry in onCreate to choose which share entries the dialog
	 * lists.
	 */
	private int[] shareChannels = new int[] { 0, 1, 2, 3, 4, 5, 6, 8 };
	private RelativeLayout shopTimeLayout;
	private ImageView isServiceIv;

	void readIntentExtras() {
		stageId = getIntent().getStringExtra("intent_sid");
		personType = getIntent().getStringExtra("intent_stage_person_type");
		// Replaces the default QrCodeParams created in onCreate, and onClick checks it for null
		// before use. getExtras() must be non-null, so the activity has to be started with extras.
		qrParams = (QrCodeParams) getIntent().getExtras().getSerializable("codeParams");
		joinFlag = getIntent().getStringExtra("isJoin");
	}

	void initViews(View v) {
		httpUtils = new HttpUtils();
		imgList = new ArrayList<String>();
		iconImg = (ImageView) v.findViewById(R.id.stage_bus_iv_icon);
		stagenameTv = (TextView) v.findViewById(R.id.stage_bus_tv_name);
		stagemainTv = (TextView) v.findViewById(R.id.stage_bus_tv_stagemain);
		stagemainTv.setOnClickListener(this);
		qrcodeImg = (ImageView) v.findViewById(R.id.home_head_iv_qrcode);
		qrcodeImg.setOnClickListener(this);
		createTimeTv = (TextView) v.findViewById(R.id.stage_bus_tv_createtime);
		imagelayout = (LinearLayout) v.findViewById(R.id.show_image);
		introlayout = (LinearLayout) v.findViewById(R.id.stage_sum);
		memberTv = (TextView) v.findViewById(R.id.stage_bus_tv_member);
		memberLayout = (RelativeLayout) v.findViewById(R.id.stage_bus_re_member);
		memberLayout.setOnClickListener(this);

		isServiceIv = (ImageView) findViewById(R.id.stage_isservice_icon);
		shopTimeTv = (TextView) v.findViewById(R.id.stage_bus_tv_shoptime);
		shopTimeLayout = (RelativeLayout) v.findViewById(R.id.stage_bus_re_shoptime);
		phoneTv = (TextView) v.findViewById(R.id.stage_bus_tv_phone);
		phoneLayout = (RelativeLayout) v.findViewById(R.id.stage_bus_re_phone);
		phoneLayout.setOnClickListener(this);
		summaryTv = (TextView) v.findViewById(R.id.stage_bus_tv_summary);
		mgv = (MyGridView) v.findViewById(R.id.stage_bus_gv_photo);

		summaryLayout = (LinearLayout) v.findViewById(R.id.ll_stage_summary);
		exitBtn = (Button) v.findViewById(R.id.stage_bus_btn_exit_stage);
		exitBtn.setOnClickListener(this);

		// Maps the join flag to a handler message: "0" sends 1 (hide the exit section), "1" sends
		// 2 (show it with the leave label), "2" sends 3 (show it with the cancel-join label).
		// Messages are queued, so they run after initViews returns.
		if (!StringUtils.isEmpty(joinFlag)) {
			if (null != summaryLayout && null != exitBtn) {
				switch (joinFlag) {
				case "0":
					statusHandler.sendEmptyMessage(1);
					break;
				case "1":
					statusHandler.sendEmptyMessage(2);
					break;
				case "2":
					statusHandler.sendEmptyMessage(3);
					break;
				default:
					break;
				}
			}

			// Reached only when joinFlag is non-empty, and personType must then be non-null. Its
			// hide message is queued after the join-flag message, so for person type "1" the
			// section ends up hidden.
			if (personType.equals("1")) {
				statusHandler.sendEmptyMessage(1);
			}
		}
	}

	void bindSummary(StageSummary summary) {
		// summary.getUser() is dereferenced here and again below, so every bound summary needs a
		// user.
		userId = summary.getUser().getUid();

		stageIcon = summary.getIcon();
		if (!StringUtils.isEmpty(stageIcon)) {
			// Drops one leading slash before loading, e.g. "/img/a.png" becomes "img/a.png". The
			// load is skipped once the activity is finishing.
			if (stageIcon.startsWith("/")) {
				stageIcon = stageIcon.substring(1);
			}
			if (!isFinishing()) {
				AppUtils.loadImage(stageIcon, iconImg, mActivity);
			}
		}

		String stageName = summary.getName();
		if (!StringUtils.isEmpty(stageName)) {
			// The local variable shadows the field; the field changes only when the server sent a
			// non-empty name, so an earlier value survives an empty one.
			this.stageName = stageName;
			stagenameTv.setText(stageName);
		}

		String mainName = summary.getUser().getNick_name();
		if (!StringUtils.isEmpty(mainName)) {
			String text = "驿长：" + mainName;
			SpannableStringBuilder style = new SpannableStringBuilder(text);
			// Colours only the nickname: the span starts at the prefix length and runs to the end
			// of the text.
			style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.navigationbar_bg)), "驿长：".length(), text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			stagemainTv.setText(style);
		}

		String createTime = summary.getAdd_time();
		if (!StringUtils.isEmpty(createTime)) {
			createTimeTv.setText("创建：" + createTime);
		}

		// Kept as a string; exitStage parses it to decrement the shown count.
		memberCount = summary.getUser_num();
		if (!StringUtils.isEmpty(memberCount)) {
			memberLayout.setVisibility(View.VISIBLE);
			memberTv.setText(memberCount);
		} else {
			memberLayout.setVisibility(View.GONE);
		}

		String shopTime = summary.getShop_hours();
		if (!StringUtils.isEmpty(shopTime)) {
			shopTimeLayout.setVisibility(View.VISIBLE);
			shopTimeTv.setText(shopTime);
		} else {
			shopTimeLayout.setVisibility(View.GONE);
		}

		phone = summary.getTel();
		if (!StringUtils.isEmpty(phone)) {
			phoneTv.setText(phone);
		}

		// Replaces the list created in initViews with the server's list, which must be non-null.
		// The click listener below reads this field when tapped, so it always sees the latest
		// list.
		imgList = summary.getCover();
		if (imgList.size() > 0) {
			imagelayout.setVisibility(View.VISIBLE);
		} else {
			imagelayout.setVisibility(View.GONE);
		}
		adapter = new StageSummaryAdapter(imgList, mActivity);
		mgv.setAdapter(adapter);
		mgv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(mActivity, PictureShowActivity.class);
				intent.putExtra("content", imgList.get(position));
				// The cast needs the list to be an ArrayList; Gson builds List fields as ArrayList
				// by default.
				intent.putStringArrayListExtra("imgList", (ArrayList<String>) imgList);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mActivity.startActivity(intent);
			}
		});

		String intro = summary.getIntro();
		if (!StringUtils.isEmpty(intro)) {
			introlayout.setVisibility(View.VISIBLE);
			summaryTv.setText(intro);
		} else {
			introlayout.setVisibility(View.GONE);
		}
		// Only the flag is refreshed here; the exit section's visibility stays as initViews set
		// it, but confirmExit and exitStage use this newer value.
		joinFlag = summary.getIs_join();
	}

	@SuppressLint("HandlerLeak")
	private Handler statusHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				summaryLayout.setVisibility(View.GONE);
				break;
			case 2:
				summaryLayout.setVisibility(View.VISIBLE);
				exitBtn.setText("退出驿站");
				break;
			case 3:
				summaryLayout.setVisibility(View.VISIBLE);
				exitBtn.setText("取消加入");
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 退出驿站
	 * @param sid 驿站ID
	 */
	void exitStage(final String sid) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("sid", sid);
		// A join flag of "2" selects the first endpoint, and any other value selects the second.
		// The same test picks the dialog wording in confirmExit.
		String url = "2".equals(joinFlag) ? "https://i.stage-api.example/stage/exitCheck" : "https://i.stage-api.example/stage/exit";
		// Signs only after sid is added, so sid is among the parameters RequestSigner processes.
		RequestSigner.signParams(params);
		this.httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String message) {
				DialogUtils.showToast(mActivity, mActivity.getString(R.string.string_info_timeout));
			}

			@Override
			public void onSuccess(ResponseInfo<String> info) {
				// The byte-order mark is removed before the response is checked or parsed.
				info.result = AppUtils.stripBom(info.result);
				String json = info.result;
				// The rest runs only when LoginSessionHandler.handleResponseWithToast returns true
				// for this response.
				if (LoginSessionHandler.handleResponseWithToast(mActivity, json, true)) {
					String idName = PreferencesUtils.getString(mActivity, "publish_post_first_stage_id_and_name");
					// If the stored preference value, passed through AppUtils.extractStageName,
					// matches the stage just left, the preference is reset to empty.
					if (idName != null && idName.length() > 0) {
						String id = AppUtils.extractStageName(idName);
						if (id != null && id.equals(sid)) {
							PreferencesUtils.putString(mActivity, "publish_post_first_stage_id_and_name", "");
						}
					}
					// A local broadcast plus two bus messages carry the exit to other screens: the
					// stage home with tag "2", and the joined-stages list refresh.
					final Intent intent = new Intent();
					intent.setAction("com.sydetro.caifu.local.exit.stage");
					intent.putExtra("sid", sid);

					sendBroadcast(intent);
					TopicMessage notifyhomesmg = new TopicMessage();
					notifyhomesmg.setTag("2");
					notifyhomesmg.setType(TopicType.NOTIFY_STAGE_HOME);
					TopicBus.getInstance().postToMainThread(notifyhomesmg);

					TopicMessage exitmsg = new TopicMessage();
					exitmsg.setType(TopicType.EXIT_STAGE_REFRESH_JOINED_STAGE_FRAGMENT);
					TopicBus.getInstance().postToMainThread(exitmsg);

					// Hides the exit section and resets the flag to "0", so a later confirm uses
					// the leave wording and endpoint.
					statusHandler.sendEmptyMessage(1);
					joinFlag = "0";
					if (!StringUtils.isEmpty(memberCount)) {
						// memberCount must be a numeric string here, or parseInt throws; e.g. "12"
						// is shown as "11".
						int m = Integer.parseInt(memberCount);
						m = m - 1;
						memberCount = String.valueOf(m);
						memberTv.setText(memberCount);
					}
					notifyStageChanged();
				}
			}
		});
	}

	/**
	 * 请求驿站信息
	 */
	void requestSummary() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("sid", stageId);
		RequestSigner.signParams(params);
		this.httpUtils.send(HttpRequest.HttpMethod.POST, "https://i.stage-api.example/stage/stageManage", params, stageManageCallback);
	}

	RequestCallBack<String> stageManageCallback = new RequestCallBack<String>() {
		@Override
		public void onSuccess(ResponseInfo<String> info) {
			info.result = AppUtils.stripBom(info.result);
			String json = info.result;
			if (!StringUtils.isEmpty(json)) {
				// cached for two days (in seconds)
				mCache.put(CaifuApp.getInstance().getToken() + className + stageId, json, 172800);
				handleSummaryResult(json);
			}
		}

		@Override
		public void onFailure(HttpException reason, String message) {
			// mContext is used here, while the other callbacks use mActivity.
			DialogUtils.showToast(mContext, mContext.getResources().getString(R.string.string_info_timeout));

		}
	};

	/**
	 * 处理简介信息
	 */
	private void handleSummaryResult(String json) {
		if (LoginSessionHandler.handleResponseWithToast(mActivity, json, true)) {
			Gson gsonDetail = new Gson();
			// A JSON syntax error is swallowed and leaves the bean null, which shows the exception
			// toast. A parsed bean with status other than 1, or with no data, changes nothing on
			// screen.
			StageSummaryBean stageSummaryBean = null;
			try {
				stageSummaryBean = gsonDetail.fromJson(json, StageSummaryBean.class);
			} catch (JsonSyntaxException e) {
			}
			if (null != stageSummaryBean) {
				if (stageSummaryBean.getStatus() == 1) {
					StageSummary summary = stageSummaryBean.getData();
					if (summary != null) {
						bindSummary(summary);
					}
				}
			} else {
				ToastUtils.show(mActivity, mActivity.getResources().getString(R.string.string_info_exception));
			}
		}
	}

	protected void confirmExit() {
		// Wording follows joinFlag: "2" asks to cancel the pending join; anything else asks to
		// leave.
		String text = "2".equals(joinFlag) ? "是否确认取消加入此驿站？" : "是否确认退出驿站？";
		DialogUtils.showAttentionDialog(mActivity, text, "确定", "取消");
		// The callback is registered on DialogUtils after the dialog is shown; confirming sends
		// the exit request for stageId.
		DialogUtils.setCallback(new DialogUtils.DialogCallback() {
			@Override
			public void onConfirmClick() {
				exitStage(stageId);
			}

			@Override
			public void onCancleClick() {
			}
		});
	}

	public void notifyStageChanged() {
		// Broadcast with key_stage 1; exitStage sends it last, after the member count is updated.
		Intent it = new Intent("com.sydetro.caifu.action.stage");
		it.putExtra("key_stage", 1);
		sendBroadcast(it);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.stage_bus_tv_stagemain:
			// userId is set only by bindSummary, so this tap does nothing until summary data has
			// been bound.
			if (!StringUtils.isEmpty(userId)) {
				DynamicUser user = new DynamicUser();
				user.uid = userId;
				DynamicActions.openPersonHome(user, mActivity);
			}
			break;
		case R.id.home_head_iv_qrcode:
			if (qrParams != null) {
				IntentNavigator.openMyCode(mActivity, qrParams);
			}
			break;
		case R.id.stage_bus_re_member:
			MessageParams mesParams = new MessageParams();
			// Passes whatever the fields hold when tapped; before data loads, the icon and name
			// may still be null.
			mesParams.sid = stageId;
			mesParams.sicon = stageIcon;
			mesParams.sname = stageName;
			intent = new Intent();
			intent.setClass(mActivity, StageMemberManageActivity.class);
			intent.putExtra("intent_stage_params", mesParams);
			this.startActivity(intent);
			break;
		case R.id.stage_bus_re_phone:
			// Shows the number in a dialog; confirming dials it with ACTION_CALL on a "tel:" URI,
			// which Android allows only with the CALL_PHONE permission.
			DialogUtils.showAttentionDialog(mActivity, phone, "确定", "取消");
			DialogUtils.setCallback(new DialogUtils.DialogCallback() {

				@Override
				public void onConfirmClick() {
					Uri uri = Uri.parse("tel:" + phone);
					Intent it = new Intent();
					it.setAction(Intent.ACTION_CALL);
					it.setData(uri);
					mActivity.startActivity(it);
				}

				@Override
				public void onCancleClick() {

				}
			});
			break;
		case R.id.stage_bus_btn_exit_stage:
			confirmExit();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mActivity and mCache must be set before the cache lookup below. className is part of the
		// cache key. The default qrParams is created before readIntentExtras may replace it.
		this.mActivity = this;
		mCache = DataCache.getInstance(mActivity);
		className = mActivity.getClass().getName();
		qrParams = new QrCodeParams();
		readIntentExtras();
		setContentField(R.layout.activity_stage_summ_bus);

		// Cached data is shown first for a quick display; the request right after refreshes the
		// cache and the screen.
		String json = mCache.get(CaifuApp.getInstance().getToken() + className + stageId);
		if (!StringUtils.isEmpty(json)) {
			handleSummaryResult(json);
		}
		requestSummary();
		shareDialog = new ShareDialog(this);
		shareBeans = new ArrayList<ShareBeans>();
		shareBeans.addAll(ShareMenuRegistry.getInstance().getShareBeans(shareChannels));
	}

	private void showShareDialog() {
		// The items are set and shown first, then the listener is attached. Friend and dynamic
		// sharing send a user without a token to the login screen; the other channels share
		// directly.
		shareDialog.setItemsAndShow(shareBeans);
		shareDialog.setShareListener(new ShareActionListener() {

			@Override
			public void shareToFriend() {
				if (StringUtils.isEmpty(CaifuApp.getInstance().getToken())) {
					mActivity.startActivity(new Intent(mActivity, LoginActivity.class));
				} else {
					ShareHelper.shareForeignContent(mActivity, "", 5, 9, stageId);
				}
			}

			@Override
			public void shareToWeiBo() {
				ShareHelper.shareForeignContent(mActivity, "", 5, 3, stageId);
			}

			@Override
			public void shareToWXFriend() {
				ShareHelper.shareForeignContent(mActivity, "", 5, 1, stageId);
			}

			@Override
			public void shareToWXCircle() {
				ShareHelper.shareForeignContent(mActivity, "", 5, 2, stageId);
			}

			@Override
			public void shareToQQZone() {
				ShareHelper.shareForeignContent(mActivity, "", 5, 8, stageId);
			}

			@Override
			public void shareToQQ() {
				ShareHelper.shareForeignContent(mActivity, "", 5, 7, stageId);
			}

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
			public void shareToDynamic() {
				if (StringUtils.isEmpty(CaifuApp.getInstance().getToken())) {
					mActivity.startActivity(new Intent(mActivity, LoginActivity.class));
				} else {
					ShareHelper.shareForeignContent(mActivity, "", 5, 5, stageId);
				}
			}

			@Override
			public void shareCopy() {
				ShareHelper.shareForeignContent(mActivity, "", 5, 6, stageId);
			}

			@Override
			public void shareCollect(int position) {

			}
		});

	}

	@Override
	protected void onViewAction(View v) {
		super.onViewAction(v);
		// Title bar: the back action finishes the activity and the share icon opens the share
		// dialog.
		setTitleAndAllAction("驿站简介", -1, null, new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				finish();
			}
		}, R.drawable.icon_share, null, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showShareDialog();
			}
		});
		initViews(v);
	}
}
