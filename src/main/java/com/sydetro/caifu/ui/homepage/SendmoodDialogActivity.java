/*
 * Lets the user write a mood, attach pictures, insert emojis and @-mention friends, then publish
 * it. Pictures come from the camera (request 21) or from paths in a broadcast; each is compressed
 * and saved into images, and handler message 3 refreshes the grid. On send, every picture still
 * lacking an id is uploaded, and each UploadCallback stores the returned id. Once
 * allImagesUploaded holds, message 2 calls publish, and the submitting flag blocks a second
 * publish until PublishCallback.onReply clears it. Leaving with text or pictures asks for
 * confirmation first, and onDestroy deletes local copies and unregisters the receiver.
 */
package com.sydetro.caifu.ui.homepage;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.sydetro.caifu.CaifuApp;
import com.sydetro.caifu.R;
import com.sydetro.caifu.adapter.ImageGridAdapter;
import com.sydetro.caifu.adapter.emoji.EmojiPagerAdapter;
import com.sydetro.caifu.bean.culturearea.DynamicImg;
import com.sydetro.caifu.common.atta.AttaUtil;
import com.sydetro.caifu.util.ActivityUtil;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.DialogUtil;
import com.sydetro.caifu.util.DialogUtils;
import com.sydetro.caifu.util.ImageCompressor;
import com.sydetro.caifu.util.ImageUtil;
import com.sydetro.caifu.ui.personal.picfriend.PicFriendActivity;
import com.sydetro.caifu.widget.MyGridView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.File;
import java.util.ArrayList;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.sydetro.caifu.bean.RespString;
import com.sydetro.caifu.util.EmojiListener;
import com.sydetro.caifu.util.Emoticon;
import com.sydetro.caifu.util.LoginSessionHandler;
import com.sydetro.caifu.util.FinishingCallback;
import com.sydetro.caifu.util.ExitDialogListener;
import com.sydetro.caifu.util.EmojiInsertListener;

/**
 * 发心境
 * 
 * @ClassName: SendmoodDialogActivity
 */
public class SendmoodDialogActivity extends Activity implements View.OnClickListener {

	/**
	 * SendmoodReceiver stops adding paths once images reaches this count.
	 */
	private final int maxCount = 9;
	Activity activity;
	RelativeLayout rootLayout;
	private LinearLayout centerLayout;

	TextView sendButton;
	private ImageView faceButton;
	private ImageView aiteButton;
	private TextView cancelButton;
	TextView sizeText;
	EditText contentEdit;
	/**
	 * Snapshot of the edit text, refreshed on send, cancel and @; case 23 appends mentions to it
	 * before writing it back.
	 */
	String content = "";

	private MyGridView imageGrid;
	/**
	 * Each entry holds the saved local path in img and the server id in id; id stays empty until
	 * its upload succeeds.
	 */
	ArrayList<DynamicImg> images = new ArrayList<DynamicImg>();
	ImageGridAdapter imageAdapter;
	ImageCompressor compressor = new ImageCompressor();
	ArrayList<String> nickNames = new ArrayList<String>();
	/**
	 * Set by handler message 2 before publish and cleared in PublishCallback.onReply, so repeated
	 * message 2 sends only one request.
	 */
	boolean submitting;
	/**
	 * Used only by publish; uploadImage builds its own HttpUtils for each picture.
	 */
	private HttpUtils httpUtils = new HttpUtils();
	private final String logTag = "SendmoodDialogActivity";

	Handler handler = new SendmoodHandler(this);
	BroadcastReceiver receiver = new SendmoodReceiver(this);
	TextWatcher watcher = new SendmoodTextWatcher(this);
	private EmojiPagerAdapter emojiAdapter;
	String extraText;

