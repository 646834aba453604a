/*
 * Lets the user write a post with a title, a type and inline pictures, then publish it as a new
 * post to a stage, save it as an edit of an existing post, or request a server-rendered preview.
 * Picked pictures go into the content editor as "<local>path</local>" text covered by thumbnail
 * ImageSpans. On submit, submitTopic validates the fields and splitContent collects the paths;
 * uploadCallback then uploads the images one after another, and publishTopic swaps each local tag
 * for its returned URL before posting. publishCallback opens the preview or finishes the screen
 * and notifies others through TopicBus. In edit mode the post is fetched first and its tags are
 * turned back into thumbnails.
 */
package com.sydetro.caifu.ui.stage_v3;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import cn.trinea.android.common.util.PreferencesUtils;
import cn.trinea.android.common.util.StringUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.sydetro.caifu.BaseActivity;
import com.sydetro.caifu.CaifuApp;
import com.sydetro.caifu.R;
import com.sydetro.caifu.adapter.share.IntentNavigator;
import com.sydetro.caifu.bean.RespString;
import com.sydetro.caifu.bean.home.Stage;
import com.sydetro.caifu.bean.params.SelectImageParams;
import com.sydetro.caifu.bean.relay.ReqAddTopic;
import com.sydetro.caifu.bean.stage_v3.Topic;
import com.sydetro.caifu.bean.stage_v3.TopicBean;
import com.sydetro.caifu.event.TopicMessage;
import com.sydetro.caifu.event.TopicType;
import com.sydetro.caifu.event.TopicBus;
import com.sydetro.caifu.common.imageselector.MultiImageSelectorActivity;
import com.sydetro.caifu.ui.relay.RelayPutActivity;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.DialogUtils;
import com.sydetro.caifu.util.DynamicActions;
import com.sydetro.caifu.util.FileUtil;
import com.sydetro.caifu.util.BitmapUtil;
import com.sydetro.caifu.util.RequestSigner;
import com.sydetro.caifu.ui.newstage.StagePostsActivity;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 发帖页面
 */
public class PublishPostActivity extends BaseActivity implements OnClickListener{

	/**
	 * Set to this in onCreate, so anonymous listeners and callbacks can use it as the Context.
	 */
	private Activity activity;
	/**
	 * 1 adds a new post and 2 edits the post named by the "intent_card" extra; readIntentExtras
	 * sets it, and it picks the endpoint in publishTopic and the success handling in
	 * publishCallback.
	 */
	private int publishMode;    
	private EditText titleEdit;                                                                //标题
	private EditText contentEdit;
	/**
	 * Loaded post text with <p> and </p> removed; insertLocalTagSpan finds tag positions in it, so
	 * it must hold the same characters as spannableContent.
	 */
	private String content;
	private SpannableString spannableContent;
	
	private ImageView stageIcon;
	private TextView stageNameText;      
	private LinearLayout stageLayout;
	
	private TextView typeText;                                                             //类型
	private LinearLayout typeLayout;       
	private PopupWindow typePopup;
	private View popupView;
	private RadioGroup typeGroup;                                            
	private RadioButton exclusiveRadio;
	private RadioButton reprintRadio;                                                      //转载
	private RadioButton originalRadio;                                                     //原创

	/**
	 * Only the exact value "from_h5" makes a successful edit post a reload notice for the H5 page.
	 */
	private String fromH5;
	private String cardId;
	private String intentStageId;
	private String intentStageName;
	private String selectedStageName;
	/**
	 * Preference value in the form "sid" + id + "stage_name" + name; restoreStage and
	 * restoreStageFromPrefs recover both parts by regex.
	 */
	private String savedStageInfo;
	private String stageId;
	/**
	 * Type code sent as "type": "2" goes with exclusiveRadio, "1" with reprintRadio and "0" with
	 * originalRadio; a new post starts as "1".
	 */
	private String postType = "1";
	/**
	 * Set on submit and reused as the page title when a preview is opened.
	 */
	private String title = null;
	/**
	 * True when the post goes to the stage this screen was opened for; after an add it chooses
	 * between posting a refresh event and opening that stage's home.
	 */
	private boolean sameStage = false;

	private ImageView selectImageButton;
	/**
	 * Rebuilt on every submit and filled step by step until publishTopic turns it into request
	 * parameters.
	 */
	private ReqAddTopic topicRequest;
	private ImageSpan localImageSpan;
	private SpannableString localSpannable;
	/**
	 * Whole <img> tags found by extractImageUrls; insertImageTagSpan searches them for the name of
	 * each downloaded file.
	 */
	private ArrayList<String> imageTags;
	/**
	 * Whole <local>…</local> tags found by extractLocalTags; insertLocalTagSpan searches them for
	 * each path.
	 */
	private ArrayList<String> localTags;
	/**
	 * Non-empty text pieces around the local tags; publishTopic only checks whether there are any
	 * to decide on paragraph wrapping.
	 */
	private ArrayList<String> textParts;
	/**
	 * Local image paths in content order; uploads run in this order, so uploadedUrls.get(j) is the
	 * URL for imagePaths.get(j).
	 */
	private ArrayList<String> imagePaths;
	private ArrayList<String> uploadedUrls = new ArrayList<String>();
	/**
	 * Position in imagePaths of the upload in flight; submitTopic and publishTopic reset it to 0.
	 */
	private int uploadIndex = 0;
	
