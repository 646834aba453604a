/*
 * Shares app content to WeChat, Weibo, QQ and QZone, copies links, hands content to in-app message
 * and post screens, and turns a received message share back into a screen. In the main path,
 * shareForeignContent posts a content type and id to the share endpoint, normalizes the returned
 * fields and picks a target by mode. The platform methods store the request they build in static
 * fields, then post a `what` code to shareHandler, which sends that request. Because the fields
 * are shared, a share started before an earlier one is sent replaces its pending request.
 * handleShareJump maps a stored type code to a web page, stage, mood, person or album screen.
 */
package com.sydetro.caifu.adapter.share;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.trinea.android.common.util.PreferencesUtils;
import cn.trinea.android.common.util.StringUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.sydetro.caifu.CaifuApp;
import com.sydetro.caifu.R;
import com.sydetro.caifu.bean.album.AlbumPhoto;
import com.sydetro.caifu.bean.culturearea.Dynamic;
import com.sydetro.caifu.bean.culturearea.DynamicImg;
import com.sydetro.caifu.bean.culturearea.ShareData;
import com.sydetro.caifu.bean.detail.ForeignShareBean;
import com.sydetro.caifu.bean.messagev2.MsgShareType;
import com.sydetro.caifu.bean.params.WebParams;
import com.sydetro.caifu.ui.relay.ResultCallback;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.DynamicActions;
import com.sydetro.caifu.util.DynamicHelper;
import com.sydetro.caifu.util.LoginSessionHandler;
import com.sydetro.caifu.util.RequestSigner;
import com.sydetro.caifu.listener.IGlideDownLoadListener;
import com.sydetro.caifu.ui.login.LoginActivity;
import com.sydetro.caifu.ui.message_v2.ShareToMessageActivity;
import com.sydetro.caifu.ui.sharedynamic.ShareDynamicActivity;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享操作帮助工具类，含各个平台实现分享
 */
public class ShareHelper {
	/**
	 * Created on every WeChat share and read by shareHandler for what 1, together with wxRequest.
	 */
	private static IWXAPI wxApi;
	private static SendMessageToWX.Req wxRequest;

	/**
	 * The Weibo page object and API are replaced on each Weibo share and read when shareHandler
	 * handles what 2 or 3.
	 */
	private static WebpageObject weiboWebpage;
	private static IWeiboShareAPI weiboApi;

	/**
	 * Created lazily by the first QQ or QZone share and then reused, so it keeps the context it
	 * was first created with.
	 */
	public static Tencent tencentApi;

	/**
	 * Used by the QQ and QZone listeners, by the Weibo send and by login redirects. It is set by
	 * shareForeignContent, shareToQQ, shareToQZone and shareToWeibo but not by shareToWeChat.
	 */
	private static Activity currentActivity;

	/**
	 * Passed to Tencent.shareToQQ by shareHandler; each outcome only shows a toast on
	 * currentActivity.
	 */
	static IUiListener qqShareListener = new IUiListener() {
		@Override
		public void onCancel() {
			ToastUtils.show(currentActivity, "您已取消分享");
		}

		@Override
		public void onError(UiError error) {
			ToastUtils.show(currentActivity, "分享失败" + error.errorMessage);
		}

		@Override
		public void onComplete(Object response) {
			ToastUtils.show(currentActivity, "分享成功");
		}
	};

	/**
	 * Same feedback as qqShareListener, passed to shareToQzone by shareHandler.
	 */
	static IUiListener qzoneShareListener = new IUiListener() {
		@Override
		public void onCancel() {
			ToastUtils.show(currentActivity, "您已取消分享");
		}

		@Override
		public void onError(UiError error) {
			ToastUtils.show(currentActivity, "分享失败" + error.errorMessage);
		}

		@Override
		public void onComplete(Object response) {
			ToastUtils.show(currentActivity, "分享成功");
		}
	};

