/*
 * Composes a new post from three parts: a title of at most 30 characters, a body in which chosen
 * pictures appear as thumbnails over "<local>path</local>" markers, and one of two mutually
 * exclusive type boxes. Pictures come from the camera through onActivityResult (request 7) or as a
 * broadcast list of paths, and insertImageSpan puts each at the cursor. The menu item runs
 * submitTopic, which validates the input, splits the body into text pieces and local paths, and
 * uploads the paths one at a time. ImageUploadCallback chains each next upload and finally calls
 * sendTopicRequest, which replaces each marker with its returned key and posts the topic.
 * uploadIndex, uploadedUrls, localPaths and topicRequest are the state shared along that chain.
 */
package com.sydetro.caifu.ui.relay;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.ScrollView;

import cn.trinea.android.common.util.StringUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.sydetro.caifu.CaifuApp;
import com.sydetro.caifu.R;
import com.sydetro.caifu.adapter.emoji.EmojiPagerAdapter;
import com.sydetro.caifu.bean.relay.ReqAddTopic;
import com.sydetro.caifu.common.CommonEditText;
import com.sydetro.caifu.common.SweetAlert.SweetAlertDialog;
import com.sydetro.caifu.common.atta.AttaUtil;
import com.sydetro.caifu.common.atta.Bimp;
import com.sydetro.caifu.util.ActivityUtil;
import com.sydetro.caifu.util.BusinessParams;
import com.sydetro.caifu.util.DialogUtil;
import com.sydetro.caifu.util.FileUtil;
import com.sydetro.caifu.util.ImageUtil;
import com.sydetro.caifu.ui.base.BaseSherlockActivity;
import com.gc.materialdesign.views.ButtonIcon;
import com.gc.materialdesign.views.CheckBox;
import com.gc.materialdesign.views.CheckBox.OnCheckListener;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.io.File;
import java.util.ArrayList;
import android.content.Context;
import android.content.DialogInterface;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.sydetro.caifu.bean.RespString;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.EmojiListener;
import com.sydetro.caifu.util.Emoticon;
import com.sydetro.caifu.util.LoginSessionHandler;
import com.sydetro.caifu.util.FinishingCallback;
import com.sydetro.caifu.util.ExitDialogListener;
import com.sydetro.caifu.util.LengthLimitWatcher;
import com.sydetro.caifu.util.EmojiInsertListener;

/**
 * 发帖页面
 */
public class RelayAddTopicActivity extends BaseSherlockActivity {

	private ScrollView scrollView;
	private LinearLayout attrLayout;
	CommonEditText titleEdit;
	MaterialEditText contentEdit;
	private ButtonIcon expressionButton;
	ButtonIcon photoButton;
	private PopupWindow emojiPopup;
	private EmojiPagerAdapter emojiAdapter;
	private ViewPager emojiPager;
	private LinearLayout pointsLayout;
	CheckBox oriCheckBox, reprintCheckBox;
	/**
	 * Body text found outside markers, rebuilt by parseLocalImages on every submit. Its only use
	 * is to decide whether the body gets wrapped.
	 */
	private ArrayList<String> localTexts;
	/**
	 * Marker paths in body order, rebuilt on every submit. Index i pairs with uploadedUrls index
	 * i.
	 */
	ArrayList<String> localPaths;
	/**
	 * Created in submitTopic with token, sid, title and type; content and img are added in
	 * sendTopicRequest after the uploads.
	 */
	private ReqAddTopic topicRequest;
	private String topicSid;
	/**
	 * Shown once validation passes. It is dismissed on an upload failure or on the addTopic reply.
	 */
	SweetAlertDialog progressDialog;
	private ImageSpan imageSpan;
	private SpannableString imageSpannable;

	/**
	 * Keys returned by the upload endpoint, in the same order as localPaths.
	 */
	ArrayList<String> uploadedUrls = new ArrayList<String>();

	/**
	 * Index into localPaths of the upload in flight; reset in submitTopic and sendTopicRequest.
	 */
	int uploadIndex = 0;
	Activity activity = this;

	private OnCheckListener checkListener = new TopicTypeCheckListener(this);

