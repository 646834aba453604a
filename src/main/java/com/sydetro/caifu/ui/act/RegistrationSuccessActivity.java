/*
 * Shows the ticket page after a successful event registration and lets the user save a screenshot
 * of it. onViewAction reads the event id and form id from the launching Intent, creates the
 * HttpUtils instance, and posts both ids as a signed request; ticketCallback then passes the
 * BOM-stripped body to showTickets, which fills the stage, name, address, ticket number and time
 * texts and loads the QR image. A long press on the save area opens a bottom popup whose save
 * button captures the window's decor view as a JPEG and registers it with the media store. Both
 * the title-bar back button and the hardware back key post RELOAD_WEBVIEW on TopicBus before
 * finishing.
 */
package com.sydetro.caifu.ui.act;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.PaintDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.trinea.android.common.util.PreferencesUtils;
import cn.trinea.android.common.util.StringUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.sydetro.caifu.BaseActivity;
import com.sydetro.caifu.R;
import com.sydetro.caifu.bean.signup.tickets.Tickets;
import com.sydetro.caifu.bean.signup.tickets.TicketsData;
import com.sydetro.caifu.common.ProgressBarWheel;
import com.sydetro.caifu.event.TopicBus;
import com.sydetro.caifu.event.TopicType;
import com.sydetro.caifu.event.TopicMessage;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.RequestSigner;
import com.sydetro.caifu.util.DialogUtils;
import com.sydetro.caifu.util.LoginSessionHandler;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 报名成功页面
 */
