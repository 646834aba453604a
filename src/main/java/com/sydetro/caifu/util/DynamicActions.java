/*
 * Static helpers for feed screens: they launch detail, album, profile, web and reward screens with
 * Bundle extras, bind long-press copy, report and delete dialogs to list items, filter emoji out
 * of EditTexts, and send two signed POST requests. A report starts from a menu item and passes
 * reportObject's server check; only on status 1 does it open AddReportActivity. A comment deletion
 * goes from bindCommentMenu to deleteComment, which on success posts a TopicBus message carrying
 * the item position to the main thread. menuOpen, ignoreChange and lastText are static, so every
 * view these helpers are bound to shares them.
 */
package com.sydetro.caifu.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import cn.trinea.android.common.util.StringUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.sydetro.caifu.CaifuApp;
import com.sydetro.caifu.R;
import com.sydetro.caifu.adapter.share.IntentNavigator;
import com.sydetro.caifu.bean.RespString;
import com.sydetro.caifu.bean.album.Album;
import com.sydetro.caifu.bean.album.AlbumPhoto;
import com.sydetro.caifu.bean.album.AlbumPhotoList;
import com.sydetro.caifu.bean.base.BaseTypeBean;
import com.sydetro.caifu.bean.culturearea.Dynamic;
import com.sydetro.caifu.bean.culturearea.DynamicComment;
import com.sydetro.caifu.bean.culturearea.DynamicPhotoList;
import com.sydetro.caifu.bean.culturearea.DynamicUser;
import com.sydetro.caifu.bean.params.WebParams;
import com.sydetro.caifu.dynamic.MoodDetailActivity;
import com.sydetro.caifu.dynamic.SharedDynamicDetailActivity;
import com.sydetro.caifu.event.TopicBus;
import com.sydetro.caifu.event.TopicMessage;
import com.sydetro.caifu.event.TopicType;
import com.sydetro.caifu.ui.album.AlbumPhotoDetailActivity;
import com.sydetro.caifu.ui.album.AlbumThumListActivity;
import com.sydetro.caifu.ui.album.PhotoShowBigActivity;
import com.sydetro.caifu.ui.base.AddReportActivity;
import com.sydetro.caifu.ui.found.dynamiclist.LookRewardActivity;
import com.sydetro.caifu.ui.found.dynamiclist.RewardListActivity;
import com.sydetro.caifu.ui.login.LoginActivity;
import com.sydetro.caifu.ui.personal.PersonHomeV3Activity;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DynamicActions {
	/**
	 * Shared client used by deleteComment; reportObject builds its own instance on each call.
	 */
	private static HttpUtils httpUtils = new HttpUtils();
	// 用于打开复制举报menu时记录是否弹开了。
	public static boolean menuOpen = false;

	/**
	 * Set just before editText.setText restores lastText, so the callbacks that this programmatic
	 * change triggers skip their work; the next onTextChanged clears it again. Every EditText
	 * bound through bindEmojiFilter shares it.
	 */
	private static boolean ignoreChange;
	/**
	 * The text as it stood before the latest user edit; beforeTextChanged records it, and it is
	 * restored when an inserted emoji is rejected.
	 */
	private static String lastText;

	public static void startPhotoShowBig(final int dynpos,
			final DynamicPhotoList photoList, final ArrayList<String> imgList,
			final String content, final Context context, String userLikeStatus,
			String photoId) {
		// The feed photos are wrapped in an AlbumPhotoList because that is the Serializable type
		// stored under "albumPhotoList". The field assignment shares photoList.list rather than
		// copying it.
		final AlbumPhotoList albumPhotoList = new AlbumPhotoList();
		albumPhotoList.photoList = photoList.list;
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putInt("dynpos", dynpos);
		bundle.putSerializable("albumPhotoList", albumPhotoList);
		bundle.putString("content", content);
		bundle.putStringArrayList("imgList", imgList);
		bundle.putString("likeNumber", userLikeStatus);
		bundle.putString("photoId", photoId);
		intent.setClass(context, PhotoShowBigActivity.class);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		context.startActivity(intent);
	}

	public static ArrayList<String> getPhotoImageUrls(
			ArrayList<AlbumPhoto> photoList, boolean isThum) {
		ArrayList<String> urls = new ArrayList<String>();
		// isThum selects show_img for thumbnails and img otherwise; the output keeps photoList's
		// order and size.
		for (int i = 0; i < photoList.size(); i++) {
			if (isThum)
				urls.add(photoList.get(i).show_img);
			else
				urls.add(photoList.get(i).img);
		}
		return urls;
	}

	/**
	 * 提示尚未认证不能打赏，确认后打开查看页面
	 */
	public static void showCertifyDialog(final Context context) {
		String title = "您还不是文化人,暂不能打赏,如何去认证?";
		String confirm = "查看";
		String cancle = "取消";
		DialogUtils.showAttentionDialog(context, title, confirm, cancle);
		// Confirm opens LookRewardActivity as a new task; cancel does nothing here.
		DialogUtils.setCallback(new DialogUtils.DialogCallback() {

			@Override
			public void onConfirmClick() {
				AppUtils.startNewTask(context, LookRewardActivity.class);
			}

			@Override
			public void onCancleClick() {

			}
		});
	}

	/**
	 * 检查能否举报，可以时打开举报页面
	 */
	public static void reportObject(final Context context, final String type,
			final String objId) {
		// Asks the server whether this object may be reported, sending type and obj_id as signed
		// POST body parameters; the answer arrives in the callback.
		RequestParams params = new RequestParams();
		params.addBodyParameter("type", type);
		params.addBodyParameter("obj_id", objId);
		HttpUtils httpUtils = new HttpUtils();
		String url = "https://i.app.example/report/selectReport";
		RequestSigner.signParams(params);
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// A transport failure only shows a network toast, and no screen opens.
						ToastUtils.show(context, "网络断开！请检查网络后重试！");
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						// The BOM is stripped before the session check or Gson sees the text.
						arg0.result = AppUtils.stripBom(arg0.result);
						String message = arg0.result;
						boolean exit = LoginSessionHandler.handleResponseWithToast(
								context, message, true);
						// A false result from the session handler shows the "already reported"
						// toast and stops here, so nothing is parsed.
						if (!exit) {
							ToastUtils.show(context, "您已举报");
							return;
						}
						Gson gson = new Gson();
						BaseTypeBean alBaseTypeBean = null;
						try {
							alBaseTypeBean = gson.fromJson(message,
									BaseTypeBean.class);
							// A null result or malformed JSON ends silently, with no toast.
							if (alBaseTypeBean == null)
								return;
						} catch (JsonParseException e) {
							return;
						}
						// Only status 1 opens AddReportActivity with the same type and obj_id; any
						// other status shows the server's message.
						if (alBaseTypeBean.getStatus() == 1) {
							Bundle bundle = new Bundle();
							bundle.putString("type", type);
							bundle.putString("obj_id", objId);
							AppUtils.startNewTaskWithExtras(context,
									AddReportActivity.class, bundle);
						} else {
							ToastUtils.show(context, alBaseTypeBean.getMessage());
						}
					}
				});
	}

	/**
	 * Attaches a long-press dialog offering copy, report, or both. Report appears only when
	 * reportUserUid, userUid and reportObjectId are all non-empty and the two uids differ;
	 * copyText then decides between report alone and copy plus report. Otherwise only copy is
	 * offered, even when copyText is empty, and choosing it then just closes the dialog.
	 */
	public static void bindCopyReportMenu(View itemView, final Context context,
			final String copyText, final String reportType,
			final String reportObjectId, final String reportUserUid,
			final String userUid) {
		// Reset on every bind, whether or not a dialog is still showing.
		menuOpen = false;
		itemView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {

				final String[] menu = { "复制" };
				final String[] menuReport = { "举报" };
				final String[] menuAll = { "复制", "举报" };

				final Dialog dialog;
				View view;
				menuOpen = true;
				dialog = new Dialog(context, R.style.pop_dialog);
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(R.layout.list_dialog, null);
				ListView list = (ListView) view.findViewById(R.id.list_menu);
				LinearLayout ll_dialog_parent = (LinearLayout) view
						.findViewById(R.id.ll_dialog_parent);
				if ((!StringUtils.isEmpty(reportUserUid))
						&& (!StringUtils.isEmpty(userUid))
						&& (!userUid.equals(reportUserUid))
						&& (!StringUtils.isEmpty(reportObjectId))) {
					if (StringUtils.isEmpty(copyText)) {
						// The array instance itself is stored as the tag, so onItemClick can tell
						// the menus apart by reference.
						list.setTag(menuReport);
						list.setAdapter(new ArrayAdapter<String>(context,
								R.layout.custom_contenxt_menu_item, menuReport));
					} else {
						list.setTag(menuAll);
						list.setAdapter(new ArrayAdapter<String>(context,
								R.layout.custom_contenxt_menu_item, menuAll));
					}
				} else {
					list.setTag(menu);
					list.setAdapter(new ArrayAdapter<String>(context,
							R.layout.custom_contenxt_menu_item, menu));
				}
				// Tapping the outer layout of the inflated view dismisses the dialog.
				ll_dialog_parent.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (dialog != null & dialog.isShowing()) {
							dialog.dismiss();
						}
					}
				});
				list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int position, long id) {
						// The report-only menu has its single item at position 0, so its tag maps
						// that tap to case 1. In the two-item menus, position 0 is copy and
						// position 1 is report.
						switch (arg0.getTag() == menuReport ? 1 : position) {
						case 0: {
							if (!TextUtils.isEmpty(copyText)) {
								// Below API 11 only the older text ClipboardManager exists; newer
								// versions store a ClipData instead.
								if (Build.VERSION.SDK_INT < 11) {
									android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context
											.getSystemService(Context.CLIPBOARD_SERVICE);
									clipboard.setText(copyText);
								} else {
									android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context
											.getSystemService(Context.CLIPBOARD_SERVICE);
									ClipData clip = ClipData.newPlainText(
											"Copied Text", copyText);
									clipboard.setPrimaryClip(clip);
								}
								ToastUtils.show(context, "文字已经复制到剪切板");
							}
						}

							break;
						case 1: {
							String our_uid = CaifuApp.getInstance()
									.getToken();
							// With no login token, the dialog closes and LoginActivity opens
							// instead of reporting.
							if (StringUtils.isEmpty(our_uid)) {
								dialog.dismiss();
								Intent inLogin = new Intent(context,
										LoginActivity.class);

								context.startActivity(inLogin);
								return;
							}
							// 举报响应
							Bundle bundle = new Bundle();
							bundle.putString("type", reportType);
							bundle.putString("obj_id", reportObjectId);
							if (userUid.equals(reportUserUid)) {
								ToastUtils.show(context, "您不能举报您自己哦");
							} else {
								DynamicActions.reportObject(context, reportType,
										reportObjectId);
							}

						}
							break;
						default:
							break;
						}
						// Taps that have not already returned close the dialog here, and the
						// dismiss listener then resets menuOpen.
						dialog.dismiss();
					}
				});
				dialog.setContentView(view);
				dialog.setCanceledOnTouchOutside(true);
				dialog.setCancelable(true);
				dialog.show();
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						menuOpen = false;
					}
				});
				// Returning true consumes the long press, so no click fires after it.
				return true;
			}
		});
	}

	/**
	 * 评论长按菜单：复制、删除或举报
	 */
	public static void bindCommentMenu(View itemView, final Context context,
			final String copyText, final String reportType,
			final String reportObjectId, final String reportUserUid,
			final String userUid, final int pos, final String topic,
			final DynamicComment comment) {

		// Nothing is bound when there is no login token, so the long press keeps whatever listener
		// the view already had.
		menuOpen = false;
		String our_uid = CaifuApp.getInstance().getToken();
		if (StringUtils.isEmpty(our_uid))
			return;
		itemView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {

				final String[] menu = { "复制", "删除" };
				final String[] menuReport = { "举报" };
				final String[] menuAll = { "复制", "举报" };

				final Dialog dialog;
				View view;
				menuOpen = true;
				dialog = new Dialog(context, R.style.pop_dialog);
				dialog.setCanceledOnTouchOutside(true);
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(R.layout.list_dialog, null);
				ListView list = (ListView) view.findViewById(R.id.list_menu);
				LinearLayout ll_dialog_parent = (LinearLayout) view
						.findViewById(R.id.ll_dialog_parent);
				// arrayAdapter only mirrors the item titles so the second title can be read below;
				// the report-only branch leaves it empty.
				List<String> arrayAdapter = new ArrayList<String>();
				// Copy plus delete is offered when both uids are empty, when they are equal, or
				// when reportObjectId is empty. Otherwise the menu is report alone if copyText is
				// empty, or copy plus report if it is not.
				if (StringUtils.isEmpty(userUid)
						&& StringUtils.isEmpty(reportUserUid)) {
					list.setTag(menu);
					arrayAdapter.add("复制");
					arrayAdapter.add("删除");
					list.setAdapter(new ArrayAdapter<String>(context,
							R.layout.custom_contenxt_menu_item, menu));
				} else if (userUid.equals(reportUserUid)) {
					list.setTag(menu);
					arrayAdapter.add("复制");
					arrayAdapter.add("删除");
					list.setAdapter(new ArrayAdapter<String>(context,
							R.layout.custom_contenxt_menu_item, menu));
				} else if (StringUtils.isEmpty(reportObjectId)) {
					list.setTag(menu);
					arrayAdapter.add("复制");
					arrayAdapter.add("删除");
					list.setAdapter(new ArrayAdapter<String>(context,
							R.layout.custom_contenxt_menu_item, menu));
				} else if (StringUtils.isEmpty(copyText)) {
					list.setTag(menuReport);
					arrayAdapter = new ArrayList<String>(menuReport.length);
					list.setAdapter(new ArrayAdapter<String>(context,
							R.layout.custom_contenxt_menu_item, menuReport));
				} else {
					list.setTag(menuAll);
					arrayAdapter = new ArrayList<String>(menuAll.length);
					arrayAdapter.add("复制");
					arrayAdapter.add("举报");
					list.setAdapter(new ArrayAdapter<String>(context,
							R.layout.custom_contenxt_menu_item, menuAll));
				}
				String secondItem = "";
				if (arrayAdapter.size() == 2) {
					secondItem = arrayAdapter.get(1);
				}
				final String secondTitle = secondItem;
				ll_dialog_parent.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (dialog != null & dialog.isShowing()) {
							dialog.dismiss();
						}
					}
				});
				list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int position, long id) {
						switch (position) {
						case 0: {
							// In the report-only menu, the single item at position 0 reports
							// directly, without the login check that case 1 makes.
							if (arg0.getTag() == menuReport) {
								DynamicActions.reportObject(context, reportType,
										reportObjectId);
								break;
							}
							if (!TextUtils.isEmpty(copyText)) {
								if (Build.VERSION.SDK_INT < 11) {
									android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context
											.getSystemService(Context.CLIPBOARD_SERVICE);
									clipboard.setText(copyText);
								} else {
									android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context
											.getSystemService(Context.CLIPBOARD_SERVICE);
									ClipData clip = ClipData.newPlainText(
											"Copied Text", copyText);
									clipboard.setPrimaryClip(clip);
								}
								Toast.makeText(context, "文字已经复制到剪切板",
										Toast.LENGTH_SHORT).show();
							}
						}

							break;
						case 1: {
							String our_uid = CaifuApp.getInstance()
									.getToken();
							if (StringUtils.isEmpty(our_uid)) {
								dialog.dismiss();
								Intent inLogin = new Intent(context,
										LoginActivity.class);
								context.startActivity(inLogin);
								return;
							}
							// secondTitle decides what position 1 does: "删除" or "" deletes the
							// comment, while "举报" reports it. Operator precedence reads the
							// condition as (non-empty and "删除") or empty.
							if (!StringUtils.isEmpty(secondTitle)
									&& "删除".equals(secondTitle)
									|| "".equals(secondTitle)) {
								// reportObjectId is sent as the id of the comment to delete.
								deleteComment(reportObjectId, context, pos, topic,
										comment);
								break;
							}
							// 举报响应
							Bundle bundle = new Bundle();
							bundle.putString("type", reportType);
							bundle.putString("obj_id", reportObjectId);
							if (userUid.equals(reportUserUid)) {
								ToastUtils.show(context, "您不能举报自己哦！");
							} else {
								DynamicActions.reportObject(context, reportType,
										reportObjectId);
							}

						}
							break;
						default:
							break;
						}
						dialog.dismiss();
					}
				});
				dialog.setContentView(view);
				dialog.show();
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						menuOpen = false;
					}
				});
				return true;
			}

		});
	}

	/**
	 * Rejects emoji typed into editText by reverting to the text before the edit and showing a
	 * toast.
	 */
	public static void bindEmojiFilter(final EditText editText,
			final Context context) {
		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (!ignoreChange) {
					String text = s.toString().substring(start, start + count);
					// Only inserts of exactly two chars, the size of one UTF-16 surrogate pair,
					// are checked; single chars and longer pastes pass unchecked.
					if (count == 2
							&& !XmlCharValidator.hasValidXmlChar(text)) {
						ignoreChange = true;
						// setText fires beforeTextChanged and onTextChanged again. With
						// ignoreChange set, the first skips saving lastText and the second only
						// clears the flag.
						editText.setText(lastText);
						editText.invalidate();
						// The cursor moves to the end only when the restored text is longer than
						// one char.
						if (editText.getText().length() > 1)
							Selection.setSelection(editText.getText(),
									editText.getText().length());
						ToastUtils.show(context, "不支持键盘表情输入");
					}
				} else
					ignoreChange = false;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				if (!ignoreChange) {
					lastText = s.toString();
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * context is cast to Activity for a result launch, so a non-Activity context throws
	 * ClassCastException.
	 */
	public static void openAlbumThumList(final Album dynamic,
			final Context context, int position) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("album", dynamic);
		AppUtils.startActivityForResultWithExtras((Activity) context,
				AlbumThumListActivity.class, bundle, position);
	}

	public static void openAlbumPhotoDetail(final AlbumPhoto albumPhoto,
			final Context context, int position) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("albumPhoto", albumPhoto);
		AppUtils.startActivityForResultWithExtras((Activity) context,
				AlbumPhotoDetailActivity.class, bundle, position);
	}

	/**
	 * 打开相应类型的动态
	 */
	public static void openDynamicDetail(Dynamic dynamic, Activity activity,
			int position) {
		// feed_type picks the screen: "1" opens mood detail, "3", "4" and "10" an in-app web page,
		// "5" the stage home by sid, and "9" the shared detail. Any other value does nothing, and
		// a null feed_type throws NullPointerException in the switch.
		switch (dynamic.feed_type) {
		case "1":// 表示心情
		{
			Bundle bundle = new Bundle();
			bundle.putSerializable("doDynamic", dynamic);
			AppUtils.startActivityForResultWithExtras(activity,
					MoodDetailActivity.class, bundle, position);
		}

			break;
		case "3":
		case "4":
		case "10":
		{
			WebParams params = new WebParams();
			params.url = dynamic.url;
			params.id = dynamic.id;
			params.type = dynamic.feed_type;
			params.isActivity = true;
			// Only the string "1" in is_collect marks the page as collected.
			if ("1".equals(dynamic.is_collect))
				params.isCollect = true;
			IntentNavigator.openWebPage(activity, params);

		}
			break;
		case "5":
		{
			IntentNavigator.openStageHomeBySid(activity, dynamic.sid);
		}
			break;

		case "9":// 分享
		{
			// No public id is passed, so the bundle's "1" key holds null.
			openSharedDetail(dynamic, activity, null,position);
		}
			break;

		}
	}

	public static void openMoodDetail(Dynamic dynamic, Activity activity,
			String public_id, int position) {
		Bundle bundle = new Bundle();
		// The public id travels under the key "1", as in the shared detail launcher.
		bundle.putString("1", public_id);
		bundle.putSerializable("doDynamic", dynamic);
		AppUtils.startActivityForResultWithExtras(activity,
				MoodDetailActivity.class, bundle, position);
	}

	/**
	 * Nothing opens unless feed_type equals "1"; a null feed_type throws on the equals call.
	 */
	public static void openMoodDetailPublic(final Dynamic dynamic,
			final String is_public, String public_id, Activity activity,
			int position) {
		// 表示心情
		if (dynamic.feed_type.equals("1")) {
			Bundle bundle = new Bundle();
			bundle.putSerializable("doDynamic", dynamic);
			bundle.putString("is_public", is_public);
			bundle.putString("1", public_id);
			AppUtils.startActivityForResultWithExtras(activity,
					MoodDetailActivity.class, bundle, position);
		}
	}

	/**
	 * 进入个人中心的详情界面
	 */
	public static void openPersonHome(DynamicUser u, Context context) {
		Intent intent = new Intent();
		// A null user or an empty uid returns without starting anything.
		if (u == null || StringUtils.isEmpty(u.uid))
			return;
		intent.putExtra("user_id", u.uid);
		intent.setClass(context, PersonHomeV3Activity.class);
		context.startActivity(intent);
	}

	/**
	 * 进入个人中心的详情界面,在跳转的时候带一个标志位
	 */
	public static void openPersonHomeWithFlag(DynamicUser u, Context context,
			int flag) {
		Intent intent = new Intent();
		if (u == null || StringUtils.isEmpty(u.uid))
			return;
		intent.putExtra("user_id", u.uid);
		intent.putExtra("flag", flag);
		intent.setClass(context, PersonHomeV3Activity.class);
		context.startActivity(intent);
	}

	/**
	 * 当所选是自己的ID时，不打开界面
	 */
	public static void openPersonHomeIf(DynamicUser u, Context context,
			boolean is_self) {
		// u must be non-null here, since it is dereferenced without a check.
		if (!is_self) {
			Intent intent = new Intent();
			intent.putExtra("user_id", u.uid);
			intent.setClass(context, PersonHomeV3Activity.class);
			context.startActivity(intent);
		}
	}

	/**
	 * @param id
	 *            动态ID
	 */
	public static void openMoodDetailById(String id, Context context) {
		// Only the id is set on the otherwise default Dynamic passed to MoodDetailActivity, and
		// the activity starts without a result.
		Dynamic dynamic = new Dynamic();
		dynamic.id = id;
		Bundle bundle = new Bundle();
		bundle.putSerializable("doDynamic", dynamic);
		Intent intentDetail = new Intent();
		intentDetail.setClass(context, MoodDetailActivity.class);
		intentDetail.putExtras(bundle);
		context.startActivity(intentDetail);
	}

	/**
	 * 删除评论
	 */
	public static void deleteComment(String id, final Context context, final int pos,
			final String topic, final DynamicComment comment) {
		// Posts the comment id as a signed body parameter on the shared httpUtils.
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", id);
		RequestSigner.signParams(params);
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"https://i.app.example/feed/delComment", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						arg0.result = AppUtils.stripBom(arg0.result);
						String json = arg0.result;
						// A false result from the session handler shows a failure toast and stops.
						boolean exit = LoginSessionHandler.handleResponse(context,
								json);
						if (!exit) {
							ToastUtils.show(context, "删除失败!");
							return;
						}
						Gson gson = new Gson();
						RespString alBaseTypeBean = gson.fromJson(json,
								RespString.class);
						// The topic code selects the matching DELETE_COMMENT type: "1" plaza, "2"
						// culture circle, "3" study, "4" talk, "5" mood detail, "6" shared detail.
						// Any other code sets no type, and a status other than 1 does nothing at
						// all.
						if (alBaseTypeBean.getStatus() == 1) {
							TopicMessage message = new TopicMessage();
							if ("1".equals(topic)) {
								// 广场
								message.setType(TopicType.DELETE_COMMENT_PLAZA);

							} else if ("2".equals(topic)) {
								// 文化圈
								message.setType(TopicType.DELETE_COMMENT_CULTURE_CIRCLE);

							} else if ("3".equals(topic)) {
								message.setType(TopicType.DELETE_COMMENT_STUDY);

							} else if ("4".equals(topic)) {
								message.setType(TopicType.DELETE_COMMENT_TALK);

							} else if ("5".equals(topic)) {
								// 心情
								message.setType(TopicType.DELETE_COMMENT_MOOD_DETAIL);

							} else if ("6".equals(topic)) {
								// 分享
								message.setType(TopicType.DELETE_COMMENT_SHARED_DETAIL);

							}
							// The event carries the list position as payload and the comment's
							// delete position as data, and is posted to the main thread before the
							// success toast.
							message.setPayload(pos);
							message.setData(comment.getDelete_position());
							TopicBus.getInstance().postToMainThread(message);
							ToastUtils.show(context, "删除成功!");
						}
					}

					// Network failures are ignored: there is no toast and no event.
					@Override
					public void onFailure(HttpException arg0, String arg1) {
					}
				});
	}

	/**
	 * 打开打赏列表
	 */
	public static void openRewardList(String objId, String feedType, Context context) {
		// Builds a Dynamic holding only id and feed_type, which RewardListActivity, started as a
		// new task, receives under "doDynamic".
		Dynamic dynamic = new Dynamic();
		dynamic.id = objId;
		dynamic.feed_type = feedType;
		Bundle bundle = new Bundle();
		bundle.putSerializable("doDynamic", dynamic);
		AppUtils.startNewTaskWithExtras(context, RewardListActivity.class,
				bundle);
	}

	/**
	 * 编辑框记录保存
	 */
	public static void setCommentHint(HashMap<String, String> commentContent,
			EditText editComment, Dynamic dynamic, DynamicComment comment) {
		// Drafts are keyed by dynamic.id + comment.id for a reply and by dynamic.id for a
		// top-level comment; for example, dynamic "12" and comment "7" give the key "127". A found
		// draft is restored with the cursor at its end; otherwise a hint is set.
		if (comment != null) {
			if (commentContent
					.containsKey(dynamic.id + comment.id)) {
				editComment
						.setText(commentContent.get(dynamic.id + comment.id));
				editComment.setSelection(editComment.getText().length());
			} else
				editComment
						.setHint("回复" + comment.user.nick_name + ":");
		} else if (commentContent != null) {
			if (commentContent.containsKey(dynamic.id)){
				editComment
						.setText(commentContent
										.get(dynamic.id));
				editComment.setSelection(editComment.getText().length());
			}else
				editComment.setHint("请输入评论...");
		} else
			editComment.setHint("请输入评论...");
	}
	
	public static boolean canOpenDynamic(Dynamic dynamic,Context context){
		// Returns false for every input; neither argument is read.
		return false;
	}

	public static void showVideoUnsupported(final Context context) {
		String title = "APP暂不支持视频功能,请到电脑上查看。";
		String confirm = "确定";
		String cancle = "取消";
		// Both buttons only call DialogUtils.dismissLoadingDialog.
		DialogUtils.showAttentionDialog(context, title, confirm, cancle);
		DialogUtils.setCallback(new DialogUtils.DialogCallback() {

			@Override
			public void onConfirmClick() {
				DialogUtils.dismissLoadingDialog();
			}

			@Override
			public void onCancleClick() {
				DialogUtils.dismissLoadingDialog();
			}
		});
	}
	
	public static void openSharedDetail(final Dynamic dynamic, final Activity activity,
			String public_id,int position) {
		// 表示分享
			Bundle bundle = new Bundle();
			// public_id goes under the key "1" and may be null, as it is when called from
			// openDynamicDetail.
			bundle.putString("1", public_id);
			bundle.putSerializable("doDynamic", dynamic);
			AppUtils.startActivityForResultWithExtras(activity,
					SharedDynamicDetailActivity.class, bundle, position);
	}
	
	public static void openPersonHomeById(String uid,Context context){
		Intent intent = new Intent();
		// Unlike openPersonHome, uid is not checked for emptiness here.
		intent.putExtra("user_id", uid);
		intent.setClass(context, PersonHomeV3Activity.class);
		context.startActivity(intent);
	}
}