	/**
	 * The span covers the whole marker, so the editor shows the thumbnail while getText still
	 * holds "<local>path</local>" for parseLocalImages. A cursor position that is negative, or
	 * equal to or past the end, appends. For example, a cursor at 4 in a 10-character body inserts
	 * at 4. A null bitmap only shows a toast.
	 */
	private void insertImageSpan(Bitmap bitmap, String path) {
		if (bitmap != null) {
			String insertString = "<local>" + path
					+ "</local>";
			imageSpan = new ImageSpan(activity, bitmap);
			imageSpannable = new SpannableString(insertString);
			imageSpannable.setSpan(imageSpan, 0, insertString.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			int index = contentEdit.getSelectionStart();
			Editable editBleable = contentEdit.getEditableText();
			if (index < 0 || index >= editBleable.length()) {
				editBleable.append(imageSpannable);
			} else {
				editBleable.insert(index, imageSpannable);
			}
		} else {
			ToastUtils.show(activity, "获取图片失败");
		}
	}

	private void uploadFile(String path, RequestCallBack<String> callBack) {
		RequestParams params = new RequestParams();
		// The file goes in the multipart field "Filedata"; the callback decides the next step.
		params.addBodyParameter("Filedata", new File(path));
		HttpUtils ht = new HttpUtils();
		ht.send(HttpMethod.POST, "http://api.relay.example/common/upload", params, callBack);
	}

	/**
	 * Rebuilds one dot per adapter page, giving the current page R.drawable.point and the others
	 * point_selected. It needs emojiAdapter and pointsLayout, both set once showEmojiPopup has
	 * run.
	 */
	final void updatePoints(int position) {

		int count = emojiAdapter.getCount();
		pointsLayout.removeAllViews();
		for (int i = 0; i < count; i++) {

			ImageView img = new ImageView(this);
			LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			lp.leftMargin = 10;
			lp.rightMargin = 10;
			lp.topMargin = 5;
			lp.bottomMargin = 5;

			if (position == i) {
				img.setImageResource(R.drawable.point);
			} else {
				img.setImageResource(R.drawable.point_selected);
			}
			img.setLayoutParams(lp);
			pointsLayout.addView(img);
		}

	}

	/**
	 * Checks the title, then the body, then the type. Each failure shows a toast and returns
	 * before any dialog or request. A 35-character title is cut to its first 30.
	 */
	private void submitTopic() {
		ActivityUtil.hideSoftInput(activity);
		topicRequest = new ReqAddTopic();
		topicRequest.setToken(CaifuApp.getInstance().getToken());
		topicRequest.setSid(topicSid);

		String title = titleEdit.getEditText().getText().toString();
		if (StringUtils.isEmpty(title)) {
			ToastUtils.show(activity,
					getResources().getString(R.string.relay_put_act_title_hint));
			return;
		} else {
			if (title.length() > 30) {
				title = title.substring(0, 30);
			}
			topicRequest.setTitle(title);
		}

		if (StringUtils.isEmpty(contentEdit.getText().toString().trim())) {
			ToastUtils
					.show(activity,
							getResources().getString(
									R.string.relay_put_act_content_hint_info));
			return;
		}

		// Original gives type "0" and reprint alone gives "1"; with neither checked, a warning is
		// shown.
		if (!oriCheckBox.isChecked()) {
			if (!reprintCheckBox.isChecked()) {
				ToastUtils.show(activity,
						getResources().getString(R.string.my_relay_topic_ori_warning));
				return;
			} else {
				topicRequest.setType("1");
			}
		} else {
			topicRequest.setType("0");
		}

		// Reset so a new submit after a failed upload starts again from the first picture with no
		// keys.
		uploadIndex = 0;
		uploadedUrls.clear();
		parseLocalImages();
		progressDialog = DialogUtil.showLoading(this);
		// Uploads only the first path here; ImageUploadCallback continues the chain.
		if (localPaths.size() > 0) {
			uploadFile(localPaths.get(uploadIndex), uploadCallback);
		} else {
			sendTopicRequest();
		}
	}

	/**
	 * Example: "ab<local>/p1</local>cd" splits on the closing tag into "ab<local>/p1" and "cd".
	 * The first piece gives text "ab" and path "/p1"; the second has no opening tag and counts
	 * only as text. A body starting with a marker yields an empty first piece, which is skipped.
	 */
	private void parseLocalImages() {
		localTexts = new ArrayList<String>();
		localPaths = new ArrayList<String>();
		String content = contentEdit.getText().toString().trim();
		String[] texts = content.split("\\<\\/local\\>");
		for (String text : texts) {
			String[] paths = text.split("\\<local\\>");
			if (paths.length == 2) {
				if (!StringUtils.isEmpty(paths[0])) {
					localTexts.add(paths[0]);
				}
				if (!StringUtils.isEmpty(paths[1])) {
					localPaths.add(paths[1]);
				}
			} else {
				if (!StringUtils.isEmpty(paths[0])) {
					localTexts.add(paths[0]);
				}
			}
		}
	}

	RequestCallBack<String> uploadCallback = new ImageUploadCallback(this);

	/**
	 * Runs only after every upload succeeded, so uploadedUrls holds one key per marker. Text
	 * pieces cause RelayPutActivity.wrapTextParagraphs to run on the body before the markers are
	 * replaced.
	 */
	protected void sendTopicRequest() {
		uploadIndex = 0;
		String content = contentEdit.getText().toString().trim();
		if (localTexts.size() > 0) {
			content = RelayPutActivity.wrapTextParagraphs(content);
		}
		if (localPaths.size() > 0) {
			for (int i = 0; i < localPaths.size(); i++) {
				StringBuilder sb = new StringBuilder();
				sb.append("<local>").append(localPaths.get(i))
						.append("</local>");
				content = content.replace(sb.toString(), uploadedUrls.get(i));
			}
		}
		topicRequest.setContent(content);

		// Keys k1 and k2 build "&k1&k2", and substring(1) sends "k1&k2". With no pictures, img is
		// left unset.
		String img = "";
		if (uploadedUrls.size() > 0) {
			for (int i = 0; i < uploadedUrls.size(); i++) {
				img += "&" + uploadedUrls.get(i);
			}
		}
		if (!StringUtils.isEmpty(img)) {
			topicRequest.setImg(img.substring(1));
		}
		RequestParams params = BusinessParams.toRequestParams(topicRequest);
		// The request is sent only when BusinessParams yields parameters.
		if (params != null) {
			HttpUtils ht = new HttpUtils();
			Log.i("RelayAddTopicActivity",
					"params--------------------------->" + topicRequest.toString());
			ht.send(HttpMethod.POST, "http://api.relay.example/topic/addTopic", params,
					submitCallback);
		}
	}

	private RequestCallBack<String> submitCallback = new AddTopicCallback(this);

	private TextWatcher titleWatcher = new TitleTextWatcher(this);

	/**
	 * The popup is built on first use and reused. The pager gets a fresh adapter on every show.
	 */
	public void showEmojiPopup() {
		if (emojiPopup == null) {
			View emojiView = LayoutInflater.from(this).inflate(
					R.layout.pop_qq_biaoqing, null);
			emojiPager = (ViewPager) emojiView.findViewById(R.id.emoji_list);
			pointsLayout = (LinearLayout) emojiView
					.findViewById(R.id.points_view);
			emojiPopup = new PopupWindow(emojiView, LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT, false);
			// 设置动画
			emojiPopup.setAnimationStyle(R.style.AnimBottom);
			emojiPopup.setTouchable(true);
			emojiPopup.setFocusable(true);
			emojiPopup.setBackgroundDrawable(new BitmapDrawable());
			emojiPopup.setOutsideTouchable(true);
			emojiPopup.update();
		}
		emojiPopup.showAtLocation(scrollView, Gravity.BOTTOM, 0, 0);
		setupEmojiPager();
	}

	/**
	 * The new adapter's listener writes into contentEdit, and the dots are redrawn for the pager's
	 * current page.
	 */
	public void setupEmojiPager() {
		emojiAdapter = new EmojiPagerAdapter(this, new EmojiSelectListener(
				RelayAddTopicActivity.this));
		emojiPager.setAdapter(emojiAdapter);
		emojiPager.setOnPageChangeListener(new EmojiPageChangeListener(
				RelayAddTopicActivity.this));
		updatePoints(emojiPager.getCurrentItem());
	}

	private View.OnClickListener expressionListener = new ExpressionClickListener(this);

	private View.OnClickListener photoListener = new PhotoClickListener(this);

	@Override
	public void onBackIntercepted() {
		super.onBackIntercepted();
		ActivityUtil.hideSoftInput(activity);
		if (StringUtils.isEmpty(titleEdit.getEditText().getText())
				&& StringUtils.isEmpty(contentEdit.getText())) {
			finish();
		} else {
			DialogUtil.showConfirmDialog(this, "温馨提示", "您有未完成内容，确定退出？",
					"确定", "重新编辑", new ExitConfirmListener(
							this),
					new ExitCancelListener(this), false);
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_relay_add_topic;
	}

	@Override
	public void initViews() {
		setTitle(R.string.my_relay_topic_add_title);
		interceptBack();
		topicSid = getIntent().getStringExtra("sid");
		scrollView = (ScrollView) findViewById(R.id.addcard_scrollview);
		attrLayout = (LinearLayout) findViewById(R.id.layout_card_attr);
		titleEdit = (CommonEditText) findViewById(R.id.commonEditText_put_title);
		titleEdit.getEditText().addTextChangedListener(titleWatcher);
		// The 30 here matches TitleTextWatcher and the truncation in submitTopic.
		titleEdit.setMaxCharacters(30);
		contentEdit = (MaterialEditText) findViewById(R.id.edittext_put_content);
		expressionButton = (ButtonIcon) findViewById(R.id.buttonIcon_put_expression);
		expressionButton.setOnClickListener(expressionListener);

		photoButton = (ButtonIcon) findViewById(R.id.buttonIcon_put_photo);
		oriCheckBox = (CheckBox) findViewById(R.id.checkBox_ori);
		reprintCheckBox = (CheckBox) findViewById(R.id.checkBox_reprint);
		oriCheckBox.setOncheckListener(checkListener);
		reprintCheckBox.setOncheckListener(checkListener);
		photoButton.setOnClickListener(photoListener);
	}

	@Override
	public void initListeners() {
	}

	@Override
	public void finish() {
		ActivityUtil.hideSoftInput(activity);
		FileUtil.deleteDir(FileUtil.getCacheDir());
		super.finish();
	}

	@Override
	public void initData() {
	}

	@Override
	public void onClick(View v) {
	}

	/** 接收选中图片的广播 */
	BroadcastReceiver uploadReceiver = new ImageSelectedReceiver(this);

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		// Registered here and unregistered in onDestroy. From API 33 it is registered as not
		// exported, so only broadcasts from this app arrive.
		IntentFilter filter = new IntentFilter("lNc_imageSelectedAction");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(uploadReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(uploadReceiver, filter);
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(uploadReceiver);
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request 7 matches the last argument PhotoClickListener passes to AttaUtil.showPop. The
		// full bitmap is saved, the marker gets the saved path, and a 100x100 thumbnail is shown.
		if (resultCode == Activity.RESULT_OK
				&& requestCode == 7) {
			if (AttaUtil.imageUri != null) {
				Bitmap bitmap = Bimp.loadBitmap(
						ImageUtil.getPath(activity, AttaUtil.imageUri),
						true);
				String url = ImageUtil.saveBitmap(bitmap);
				Bitmap thumbBitmap = ThumbnailUtils.extractThumbnail(bitmap,
						100, 100);
				insertImageSpan(thumbBitmap, url);
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// A single item labelled relay_put_menu; choosing it submits the post.
		menu.add(0, MENU_ID_TASK_TOGGLE, 0, R.string.relay_put_menu)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		return true;
	}

	static final int MENU_ID_TASK_TOGGLE = 1;

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
		case MENU_ID_TASK_TOGGLE:
			// 发布帖子
			submitTopic();
			break;
		}
		return super.onMenuItemSelected(featureId, item);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// The back key always goes through the unsaved-content check.
			onBackIntercepted();
			return false;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * uploadIndex and uploadedUrls keep their values until the next submitTopic resets them.
	 */
	final void failUpload() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		ToastUtils.show(this, "图片上传失败，请检查网络后重试!");
	}

	/** "原创" and "转载" exclude each other. */
	static class TopicTypeCheckListener implements OnCheckListener {
		final RelayAddTopicActivity host;
		TopicTypeCheckListener(RelayAddTopicActivity host) { this.host = host; }
		@Override
		public void onCheck(CheckBox view, boolean check) {
			// Only checking reacts: it clears the other box. Unchecking can leave both boxes
			// empty, which submitTopic rejects.
			if (!check) {
				return;
			}
			if (view == host.oriCheckBox) {
				host.reprintCheckBox.setChecked(false);
			} else if (view == host.reprintCheckBox) {
				host.oriCheckBox.setChecked(false);
			}
		}
	}

	/** Reply of common/upload for one picture of the post; the last one sends the post. */
	static class ImageUploadCallback extends RequestCallBack<String> {
		final RelayAddTopicActivity host;
		ImageUploadCallback(RelayAddTopicActivity host) { this.host = host; }
		@Override
		public void onFailure(HttpException error, String msg) {
			host.failUpload();
		}
		@Override
		public void onSuccess(ResponseInfo<String> info) {
			// A null key stops the chain. Example with two pictures: the first success raises the
			// index to 1 and uploads the second; the second raises it to 2 and sends the post.
			String key = RelayPutActivity.parseUploadKey(host, info.result);
			if (key == null) {
				host.failUpload();
				return;
			}
			host.uploadedUrls.add(key);
			host.uploadIndex++;
			if (host.uploadIndex < host.localPaths.size()) {
				host.uploadFile(host.localPaths.get(host.uploadIndex), host.uploadCallback);
			} else {
				host.sendTopicRequest();
			}
		}
	}

	/** Reply of topic/addTopic. */
	static class AddTopicCallback extends FinishingCallback {
		final RelayAddTopicActivity host;
		AddTopicCallback(RelayAddTopicActivity host) {
			// The success and failure texts are handed to FinishingCallback.
			super(host, "发帖成功", "发帖失败，请检查网络后重试!");
			this.host = host;
		}
		@Override
		protected void onReply() {
			// Closes the loading dialog when the addTopic reply comes back.
			if (host.progressDialog != null) {
				host.progressDialog.dismiss();
			}
		}
	}

	/** The title keeps to 30 characters. */
	static class TitleTextWatcher extends LengthLimitWatcher {
		/**
		 * Passes the 30-character limit and its message to LengthLimitWatcher.
		 */
		TitleTextWatcher(RelayAddTopicActivity host) { super(host, 30, "标题不能超过30个字!"); }
	}

	static class ExpressionClickListener implements View.OnClickListener {
		final RelayAddTopicActivity host;
		ExpressionClickListener(RelayAddTopicActivity host) { this.host = host; }
		@Override
		public void onClick(View v) {
			// The keyboard is hidden before the emoji popup opens at the bottom.
			ActivityUtil.hideSoftInput(host);
			host.showEmojiPopup();
		}
	}

	/** Pictures to insert: camera (request 7) or gallery. */
	static class PhotoClickListener implements View.OnClickListener {
		final RelayAddTopicActivity host;
		PhotoClickListener(RelayAddTopicActivity host) { this.host = host; }
		@Override
		public void onClick(View v) {
			ActivityUtil.hideSoftInput(host);
			AttaUtil.showPop(host, v, 0, 9, 7);
		}
	}

	/** Pictures picked in the gallery are inserted at the cursor. */
	static class ImageSelectedReceiver extends BroadcastReceiver {
		final RelayAddTopicActivity host;
		ImageSelectedReceiver(RelayAddTopicActivity host) { this.host = host; }
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing list is ignored. Each path gets a 100x100 thumbnail and is inserted in
			// list order, using the picked path itself in the marker.
			ArrayList<String> list = intent.getStringArrayListExtra("list");
			if (list == null) {
				return;
			}
			for (String path : list) {
				Bitmap bitmap = Bimp.loadBitmap(path, true);
				host.insertImageSpan(ThumbnailUtils.extractThumbnail(bitmap, 100, 100), path);
			}
		}
	}

	static class EmojiSelectListener extends EmojiInsertListener {
		/**
		 * Built in setupEmojiPager, after initViews has set contentEdit.
		 */
		EmojiSelectListener(RelayAddTopicActivity host) { super(host.contentEdit); }
	}

	static class EmojiPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
		final RelayAddTopicActivity host;
		EmojiPageChangeListener(RelayAddTopicActivity host) { this.host = host; }
		@Override
		public void onPageSelected(int position) {
			// Keeps the dots in step with the page shown.
			host.updatePoints(position);
		}
	}

	static class ExitConfirmListener extends ExitDialogListener {
		/**
		 * Passes true, while ExitCancelListener passes false for the re-edit button.
		 */
		ExitConfirmListener(RelayAddTopicActivity host) { super(host, true); }
	}

	static class ExitCancelListener extends ExitDialogListener {
		ExitCancelListener(RelayAddTopicActivity host) { super(host, false); }
	}
}