	/**
	 * 分享至微信-统一调用方法
	 * 
	 * @param shareType
	 *            0-朋友， 1-朋友圈
	 * @param context
	 *            调用处上下文
	 * @param title
	 *            标题
	 * @param description
	 *            描述
	 * @param imageUrl
	 *            图片url
	 * @param webpageUrl
	 *            网页链接
	 */
	public static void shareToWeChat(final int shareType, final Context context, String title, String description, String imageUrl,
			String webpageUrl) {

		// When the WeChat package is absent, the method shows a toast and returns before any API
		// or request is built.
		if (!isAppInstalled(context, "com.tencent.mm")) {
			ToastUtils.show(context, "请安装微信客户端");
			return;
		}

		// 通过WXAPIFactory工厂获取IWXApI的实例
		wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
		// 注册微信
		wxApi.registerApp("YOUR_WECHAT_APP_ID");

		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = webpageUrl;
		final WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = description;

		wxRequest = new SendMessageToWX.Req();
		wxRequest.transaction = String.valueOf(System.currentTimeMillis());
		wxRequest.message = msg;
		// Only 0 selects a chat session; any other value, not just 1, selects the timeline.
		wxRequest.scene = shareType == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;

		// The request is sent only after the thumbnail download returns a Bitmap. If the download
		// fails, glideLoadFail does nothing, so no request is sent.
		AppUtils.downloadImage(CaifuApp.getInstance(), imageUrl, new IGlideDownLoadListener() {
			@Override
			public void glideLoadFail() {

			}

			@Override
			public void glideLoadSuccess(Object object) {
				if (object instanceof Bitmap) {
					Bitmap image = (Bitmap) object;
					if (image == null) {
						image = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
					}

					msg.setThumbImage(image);
					if (image.isRecycled()) {
						image.recycle();
					}

					// what 1 makes shareHandler call wxApi.sendReq with the static wxRequest, so
					// it sends whatever request was stored last.
					shareHandler.sendEmptyMessage(1);
				}
			}
		});

	}

	/**
	 * 分享到微信，缩略图已在手中（不再下载）
	 * 
	 * @param shareType
	 *            0:好友 1:朋友圈
	 * @param thumb
	 *            缩略图，为空时用应用图标
	 */
	public static void shareToWeChat(final int shareType, final Context context, String title, String description, Bitmap thumb,
			String webpageUrl) {
		// Unlike the URL overload, this sends at once, and a null thumb falls back to the launcher
		// icon.
		if (!isAppInstalled(context, "com.tencent.mm")) {
			ToastUtils.show(context, "请安装微信客户端");
			return;
		}
		wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
		wxApi.registerApp("YOUR_WECHAT_APP_ID");

		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = webpageUrl;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = description;
		msg.setThumbImage(thumb != null ? thumb : BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher));