	/**
	 * Posts the picture file as the multipart field Filedata. The callback is bound to this
	 * DynamicImg, so the returned id lands on the right entry even when several uploads finish in
	 * any order.
	 */
	private void uploadImage(final DynamicImg dynamicImg) {
		RequestParams params;
		android.util.Log.d(logTag, "dynamicImg.img====" + dynamicImg.img);
		params = new RequestParams();
		params.addBodyParameter("Filedata", new File(dynamicImg.img));
		final HttpUtils utils = new HttpUtils();
		UploadCallback callback = new UploadCallback(this, dynamicImg);
		utils.send(HttpMethod.POST, "http://api.example/common/upload", params, callback);
	}

	private ViewPager emojiPager;
	private LinearLayout pointsLayout;
	private PopupWindow emojiPopup;

	/**
	 * Rebuilds the page dots from scratch: one ImageView per emoji page, with the dot at position
	 * drawn differently from the rest. For 3 pages at position 1, the middle of three dots
	 * differs. Margins are in pixels.
	 */
	private void updatePoints(int position) {
		int count = emojiAdapter.getCount();
		pointsLayout.removeAllViews();
		for (int i = 0; i < count; i++) {
			ImageView img = new ImageView(activity);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.leftMargin = 10;
			params.rightMargin = 10;
			params.topMargin = 5;
			params.bottomMargin = 5;
			if (position == i) {
				img.setImageResource(R.drawable.point);
			} else {
				img.setImageResource(R.drawable.point_selected);
			}
			img.setLayoutParams(params);
			pointsLayout.addView(img);
		}
	}

	/**
	 * @Title: initListeners
	 * @Description: 初始化事件
	 * @return void
	 */
	public void initListeners() {
		sendButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		faceButton.setOnClickListener(this);
		aiteButton.setOnClickListener(this);
		// The 200-character limit and the size counter come from this watcher.
		contentEdit.addTextChangedListener(new ContentTextWatcher(this));
	}

	/**
	 * Each call adds one entry whose id is empty, which marks it for upload on the next send.
	 */
	public void addImage(String file) {
		String filepath = compressor.compress(file);
		String iname = compressor.save(filepath, SendmoodDialogActivity.this);
		DynamicImg img = new DynamicImg();
		img.img = iname;
		images.add(img);
	}

	public void showEmojiPopup() {
		// The popup and its views are built on first use and then reused; only the pager adapter
		// is rebuilt on each show.
		if (emojiPopup == null) {
			View emojiLayout = LayoutInflater.from(activity).inflate(
					R.layout.pop_qq_biaoqing, null);

			emojiPager = (ViewPager) emojiLayout.findViewById(R.id.emoji_list);
			pointsLayout = (LinearLayout) emojiLayout
					.findViewById(R.id.points_view);
			emojiPopup = new PopupWindow(emojiLayout,
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, false);
			emojiPopup.setAnimationStyle(R.style.AnimBottom);
			emojiPopup.setTouchable(true);
			emojiPopup.setFocusable(true);
			emojiPopup.setBackgroundDrawable(new BitmapDrawable());
			emojiPopup.setOutsideTouchable(true);
			emojiPopup.update();
		}

		emojiPopup.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
		// A new EmojiPagerAdapter is attached after every show, and the dots are redrawn for the
		// pager's current page.
		initEmojiPager();
	}

	public void initEmojiPager() {
		emojiAdapter = new EmojiPagerAdapter(activity,
				new EmojiSelectListener(this));
		emojiPager.setAdapter(emojiAdapter);
		emojiPager.setOnPageChangeListener(new PointPageChangeListener(this));
		updatePoints(emojiPager.getCurrentItem());
	}