	/**
	 * Set by the publish or preview button just before submitTopic; it selects the preview
	 * endpoint and the preview branch of publishCallback, and the publish response resets it.
	 */
	private boolean previewMode = false;
	
	/**
	 * Hides the keyboard, then asks for permissions through the inherited getPermissionss.
	 */
	private OnClickListener selectImageListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			AppUtils.hideKeyboardIfActive(activity);
			getPermissionss();
		}
	};
	
	/**
	 * Chains the uploads: each success stores the returned URL and starts the next path, and after
	 * the last one publishTopic runs. An error status stops the chain and hides the dialog, so
	 * nothing is posted. With three paths, three uploads fill uploadedUrls at indices 0 to 2
	 * before publishing.
	 */
	private RequestCallBack<String> uploadCallback = new RequestCallBack<String>() {
		@Override
		public void onFailure(HttpException arg0, String arg1) {
			DialogUtils.dismissLoadingDialog();
			DialogUtils.showToast(activity, arg1);
		}
		@Override
		public void onSuccess(ResponseInfo<String> resp) {
			
			/** 去除BOM */
			resp.result = AppUtils.stripBom(resp.result);
			
			RespString object = new Gson().fromJson(resp.result, RespString.class);
			// Status 1 means success, and data then holds the URL of the uploaded file.
			if (object == null || object.getStatus() != 1) {
				DialogUtils.dismissLoadingDialog();
				DialogUtils.showToast(activity, object != null ? object.getMessage() : "出现异常，请稍后重试！");
			} else {
				if (object != null)
					uploadedUrls.add(object.getData());
				// Advancing before the size check means that with two paths the second success
				// makes the index 2, which equals the size, so publishing starts.
				uploadIndex++;
				if (uploadIndex < imagePaths.size()) {
					uploadImage(imagePaths.get(uploadIndex), uploadCallback);
				} else { publishTopic(); }
			}
		}
	};
	
	/**
	 * Handles the response of the add, modify and preview endpoints, all of which publishTopic
	 * sends here.
	 */
	private RequestCallBack<String> publishCallback = new RequestCallBack<String>() {
		@Override
		public void onFailure(HttpException arg0, String arg1) {
			previewMode = false;
			DialogUtils.dismissLoadingDialog();
			DialogUtils.showToast(activity, "出现异常，请稍后重试！");
		}
		@Override
		public void onSuccess(ResponseInfo<String> resp) {
			
			/** 去除BOM */
			resp.result = AppUtils.stripBom(resp.result);
			
			String respJson = resp.result;
			// The dialog is dismissed before any return, so it never stays on screen after a
			// response.
			DialogUtils.dismissLoadingDialog();
			if (StringUtils.isEmpty(respJson)) return;

			RespString object = new Gson().fromJson(respJson, RespString.class);
			// Only a parsed response whose status is not 1 counts as an error; every other
			// response reaches the success branch.
			if (object != null && object.getStatus() != 1) {
				DialogUtils.showToast(activity, object.getMessage());
			} else {
				// 预览功能
				if (previewMode) {
					// In preview mode data carries the address of the rendered post, which is
					// opened in WebPreviewActivty under the entered title; an empty address opens
					// nothing.
					String previewRowUrl = null;
					if (object != null) {
						previewRowUrl = object.getData();
					}
					if (!StringUtils.isEmpty(previewRowUrl)) {
						// 跳转到WebView
						Intent previewPost = new Intent();
						previewPost.setClass(activity, WebPreviewActivty.class);
						previewPost.putExtra("web_url", previewRowUrl);
						previewPost.putExtra("web_title", title);
						startActivity(previewPost);
					}
				} else {
					// An add reports RESULT_OK and finishes, then either tells the open stage home
					// to refresh or opens the home of stageId. An edit returns an Intent aimed at
					// StagePostsActivity with RESULT_OK.
					switch (publishMode) {
						case 1: //添加
							ToastUtils.show(activity, "发布成功");
							setResult(RESULT_OK);
							finish();
							if (sameStage) {
								TopicMessage topicMessage = new TopicMessage();
								topicMessage.setType(TopicType.PUB_POST_SUCCESS_REFRESH_STAGE_HOME);
								TopicBus.getInstance().postToMainThread(topicMessage);
							} else {
								IntentNavigator.openStageHomeInto(activity, stageId);
							}
							break;
						case 2: //修改
							ToastUtils.show(activity, "修改成功");
							Intent backPark = new Intent(activity, StagePostsActivity.class);
							setResult(RESULT_OK, backPark);
							finish();
							// 来自H5界面则通知H5页面更新数据
							if (!TextUtils.isEmpty(fromH5) && "from_h5".equals(fromH5)) {
								TopicMessage topicMessage = new TopicMessage();
								topicMessage.setType(TopicType.NOTIFY_H5_RELOAD_CARD);
								TopicBus.getInstance().postToMainThread(topicMessage);
							}
							break;
					}
				}
			}
			previewMode = false;
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		// Views are wired later in onViewAction, which the base class calls with the inflated
		// root.
		setContentField(R.layout.activity_publish_post_layout);
	}
	
	@Override
	protected void onViewAction(View rootView) {
		super.onViewAction(rootView);
		// Must run before initViews, because restoreStage there reads the intent stage fields and
		// savedStageInfo set here; in edit mode it also starts fetching the post.
		readIntentExtras();
		// The publish and preview buttons differ only in the previewMode they set before calling
		// submitTopic.
		setTitleAndAllAction("发帖", -1, "返回", new OnClickListener() {
			public void onClick(View view) { confirmExit(); }
		}, "发布", "预览", new OnClickListener() {
			public void onClick(View view) {
				previewMode = false;
				submitTopic();
			}
		}, new OnClickListener() {
			public void onClick(View view) {
				previewMode = true;
				submitTopic();
			}
		});
		initViews(rootView);
		initPopupViews();
	}
	
	protected void onResume() { super.onResume(); }
	protected void onDestroy() { super.onDestroy(); }

	/**
	 * Inserts one picked picture: the tag text plus a newline goes into the editor, and the span
	 * covers only the tag, so the newline still breaks the line. For "/sdcard/a.jpg" the tag is 7
	 * + 13 + 8 = 28 characters, the span covers 0 to 28 and the newline sits at 28.
	 */
	private void insertLocalImage(Bitmap bitmap, String imgPath) {
		if (bitmap == null) {
			ToastUtils.show(activity, "获取图片失败");
			return;
		}
		String tag = "<local>" + imgPath + "</local>";
		localImageSpan = new ImageSpan(activity, bitmap);
		localSpannable = new SpannableString(tag + "\n");
		localSpannable.setSpan(localImageSpan, 0, tag.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		int index = contentEdit.getSelectionStart();
		Editable emotionContent = contentEdit.getEditableText();
		// A missing cursor or one at the very end appends; otherwise the picture goes in at the
		// cursor.
		if (index < 0 || index >= emotionContent.length()) emotionContent.append(localSpannable);
		else emotionContent.insert(index, localSpannable);
	}
	
	private void initViews(View rootView) {
		stageIcon = (ImageView) rootView.findViewById(R.id.id_iv_stage_right);      //箭头
		titleEdit = (EditText) rootView.findViewById(R.id.commonEditText_put_title);
		// titleWatcher cuts the title to 30 characters as it is typed.
		titleEdit.addTextChangedListener(titleWatcher);
		DynamicActions.bindEmojiFilter(titleEdit, activity);                        //不能输入emoji
		contentEdit = (EditText) rootView.findViewById(R.id.edittext_put_content);
		selectImageButton = (ImageView) rootView.findViewById(R.id.buttonIcon_select_img);
		typeLayout = (LinearLayout) rootView.findViewById(R.id.ll_publish_post_type);
		stageLayout = (LinearLayout) rootView.findViewById(R.id.ll_send_to_stage);
		stageLayout.setOnClickListener(this);
		typeText = (TextView) rootView.findViewById(R.id.tv_type);
		stageNameText = (TextView) rootView.findViewById(R.id.tv_stage_name);
		typeLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				showTypePopup(typeText);
			}
		});
		selectImageButton.setOnClickListener(selectImageListener);
		// Runs last because it writes into stageNameText, which must already be found.
		restoreStage();
	}
	
	/**
	 * 用获取到的帖子内容填充编辑界面
	 */
	private void fillFromTopic(Topic topic) {
		// The stage arrow is hidden because onClick opens the stage chooser only when adding.
		stageIcon.setVisibility(View.GONE);

		stageId = topic.sid;
		titleEdit.setText(topic.title);
		content = topic.content;
		content = content.replaceAll("<p>", "");
		content = content.replaceAll("</p>", "");
		spannableContent = new SpannableString(content);
		contentEdit.setText(spannableContent);
		
		/** 加载本地格式的图片标签文本 */
		ArrayList<String> localPaths = extractLocalTags(content);
		if (AppUtils.isNotEmptyList(localPaths)) {
			for (String path : localPaths) {
				insertLocalTagSpan(path);
			}
		}
		
		/** 加载网络图片 */
		ArrayList<String> imageUrls = extractImageUrls(content);
		if (AppUtils.isNotEmptyList(imageUrls)) {
			downloadImages(imageUrls);
		}
		selectedStageName = topic.stage_name;
		if (!StringUtils.isEmpty(selectedStageName))
			stageNameText.setText(selectedStageName);

		postType = topic.type;
		// A type other than "0", "1" or "2" leaves the label and highlight as they were.
		switch (postType) {
			case "2":
				typeText.setText("才府独家");
				highlightExclusive();
				break;
			case "1":
				typeText.setText("转 载");
				highlightReprint();
				break;
			case "0":
				typeText.setText("原 创");
				highlightOriginal();
				break;
		}
		// Closes the dialog opened by loadTopic even while image downloads are still running.
		DialogUtils.dismissLoadingDialog();
	}

	/**
	 * Sends one file as the multipart field "Filedata"; RequestSigner signs the parameters after
	 * the file is added, and the callback receives the server's answer.
	 */
	private void uploadImage(String imgPath, RequestCallBack<String> callback) {
		RequestParams uploadParams = new RequestParams();
		uploadParams.addBodyParameter("Filedata", new File(imgPath));
		HttpUtils httpUtils = new HttpUtils();
		RequestSigner.signParams(uploadParams);
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://i.service.example/common/upload", uploadParams, callback);
	}
	
	/**
	 * Starts one download per URL, all at once, each saved in the photo directory under the name
	 * BitmapUtil.extractPath gives; they can finish in any order, and each success adds its own
	 * span. finish deletes that directory.
	 */
	private void downloadImages(ArrayList<String> urls) {
		for (String url : urls) {
			HttpUtils httpUtils = new HttpUtils();
			String savePath = BitmapUtil.extractPath(url);
			httpUtils.download(url, FileUtil.getPhotoDir() + savePath, new RequestCallBack<File>() {
				@Override
				public void onSuccess(ResponseInfo<File> responseInfo) {
					String imagePath = responseInfo.result.getPath();
					insertImageTagSpan(imagePath);
				}
				
				@Override
				public void onFailure(HttpException arg0, String arg1) {
					DialogUtils.showToast(activity, getString(R.string.string_info_timeout));
				}
			});
		}
	}
	
	/**
	 * 显示主题类型选择Popup
	 */
	@SuppressLint("InflateParams")
	private void showTypePopup(View view) {
		if (typePopup == null || !typePopup.isShowing()) {
			typePopup = new PopupWindow(popupView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
			
			popupView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
			int popupWidth = popupView.getMeasuredWidth();
			int popupHeight = popupView.getMeasuredHeight();
			int[] location = new int[2];
			view.getLocationOnScreen(location);
			
			typePopup.setFocusable(true);
			typePopup.setTouchable(true);
			// A background drawable is given so that touches outside can dismiss the popup.
			typePopup.setBackgroundDrawable(createTransparentBackground());
			typePopup.update();
			typePopup.setOutsideTouchable(true);
			typePopup.showAtLocation(view, Gravity.NO_GRAVITY,
					(location[0] + view.getWidth() / 2) - popupWidth / 2,
					location[1] - popupHeight);
			// Turns the current type code into a radio position from 0 to 2 and highlights that
			// button; an unknown code stays at −1 and nothing is highlighted.
			int callpostion = -1;
			switch (postType) {
				case "0": callpostion = 2; break;
				case "1": callpostion = 1; break;
				case "2": callpostion = 0; break;
			}
			switch (callpostion) {
				case 0: highlightExclusive(); break;
				case 1: highlightReprint(); break;
				case 2: highlightOriginal(); break;
			}
			// Replaced on each show; a pick updates postType, the label and the highlight, then
			// closes the popup.
			typeGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
					switch (checkedId) {
						case R.id.rb_dujia:
							typeText.setText("才府独家");
							postType = "2";
							highlightExclusive();
							break;
						case R.id.rb_zhuanzai:
							postType = "1";
							typeText.setText("转 载");
							highlightReprint();
							break;
						case R.id.rb_yuanchuang:
							postType = "0";
							typeText.setText("原 创");
							highlightOriginal();
							break;
					}
					if (typePopup != null && typePopup.isShowing()) {
						typePopup.dismiss();
					}
				}
			});
		}
	}
	
	/**
	 * 编辑帖子：从网络获取
	 */
	private void loadTopic(String topicId) {
		// The dialog stays up until fillFromTopic or one of the failure paths below dismisses it.
		DialogUtils.showLoadingDialog(activity, "正在加载内容……");

		RequestParams topicParams = new RequestParams();
		topicParams.addBodyParameter("tid", topicId);
		HttpUtils httpUtils = new HttpUtils();
		RequestSigner.signParams(topicParams);
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://i.service.example/topic/getTopicInfo", topicParams, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException ex, String msg) {
				ToastUtils.show(mContext, getResources().getString(R.string.string_info_timeout));
				DialogUtils.dismissLoadingDialog();
			}

			@Override
			public void onSuccess(ResponseInfo<String> resp) {
				
				/** 去除BOM */
				resp.result = AppUtils.stripBom(resp.result);
				
				String respJson = resp.result;
				TopicBean object = null;
				try {
					// A malformed body leaves object null, so nothing is filled.
					object = new Gson().fromJson(respJson, TopicBean.class);
				} catch (JsonParseException e) {
					e.printStackTrace();
					DialogUtils.dismissLoadingDialog();
				}
				if (object != null) {
					// Only status 1 with post data fills the screen; any other answer just closes
					// the dialog.
					if (object.getStatus() == 1 && object.data != null) {
						fillFromTopic(object.data);
					} else {
						DialogUtils.dismissLoadingDialog();
					}
				}
			}
		});
	}
	
	/**
	 * Returns the paths, group 1, while localTags keeps each whole tag at the same index. For
	 * "a<local>/x/1.jpg</local>b" it returns ["/x/1.jpg"], and localTags holds
	 * "<local>/x/1.jpg</local>". Because of [^<]+ a path cannot contain '<'.
	 */
	private ArrayList<String> extractLocalTags(String content) {
		localTags = new ArrayList<String>();
		ArrayList<String> imageUrls = new ArrayList<String>();
		Pattern tagPattern = Pattern.compile("<local>([^<]+)</local>", Pattern.DOTALL);
		Matcher tagMatcher = tagPattern.matcher(content);
		while (tagMatcher.find()) {
			localTags.add(tagMatcher.group());
			imageUrls.add(tagMatcher.group(1));
		}
		return imageUrls;
	}
	
	private void readIntentExtras() {
		intentStageId = getIntent().getStringExtra("sid");
		intentStageName = getIntent().getStringExtra("stage_name");
		// With a "sid" extra the intent stage overwrites the saved one; without it the saved one
		// is read, so savedStageInfo is only set when no sid came in.
		if (StringUtils.isEmpty(intentStageId)) {
			savedStageInfo = PreferencesUtils.getString(activity, "publish_post_first_stage_id_and_name");
		} else {
			// For id "12" and name "Foo" the stored value is "sid12stage_nameFoo".
			PreferencesUtils.putString(activity, "publish_post_first_stage_id_and_name", "sid" + intentStageId + "stage_name" + intentStageName);
		}
		fromH5 = getIntent().getStringExtra("from_h5");
		// Only the presence of "intent_card" switches to edit mode, and its value is the id of the
		// post to fetch.
		boolean isEdit = getIntent().hasExtra("intent_card");
		if (isEdit) {
			publishMode = 2;
			cardId = getIntent().getStringExtra("intent_card");
			loadTopic(cardId);
		} else {
			publishMode = 1;
		}
	}
	
	/**
	 * Picks the stage shown at start. A saved value is used only when the intent lacks an id or a
	 * name, and then sameStage is false. An intent with both id and name wins and sets sameStage
	 * true. With neither, nothing is set.
	 */
	private void restoreStage() {
		if (!StringUtils.isEmpty(savedStageInfo)) {
			if (StringUtils.isEmpty(intentStageId) || StringUtils.isEmpty(intentStageName)) {
				sameStage = false;
				String regex = "sid(.*)stage_name";
				Pattern pattern = Pattern.compile(regex);
				Matcher matcher = pattern.matcher(savedStageInfo);
				// The greedy group runs to the last "stage_name", so there is at most one match;
				// "sid12stage_nameFoo" gives "12", and the substring after the first "stage_name"
				// gives "Foo".
				while (matcher.find()) { stageId = matcher.group(1); }
				int index = savedStageInfo.indexOf("stage_name");
				selectedStageName = savedStageInfo.substring(index + "stage_name".length());
				stageNameText.setText(selectedStageName);
			} else {
				sameStage = true;
				stageId = intentStageId;
				selectedStageName = intentStageName;
				stageNameText.setText(intentStageName);
			}
		} else {
			if (!StringUtils.isEmpty(intentStageId) && !StringUtils.isEmpty(intentStageName)) {
				sameStage = true;
				stageId = intentStageId;
				selectedStageName = intentStageName;
				stageNameText.setText(intentStageName);
			}
		}
	}
	
	/**
	 * Called per downloaded image when editing. The file is matched to its <img> tag by the last
	 * path segment, and the span is placed on the first occurrence of that tag in the current
	 * editor text, which shows it at once and keeps the user's edits.
	 */
	private void insertImageTagSpan(String imagePath) {
		Bitmap originalBitmap = BitmapUtil.loadLocalBitmap(imagePath);
		Bitmap imgThumbnail = ThumbnailUtils.extractThumbnail(originalBitmap, 100, 100);
		if (imgThumbnail != null) {
			ImageSpan imageSpan = new ImageSpan(activity, imgThumbnail);
			// The file name is the text after the last '/'; the first tag containing it is used,
			// so two images sharing a file name resolve to the same tag.
			String imgName = imagePath.substring(imagePath.lastIndexOf("/") + 1);
			String imgTag = null;
			for (int i = 0; i < imageTags.size(); i++) {
				if (imageTags.get(i).contains(imgName)) {
					imgTag = imageTags.get(i);
					break;
				}
			}
			if (StringUtils.isEmpty(imgTag)) {
				ToastUtils.show(activity, "获取图片失败");
				return;
			}
			Editable editable = contentEdit.getEditableText();
			// Looks in the editor's current text, so edits made during the download are kept; if
			// the tag is gone the image is dropped silently.
			int start = editable.toString().indexOf(imgTag);
			if (start < 0) return;
			int end = start + imgTag.length();
			editable.setSpan(imageSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else {
			ToastUtils.show(activity, "获取图片失败");
		}
	}
	
	/**
	 * Caps the title at 30 characters. onTextChanged stores the new text before afterTextChanged
	 * reads it, and 31 characters are cut to the first 30. The setText call runs the watcher
	 * again, this time with 30 characters, so it stops there.
	 */
	private TextWatcher titleWatcher = new TextWatcher() {
		CharSequence temp;

		public void afterTextChanged(Editable s) {
			int editEnd = temp.length();
			if (editEnd > 30) {
				CharSequence newChar = temp.subSequence(0, 30);
				titleEdit.setText(newChar);
				AppUtils.hideKeyboardIfActive(activity);
				ToastUtils.show(activity,
						getResources().getString(R.string.relay_put_act_title_hintlength));
			}
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			temp = s;
		}
	};
	
	/**
	 * Checks run in this order, and each failure shows a toast and stops: title present,
	 * AppUtils.containsLetter false, at most 30 characters, content present, and a stage when
	 * adding. After that the content is split, the dialog shown and the upload chain or a direct
	 * publish started.
	 */
	private void submitTopic() {
		AppUtils.hideKeyboardIfActive(activity);
		topicRequest = new ReqAddTopic();
		topicRequest.setToken(CaifuApp.getInstance().getToken());
		title = titleEdit.getText().toString();
		if (StringUtils.isEmpty(title)) {
			ToastUtils.show(activity,
					getResources().getString(R.string.relay_put_act_title_hint));
			return;
		}
		if (AppUtils.containsLetter(title)) {
			ToastUtils.show(activity, "请输入1-30个中文字符作为标题");
			return;
		}
		if (title.length() > 30) {
			title = title.substring(0,30);
			ToastUtils.show(activity, "请输入1-30个中文字符作为标题");
			return;
		}
		topicRequest.setTitle(title);
		String content = contentEdit.getText().toString().trim();
		if (StringUtils.isEmpty(content)) {
			ToastUtils.show(activity, "请输入帖子详情");
			return;
		}
		
		topicRequest.setType(postType);
		
		// Only adding re-reads the stage, because a choice made with request 20 is saved to
		// preferences; editing keeps the stageId of the fetched post.
		if (publishMode == 1) {
			restoreStageFromPrefs();
			if (StringUtils.isEmpty(stageId)) {
				ToastUtils.show(mContext, "请选择驿站");
				return;
			}
		}
		topicRequest.setSid(stageId);
		splitContent();
		if (previewMode) {
			DialogUtils.showLoadingDialog(activity, "");
		} else {
			DialogUtils.showLoadingDialog(activity, "正在发布……");
		}
		
		// 每次提交都重新上传，清除上一次的上传结果
		uploadIndex = 0;
		uploadedUrls.clear();
		// Without pictures publishTopic runs at once; otherwise uploadCallback calls it after the
		// last upload.
		if (imagePaths.size() > 0)
			uploadImage(imagePaths.get(uploadIndex), uploadCallback);
		else
			publishTopic();
	}
	
	/**
	 * Used only while filling a fetched post. It finds the tag in content, puts the span on
	 * spannableContent and sets the whole text again, so spans added by earlier calls remain. A
	 * path that appears twice gets a thumbnail only at its first place.
	 */
	private void insertLocalTagSpan(String imagePath) {
		Bitmap originalBitmap = BitmapUtil.loadLocalBitmap(imagePath);
		Bitmap imgThumbnail = ThumbnailUtils.extractThumbnail(originalBitmap, 100, 100);
		if (imgThumbnail != null) {
			ImageSpan imageSpan = new ImageSpan(activity, imgThumbnail);
			String imgTag = null;
			for (int i = 0; i < localTags.size(); i++) {
				if (localTags.get(i).contains(imagePath)) {
					imgTag = localTags.get(i);
					break;
				}
			}
			if (StringUtils.isEmpty(imgTag)) {
				ToastUtils.show(activity, "获取图片失败");
				return;
			}
			// imgTag was taken from content by extractLocalTags, so indexOf finds it.
			int start = content.indexOf(imgTag);
			int end = start + imgTag.length();
			spannableContent.setSpan(imageSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			contentEdit.setText(spannableContent);
		} else {
			ToastUtils.show(activity, "获取图片失败");
		}
	}
	
	/**
	 * Chooses the stage sent on a new post. With a saved value and an intent id, the saved id is
	 * used and sameStage is true only if it equals the intent id. With no intent id the saved id
	 * is used and sameStage is false. With no saved value the intent id is used. For intent "12"
	 * and saved "sid15stage_nameX" the result is "15" and false.
	 */
	private void restoreStageFromPrefs() {
		savedStageInfo = PreferencesUtils.getString(activity, "publish_post_first_stage_id_and_name");
		if (!StringUtils.isEmpty(savedStageInfo)) {
			String regex = "sid(.*)stage_name";
			Pattern pattern = Pattern.compile(regex);
			Matcher matcher = pattern.matcher(savedStageInfo);
			if (!StringUtils.isEmpty(intentStageId)) {
				sameStage = true;
				stageId = intentStageId;
				while (matcher.find()) {
					if (!intentStageId.equals(matcher.group(1))) {
						sameStage = false;
						stageId = matcher.group(1);
					} else {
						sameStage = true;
						stageId = intentStageId;
					}
				}
			} else {
				while (matcher.find()) {
					sameStage = false;
					stageId = matcher.group(1);
				}
			}
		} else if (!StringUtils.isEmpty(intentStageId)){
			stageId = intentStageId;
		}
	}
	
	/**
	 * Splits the trimmed editor text on "</local>" and each piece on "<local>". A piece with two
	 * parts gives text before the tag and a path. "hi<local>/a.jpg</local>\nbye" gives textParts
	 * ["hi", "\nbye"] and imagePaths ["/a.jpg"]. A piece with more parts keeps only its leading
	 * text.
	 */
	private void splitContent() {
		textParts = new ArrayList<String>();
		imagePaths = new ArrayList<String>();
		String content = contentEdit.getText().toString().trim();
		String[] contents = content.split("\\<\\/local\\>");
		for (String str : contents) {
			String[] elements = str.split("\\<local\\>");
			if (elements.length == 2) {
				if (!StringUtils.isEmpty(elements[0]))
					textParts.add(elements[0]);
				if (!StringUtils.isEmpty(elements[1]))
					imagePaths.add(elements[1]);
			} else {
				if (!StringUtils.isEmpty(elements[0]))
					textParts.add(elements[0]);
			}
		}
	}
	
	@SuppressLint("InflateParams")
	private void initPopupViews() {
		// Inflated once; each new PopupWindow in showTypePopup reuses this view, and the highlight
		// methods need these buttons.
		popupView = LayoutInflater.from(this).inflate(R.layout.popuwindow_publish_post_type, null);
		typeGroup = (RadioGroup) popupView.findViewById(R.id.radioGroup_fatie);
		exclusiveRadio = (RadioButton) popupView.findViewById(R.id.rb_dujia);
		reprintRadio = (RadioButton) popupView.findViewById(R.id.rb_zhuanzai);
		originalRadio = (RadioButton) popupView.findViewById(R.id.rb_yuanchuang);
	}
	
	/**
	 * Styling only: the chosen button gets white text on the blue shape, and the other two get the
	 * text_bg colour on the gray shape with a blue stroke. The RadioGroup's checked state is not
	 * changed; highlightReprint and highlightOriginal do the same for their own button.
	 */
	private void highlightExclusive() {
		exclusiveRadio.setTextColor(Color.WHITE);
		exclusiveRadio.setBackgroundResource(R.drawable.shape_blue_circle_corner);
		reprintRadio.setTextColor(activity.getResources().getColor(R.color.text_bg));
		originalRadio.setTextColor(activity.getResources().getColor(R.color.text_bg));
		reprintRadio.setBackgroundResource(R.drawable.shape_gray_circle_corner_with_blue_stroke);
		originalRadio.setBackgroundResource(R.drawable.shape_gray_circle_corner_with_blue_stroke);
	}
	
	private void highlightReprint() {
		reprintRadio.setTextColor(Color.WHITE);
		reprintRadio.setBackgroundResource(R.drawable.shape_blue_circle_corner);
		exclusiveRadio.setTextColor(activity.getResources().getColor(R.color.text_bg));
		originalRadio.setTextColor(activity.getResources().getColor(R.color.text_bg));
		exclusiveRadio.setBackgroundResource(R.drawable.shape_gray_circle_corner_with_blue_stroke);
		originalRadio.setBackgroundResource(R.drawable.shape_gray_circle_corner_with_blue_stroke);
	}
	
	private void highlightOriginal() {
		originalRadio.setTextColor(Color.WHITE);
		originalRadio.setBackgroundResource(R.drawable.shape_blue_circle_corner);
		reprintRadio.setTextColor(activity.getResources().getColor(R.color.text_bg));
		exclusiveRadio.setTextColor(activity.getResources().getColor(R.color.text_bg));
		exclusiveRadio.setBackgroundResource(R.drawable.shape_gray_circle_corner_with_blue_stroke);
		reprintRadio.setBackgroundResource(R.drawable.shape_gray_circle_corner_with_blue_stroke);
	}
	
	//创建透明背景
	private Drawable createTransparentBackground() {
		// An oval painted transparent, used only as the popup background.
		ShapeDrawable defaultCornerDrawable = new ShapeDrawable(new OvalShape());
		defaultCornerDrawable.getPaint().setColor(activity.getResources().getColor(android.R.color.transparent));
		return defaultCornerDrawable;
	}
	
	public ArrayList<String> extractImageUrls(String html) {
		imageTags = new ArrayList<String>();
		ArrayList<String> imageUrls = new ArrayList<String>();
		Pattern p_img = Pattern.compile("<img[^>]+src\\s*=\\s*['\"]([^'\"]+)['\"][^>]*>", Pattern.DOTALL);
		Matcher m_img = p_img.matcher(html);
		while (m_img.find()) {
			imageTags.add(m_img.group());
			Pattern p_src = Pattern.compile("src=\"?(.*?)(\"|>|\\s+)");
			Matcher m_src = p_src.matcher(m_img.group());
			while (m_src.find()) {
				if (m_src.group(1).startsWith("http")) {
					imageUrls.add(m_src.group(1));
				}
			}
		}
		return imageUrls;
	}
	
	protected void publishTopic() {
		uploadIndex = 0;
		// Rebuilds the body from the editor text; wrapTextParagraphs from RelayPutActivity is
		// applied only when splitContent found text.
		String contentPostedAll = contentEdit.getText().toString().trim();
		if (textParts.size() > 0) {
			contentPostedAll = RelayPutActivity.wrapTextParagraphs(contentPostedAll);
		}
		if (imagePaths.size() > 0) {
			// Each local tag is swapped for the URL at the same index, which needs exactly one
			// upload result per path in the same order.
			for (int j = 0; j < imagePaths.size(); j++) {
				String key = "<local>" + imagePaths.get(j) + "</local>";
				String value = uploadedUrls.get(j);
				contentPostedAll = contentPostedAll.replace(key, value);
			}
		}
		topicRequest.setContent(contentPostedAll);
		
		String imgUrls = "";
		// The URLs are joined with '&' and the leading '&' is dropped: [u1, u2] gives "&u1&u2",
		// then "u1&u2".
		if (uploadedUrls.size() > 0) {
			for (int i = 0; i < uploadedUrls.size(); i++) {
				imgUrls = imgUrls + "&" + uploadedUrls.get(i);
			}
		}
		if (!StringUtils.isEmpty(imgUrls))
			topicRequest.setImg(imgUrls.substring(1));
		
		HttpUtils httpUtils = new HttpUtils();
		String addTopicUrl = null;
		RequestParams addTopicParams = new RequestParams();
		// Preview sends sid with location fields, adding sends sid, and editing sends tid set from
		// cardId; title, content, type and img are sent in every case.
		if (previewMode) {
			addTopicUrl = "https://i.service.example/topic/preview";
			addTopicParams.addBodyParameter("sid", "" + topicRequest.getSid());
			addTopicParams.addBodyParameter("lng", "" + topicRequest.getLng());
			addTopicParams.addBodyParameter("lat", "" + topicRequest.getLat());
			addTopicParams.addBodyParameter("address", "" + topicRequest.getAddress());
		} else {
			switch (publishMode) {
				case 1: //添加
					addTopicUrl = "https://i.service.example/topic/addTopic";
					addTopicParams.addBodyParameter("sid", "" + topicRequest.getSid());
					break;
				case 2: //修改
					topicRequest.setTid(cardId);
					addTopicUrl = "https://i.service.example/topic/modifyTopic";
					addTopicParams.addBodyParameter("tid", "" + topicRequest.getTid());
					break;
			}
		}
		addTopicParams.addBodyParameter("title", "" + topicRequest.getTitle());
		addTopicParams.addBodyParameter("content", "" + topicRequest.getContent());
		addTopicParams.addBodyParameter("type", "" + topicRequest.getType());
		addTopicParams.addBodyParameter("img", "" + topicRequest.getImg());
		RequestSigner.signParams(addTopicParams);
		httpUtils.send(HttpRequest.HttpMethod.POST, addTopicUrl, addTopicParams, publishCallback);
	}
	
	public void confirmExit() {
		AppUtils.hideKeyboardIfActive(activity);
		// An empty form closes at once; otherwise the dialog's confirm callback finishes the
		// screen.
		if (StringUtils.isEmpty(titleEdit.getText()) && StringUtils.isEmpty(contentEdit.getText())) {
			finish();
		} else {
			DialogUtils.showAttentionDialog(this, "您有未完成内容，确定退出？", "确定", "取消");
			DialogUtils.setCallback(new DialogUtils.DialogCallback() {
				public void onConfirmClick() { finish(); }
				public void onCancleClick() { }
			});
		}
	}

	@Override
	public void finish() {
		AppUtils.hideKeyboardIfActive(activity);
		// Deletes the whole photo directory, downloaded images included, on every finish,
		// publishing included.
		FileUtil.deleteRecursively(FileUtil.getPhotoDir());
		super.finish();
	}
	
	@Override
	protected void startSelectPics() {
		super.startSelectPics();
		SelectImageParams params = new SelectImageParams();
		params.type = 1;
		params.max = 20;
		params.isShow = true;
		params.isGetVideo = false;
		Intent startSelectImage = new Intent(activity, MultiImageSelectorActivity.class);
		startSelectImage.putExtra("intent_selectimage", params);
		startActivityForResult(startSelectImage, 7);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				// Each picked path becomes a 100×100 thumbnail and a tag inserted by
				// insertLocalImage; a null bitmap shows a toast and is skipped.
				case 7: //添加图片返回
					if (data.hasExtra("selectimage_result")) {
						List<String> paths = data.getStringArrayListExtra("selectimage_result");
						if (paths != null && paths.size() > 0) {
							String smallPath;
							for (int j = 0; j < paths.size(); j++) {
								smallPath = paths.get(j);
								Bitmap chosenBitmap = BitmapUtil.loadLocalBitmap(smallPath);
								Bitmap chosenThumb = ThumbnailUtils.extractThumbnail(chosenBitmap, 100, 100);
								insertLocalImage(chosenThumb, smallPath);
							}
						}
					}
					break;
				// A stage with both id and name is saved to preferences, and restoreStageFromPrefs
				// reads it back on submit.
				case 20: //驿站选择返回
					Stage intentStage = (Stage) data.getSerializableExtra("stage");
					if (null == intentStage) { ToastUtils.show(mContext, "驿站选择失败，请重新选择！"); break; }
					if (!StringUtils.isEmpty(intentStage.getSid()) && !StringUtils.isEmpty(intentStage.getName()))
						PreferencesUtils.putString(activity, "publish_post_first_stage_id_and_name", "sid" + intentStage.getSid() + "stage_name" + intentStage.getName());
					if (!StringUtils.isEmpty(intentStage.getSid()))
						stageId = intentStage.getSid();
					if (!StringUtils.isEmpty(intentStage.getName()))
						stageNameText.setText(intentStage.getName());
					break;
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.ll_send_to_stage:
				// The stage can only be changed while adding; when editing, the click does
				// nothing.
				if (publishMode == 1) {
					AppUtils.startActivityForResultWithExtras(activity, SelectStageActivity.class, null, 20);
				}
				break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes to confirmExit without calling super.onKeyDown, so leaving is decided by
		// confirmExit.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			confirmExit();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
}
