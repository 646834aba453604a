/*
 * Lets the user write a short comment with emoticons and @mentions and share one feed item,
 * received as a Dynamic in the launching Intent, back to the server. onViewAction reads the Intent
 * and finds the views, then onCreate calls bindDynamic, which picks the service, goods or feed
 * preview layout from the item's type codes. A TextWatcher keeps shareText, the
 * remaining-character counter and the undo-on-bad-input state in step with the EditText. An emoji
 * popup and a friend picker add text under the same length limit. The send action validates
 * shareText and calls submitShare, which maps the item's type codes to share_type and share_id and
 * finishes with RESULT_OK when the server reports status 1.
 */
package com.sydetro.caifu.ui.sharedynamic;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.sydetro.caifu.BaseActivity;
import com.sydetro.caifu.R;
import com.sydetro.caifu.adapter.emoji.EmojiPagerAdapter;
import com.sydetro.caifu.bean.RespString;
import com.sydetro.caifu.bean.culturearea.Dynamic;
import com.sydetro.caifu.bean.culturearea.DynamicImg;
import com.sydetro.caifu.bean.culturearea.ShareData;
import com.sydetro.caifu.event.TopicListener;
import com.sydetro.caifu.event.TopicBus;
import com.sydetro.caifu.event.TopicMessage;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.DialogUtils;
import com.sydetro.caifu.util.DynamicHelper;
import com.sydetro.caifu.util.EmojiListener;
import com.sydetro.caifu.util.Emoticon;
import com.sydetro.caifu.util.RequestSigner;
import com.sydetro.caifu.util.XmlCharValidator;
import com.sydetro.caifu.ui.personal.picfriend.PicFriendActivity;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

public class ShareDynamicActivity extends BaseActivity implements OnClickListener, TopicListener {
	/**
	 * Colour resource id for the send action; every path here sets it to deep_blue_color before
	 * calling setupTitleAction.
	 */
	int actionColor;
	private Activity activity;
	private RelativeLayout rootLayout;
	private EditText contentEdit;
	private TextView textCountView;
	private ImageView emojiButton;
	private ImageView atFriendButton; 

	private PopupWindow emojiPopup; // 表情弹框
	private ViewPager emojiPager; // 表情viewPager
	private LinearLayout pointsLayout; // 点布局
	private EmojiPagerAdapter emojiAdapter; // 表情适配器

	/**
	 * lastText is the text before the latest edit, kept for undo. While revertingText is true, the
	 * watcher is handling the change caused by its own restore.
	 */
	private String lastText;
	private boolean revertingText;
	
	/**
	 * Working copy of the input text; the watcher, the friend picker result and the send listener
	 * all refresh it from contentEdit before use.
	 */
	private String shareText = "";  // 分享内容
	/**
	 * Nicknames currently mentioned; passed to and replaced by the friend picker, and used to
	 * strip old mentions before new ones are appended.
	 */
	ArrayList<String> atNickNames = new ArrayList<String>(); // @好友
	
	/**
	 * Stays null when the Intent has no share_dynamic extra; bindDynamic then shows no preview and
	 * the send action does nothing.
	 */
	private Dynamic shareDynamic = null;  // 分享的源动态详情
	private LinearLayout shareDataLayout; // 要分享的值的布局
	private ImageView playVideoIcon; // 播放视频类的标识
	
	private ImageView sharePicView; // 分享的首张图片
	private TextView shareContentView; // 分享的标题内容
	private TextView shareDescView; // 分享的标题内容描述
	
	private LinearLayout serviceDataLayout; // 服务类分享的布局
	private ImageView serviceCover; // 服务的封面
	private TextView serviceTitle; // 分享的服务标题
	private TextView servicePrice; // 分享的服务价格
	
	private LinearLayout goodsDataLayout;
	private ImageView goodsCover; // 分享的商品封面
	private TextView goodsName; // 标题
	private ImageView scoreIcon; // 积分图标
	private TextView scoreValue; // 积分值
	private TextView priceAdd; // 加号
	private TextView cashPrice; // 价钱标志
	private TextView cashValue; // 价钱值

	private HttpUtils httpUtils = new HttpUtils();
	private String maxLengthText = "200"; // 最大长度
	private int maxLength = 200; // 最大长度
	