		wxRequest = new SendMessageToWX.Req();
		wxRequest.transaction = String.valueOf(System.currentTimeMillis());
		wxRequest.message = msg;
		wxRequest.scene = shareType == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
		shareHandler.sendEmptyMessage(1);
	}

	/**
	 * 平台内分享-文本
	 * 
	 * @param title
	 * @param contentType
	 * @param mode
	 *            分享方式<1-微信;2-朋友圈;3-微博;4-微信内-详情;5-微信内-留言;6-复制链接;7-qq,8-qq空间><br>
	 *            9-2.0消息
	 * @param id
	 *            分享id
	 */
	public static void shareForeignContent(final Activity activity, String title, int contentType, int mode,
			String id) {

		// Stored first so the handler, the listeners and the login redirects below use this
		// activity.
		currentActivity = activity;

		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("type", String.valueOf(contentType));

		// Content types 7 and 8 send the value as "url"; every other type sends it as "id".
		if (contentType == 7 || contentType == 8) {
			// 网页跳转的方式使用link取
			params.addBodyParameter("url", id);
		} else {
			// 其它则用id作为分享的锚点
			params.addBodyParameter("id", id);
		}
		if (!StringUtils.isEmpty(title)) {
			params.addBodyParameter("title", title);
		}

		// Signing comes after every body parameter, including the optional title, has been added.
		RequestSigner.signParams(params);

		http.send(HttpRequest.HttpMethod.POST, "https://i.share-host.example/common/foreignShare", params,
				new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtils.show(activity, activity.getString(R.string.string_info_timeout));

			}

			@Override
			public void onSuccess(ResponseInfo<String> result) {

				// The BOM is stripped before the login check and the JSON parse, which both read
				// this string.
				result.result = AppUtils.stripBom(result.result);
				String strResult = result.result;
				// When LoginSessionHandler returns false, the response is dropped without any
				// further toast here.
				if (!LoginSessionHandler.handleResponse(activity, strResult)) {
					return;
				}

				if (!StringUtils.isEmpty(strResult)) {
					ForeignShareBean foreignshare;
					try {
						foreignshare = new Gson().fromJson(strResult, ForeignShareBean.class);
					} catch (JsonSyntaxException e) {
						ToastUtils.show(activity, activity.getString(R.string.string_info_exception));
						return;
					}

					// Only status 1 with a data object continues; other responses end silently.
					if (foreignshare == null || foreignshare.getStatus() != 1 || foreignshare.data == null) {
						return;
					}

					// Each local stays null unless the server field is non-empty; title and img
					// are also trimmed.
					String dataId = null;
					String title = null;
					String descOrIntro = null;
					String img = null;
					String sid = null;
					String url = null;
					String is_video = null;
					String price_count = null;
					String min_price = null;
					String code_name = null;
					String price = null;
					String score = null;

					if (!StringUtils.isEmpty(foreignshare.data.id)) {
						dataId = foreignshare.data.id;
					}

					if (!StringUtils.isEmpty(foreignshare.data.title)) {
						title = foreignshare.data.title.trim();
					}

					if (!StringUtils.isEmpty(foreignshare.data.description)) {
						// 处理网页为转行问题
						descOrIntro = AppUtils.formatRichText(foreignshare.data.description.trim());
						if (!StringUtils.isEmpty(descOrIntro)) {
							descOrIntro = descOrIntro.replace("<br>", "\n");
						}
					}

					if (!StringUtils.isEmpty(foreignshare.data.img)) {
						img = foreignshare.data.img.trim();
					}

					if (!StringUtils.isEmpty(foreignshare.data.sid)) {
						sid = foreignshare.data.sid;
					}

					if (!StringUtils.isEmpty(foreignshare.data.url)) {
						url = foreignshare.data.url;
					}

					if (!StringUtils.isEmpty(foreignshare.data.is_video)) {
						is_video = foreignshare.data.is_video;
					}

					if (!StringUtils.isEmpty(foreignshare.data.price_count)) {
						price_count = foreignshare.data.price_count;
					}

					if (!StringUtils.isEmpty(foreignshare.data.min_price)) {
						min_price = foreignshare.data.min_price;
					}

					if (!StringUtils.isEmpty(foreignshare.data.code_name)) {
						code_name = foreignshare.data.code_name;
					}

					if (!StringUtils.isEmpty(foreignshare.data.price)) {
						price = foreignshare.data.price;
					}

					if (!StringUtils.isEmpty(foreignshare.data.score)) {
						score = foreignshare.data.score;
					}

					// Only for Weibo (mode 3), an empty title falls back to the nickname stored in
					// preferences.
					if (StringUtils.isEmpty(title) && mode == 3) {
						String nickname = PreferencesUtils.getString(currentActivity, "nickname");
						if (!StringUtils.isEmpty(nickname)) {
							title = nickname;
						}
					}

					// An empty image aborts every mode, including copy link and the in-app modes.
					// Only after this check do title and description get their placeholder texts.
					if (StringUtils.isEmpty(img)) {
						ToastUtils.show(activity, activity.getString(R.string.string_info_exception));
						return;
					} else {
						if (StringUtils.isEmpty(title)) {
							title = "暂无标题";
						}

						if (StringUtils.isEmpty(descOrIntro)) {
							descOrIntro = "暂无描述";
						}
					}

					// For example, a 45-character description becomes its first 30 characters plus
					// "...", which is 33 characters.
					if (descOrIntro.length() > 30) {
						descOrIntro = descOrIntro.substring(0, 30) + "...";
					}

					// The hashtag is added before the suffix. For type 13 with title "abc" and
					// mode 1, WeChat receives "#abc#-乐享".
					if (contentType == 13) {
						title = "#" + title + "#";
					}

					// Modes 1 and 2 go to WeChat friend or timeline, 3 to Weibo, 4 to the stage by
					// sid, 5 to the post screen, 6 to the clipboard, 7 and 8 to QQ and QZone, and
					// 9 to the message screen. Other values do nothing.
					switch (mode) {
					case 1:
						shareToWeChat(0, activity, title + getTitleSuffix(contentType, true), descOrIntro, img, url);
						break;
					case 2:
						shareToWeChat(1, activity, title + getTitleSuffix(contentType, true), descOrIntro, img, url);
						break;
					case 3:
						shareToWeibo(activity, activity, title + getTitleSuffix(contentType, true), descOrIntro, img,
								url);
						break;
					case 4:
						// The stage jump needs the sid returned by the server, not the id that was
						// sent.
						if (StringUtils.isEmpty(sid)) {
							ToastUtils.show(activity, activity.getString(R.string.string_info_exception));
							return;
						}

						IntentNavigator.openStageHomeInto(activity, sid);
						break;
					case 5:
						// Modes 5 and 9 need a login token; without one, the login screen opens
						// and the share is not resumed. The request id is passed both as id and as
						// share_id.
						if (StringUtils.isEmpty(CaifuApp.getInstance().getToken())) {
							currentActivity.startActivity(new Intent(currentActivity, LoginActivity.class));
						} else {
							// 跳转至留言
							openDynamicShare(activity, String.valueOf(contentType), id, title, descOrIntro, img,
									is_video, min_price, price_count, code_name, price, score, id);
						}
						break;
					case 6:
						// Copies the server url, not the id or url that was sent.
						copyToClipboard(activity, url);
						break;
					case 7:
						shareToQQ(activity, title + getTitleSuffix(contentType, true), descOrIntro, img, url);
						break;
					case 8:
						shareToQZone(activity, title + getTitleSuffix(contentType, true), descOrIntro, img, url);
						break;
					case 9:
						if (StringUtils.isEmpty(CaifuApp.getInstance().getToken())) {
							currentActivity.startActivity(new Intent(currentActivity, LoginActivity.class));
						} else {
							// 跳转至传递
							MsgShareType type = new MsgShareType();
							// getTypeCode returns "" for content types it does not list, so
							// obj_type can be empty here.
							type.obj_type = getTypeCode(contentType);
							type.obj_id = dataId;
							type.obj_title = title;
							type.obj_img = img;
							type.obj_intro = descOrIntro;
							type.obj_url = url;

							Intent intent = new Intent(currentActivity, ShareToMessageActivity.class);
							intent.putExtra("intent_message", type);
							currentActivity.startActivity(intent);
						}
						break;
					default:
						break;
					}
				}
			}
		});

	}

	/**
	 * 获取分享内容的佣金
	 * 
	 * @param activity
	 * @param type
	 *            分享类型
	 * @param id
	 *            分享id
	 * @param extra
	 *            未使用
	 * @param listener
	 *            佣金回调
	 */
	public static void fetchCommission(final Activity activity, String type, String id, String extra,
			final ResultCallback listener) {
		// Sends to the same endpoint as shareForeignContent but without a title or login check.
		// The extra argument is not sent.
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("type", type);
		params.addBodyParameter("id", id);

		RequestSigner.signParams(params);

		http.send(HttpRequest.HttpMethod.POST, "https://i.share-host.example/common/foreignShare", params,
				new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> result) {
				result.result = AppUtils.stripBom(result.result);
				String strResult = result.result;

				if (!StringUtils.isEmpty(strResult)) {
					ForeignShareBean foreignshare;
					try {
						foreignshare = new Gson().fromJson(strResult, ForeignShareBean.class);
					} catch (JsonSyntaxException e) {
						return;
					}

					// The commission reaches the listener only for status 1 with data; parse
					// errors and other statuses end silently.
					if (foreignshare != null && foreignshare.getStatus() == 1 && foreignshare.data != null
							&& listener != null) {
						listener.onResult(foreignshare.data.commission);
					}
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtils.show(activity, activity.getString(R.string.string_info_timeout));
			}
		});
	}

	/**
	 * 复制网页链接
	 * 
	 * @param activity
	 * @param url
	 */
	public static void copyToClipboard(Activity activity, String url) {
		// The link is stored as a URI clip labelled "URI", replacing the current primary clip.
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		Uri uri = Uri.parse(url);
		clipboard.setPrimaryClip(ClipData.newUri(activity.getContentResolver(), "URI", uri));

		ToastUtils.show(activity, " 复制成功！");
	}

	/**
	 * 获取content_type
	 * 
	 * @param feedType
	 */
	public static String getTypeCode(int feedType) {
		// Maps a feed type to the obj_type code that handleShareJump reads back. For example, 1
		// gives "5", 10 gives "1" and 99 gives "6", while unlisted types such as 3, 7 or 13 give
		// "".
		String typeCode = "";
		switch (feedType) {
		case 1:
			typeCode = "5";
			break;

		case 2:
			typeCode = "7";
			break;

		case 4:
			typeCode = "3";
			break;

		case 5:
			typeCode = "4";
			break;

		case 99:
			typeCode = "6";
			break;

		case 10:
			typeCode = "1";
			break;

		case 12:
			typeCode = "2";
			break;

		}

		return typeCode;
	}

	/**
	 * 检测是否安装了指定应用
	 * 
	 * @param ctx
	 * @param uri
	 *            应用包名
	 */
	public static boolean isAppInstalled(Context ctx, String uri) {
		// Looks the package up with flags 0. A NameNotFoundException means the package is not
		// installed, so the method returns false and prints the stack trace.
		boolean installed = false;
		PackageManager pm = ctx.getPackageManager();

		try {
			PackageInfo packageInfo = pm.getPackageInfo(uri, 0);
			if (packageInfo != null) {
				installed = true;
			} else {
				installed = false;
			}
		} catch (PackageManager.NameNotFoundException e) {
			installed = false;
			e.printStackTrace();
		}

		return installed;
	}

	/**
	 * 分享至QZone
	 * 
	 * @param context
	 *            上下文
	 * @param title
	 *            标题
	 * @param summary
	 *            描述
	 * @param imageUrl
	 *            图片链接
	 * @param targetUrl
	 *            落地页
	 */
	public static void shareToQZone(Context context, String title, String summary, String imageUrl, String targetUrl) {
		// The context must be an Activity because it is cast. currentActivity is then used by the
		// handler and qzoneShareListener.
		currentActivity = (Activity) context;
		// Created only once, so later shares reuse the instance made with the first context.
		if (tencentApi == null) {
			tencentApi = Tencent.createInstance("YOUR_QQ_APP_ID", context);
		}

		Bundle params = new Bundle();
		// 分享类型
		params.putInt("req_type", 1);
		// 标题
		params.putString("title", title);
		// 摘要
		params.putString("summary", summary);
		// 分享的图片, 以ArrayList<String>的类型传入
		List<String> imageList = new ArrayList<String>();
		// QZone takes images as a string list. The cast works because the list is created as an
		// ArrayList, and it holds one entry even when imageUrl is null.
		imageList.add(imageUrl);
		params.putStringArrayList("imageUrl", (ArrayList<String>) imageList);
		// 内容跳转链接
		params.putString("targetUrl", targetUrl);
		params.putString("appName", "乐享APP");

		// what 5 makes shareHandler call shareToQzone with this bundle and qzoneShareListener.
		Message msg = new Message();
		msg.what = 5;
		msg.obj = params;
		shareHandler.sendMessage(msg);
	}

	/**
	 * 分享至QQ
	 * 
	 * @param context
	 * @param title
	 * @param summary
	 * @param imageUrl
	 * @param targetUrl
	 */
	public static void shareToQQ(Context context, String title, String summary, String imageUrl, String targetUrl) {
		// Same preparation as shareToQZone, except the image is a single string and the handler
		// code is 4.
		currentActivity = (Activity) context;
		if (tencentApi == null) {
			tencentApi = Tencent.createInstance("YOUR_QQ_APP_ID", context);
		}
		Bundle bundle = new Bundle();

		bundle.putString("title", title);
		// 这条分享消息被好友点击后的跳转URL。
		bundle.putString("targetUrl", targetUrl);
		bundle.putString("summary", summary);
		bundle.putString("imageUrl", imageUrl);
		bundle.putString("appName", "乐享APP");

		bundle.putInt("req_type", 1);

		Message msg = new Message();
		// what 4 makes shareHandler call shareToQQ with this bundle and qqShareListener.
		msg.what = 4;
		msg.obj = bundle;
		shareHandler.sendMessage(msg);
	}

	/**
	 * 根据type获取标题后缀
	 * 
	 * @param type
	 * @param isTitle
	 */
	public static String getTitleSuffix(int type, boolean isTitle) {
		// The two tables differ only for types 99, 10 and 12. For 99 the title form is "的主页-乐享"
		// and the other is "的主页". For 10 and 12 the title form is "-乐享", and the other forms are
		// "-活动" and "-商品". Types 7 and 8 get no suffix, and unlisted types get "-乐享".
		String suffix = "-乐享";
		if (isTitle) {
			switch (type) {
			case 1:
				suffix = "-乐享";
				break;

			case 2:
				suffix = "的乐享照片";
				break;

			case 3:
				suffix = "的乐享日志";
				break;

			case 4:
				suffix = "-乐享";
				break;

			case 5:
				suffix = "-乐享";
				break;

			case 7:
				suffix = "";
				break;

			case 8:
				suffix = "";
				break;

			case 99:
				suffix = "的主页-乐享";
				break;

			case 10:
				suffix = "-乐享";
				break;

			case 12:
				suffix = "-乐享";
				break;

			case 13:
				suffix = "-乐享";
				break;

			case 14:
				suffix = "-乐享";
				break;

			case 15:
				suffix = "-乐享";
				break;

			default:
				suffix = "-乐享";
				break;
			}
		} else {
			switch (type) {
			case 1:
				suffix = "-乐享";
				break;

			case 2:
				suffix = "的乐享照片";
				break;

			case 3:
				suffix = "的乐享日志";
				break;

			case 4:
				suffix = "-乐享";
				break;

			case 5:
				suffix = "-乐享";
				break;

			case 7:
				suffix = "";
				break;

			case 8:
				suffix = "";
				break;

			case 99:
				suffix = "的主页";
				break;

			case 10:
				suffix = "-活动";
				break;

			case 12:
				suffix = "-商品";
				break;
			case 13:
				suffix = "-乐享";
				break;

			case 15:
				suffix = "-乐享";
				break;

			default:
				suffix = "-乐享";
				break;
			}
		}

		return suffix;
	}

	/**
	 * 留言分享
	 * 
	 * @param activity
	 * @param feed_type
	 * @param id
	 * @param title
	 * @param content
	 * @param img
	 * @param is_video
	 * @param price
	 *            最低价
	 * @param price_count
	 * @param code_name
	 * @param mallPrice
	 *            商品价格
	 * @param score
	 * @param share_id
	 */
	public static void openDynamicShare(Activity activity, String feed_type, String id, String title, String content,
			String img, String is_video, String price, String price_count, String code_name, String mallPrice,
			String score, String share_id) {
		// Packs the shared item into a Dynamic and opens ShareDynamicActivity for a result.
		// img_src always holds the one image; other fields depend on feed_type.
		Bundle bundle = new Bundle();
		Dynamic mood = new Dynamic();

		List<String> imgs = new ArrayList<String>();
		imgs.add(img);
		ArrayList<DynamicImg> moodImgs = new ArrayList<DynamicImg>();
		DynamicImg moodImg = new DynamicImg();

		mood.img_src = (ArrayList<String>) imgs;
		mood.id = id;
		mood.feed_type = feed_type;

		// Every branch sets title; type 12 also copies it into name.
		if ("10".equals(feed_type)) {
			mood.title = title;
		} else if ("12".equals(feed_type)) {
			mood.name = title;
			mood.title = title;
		} else {
			mood.title = title;
		}

		// 处理网页为转行问题
		String rightContent = AppUtils.formatRichText(content);
		if (!StringUtils.isEmpty(rightContent)) {
			rightContent = rightContent.replace("<br>", "\n");
		}
		mood.summary = rightContent;

		if (!StringUtils.isEmpty(feed_type)) {
			// Types 1 to 4 carry content, one image and the is_video flag.
			if ("1".equals(feed_type) || "2".equals(feed_type) || "4".equals(feed_type) || "3".equals(feed_type)) {
				mood.content = rightContent;

				moodImg.img = img;
				moodImgs.add(moodImg);
				mood.img = moodImgs;

				mood.is_video = is_video;
			} else if ("5".equals(feed_type)) {
				mood.content = rightContent;
				moodImg.img = img;
				moodImgs.add(moodImg);
				mood.img = moodImgs;

				// 分享到节点类型转换
				mood.feed_type = "9";

				mood.content_type = "2";
				mood.type = "2";
				if (mood.share_data == null) {
					mood.share_data = new ShareData();
				}
				mood.share_data.id = id;
			} else if ("10".equals(feed_type)) {
				// 活动
				mood.content = rightContent;
				moodImg.img = img;
				moodImgs.add(moodImg);
				mood.img = moodImgs;

				// For activities (10), price is the minimum price passed in. For goods (12), it is
				// mallPrice, together with score.
				mood.price = price;
				mood.price_count = price_count;
				mood.code_name = code_name;
			} else if ("12".equals(feed_type)) {
				// 商品
				mood.content = rightContent;
				moodImg.img = img;
				moodImgs.add(moodImg);
				mood.img = moodImgs;

				mood.price = mallPrice;
				mood.score = score;
			} else if ("99".equals(feed_type)) {
				// 个人主页
				mood.feed_type = "9";
				mood.content_type = "2";
				mood.type = "1";
				if (mood.share_data == null) {
					mood.share_data = new ShareData();
				}
				mood.share_data.id = share_id;
				mood.id = share_id;

				mood.content = rightContent;
				moodImg.img = img;
				moodImgs.add(moodImg);
				mood.img = moodImgs;
			}
		}

		bundle.putSerializable("share_dynamic", mood);

		// Starts the screen with request code 5 and the Dynamic under "share_dynamic".
		AppUtils.startActivityForResultWithExtras(activity, ShareDynamicActivity.class, bundle, 5);
	}

	/**
	 * 分享至微博
	 * 
	 * @param context
	 * @param title
	 * @param summary
	 * @param imgUrl
	 * @param targetUrl
	 */
	public static void shareToWeibo(Context context, Activity activity, String title, String summary, String imgUrl,
			String targetUrl) {
		// The install check happens before currentActivity is set, so a missing app leaves the
		// previous activity in place.
		if (!isAppInstalled(context, "com.sina.weibo")) {
			ToastUtils.show(context, "请安装微博客户端");
			return;
		}

		currentActivity = activity;
		// 创建微博分享接口实例
		weiboApi = WeiboShareSDK.createWeiboAPI(context, "YOUR_WEIBO_APP_KEY");
		weiboApi.registerApp(); // 将应用注册到微博客户端

		weiboWebpage = new WebpageObject();
		weiboWebpage.actionUrl = targetUrl;
		weiboWebpage.identify = Utility.generateGUID();
		weiboWebpage.title = title;
		weiboWebpage.description = summary;

		String tempImgStr = imgUrl;
		// imgUrl must not be null because startsWith is called on it. Any value not starting with
		// "http" is treated as a path on the image host.
		if (!imgUrl.startsWith("http")) {
			tempImgStr = "https://img.share-host.example/" + imgUrl;
		}
		// The icon is set first, so the page has a thumbnail before the download finishes.
		weiboWebpage.setThumbImage(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_app));

		AppUtils.downloadImage(CaifuApp.getInstance(), tempImgStr, new IGlideDownLoadListener() {
			@Override
			public void glideLoadFail() {
				// Download failure only shows a toast; no Weibo request is sent.
				ToastUtils.show(currentActivity, "分享失败");
			}

			@Override
			public void glideLoadSuccess(Object object) {
				if (object instanceof Bitmap) {
					Bitmap bmp = (Bitmap) object;
					if (bmp != null) {
						weiboWebpage.setThumbImage(bmp);
					} else {
						weiboWebpage.setThumbImage(
								BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_app));
					}

					if (!bmp.isRecycled()) {
						bmp.recycle();
					}

					// Nothing is sent when the SDK reports that the installed client lacks API
					// support. Otherwise a support level of 10351 or more selects the
					// multi-message request (what 2), and a lower level selects the single-message
					// request (what 3).
					if (weiboApi.isWeiboAppSupportAPI()) {
						// 获取当前安装的微博客户端版本信息
						int supportApi = weiboApi.getWeiboAppSupportAPI();

						if (supportApi >= 10351) {
							shareHandler.sendEmptyMessage(2);
						} else {
							shareHandler.sendEmptyMessage(3);
						}
					}
				}
			}
		});
	}

	/**
	 * 分享到微博，缩略图已在手中（不再下载）
	 */
	public static void shareToWeibo(Context context, Activity activity, String title, String summary, Bitmap thumb,
			String targetUrl) {
		// Same as the URL overload but without the download: it uses the given thumb or the app
		// icon and sends at once.
		if (!isAppInstalled(context, "com.sina.weibo")) {
			ToastUtils.show(context, "请安装微博客户端");
			return;
		}
		currentActivity = activity;
		weiboApi = WeiboShareSDK.createWeiboAPI(context, "YOUR_WEIBO_APP_KEY");
		weiboApi.registerApp();

		weiboWebpage = new WebpageObject();
		weiboWebpage.actionUrl = targetUrl;
		weiboWebpage.identify = Utility.generateGUID();
		weiboWebpage.title = title;
		weiboWebpage.description = summary;
		weiboWebpage.setThumbImage(thumb != null ? thumb : BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_app));

		if (weiboApi.isWeiboAppSupportAPI()) {
			if (weiboApi.getWeiboAppSupportAPI() >= 10351) {
				shareHandler.sendEmptyMessage(2);
			} else {
				shareHandler.sendEmptyMessage(3);
			}
		}
	}

	/**
	 * 处理消息分享内容的点击跳转
	 * 
	 * @param context
	 * @param type
	 */
	public static void handleShareJump(Context context, MsgShareType type) {
		// Nothing happens without a type or a url.
		if (type == null || TextUtils.isEmpty(type.obj_url)) {
			return;
		}

		String gotoUrl = type.obj_url;

		// Only the first listed substring found is replaced, and every occurrence of it is
		// replaced. The order matters because "sns" appears inside the others: a url containing
		// "dsns." becomes "i." rather than "di.".
		String[] hosts = new String[] { "dsns", "tsns", "isns", "psns", "sns" };
		for (int i = 0; i < hosts.length; i++) {
			if (gotoUrl.contains(hosts[i])) {
				gotoUrl = gotoUrl.replace(hosts[i], "i");
				break;
			}
		}

		String token = CaifuApp.getInstance().getToken();
		// The token is added only for the share domain and only when the url has no "token=" yet.
		// For example, ".../page" becomes ".../page?token=T", and ".../page?a=1" becomes
		// ".../page?a=1&token=T".
		if (!gotoUrl.contains("token=") && isShareHostUrl(gotoUrl)) {
			if (gotoUrl.contains("?")) {
				gotoUrl = gotoUrl + "&token=" + token;
			} else {
				gotoUrl = gotoUrl + "?token=" + token;
			}
		}

		WebParams webParams = null;
		// The url is rewritten before this check, but an empty type still ends without navigation.
		if (TextUtils.isEmpty(type.obj_type)) {
			return;
		}
		// obj_type must be numeric, or Integer.parseInt throws NumberFormatException. Codes 1 to 3
		// open a web page, 4 and 8 open a stage, 5 opens a mood, 6 opens a home page and 7 opens
		// an album photo. Unknown codes do nothing.
		switch (Integer.parseInt(type.obj_type)) {
		case 1:
			webParams = new WebParams();
			webParams.id = type.obj_id;
			webParams.url = gotoUrl;
			webParams.isActivity = true;
			webParams.type = type.obj_type;
			IntentNavigator.openWebPage(context, webParams);
			break;

		case 2:
			webParams = new WebParams();
			webParams.id = type.obj_id;
			webParams.url = gotoUrl;
			webParams.isActivity = true;
			webParams.type = type.obj_type;
			IntentNavigator.openWebPage(context, webParams);
			break;

		case 3:
			webParams = new WebParams();
			webParams.id = type.obj_id;
			webParams.url = gotoUrl;
			webParams.isActivity = true;
			webParams.type = type.obj_type;
			IntentNavigator.openWebPage(context, webParams);
			break;

		case 4:
			IntentNavigator.openStageHomeBySid(context, type.obj_id);
			break;

		case 5:
			DynamicActions.openMoodDetailById(type.obj_id, context);
			break;

		case 6:
			DynamicActions.openPersonHomeById(type.obj_id, context);
			break;

		case 8:
			IntentNavigator.openStageHomeBySid(context, type.obj_id);
			break;

		case 7:
			// The album photo is rebuilt only from id, intro and image carried in the message.
			AlbumPhoto album = new AlbumPhoto();
			album.id = type.obj_id;
			album.intro = type.obj_intro;
			album.img = type.obj_img;
			DynamicHelper.openAlbumPhoto(context, album);
			break;

		default:
			break;
		}
	}

	/**
	 * 判断链接是否属于本应用的分享域名
	 * 
	 * @param url
	 */
	private static boolean isShareHostUrl(String url) {
		// A url with no host, such as a relative path, is not matched. The host is lowercased with
		// Locale.US, so "I.Share-Host.Example" matches.
		String host = Uri.parse(url).getHost();
		if (host == null) {
			return false;
		}
		host = host.toLowerCase(java.util.Locale.US);
		// A subdomain must be joined by a dot, so "othershare-host.example" does not match.
		return host.equals("share-host.example") || host.endsWith(".share-host.example");
	}

	/**
	 * This Handler is built without a Looper, so it uses the looper of the thread that first loads
	 * the class. Codes 1 to 5 send WeChat, Weibo multi-message, Weibo single-message, QQ and QZone
	 * requests from the static fields and message bundles.
	 */
	private static Handler shareHandler = new Handler() {
		@SuppressWarnings("deprecation")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Sends whichever request the latest WeChat share stored.
				wxApi.sendReq(wxRequest);
				break;
			case 2:
				// 初始化微博的分享消息
				WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
				weiboMessage.mediaObject = weiboWebpage;

				// 初始化从第三方到微博的消息请求
				SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
				request.multiMessage = weiboMessage;
				request.transaction = String.valueOf(System.currentTimeMillis());

				// 发送请求消息到微博，唤起微博分享界面
				weiboApi.sendRequest(currentActivity, request);
				break;
			case 3:
				// 初始化微博的分享消息
				WeiboMessage message = new WeiboMessage();
				message.mediaObject = weiboWebpage;

				// 初始化从第三方到微博的消息请求
				SendMessageToWeiboRequest requestObj = new SendMessageToWeiboRequest();
				requestObj.transaction = String.valueOf(System.currentTimeMillis());
				requestObj.message = message;

				// 发送请求消息到微博，唤起微博分享界面
				weiboApi.sendRequest(currentActivity, requestObj);
				break;
			case 4:
				// qq
				Bundle params = (Bundle) msg.obj;
				// tencentApi is created before this message is posted, so the null check skips the
				// send only if no QQ or QZone share has created it.
				if (tencentApi != null) {
					tencentApi.shareToQQ(currentActivity, params, qqShareListener);
				}
				break;
			case 5:
				// qzone
				Bundle qzoneParams = (Bundle) msg.obj;
				if (tencentApi != null) {
					tencentApi.shareToQzone(currentActivity, qzoneParams, qzoneShareListener);
				}
				break;

			default:
				break;
			}
		};
	};
}