@SuppressLint("InflateParams")
public class RegistrationSuccessActivity extends BaseActivity implements View.OnClickListener {
	private String eventId;
	private String formId;
	private String userId;
	private ImageView qrcodeImage;
	private TextView nameText;
	private LinearLayout saveLayout;
	private LinearLayout rootLayout;
	private PopupWindow savePopup;
	private TextView timeText;
	private TextView addressText;
	private Activity activity;
	private TextView stageNameText;
	private TextView ticketNumberText;
	private ForegroundColorSpan colorSpan;
	private HttpUtils http;
	private ProgressBarWheel progressBar;
	private LinearLayout contentLayout;
	private String qrcodeUrl;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		// userId comes from the "uid" preference and is only read when showTickets builds
		// qrcodeUrl.
		userId = PreferencesUtils.getString(mContext, "uid");
		setContentField(R.layout.activity_registration_success_layout);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back posts RELOAD_WEBVIEW before finishing, the same as the title-bar back button. Other
		// key codes are passed on to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 刷新Webview界面
			TopicMessage topicEvent = new TopicMessage();
			topicEvent.setType(TopicType.RELOAD_WEBVIEW);
			TopicBus.getInstance().postToMainThread(topicEvent);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onViewAction(View contentView) {
		super.onViewAction(contentView);
		// readIntentExtras must run before requestTickets, because it sets the ids and also
		// creates the http instance that requestTickets sends with.
		readIntentExtras();
		setTitleAndLeftAction("报名成功", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TopicMessage topicEvent = new TopicMessage();
				topicEvent.setType(TopicType.RELOAD_WEBVIEW);
				TopicBus.getInstance().postToMainThread(topicEvent);
				finish();
			}
		});

		initViews(contentView);

		// No request is sent when either extra is empty, so the progress wheel that initViews made
		// visible stays up and the content keeps the layout's own text.
		if (!StringUtils.isEmpty(eventId) && !StringUtils.isEmpty(formId)) {
			requestTickets(eventId, formId);
			if (colorSpan == null) {
				colorSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.navigationbar_bg));
			}
		}
	}

	/**
	 * 弹出保存提示框
	 */
	private void showSavePopup() {
		// A new popup is built only when none exists or the last one has closed, so a second long
		// press while the popup is visible does nothing.
		if (savePopup == null || !savePopup.isShowing()) {
			View popupView = LayoutInflater.from(activity).inflate(R.layout.pop_electronic_ticket_save, 
					null);
			popupView.setFocusable(true);
			popupView.setFocusableInTouchMode(true);
			// The final true makes the popup focusable, so it takes touches and key input away
			// from the activity while open.
			savePopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, 
					ViewGroup.LayoutParams.MATCH_PARENT, true);
			savePopup.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
			savePopup.update();
			savePopup.setTouchable(true);
			savePopup.setFocusable(true);
			// An empty PaintDrawable is set as the background so that the outside-touch setting on
			// the next line can dismiss the popup.
			savePopup.setBackgroundDrawable(new PaintDrawable());
			// 设置点其他地方消失
			savePopup.setOutsideTouchable(true);
			savePopup.setAnimationStyle(R.style.acitivityBottom);

			// The popup fills the screen, so this full-size background layout stands in for the
			// outside area, and a tap on it closes the popup like Cancel does.
			LinearLayout backgroundLayout = (LinearLayout) popupView.findViewById(R.id.ll_out_pop);
			Button saveButton = (Button) popupView.findViewById(R.id.btn_save);
			Button cancelButton = (Button) popupView.findViewById(R.id.btn_cancel);

			backgroundLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					savePopup.dismiss();
				}
			});

			saveButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The screenshot is taken before the popup is dismissed.
					saveQrcodeImage();
					savePopup.dismiss();
				}
			});

			cancelButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					savePopup.dismiss();
				}
			});
		}
	}

	private void initViews(View contentView) {
		rootLayout = (LinearLayout) contentView.findViewById(R.id.linear_all_view);
		contentLayout = (LinearLayout) contentView.findViewById(R.id.linear_main_content_layout);
		progressBar = (ProgressBarWheel) contentView.findViewById(R.id.pbw_ticket);
		stageNameText = (TextView) contentView.findViewById(R.id.tv_stage_name);
		nameText = (TextView) contentView.findViewById(R.id.tv_name);
		timeText = (TextView) contentView.findViewById(R.id.tv_time);
		addressText = (TextView) contentView.findViewById(R.id.tv_address);
		qrcodeImage = (ImageView) contentView.findViewById(R.id.iv_ticket_qrcode);
		ticketNumberText = (TextView) contentView.findViewById(R.id.tv_ticket_number);

		saveLayout = (LinearLayout) contentView.findViewById(R.id.save_pic);
		saveLayout.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				showSavePopup();
				// Returning false leaves the long press unconsumed, so the view's normal click
				// handling can still follow it.
				return false;
			}
		});
		progressBar.setVisibility(View.VISIBLE);
	}

	// 我的报名活动门票接口
	private void requestTickets(String eventId, String formId) {
		// The loading dialog is closed in onFailure, in the rejected-session branch of onSuccess,
		// or at the end of showTickets.
		DialogUtils.showLoadingDialog(activity, "正在加载...");
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", eventId);
		params.addBodyParameter("f_id", formId);
		RequestSigner.signParams(params);
		http.send(HttpRequest.HttpMethod.POST, "https://api.example/event/myTickets", params, ticketCallback);
	}

	// 获取intent传递过来的信息
	private void readIntentExtras() {
		eventId = getIntent().getStringExtra("id");
		formId = getIntent().getStringExtra("f_id");
		http = new HttpUtils();
	}

	/**
	 * 保存报名成功页面
	 */
	private void saveQrcodeImage() {
		// 获取屏幕
		Display display = getWindowManager().getDefaultDisplay();
		@SuppressWarnings("unused")
		Bitmap map = Bitmap.createBitmap(display.getWidth(), display.getHeight(), Bitmap.Config.RGB_565);
		View view = getWindow().getDecorView();
		// With the drawing cache enabled, getDrawingCache returns a bitmap of the whole decor
		// view, so the saved image is the screen as currently drawn, title bar included.
		view.setDrawingCacheEnabled(true);
		Bitmap bitmap = view.getDrawingCache();

		// 把文件保存到指定位置
		File tempFile = null;
		// External storage is used when it is mounted or is not removable; otherwise the image
		// goes under the app's own files directory, in both cases in a caifu/photo subfolder.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) 
			|| !Environment.isExternalStorageRemovable()) {
			// 外部存储可用
			tempFile = new File(Environment.getExternalStorageDirectory(), "/caifu/photo/");
		} else {
			// 使用内部存储
			tempFile = new File(activity.getFilesDir(), "/caifu/photo/");
		}

		// 建立相应的文件主文
		if (!tempFile.exists()) {
			tempFile.mkdirs();
		}

		// The name changes with AppUtils.currentTimestamp(), giving names of the form
		// caifu_qrcode_<timestamp>.jpg in the same folder.
		String qrcodeName = "caifu_qrcode_" + AppUtils.currentTimestamp() + ".jpg";
		File f = new File(tempFile, qrcodeName);
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(f);
			// 100 is the highest JPEG quality setting.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
			// When writing fails, the method stops here, so no media-store entry, scan broadcast
			// or toast follows, and the user sees no message.
			return;
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		try {
			// This adds the written file to the media store as an image entry; a
			// FileNotFoundException is only logged, and the broadcast and toast below still run.
			MediaStore.Images.Media.insertImage(mContext.getContentResolver(), f.getAbsolutePath(), qrcodeName, 
					null);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + 
				f
						.getAbsolutePath())));
		ToastUtils.show(activity, "电子票截图已保存至：" + f.getAbsolutePath());
	}

	// 处理我的电子票回调
	private RequestCallBack<String> ticketCallback = new RequestCallBack<String>() {
		@Override
		public void onFailure(HttpException error, String msg) {
			DialogUtils.dismissLoadingDialog();
			// On failure the content is shown with its layout defaults and the wheel is hidden,
			// followed by the timeout toast.
			contentLayout.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			DialogUtils.showToast(activity, activity.getResources().getString(R.string.string_info_timeout));
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			contentLayout.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			// The BOM is stripped before both the session check and the Gson parse, since both
			// read the same string.
			responseInfo.result = AppUtils.stripBom(responseInfo.result);
			String info = responseInfo.result;
			// Only a response that LoginSessionHandler accepts reaches showTickets; otherwise the
			// dialog is closed here, because showTickets would have closed it.
			if (LoginSessionHandler.handleResponseWithToast(mContext, info, true)) {
				showTickets(info);
			} else {
				DialogUtils.dismissLoadingDialog();
			}
		}
	};

	// 解析信息，在界面显示
	protected void showTickets(String info) {
		Gson gson = new Gson();
		Tickets tickets = null;

		try {
			// A parse failure shows the exception toast and leaves tickets null, so execution
			// skips straight to closing the dialog.
			tickets = gson.fromJson(info, Tickets.class);
		} catch (JsonSyntaxException e) {
			DialogUtils.showToast(activity, getResources().getString(R.string.string_info_exception));
		}

		// Only status 1 fills the page, and each text is replaced only when its value is
		// non-empty, so an empty field keeps the layout's text.
		if (tickets != null && tickets.getStatus() == 1) {
			TicketsData data = tickets.getData();
			String address = data.getEvent_address();
			String number = data.getP_number();
			String time = data.getStart_time();
			String name = data.getName();
			data.getTitle();
			String stage_name = data.getStage_name();
			String qrcodeImg = data.getQrcodeImg();
			qrcodeUrl = "https://api.example/common/getQrCode?obj_id=" + eventId + "&type=6&size=10&p_uid=" + userId;
			if (!StringUtils.isEmpty(stage_name)) {
				stageNameText.setText(stage_name);
			}

			if (!StringUtils.isEmpty(name)) {
				nameText.setText(name);
			}

			if (!StringUtils.isEmpty(address)) {
				addressText.setText(address);
			}

			if (!StringUtils.isEmpty(number)) {
				// The number gets a prefix, so a ticket number "A12" is shown as "票号:A12".
				ticketNumberText.setText("票号:" + number);
			}

			if (!StringUtils.isEmpty(time)) {
				timeText.setText(time);
			}

			if (!TextUtils.isEmpty(qrcodeImg)) {
				// The displayed QR image comes from qrcodeImg in the response, not from qrcodeUrl
				// built above.
				AppUtils.loadImage(qrcodeImg, qrcodeImage, this);
			}

		}
		// This final dismissal covers every path through showTickets, including a parse failure
		// and a status other than 1.
		DialogUtils.dismissLoadingDialog();
	}

	@Override
	public void onClick(View view) {
		// The switch has only a default branch, so every click routed here is ignored.
		switch (view.getId()) {
		default:
			break;
		}
	}
}