	/**
	 * 发心境
	 */
	public void publish() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", CaifuApp.getInstance().getToken());
		params.addBodyParameter("content", content);
		// Joins the uploaded ids with "&"; ids a, b and c become "a&b&c", and entries with an
		// empty id are skipped.
		if (images.size() > 0) {
			String imgs = "";
			for (int i = 0; i < images.size(); i++) {
				if (i < images.size() - 1) {
					if (!StringUtils.isEmpty(images.get(i).id)) {
						imgs += images.get(i).id + "&";
					}
				} else {
					if (!StringUtils.isEmpty(images.get(i).id)) {
						imgs += images.get(i).id;
					}
				}
			}
			// The img field is sent only when at least one picture exists.
			params.addBodyParameter("img", imgs);
		}
		httpUtils.send(HttpMethod.POST, "http://api.example/mood/addMood", params,
				new PublishCallback(this));
	}

	public void confirmExit() {
		// Reads the current text, so a mood that was typed but never sent still counts. Only empty
		// text with no pictures closes at once.
		content = contentEdit.getText().toString();
		if (StringUtils.isEmpty(content) && !ActivityUtil.hasItems(images)) {
			finish();
		} else {
			DialogUtil.showConfirmDialog(activity, "发心境",
					"您的内容还未发布确定要退出?", "确定", "取消",
					new ExitConfirmListener(this), null, false);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// Without an image Uri, nothing is added; otherwise message 3 refreshes the grid 100
			// ms later.
			case 21:// 更换照片
				if (AttaUtil.imageUri != null) {
					addImage(ImageUtil.getImagePath(activity,
							AttaUtil.imageUri));
					handler.sendEmptyMessageDelayed(3, 100);
				}
				break;
			case 23:// 添加好友
				// Adds "@name " for each returned nickname while the total stays within 200, and
				// stops at the first one that would overflow. With 195 characters, "ab" adds 4 to
				// reach 199, and a following "cd" would reach 203, so a toast appears and the loop
				// ends.
				nickNames = data.getStringArrayListExtra("nickNames");
				if (nickNames.size() > 0) {
					for (int i = 0; i < nickNames.size(); i++) {
						String nickName = "@" + nickNames.get(i) + " ";
						int contentLength = content.length();
						int nickLength = nickName.length();
						if (contentLength + nickLength > 200) {
							ToastUtils.show(activity, "心境内容不能超过200字!");
							break;
						} else {
							content += "@" + nickNames.get(i) + " ";
						}
					}
				}
				// Rewrites the field and moves the cursor to the end. This also runs when no names
				// were added, restoring the snapshot taken on the @ click.
				contentEdit.setText(content);
				contentEdit.setSelection(content.length());
				break;
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_cancel:// 取消
			confirmExit();
			break;
		case R.id.tv_send:// 发送
			content = contentEdit.getText().toString();
			if (StringUtils.isEmpty(content)) {
				ToastUtils.show(activity, "心境内容不能为空!");
			} else if (AppUtils.containsLetter(content)) {
				ToastUtils.show(activity, "心境内容不能包含英文字符!");
			} else {
				ActivityUtil.hideKeyboard(activity, contentEdit);
				// Only pictures without an id are uploaded, so after a partial failure a new send
				// retries just the missing ones.
				if (images.size() > 0) {
					ActivityUtil.showLoading(activity, R.string.please_wait,
							R.string.request_upload_image);
					for (DynamicImg img : images) {
						if (StringUtils.isEmpty(img.id)) {
							uploadImage(img);
						}
					}
					// Covers the case where every picture already had an id, since then no upload
					// callback will send message 2.
					if (allImagesUploaded()) {
						handler.sendEmptyMessage(2);
					}
				} else {
					handler.sendEmptyMessage(2);
				}
			}
			break;
		case R.id.iv_face:// 表情
			ActivityUtil.hideKeyboard(activity, contentEdit);
			showEmojiPopup();
			break;
		case R.id.iv_aite:// @好友
			content = contentEdit.getText().toString();
			// At 200 characters or more the friend picker is not opened, because no mention could
			// fit.
			if (content.length() >= 200) {
				ToastUtils.show(activity, "心境内容不能超过200字!");
				break;
			}
			Bundle bundle = new Bundle();
			bundle.putBoolean("notifyDynamic", true);
			// Request 23 brings the chosen nicknames back to onActivityResult.
			ActivityUtil.startForResult(activity, PicFriendActivity.class,
					bundle, 23);
			break;
		}
	}

	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sendmood_dialog);
		// From Android 13 on, the receiver is registered as not exported, so only broadcasts from
		// this app reach it.
		IntentFilter filter = new IntentFilter("lNc_imageSelectedAction");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}

		// Must be set before the adapter and popups are built, because they take activity as their
		// context.
		activity = this;
		sendButton = (TextView) findViewById(R.id.tv_send);
		cancelButton = (TextView) findViewById(R.id.tv_cancel);
		sizeText = (TextView) findViewById(R.id.tv_tvsize);
		contentEdit = (EditText) findViewById(R.id.et_sendmood);

		faceButton = (ImageView) findViewById(R.id.iv_face);
		faceButton.setOnClickListener(this);
		aiteButton = (ImageView) findViewById(R.id.iv_aite);

		imageGrid = (MyGridView) findViewById(R.id.gv_iv_dynamic);

		rootLayout = (RelativeLayout) findViewById(R.id.layout_sendmood);
		centerLayout = (LinearLayout) findViewById(R.id.ll_center);

		// The adapter shares the images list, so notifyDataSetChanged from message 3 shows newly
		// added pictures.
		imageAdapter = new ImageGridAdapter(activity, images, handler);
		imageGrid.setAdapter(imageAdapter);
		initListeners();
	}

	@Override
	protected void onDestroy() {
		// Deletes local picture files whose path contains "caifu"; files at other paths are left
		// in place.
		if (ActivityUtil.hasItems(images)) {
			for (DynamicImg img : images) {
				if (img.img.contains("caifu")) {
					compressor.delete(img.img);
				}
			}
		}
		// The receiver is unregistered once and then nulled, so a repeated call does not
		// unregister it twice.
		if (receiver != null) {
			unregisterReceiver(receiver);
			receiver = null;
		}
		ActivityUtil.hideKeyboard(activity, contentEdit);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// Every back event is consumed. Only the first key-down acts, closing the emoji popup if
		// it is shown and otherwise going through confirmExit.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN
					&& event.getRepeatCount() == 0) {
				if (emojiPopup != null && emojiPopup.isShowing()) {
					emojiPopup.dismiss();
				} else {
					confirmExit();
				}
			}
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/** True once every picture has its uploaded id. */
	final boolean allImagesUploaded() {
		for (DynamicImg img : images) {
			if (StringUtils.isEmpty(img.id)) {
				return false;
			}
		}
		return true;
	}

	/** 2: publish; 3: the picture grid changed. */
	static class SendmoodHandler extends Handler {
		final SendmoodDialogActivity host;
		SendmoodHandler(SendmoodDialogActivity host) { this.host = host; }
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 2:
				// A message 2 that arrives while a publish is in flight is dropped.
				if (!host.submitting) {
					host.submitting = true;
					host.publish();
				}
				break;
			case 3:
				host.imageAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	}

	/** Pictures picked in the gallery join the mood. */
	static class SendmoodReceiver extends BroadcastReceiver {
		final SendmoodDialogActivity host;
		SendmoodReceiver(SendmoodDialogActivity host) { this.host = host; }
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing list is ignored. Adding stops at maxCount, so with 7 pictures a list of 4
			// adds only 2; the grid refresh is sent even if nothing was added.
			ArrayList<String> list = intent.getStringArrayListExtra("list");
			if (list == null) {
				return;
			}
			for (String path : list) {
				if (host.images.size() >= host.maxCount) {
					break;
				}
				host.addImage(path);
			}
			host.handler.sendEmptyMessageDelayed(3, 100);
		}
	}

	/** Reply of common/upload for one picture: its id; the last one publishes the mood. */
	static class UploadCallback extends RequestCallBack<String> {
		final SendmoodDialogActivity host;
		final DynamicImg image;
		UploadCallback(SendmoodDialogActivity host, DynamicImg image) {
			this.host = host;
			this.image = image;
		}
		@Override
		public void onFailure(HttpException error, String msg) {
			// Only the dialog and a toast follow; ids already stored stay set, and publish is not
			// triggered.
			DialogUtils.dismissLoadingDialog();
			ToastUtils.show(host, "图片上传失败，请检查网络后重试!");
		}
		@Override
		public void onSuccess(ResponseInfo<String> info) {
			// The BOM is stripped before parsing. A false result from the session check ends
			// handling after closing the loading dialog.
			String json = AppUtils.stripBom(info.result);
			if (!LoginSessionHandler.handleResponseWithToast(host, json, true)) {
				DialogUtils.dismissLoadingDialog();
				return;
			}
			RespString resp = new Gson().fromJson(json, RespString.class);
			// Success requires status 1 and a non-empty data field, which becomes the picture id.
			if (resp == null || resp.getStatus() != 1 || StringUtils.isEmpty(resp.getData())) {
				DialogUtils.dismissLoadingDialog();
				ToastUtils.show(host, "图片上传失败");
				return;
			}
			image.id = resp.getData();
			// Only the callback that completes the set sends message 2, and the submitting flag
			// absorbs any duplicate.
			if (host.allImagesUploaded()) {
				host.handler.sendEmptyMessage(2);
			}
		}
	}

	/** Reply of mood/addMood. */
	static class PublishCallback extends FinishingCallback {
		final SendmoodDialogActivity host;
		PublishCallback(SendmoodDialogActivity host) {
			// Passes the success and failure texts to FinishingCallback.
			super(host, "发布成功", "发布失败，请检查网络后重试!");
			this.host = host;
		}
		@Override
		protected void onReply() {
			// Clearing the flag allows a later send to publish again.
			host.submitting = false;
			DialogUtils.dismissLoadingDialog();
		}
	}

	/** Shows "n/200" and keeps the mood within 200 characters. */
	static class ContentTextWatcher implements TextWatcher {
		final SendmoodDialogActivity host;
		ContentTextWatcher(SendmoodDialogActivity host) { this.host = host; }
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		@Override
		public void afterTextChanged(Editable s) {
			// Cuts the text back to 200 characters; a paste reaching 230 loses the last 30. The
			// delete triggers this watcher again, but the second pass finds exactly 200 and
			// changes nothing.
			if (s.length() > 200) {
				ToastUtils.show(host, "心境内容不能超过200字!");
				s.delete(200, s.length());
			}
			host.sizeText.setText(s.length() + "/200");
		}
	}

	/** The send button is enabled only while there is text. */
	static class SendmoodTextWatcher implements TextWatcher {
		final SendmoodDialogActivity host;
		SendmoodTextWatcher(SendmoodDialogActivity host) { this.host = host; }
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		@Override
		public void afterTextChanged(Editable s) {
			// Text made only of whitespace counts as empty.
			host.sendButton.setEnabled(s.toString().trim().length() > 0);
		}
	}

	/** Emojis go into the mood while it stays within 200 characters. */
	static class EmojiSelectListener extends EmojiInsertListener {
		final SendmoodDialogActivity host;
		EmojiSelectListener(SendmoodDialogActivity host) {
			super(host.contentEdit);
			this.host = host;
		}
		@Override
		public void onEmojiSelected(Emoticon emoticon) {
			// Only named emoticons are checked: with 198 characters, an emoji whose code is 4 long
			// would make 202, so it is refused.
			if (emoticon != null && !android.text.TextUtils.isEmpty(emoticon.name)
					&& edit.length() + codeOf(emoticon).length() > 200) {
				ToastUtils.show(host, "心境内容不能超过200字!");
				return;
			}
			super.onEmojiSelected(emoticon);
		}
	}

	/**
	 * Keeps the page dots in step with the emoji page being shown.
	 */
	static class PointPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
		final SendmoodDialogActivity host;
		PointPageChangeListener(SendmoodDialogActivity host) { this.host = host; }
		@Override
		public void onPageSelected(int position) {
			host.updatePoints(position);
		}
	}

	static class ExitConfirmListener extends ExitDialogListener {
		ExitConfirmListener(SendmoodDialogActivity host) { super(host, true); }
	}
}
