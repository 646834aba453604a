/*
 * Routes links opened in the app. openLink first checks whether a URL belongs to the portal host.
 * If it does, appendAuthParams rewrites its subdomain and adds token and version parameters, and
 * the path segment then picks one of three routes: a typed web page through IntentNavigator, a
 * native screen through openInternalUrl, or a server login check before WebViewActivity opens.
 * Other URLs go straight to WebViewActivity. openInternalUrl stores the last user and share ids it
 * extracted in static fields, and the remaining methods open a dynamic's detail, a person's home,
 * a share-prize page, a plain web page or a dialog.
 */
package com.sydetro.caifu.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import cn.trinea.android.common.util.StringUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.sydetro.caifu.CaifuApp;
import com.sydetro.caifu.R;
import com.sydetro.caifu.adapter.share.IntentNavigator;
import com.sydetro.caifu.bean.culturearea.Dynamic;
import com.sydetro.caifu.bean.culturearea.DynamicUser;
import com.sydetro.caifu.bean.culturearea.ShareData;
import com.sydetro.caifu.bean.params.WebParams;
import com.sydetro.caifu.bean.shareprize.SharePrizeBean;
import com.sydetro.caifu.dynamic.MoodDetailActivity;
import com.sydetro.caifu.ui.found.talk.DynamicTalkActivity;
import com.sydetro.caifu.ui.homepage.WebActivity;
import com.sydetro.caifu.ui.homepage.WebViewActivity;
import com.sydetro.caifu.ui.personal.MeriValueActivityV2;
import com.sydetro.caifu.ui.personal.PersonHomeV3Activity;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UrlRouter {
	private static String HOST_NAME = "portal.example";
	private static String SHARE_PATH = "/s/";
	private static String USER_PATH = "/u/";
	private static String TOPIC_PATH = "/t/";
	private static String EVENT_PATH = "/e/";
	private static String ACTIVITY_PATH = "/activity/";
	private static String USER_SPACE_PATH = "/user/";
	
	private static String GROUP_PATH = "/g/";
	private static String KEYWORD_PATH = "/k/";
	

	/**
	 * These hold the last ids taken by openInternalUrl: lastTopicUrl from a /u/ link, lastShareUrl
	 * from an /s/ link.
	 */
	private static String lastTopicUrl;
	private static String lastShareUrl;

	/**
	 * 打开链接
	 * 
	 * @param url
	 */
	public static void openLink(Activity activity, String url, String fromType) {
		// The path checks use contains on the whole URL, so their order decides the route: a URL
		// holding both /t/ and /activity/ takes the topic branch.
		if (isPortalHost(url)) {
			// 增加参数
			String authUrl = appendAuthParams(url);

			// The id is the text after the path segment, cut at ?token= when present; for example,
			// .../t/123?token=abc&version=2 gives 123. The token comes from appendAuthParams, so
			// that call must come first.
			if (authUrl.contains(TOPIC_PATH)) {
				String id = "";
				if (authUrl.contains("?token=")) {
					id = StringHelper.substringBetween(authUrl, TOPIC_PATH,
							"?token=");
				} else {
					id = StringHelper.substringAfter(authUrl, TOPIC_PATH);
				}
				WebParams params = new WebParams();
				params.id = id;
				params.type = "4";
				params.url = authUrl;
				params.isActivity = true;
				IntentNavigator.openWebPage(activity, params);
			} else if (authUrl.contains(EVENT_PATH)) {
				String id = "";
				if (authUrl.contains("?token=")) {
					id = StringHelper.substringBetween(authUrl, EVENT_PATH,
							"?token=");
				} else {
					id = StringHelper.substringAfter(authUrl, EVENT_PATH);
				}
				WebParams params = new WebParams();
				params.id = id;
				params.type = "10";
				params.url = authUrl;
				IntentNavigator.openWebPage(activity, params);
			} else if (authUrl.contains(GROUP_PATH)) {
				String id;
				if (authUrl.contains("?token=")) {
					id = StringHelper.substringBetween(authUrl, GROUP_PATH,
							"?token=");
				} else {
					id = StringHelper.substringAfter(authUrl, GROUP_PATH);
				}
				WebParams params = new WebParams();
				params.id = id;
				params.type = "12";
				params.url = authUrl;
				params.isActivity = true;
				IntentNavigator.openWebPage(activity, params);
			} else if (authUrl.contains(ACTIVITY_PATH)) {
				Intent intent = new Intent(activity, WebViewActivity.class);
				WebParams params = new WebParams();
				// Here fromType, not an id parsed from the URL, is passed as the id.
				params.id = fromType;
				params.type = "7";
				params.url = authUrl;
				intent.putExtra("intent_web_linister", params);
				if (!params.isActivity) {
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				activity.startActivity(intent);

			} else if (authUrl.contains(USER_PATH)
					|| authUrl.contains(SHARE_PATH)
					|| authUrl.contains(USER_SPACE_PATH)
					|| authUrl.contains(KEYWORD_PATH)) {
				openInternalUrl(activity, authUrl);
			} else {
				// Any other portal path goes through the login check in checkLoginThenOpen before
				// it opens.
				checkLoginThenOpen(activity, authUrl);
			}
		} else {
			openWebViewPage(activity, url);
		}
	}
	
	public static boolean isPortalHost(String url) {
		if (url == null) {
			return false;
		}
		Uri uri = Uri.parse(url.trim());
		if (uri.getScheme() == null) {
			uri = Uri.parse("http://" + url.trim());
		}
		String host = uri.getHost();
		if (host == null) {
			return false;
		}
		host = host.toLowerCase(Locale.US);
		return host.equals(HOST_NAME) || host.endsWith("." + HOST_NAME);
	}

	private static void openWebViewPage(Context context, String url){
		Intent intent = new Intent();
		intent.putExtra("webview_url", url);
		intent.setClass(context, WebViewActivity.class);
		context.startActivity(intent);
	}

	/**
	 * 打开链接
	 * 
	 * @param url
	 */
	public static void openLinkWithId(String url, Activity activity, String id) {
		// The argument order differs from openLink, and the id here becomes openLink's fromType.
		openLink(activity, url, id);
	}

	/**
	 * 解析内部url
	 * 
	 * @param activity
	 * @param url
	 */
	public static void openInternalUrl(Activity activity, String url) {
		// The /u/ test cannot catch /user/ links, because /user/ does not contain /u/.
		if (url.contains(USER_PATH)) {// u
			if (url.contains("?token=")) {
				lastTopicUrl = StringHelper.substringBetween(url, USER_PATH,
						"?token=");
			} else {
				lastTopicUrl = StringHelper.substringAfter(url, USER_PATH);
			}
			openPersonHome(activity, lastTopicUrl);

		} else if (url.contains(SHARE_PATH)) {// s
			if (url.contains("?token=")) {
				lastShareUrl = StringHelper.substringBetween(url, SHARE_PATH,
						"?token=");
			} else {
				lastShareUrl = StringHelper.substringAfter(url, SHARE_PATH);
			}
			IntentNavigator.openStageHomeBySid(activity, lastShareUrl);
		} else if (url.contains(USER_SPACE_PATH)) { // 主页/的pid
			// The id runs from just after /user/ to the first ? in the URL, or to the end if there
			// is none. If that ? comes before /user/, substring throws and the empty catch opens
			// nothing.
			int pos = url.indexOf(USER_SPACE_PATH);
			int pos1 = url.indexOf("?");
			try {
				String spid;
				if (pos1 == -1)
					spid = url.substring(pos + USER_SPACE_PATH.length(),
							url.length());
				else
					spid = url.substring(pos + USER_SPACE_PATH.length(), pos1);
				DynamicUser user = new DynamicUser();
				user.uid = spid;
				DynamicActions.openPersonHome(user, activity);
			} catch (Exception e) {
			}
		} else if (url.contains(KEYWORD_PATH)) { // k
			// Gives an empty keyword when nothing follows "/k/" before the query. In that case the
			// empty-topic toast is shown instead.
			String topicKeyword = extractTopicKeyword(url);
			Bundle extas = new Bundle();
			if (!StringUtils.isEmpty(topicKeyword)) {
				extas.putString("talkKeyword", topicKeyword);
				AppUtils.startNewTaskWithExtras(activity,
						DynamicTalkActivity.class,
						extas);
			} else {
				ToastUtils.show(activity, "该话题为空");
			}
		}
	}
	
	public static void openDynamic(Activity activity, Dynamic dynamic){
		
		// Only a dynamic whose share data and its user are both present opens MoodDetailActivity,
		// started for a result with request code 0. Otherwise the deleted-content tip is shown.
		if (dynamic.share_data != null
				&& dynamic.share_data.user != null) {

			ShareData data = dynamic.share_data;
			Bundle bundle = new Bundle();
			bundle.putSerializable("share_data", data);
			AppUtils.startActivityForResultWithExtras(activity,
					MoodDetailActivity.class,
					bundle, 0);
		} else {
			ToastUtils.show(activity,
					activity.getResources()
							.getString(R.string.dynamic_deleted_tip));
		}
	}

	/**
	 * Group 1 is the text after "/k/" up to the query, if any: "/k/abc?token=x" and "/k/abc" both
	 * give "abc". When there are several matches, the last one wins.
	 */
	private static String extractTopicKeyword(String url) {
		String retVal = null;
		// 匹配keyword
		Pattern p = Pattern.compile("/k/([^?]*)");
		Matcher m = p.matcher(url);
		// Each match is printed to standard output. Null comes back only when /k/ is absent, which
		// the check in openInternalUrl rules out.
		while (m.find()) {
			retVal = m.group(1);
			System.out.println(retVal);
		}
		return retVal;
	}

	/**
	 * 打开个人主页
	 * 
	 * @param activity
	 * @param did
	 */
	public static void openPersonHome(Activity activity, String did) {
		if (!StringUtils.isEmpty(did)) {
			Intent intent = new Intent();
			intent.putExtra("did", did);
			intent.setClass(activity, PersonHomeV3Activity.class);
			activity.startActivity(intent);
		}
	}

	/**
	 * 增加token和version参数
	 * 
	 * @param url
	 */
	public static String appendAuthParams(String url) {
		if (url.contains("dsns.")) {
			url = url.replace("dsns", "i");
		} else if (url.contains("tsns.")) {
			url = url.replace("tsns", "i");
		} else if (url.contains("psns.")) {
			url = url.replace("psns", "i");
		} else if (url.contains("sns.")) {
			url = url.replace("sns", "i");
		}

		if (url.contains("dm.")) {
			url = url.replace("dm", "i");
		} else if (url.contains("tm.")) {
			url = url.replace("tm", "i");
		} else if (url.contains("pm.")) {
			url = url.replace("pm", "i");
		} else if (url.contains("m.")) {
			url = url.replace("m.", "i.");
		}

		// A URL with version= but no ?token= is cut before the character that precedes version=,
		// and then gets ?token=...&version=... with the app's values. For example,
		// .../t/5?version=1 becomes .../t/5?token=T&version=V. If either value is empty, the URL
		// is left as it was.
		if (!url.contains("?token=") && url.contains("version=")) {
			String url_pre = url.substring(0, url.indexOf("version=") - 1);
			if (!StringUtils.isEmpty(CaifuApp.getInstance().getToken())
					&& !StringUtils.isEmpty(AppInfo.getVersionName())) {
				url = url_pre + "?token="
						+ CaifuApp.getInstance().getToken() + "&version="
						+ AppInfo.getVersionName();
			}
		} else {
			// Puts "?token=<token>&version=<name>" right after the path, before any query the URL
			// has, only when the URL has neither parameter and both values are non-empty. Otherwise
			// the URL is returned unchanged.
			if (!url.contains("?token=") && !url.contains("&version=")) {
				if (!StringUtils.isEmpty(CaifuApp.getInstance().getToken())
						&& !StringUtils.isEmpty(AppInfo.getVersionName())) {
					int query = url.indexOf("?");
					url = (query == -1 ? url : url.substring(0, query)) + "?token="
							+ CaifuApp.getInstance().getToken() + "&version="
							+ AppInfo.getVersionName()
							+ (query == -1 ? "" : "&" + url.substring(query + 1));
				}
			}
		}
		return url;
	}

	public static void showMeriValueDialog(final Context context, String hint) {
		// The callback is set through the static setter right after the dialog is shown. Confirm
		// opens MeriValueActivityV2; cancel does nothing.
		DialogUtils.showAttentionDialog(context, hint, "如何获得", "关闭");
		DialogUtils.setCallback(new DialogUtils.DialogCallback() {

			@Override
			public void onConfirmClick() {
				Intent intent = new Intent();
				intent.setClass(context, MeriValueActivityV2.class);
				context.startActivity(intent);
				onCancleClick();
			}

			@Override
			public void onCancleClick() {
			}
		});
	}

	/**
	 * 检查登录状态后打开内部URL
	 * 
	 * @param activity
	 * @param url
	 */
	private static void checkLoginThenOpen(final Activity activity,
			final String url) {

		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		// The signed request runs asynchronously, so this method returns before any page opens.
		RequestSigner.signParams(params);
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"https://i.portal.example/common/setLoginRedis", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						// Any request failure is reported as a timeout toast, and the link is not
						// opened.
						ToastUtils.show(
								activity,
								activity.getString(R.string.string_info_timeout));
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// The BOM is stripped before the body is handed on. The URL opens in
						// WebViewActivity only when the login handler returns true.
						responseInfo.result = AppUtils
								.stripBom(responseInfo.result);
						String response = responseInfo.result;
						if (LoginSessionHandler.handleResponseWithToast(
								activity, response, true)) {
                            openWebViewPage(activity, url);
						}
					}
				});
	}

    /**
     * 直接用sharePrize对象自带的url打开
     *
     * @param context
     */
    public static void openSharePrize(Context context, SharePrizeBean bean, String type) {
        // The page opens with the bean's own url and id, without going through appendAuthParams.
        WebParams params = new WebParams();
        params.url = bean.url;
        params.id = bean.id;
        params.type = type;
        params.isActivity = true;
        IntentNavigator.openWebPage(context, params);
    }

	/**
	 * 打开网页链接
	 * 
	 * @param context
	 * @param url
	 */
	public static void openWebPage(Context context, String url) {

		// This opens WebActivity, not WebViewActivity, with the URL under web_url and 加载中... as
		// the initial web_title.
		Intent intent = new Intent(context, WebActivity.class);

		// 不显示分享按钮
		intent.putExtra("no_display_share", "no_display_share");

		intent.putExtra("web_url", url);

		intent.putExtra("web_title", "加载中...");

		context.startActivity(intent);
	}

}