	/**
	 * @Title: updatePageIndicator
	 * @Description: 更新指示点
	 * @param currentItem
	 */
	private void updatePageIndicator(int currentItem) {
		// Rebuilds the dots from scratch on every page change, one ImageView per adapter page, so
		// the count follows the adapter.
		int pageCount = emojiAdapter.getCount();
		pointsLayout.removeAllViews();

		for (int i = 0; i < pageCount; i++) {
			ImageView imageView = new ImageView(ShareDynamicActivity.this);
			LinearLayout.LayoutParams imageViewlayoutParams = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			imageViewlayoutParams.leftMargin = 10;
			imageViewlayoutParams.rightMargin = 10;
			imageViewlayoutParams.topMargin = 5;
			imageViewlayoutParams.bottomMargin = 5;

			// The page equal to currentItem gets R.drawable.point and every other page gets
			// point_selected.
			if (currentItem == i) {
				imageView.setImageResource(R.drawable.point);
			} else {
				imageView.setImageResource(R.drawable.point_selected);
			}

			imageView.setLayoutParams(imageViewlayoutParams);
			pointsLayout.addView(imageView);
		}
	}
	
	/**
	 * @Title: setupTitleAction
	 * @Description: 设置发送按钮
	 * @param color
	 * @param submitCommentListener
	 */
	private void setupTitleAction(int color, OnClickListener submitCommentListener) {
		// The first listener runs exitWithConfirm, so the title bar's exit path asks before
		// discarding typed text; the 发送 action runs the supplied listener.
		setTitleWithRightColorAction("分享",
				-1, null,
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						exitWithConfirm();
					}
				}, -1, "发送", color, submitCommentListener);
	}
	
	/**
	 * @Title: bindServiceData
	 * @Description: 绑定服务数据
	 * @param content
	 * @param price
	 * @param priceCount
	 * @param codeName
	 * @param images
	 */
	private void bindServiceData(String content, String price, String priceCount, String codeName, ArrayList<DynamicImg> images) {
		// Callers rely on this check, because getImageUrls(images).get(0) needs at least one
		// image; only the first image is shown as the cover.
		if (AppUtils.isNotEmptyList(images)) {
			serviceCover.setVisibility(View.VISIBLE);
			AppUtils.loadImage(getImageUrls(images).get(0), serviceCover, activity);
		} else {
			serviceCover.setVisibility(View.GONE);
		}
		if (!StringUtils.isEmpty(content)) {
			DynamicHelper.setStageTagByType(activity, serviceTitle, content, codeName, 0, 2);
		}
		if (!StringUtils.isEmpty(price)) {
			// Any of these four spellings shows 免费 instead of a ¥ amount.
			if ("免费".equals(price) || "0".equals(price) || "0.0".equals(price) || "0.00".equals(price)) {
				servicePrice.setText("免费");
			} else {
				servicePrice.setText("¥" + price);
				// When priceCount is more than 1 the price is a starting price: price "99" with
				// priceCount "3" shows ¥99起, while "1" or "0" shows ¥99. priceCount must be an
				// integer string for parseInt.
				if (!StringUtils.isEmpty(priceCount)) {
					int count = Integer.parseInt(priceCount);
					if (count <= 1) {
						servicePrice.setText("¥" + price);
					} else {
						servicePrice.setText("¥" + price + "起");
					}
				}
			}
		} else {
			servicePrice.setText("暂无价格");
		}
	}
	
	/**
	 * @Title: bindFeedData
	 * @Description: 绑定动态和问题数据
	 * @param title
	 * @param description
	 * @param images
	 * @param isVideo
	 */
	private void bindFeedData(String feedType, String title, String description, ArrayList<DynamicImg> images, String isVideo) {
		// The play icon is shown only for feedType "1" with is_video "1" or "2"; any other
		// non-empty type hides it, and an empty type leaves it as it was.
		if (!StringUtils.isEmpty(feedType)) {
			if ("1".equals(feedType)) {
				if ("1".equals(isVideo) || "2".equals(isVideo)) {
					playVideoIcon.setVisibility(View.VISIBLE);
				} else {
					playVideoIcon.setVisibility(View.GONE);
				}
			} else {
				playVideoIcon.setVisibility(View.GONE);
			}
		}
		if (AppUtils.isNotEmptyList(images)) {
			sharePicView.setVisibility(View.VISIBLE);
			AppUtils.loadImage(getImageUrls(images).get(0), sharePicView, this);
		} else {
			sharePicView.setVisibility(View.GONE);
		}
		if (!StringUtils.isEmpty(title)) {
			if (!StringUtils.isEmpty(feedType)) {
				// For feedType "2" the marker text 示例 is removed from the title before display.
				if ("2".equals(feedType) && title.contains("示例")) {
					title = title.replace("示例", "");
				}
			}
			// The title is parsed for emoticon tags, drawn at the height of the medium font, so
			// tags like [name] appear as images.
			shareContentView.setText(Emoticon.parseHtmlSized(title, activity, AppUtils.getTextHeight(activity.getResources().getDimension(R.dimen.font_medium))));
		}
		if (!StringUtils.isEmpty(description)) {
			shareDescView.setText(description);
		}
	}
	
	
	/**
	 * @Title: bindGoodsData
	 * @Description:  绑定商品数据
	 * @param cover
	 * @param title
	 * @param price
	 * @param score
	 */
	private void bindGoodsData(ArrayList<DynamicImg> cover, String title,	String price, String score) {
		// Unlike the service and feed binders, no else branch hides the cover, so without images
		// it keeps the layout's own visibility.
		if (AppUtils.isNotEmptyList(cover)) {
			goodsCover.setVisibility(View.VISIBLE);
			AppUtils.loadImage(getImageUrls(cover).get(0), goodsCover, activity);
		}
		if (!StringUtils.isEmpty(title)) {
			DynamicHelper.setStageTag(activity, goodsName, title, 0, 2);
		}
		// Score and cash price go to DynamicHelper, which decides how the score icon, plus sign
		// and cash fields are filled.
		DynamicHelper.bindCountViews(score, price, scoreIcon, scoreValue, priceAdd, cashPrice, cashValue);
	}

	/**
	 * @Title: readIntent
	 * @Description: 获取intent数据
	 */
	private void readIntent() {
		Intent intent = getIntent();
		if (intent != null) {
			// The extra must be a serialized Dynamic; otherwise shareDynamic stays null.
			if (intent.getSerializableExtra("share_dynamic") != null) {
				shareDynamic = (Dynamic) intent.getSerializableExtra("share_dynamic");
			}
		}
		actionColor = R.color.deep_blue_color;
		// Installs the send action now, so the title bar works before any text is typed.
		setupTitleAction(actionColor, shareClickListener);
	}
	
	/**
	 * 提取图片地址
	 * @param images
	 * @return 图片地址列表
	 */
	public ArrayList<String> getImageUrls(ArrayList<DynamicImg> images) {
		ArrayList<String> urls = new ArrayList<String>();
		for (int i  = 0; i < images.size(); i++ ) {
			urls.add(images.get(i).img);
		}
		return urls;
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		setContentField(R.layout.activity_share_dynamic_layout);
		// Registered here and removed in onDestroy.
		TopicBus.getInstance().addListener(this);
		// bindDynamic uses shareDynamic and the preview views, which readIntent and initView set
		// in onViewAction, so those must have run first.
		bindDynamic();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		// Hides the keyboard before the EditText's window token is gone.
		hideKeyboard();
		TopicBus.getInstance().removeListener(this);
		super.onDestroy();
	}

	@Override
	protected void onViewAction(View rootView) {
		super.onViewAction(rootView);
		// readIntent comes before initView, so shareDynamic and the send action exist when the
		// views are wired.
		readIntent();
		initView(rootView);
	}

	/**
	 * Puts the counter back to 200 minus the current length, restores the blue colour after the
	 * emoji path turned it red, and reapplies a 200-character LengthFilter to the EditText.
	 */
	protected void resetMaxLength() {
		maxLengthText = "200";
		textCountView.setText("" + (Integer.valueOf(maxLengthText) - contentEdit.getText().length()));
		textCountView.setTextColor(getResources().getColor(R.color.pop_blue));
		contentEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(Integer.valueOf(maxLengthText)) });
	}

	/**
	 * @Title: bindDynamic
	 * @Description: 绑定要分享的动态
	 */
	public void bindDynamic() {
		actionColor = R.color.deep_blue_color;
		setTitle("分享");
		if (null != shareDynamic) {
			// Chooses the preview by feed_type, which must be non-null because a String switch
			// needs a value. Types 1, 2 and 4 use the feed layout, 10 the service layout, 12 the
			// goods layout, 9 forwarded content, and others show nothing.
			switch (shareDynamic.feed_type) {
			case "1":
				shareDataLayout.setVisibility(View.VISIBLE);
				bindFeedData(shareDynamic.feed_type, shareDynamic.title,shareDynamic.content,shareDynamic.img,shareDynamic.is_video);
				break;
			case "2":
				shareDataLayout.setVisibility(View.VISIBLE);
				bindFeedData(shareDynamic.feed_type, shareDynamic.title,shareDynamic.content,shareDynamic.img,shareDynamic.is_video);
				break;
			case "4":
				shareDataLayout.setVisibility(View.VISIBLE);
				bindFeedData(shareDynamic.feed_type, shareDynamic.title,shareDynamic.content,shareDynamic.img,shareDynamic.is_video);
				break;
				
			// For a forward, content_type and type decide both the layout and whether fields come
			// from the nested share_data or from the forwarding item itself.
			case "9": // 转发的动态
				ShareData shareSource = shareDynamic.share_data;
				String contentType = shareDynamic.content_type;
				String shareType = shareDynamic.type;
				if (!StringUtils.isEmpty(contentType)) {
					switch (contentType) {
					case "1":  
						if (!StringUtils.isEmpty(shareType)) {
							switch (shareType) {
							case "1":    // 转发动态的动态
								shareDataLayout.setVisibility(View.VISIBLE);
								bindFeedData(shareType, shareSource.title, shareSource.content, shareSource.img, shareSource.is_video);
								break;
							case "2":    // 转发问题
								shareDataLayout.setVisibility(View.VISIBLE);
								// For type "2" the fields come from shareDynamic itself, not from
								// share_data.
								bindFeedData(shareType, shareDynamic.title, shareDynamic.content, shareDynamic.img, shareDynamic.is_video);
								break;
							case "4":   // 转发圈子的动态
								shareDataLayout.setVisibility(View.VISIBLE);
								bindFeedData(shareType, shareSource.title, shareSource.content, shareSource.img, shareSource.is_video);
								break;
							case "10":   // 转发服务
								serviceDataLayout.setVisibility(View.VISIBLE);
								bindServiceData(shareSource.title, shareSource.price, shareSource.price_count, shareSource.code_name, shareSource.img);
								break;
							case "12":    // 转发商品
								goodsDataLayout.setVisibility(View.VISIBLE);
								bindGoodsData(shareSource.img, shareSource.title, shareSource.price, shareSource.score);
								break;
							default:
								break;
							}
						}
						break;
					// Both inner cases here pass shareDynamic.feed_type, which is "9" in this
					// branch, so bindFeedData hides the play icon and does not strip 示例.
					case "2":
						if (!StringUtils.isEmpty(shareType)) {
							switch (shareType) {
							case "1":    // 转发分享的问题
								shareDataLayout.setVisibility(View.VISIBLE);
								bindFeedData(shareDynamic.feed_type, shareDynamic.title, shareDynamic.content, shareDynamic.img, shareDynamic.is_video);
								break;
							case "2":    // 转发问题
								shareDataLayout.setVisibility(View.VISIBLE);
								bindFeedData(shareDynamic.feed_type, shareDynamic.title, shareDynamic.content, shareDynamic.img, shareDynamic.is_video);
								break;
							default:
								break;
							}
						}
						break;
					default:
						break;
					}
				}
				break;
				
			case "10": // 分享的服务
				serviceDataLayout.setVisibility(View.VISIBLE);
				bindServiceData(shareDynamic.title, shareDynamic.price, shareDynamic.price_count, shareDynamic.code_name, shareDynamic.img);
				break;
			case "12": // 分享的商品
				goodsDataLayout.setVisibility(View.VISIBLE);
				bindGoodsData(shareDynamic.img, shareDynamic.title, shareDynamic.price, shareDynamic.score);
				break;
			default:
				break;
			}
		}
	}
	
	
	/**
	 * @Title: submitShare
	 * @Description: 提交分享
	 */
	public void submitShare() {
		// The loading dialog stays up until a callback or finish dismisses it.
		DialogUtils.showLoadingDialog(activity, "正在分享，请稍候...");
		RequestParams params = new RequestParams();

		String text = AppUtils.nullToEmpty(shareText);
		// An empty input is sent as an empty content with newlines normalized; when shareDynamic
		// is null only content is sent.
		params.addBodyParameter("content", AppUtils.normalizeNewlines(text));
		// 分享的类型
		if (null != shareDynamic) {
			// For a forwarded item the id of the nested share_data is shared. content_type "2"
			// becomes share_type "99" when type is "1" and "98" otherwise; any other content_type
			// sends type as is. Example: feed_type 9, content_type 2, type 2 sends 98 with
			// share_data.id.
			if (shareDynamic.feed_type.equals("9")) { // 分享的是分享的动态
				if (shareDynamic.content_type.equals("2")) {  // 分享的分享是问题
					if (shareDynamic.type.equals("1")) {
						params.addBodyParameter("share_type", "99");
					} else {
						params.addBodyParameter("share_type", "98");
					}
				} else {
					params.addBodyParameter("share_type", shareDynamic.type);
				}
				params.addBodyParameter("share_id", shareDynamic.share_data.id);
			} else {
				// Non-forwarded items share themselves: share_type is feed_type, such as "10" for
				// a service, with their own id.
				params.addBodyParameter("share_type", shareDynamic.feed_type);
				params.addBodyParameter("share_id", shareDynamic.id);
			}
			
		}
		// Signing comes after every parameter is added, so all of them are covered.
		RequestSigner.signParams(params);
		String requestUrl = "https://i.example/feed/addShare";
		httpUtils.send(HttpRequest.HttpMethod.POST, requestUrl, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				DialogUtils.dismissLoadingDialog();
				ToastUtils.show(activity, "分享失败,请检查网络后重试!");
			}

			@Override
			public void onSuccess(ResponseInfo<String> resp) {
				// The BOM is removed before Gson parses the body.
				resp.result = AppUtils.stripBom(resp.result);  // 去文件BOM头
				DialogUtils.dismissLoadingDialog();
				String result = resp.result;
				if (!StringUtils.isEmpty(result)) {
					Gson gson = new Gson();
					RespString status = gson.fromJson(result, RespString.class);
					// Status 1 means success: RESULT_OK lets the caller react, and finish closes
					// the screen. Any other status shows the server's message and keeps the text
					// for another try.
					if (status.getStatus() == 1) {
						DialogUtils.dismissLoadingDialog();
						ToastUtils.show(activity, "分享成功");
						setResult(RESULT_OK);
						finish();
					} else {
						ToastUtils.show(activity, status.getMessage());
					}
				} else {
					// An empty body counts as failure and keeps the screen open.
					ToastUtils.show(activity, "分享失败");
				}
			}
		});
	}

	// 提交分享监听
	private OnClickListener shareClickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			// Reads the text straight from the EditText, so the send uses exactly what is shown.
			shareText = contentEdit.getText().toString();
			
			// Text with letters outside the site's allowed set is refused with a toast and nothing
			// is sent.
			boolean hasIllegalChars = AppUtils.containsLetterOutsideSite(AppUtils.nullToEmpty(shareText));
			if (hasIllegalChars) {
				ToastUtils.show(activity, "分享内容不能包含英文字符!");
			} else {
				hideKeyboard();
				if (null != shareDynamic) {
					submitShare();
				}
			}
		}
	};
	
	// 移除未被包含的@名字
	public void removeUnmentionedNames() {
		// Names whose "@name" no longer appears in shareText are collected first and removed
		// afterwards, since removing inside the for-each loop would throw
		// ConcurrentModificationException.
		ArrayList<String> notInContainsNames =  new ArrayList<String>();
		for (String name : atNickNames) {
			if (!shareText.contains("@" + name)) {
				notInContainsNames.add(name);
			}
		}
		atNickNames.removeAll(notInContainsNames);
	}
	
	public void exitWithConfirm() {
		hideKeyboard();
		// With any typed text the user must confirm in a dialog before the activity closes; cancel
		// keeps the screen, and an empty box finishes at once.
		if (!TextUtils.isEmpty(contentEdit.getText())) {
			DialogUtils.showTwoButtonDialog(activity, "您有未完成内容，确定退出？", "确定", "取消");
			DialogUtils.setCallback(new DialogUtils.DialogCallback() {

				@Override
				public void onCancleClick() {

				}

				@Override
				public void onConfirmClick() {
					finish();
				}
			});
		} else {
			finish();
		}
	}
	
	@SuppressLint("InflateParams")
	public void showEmojiPopup() {
		// The popup and its views are built once and reused; later calls only show it again.
		if (emojiPopup == null) {
			View popupView = LayoutInflater.from(this).inflate(R.layout.pop_qq_biaoqing, null);
			emojiPager = (ViewPager) popupView.findViewById(R.id.emoji_list);
			pointsLayout = (LinearLayout) popupView.findViewById(R.id.points_view);	
			emojiPopup = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, false);
			emojiPopup.setAnimationStyle(R.style.AnimBottom);
			emojiPopup.setTouchable(true);
			emojiPopup.setFocusable(true);
			// A background drawable plus outside-touchable lets touches outside the popup dismiss
			// it.
			emojiPopup.setBackgroundDrawable(new BitmapDrawable());
			emojiPopup.setOutsideTouchable(true);
			emojiPopup.update();
		}
		emojiPopup.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
		// Runs on every show, so a new adapter is created each time and the dots are redrawn for
		// its current page.
		setupEmojiPager();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// 选择@好友
			case 13:
				shareText = contentEdit.getText().toString();
				// Old mentions are removed first, with and without a trailing space, so picking
				// again does not duplicate them.
				for (String name : atNickNames) {
					shareText = shareText.replace("@" + name + " ", "");
					shareText = shareText.replace("@" + name, "");
				}
				// The returned list replaces atNickNames; the intent must carry nickNames when the
				// result is OK.
				atNickNames = data.getStringArrayListExtra("nickNames");
				if (atNickNames.size() > 0) {
					for (int i = 0; i < atNickNames.size(); i++) {
						String appendText = "@" +  atNickNames.get(i) + " ";
						int textLength = shareText.length();
						// Mentions are appended in order until one would pass maxLength. Example:
						// 190 characters plus "@Ann " (5) gives 195, which fits; then "@Bobby "
						// (7) would give 202, so the loop stops with a toast.
						if (textLength + appendText.length() <= maxLength) {
							shareText = shareText + "@" +  atNickNames.get(i) + " ";
						} else {
							ToastUtils.show(activity, "字数不能超过" + maxLengthText + "!");
							break;
						}
					}
				} 
				contentEdit.setText(shareText);
				// The cursor goes to the end, after the last appended mention.
				contentEdit.setSelection(shareText.length());
				break;
			}
		}
	}

	public void setupEmojiPager() {
		emojiAdapter = new EmojiPagerAdapter(ShareDynamicActivity.this, new EmojiListener() {
			// 表情选中事件
			@Override
			public void onEmojiSelected(Emoticon emoticon) {
				if (!TextUtils.isEmpty(emoticon.name)) {
					// The tag goes in at the cursor: text before the selection start, then "
					// [name]", then the rest, and the cursor moves past the tag.
					int index = contentEdit.getSelectionStart();
					String content = contentEdit.getText().toString();
					String frontString = content.substring(0, index);
					String backString = content.substring(index, content.length());
					String emojiName = " [" + emoticon.name + "]";
					// The whole text plus the tag is checked. For example, "
					// [smile]" is 8 chars: with 190 chars it is inserted (198 < 200); with 192 it is
					// refused.
					if (emojiName.length() + content.length() < maxLength) {
						contentEdit.setText(frontString + emojiName + backString);
						contentEdit.setSelection(index + emojiName.length());
					} else {
						ToastUtils.show(activity, "字数不能超过" + maxLengthText + "!");
						textCountView.setTextColor(getResources().getColor(R.color.red));
					}
				}
			}
			// 删除事件
			@Override
			public void onEmojiDeleted() {
				// Removes only the one character before the cursor, so a [name] tag is erased one
				// character per tap. At position 0 nothing changes.
				int curSelection = contentEdit.getSelectionStart();
				String text = contentEdit.getText().toString();
				String frontString = text.substring(0, curSelection);
				String backString = text.substring(curSelection, text.length());
				if (!TextUtils.isEmpty(frontString)) {
					curSelection -= 1;
					frontString = frontString.substring(0, frontString.length() - 1);
					contentEdit.setText(frontString + backString);
					contentEdit.setSelection(curSelection);
				}
			}
		});
		emojiPager.setAdapter(emojiAdapter);
		// The dots follow each page the user swipes to.
		emojiPager.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int position) {}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
			@Override
			public void onPageSelected(int position) {
				updatePageIndicator(position);
			}
		});
		updatePageIndicator(emojiPager.getCurrentItem());
	}
	
	View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
		@Override
		public void onLayoutChange(View v, int left, int top, int right, int bottom,
				int oldLeft, int oldTop, int oldRight, int oldBottom) {

			// 布局底部上移超过原高度的1/4，认为软键盘弹起，收起表情弹框
			if (oldBottom - bottom > oldBottom / 4) {
				if (emojiPopup != null && emojiPopup.isShowing()) {
					emojiPopup.dismiss();
				}
			} else if (oldBottom - bottom > bottom / 4) {
				if (emojiPopup != null && emojiPopup.isShowing()) {
					emojiPopup.dismiss();
				}
			}
		}
	};

	// 隐藏键盘
	public void hideKeyboard() {
		// Uses the EditText's window token, so contentEdit must already be found by initView.
		InputMethodManager imm = (InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
	}

	// 初始化控件
	public void initView(View rootView) {
		rootLayout = (RelativeLayout) rootView.findViewById(R.id.rl_activity);
        contentEdit = (EditText) rootView.findViewById(R.id.et_dynamic_content);
		textCountView = (TextView) rootView.findViewById(R.id.tv_text_num);
		// The watcher and layout listener are attached once here, right after the views they use
		// are found.
		contentEdit.addTextChangedListener(textWatcher);
		rootLayout.addOnLayoutChangeListener(layoutChangeListener);
		emojiButton = (ImageView) rootView.findViewById(R.id.btnIcon_emoji);
		atFriendButton = (ImageView) rootView.findViewById(R.id.btnIcon_aite_friend);
        emojiButton.setOnClickListener(this);
        atFriendButton.setOnClickListener(this);
		contentEdit.setHint("说说分享心得……");
		actionColor = R.color.deep_blue_color;
		setTitle("分享");
		// textCountView and contentEdit are set by now, which resetMaxLength needs.
		resetMaxLength();
        
        shareDataLayout = (LinearLayout) rootView.findViewById(R.id.ll_show_share_data); // 要分享的值的布局
        playVideoIcon = (ImageView) rootView.findViewById(R.id.iv_play_video); // 播放视频类的标识
		sharePicView = (ImageView) rootView.findViewById(R.id.iv_share_pic_first); // 分享的首张图片
		shareContentView = (TextView) rootView.findViewById(R.id.tv_share_content); // 分享的标题内容
		shareDescView = (TextView) rootView.findViewById(R.id.tv_share_description); // 分享的标题内容描述
		serviceDataLayout = (LinearLayout) rootView.findViewById(R.id.ll_show_share_service_data);
		serviceCover = (ImageView) rootView.findViewById(R.id.iv_share_service_cover); // 服务的封面
		serviceTitle = (TextView) rootView.findViewById(R.id.tv_shared_service_title); // 分享的服务标题
		servicePrice = (TextView) rootView.findViewById(R.id.tv_shared_service_price); // 分享的服务价格
		
		goodsDataLayout = (LinearLayout) rootView.findViewById(R.id.ll_show_share_goods_data);
		goodsCover = (ImageView) rootView.findViewById(R.id.iv_share_goods_cover);
		goodsName = (TextView) rootView.findViewById(R.id.tv_shared_goods_name);
		scoreIcon = (ImageView) rootView.findViewById(R.id.iv_goods_score_icon);
		scoreValue = (TextView) rootView.findViewById(R.id.tv_goods_score_value);
		priceAdd = (TextView) rootView.findViewById(R.id.tv_goods_price_add);
		cashPrice = (TextView) rootView.findViewById(R.id.tv_goods_price_cash);
		cashValue = (TextView) rootView.findViewById(R.id.tv_goods_cash_value);
	}
	
	
	// 输入内容监听
	TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Any non-empty text reinstalls the send action with the same colour and listener.
			if (!StringUtils.isEmpty(contentEdit.getText().toString())) {
				actionColor = R.color.deep_blue_color;
				setupTitleAction(actionColor, shareClickListener);
			}

			if (!revertingText) {
				// An edit that inserts exactly two characters at once, such as one keyboard emoji
				// stored as two chars, is checked for valid XML characters.
				if (count == 2) { // 手势输入或其他方式输入一些不支持的字符导致本应该输入一个字符变成了两个字符
					String inputText = s.toString().substring(start, start + 2); // start 插入点字符位置
					// 错误输入或不支持的输入,给出提示,并且还原原来的正确输入
					if (!XmlCharValidator.hasValidXmlChar(inputText)) {
						// Setting the flag before setText makes the watcher events from this
						// restore skip saving lastText; the next onTextChanged clears it.
						revertingText = true;
						contentEdit.setText(lastText);
						contentEdit.invalidate();
						// The cursor is moved to the end only when the restored text has more than
						// one character.
						if (contentEdit.getText().length() > 1) { // 加入一个判断，当都删除完时不报异常
							Selection.setSelection(contentEdit.getText(), contentEdit.getText().length());
						}
						ToastUtils.show(activity, "不支持键盘表情输入");
					}
				}
			} else {
				revertingText = false;
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			if (!revertingText) {
				// Saves the text before each user edit, so a rejected input can be undone to it.
				lastText = s.toString();
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Keeps shareText current on every edit. The counter shows the characters left: 150
			// typed gives 50.
			shareText = s.toString();
			int maxTextLength = 0;
			if (!StringUtils.isEmpty(maxLengthText)) {
				maxTextLength = Integer.valueOf(maxLengthText);
				textCountView.setText("" + (maxTextLength - shareText.length()));
			}
			// At or above the limit resetMaxLength reapplies the counter and the length filter; if
			// maxLengthText were empty the limit would be 0 and this would run on every edit.
			if (shareText.length() >= maxTextLength) {
				resetMaxLength();
			}
		}
	};

	@Override
	public void onTopicTrigger(TopicMessage message) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnIcon_emoji:
			// 表情
			hideKeyboard();
			showEmojiPopup();
			break;
		case R.id.btnIcon_aite_friend:
			shareText = contentEdit.getText().toString();
			resetMaxLength();
			// Opening the picker is allowed only under maxLength; stale names are pruned first, so
			// the picker receives only mentions still in the text.
			if (shareText.length() < maxLength) {
				Bundle bundle = new Bundle();
				bundle.putBoolean("notifyDynamic", true);
				removeUnmentionedNames();
				bundle.putStringArrayList("nickNames", atNickNames);
				AppUtils.startActivityForResultWithExtras(activity, PicFriendActivity.class, bundle, 13);
			} else {
				ToastUtils.show(activity, "字数不能超过" + maxLengthText + "!");
			}
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isKeyDown = false;
		// The back key is always consumed. Only the first down event acts: it closes a showing
		// emoji popup, or else runs the exit confirmation.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
				if (null != emojiPopup && emojiPopup.isShowing()) {
					emojiPopup.dismiss();
				} else {
					exitWithConfirm();
				}
			}
			isKeyDown = true;
		} else {
			isKeyDown = super.onKeyDown(keyCode, event);
		}
		return isKeyDown;
	}
	
	@Override
	public void finish() {
		// Every finish, including success and confirmed exit, dismisses any loading dialog left by
		// submitShare.
		DialogUtils.dismissLoadingDialog();
		super.finish();
	};
}
