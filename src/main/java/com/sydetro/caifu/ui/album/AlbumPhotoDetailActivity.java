/*
 * Shows one album photo's detail screen. It reads the photo from the launching intent, posts a
 * signed request for its details, and binds the owner, image, likes and a flattened comment thread
 * into a pull-to-refresh scroll view. Liking, commenting, deleting a comment and deleting the
 * photo each post a signed form request; on a status of 1 they update the local AlbumPhotoDetail
 * and the views, and liking and photo deletion also announce the change by broadcast or event bus.
 * Row clicks and the comment button set currentComment and replyMode, which sendComment and
 * deleteComment read later. The share menu stays empty until bindData has decided isOwner.
 */
package com.sydetro.caifu.ui.album;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.trinea.android.common.util.PreferencesUtils;
import cn.trinea.android.common.util.StringUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.sydetro.caifu.BaseActivity;
import com.sydetro.caifu.CaifuApp;
import com.sydetro.caifu.R;
import com.sydetro.caifu.adapter.BaseListAdapter;
import com.sydetro.caifu.adapter.PhotoDetailAdapter;
import com.sydetro.caifu.adapter.share.ShareHelper;
import com.sydetro.caifu.bean.RespString;
import com.sydetro.caifu.bean.ShareBeans;
import com.sydetro.caifu.bean.album.AlbumPhoto;
import com.sydetro.caifu.bean.album.AlbumPhotoDetail;
import com.sydetro.caifu.bean.album.AlbumPhotoDetailBean;
import com.sydetro.caifu.bean.culturearea.DynamicComment;
import com.sydetro.caifu.bean.culturearea.DynamicCommentBean;
import com.sydetro.caifu.bean.culturearea.DynamicUser;
import com.sydetro.caifu.bean.culturearea.Like;
import com.sydetro.caifu.common.CaifuEditDialog;
import com.sydetro.caifu.common.CaifuEditDialog.OnSendListener;
import com.sydetro.caifu.common.listview.XScrollView;
import com.sydetro.caifu.event.TopicBus;
import com.sydetro.caifu.event.TopicListener;
import com.sydetro.caifu.event.TopicMessage;
import com.sydetro.caifu.event.TopicType;
import com.sydetro.caifu.listener.IGlideDownLoadListener;
import com.sydetro.caifu.ui.base.AddReportActivity;
import com.sydetro.caifu.ui.login.LoginActivity;
import com.sydetro.caifu.ui.share.ShareActionListener;
import com.sydetro.caifu.ui.share.ShareDialog;
import com.sydetro.caifu.ui.share.ShareMenuRegistry;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.DialogUtils;
import com.sydetro.caifu.util.DialogUtils.DialogCallback;
import com.sydetro.caifu.util.DynamicActions;
import com.sydetro.caifu.util.DynamicHelper;
import com.sydetro.caifu.util.Emoticon;
import com.sydetro.caifu.util.FileUtil;
import com.sydetro.caifu.util.LevelViewHelper;
import com.sydetro.caifu.util.LoginSessionHandler;
import com.sydetro.caifu.util.RequestSigner;
import com.sydetro.caifu.util.StringHelper;
import com.sydetro.caifu.widget.MyGridView;
import com.sydetro.caifu.widget.MyListView;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 照片详情
 * 
 */
public class AlbumPhotoDetailActivity extends BaseActivity implements
		OnClickListener, TopicListener, XScrollView.IXScrollViewListener {

	/**
	 * One HttpUtils instance sends every request on this screen: detail, like, comment, comment
	 * delete and photo delete.
	 */
	private HttpUtils httpUtils = new HttpUtils();

	private Activity activity;
	/**
	 * Photo passed in by the launching intent. Its id keys every request and its uid decides
	 * ownership; is_like and like_num are changed locally after a successful like.
	 */
	private AlbumPhoto albumPhoto;

	private ImageView avatarImage;
	private ImageView photoImage;

	private TextView nicknameText;
	private TextView sendTimeText;
	private TextView pubTypeTip;
	private TextView deleteText;
	private TextView introText;

	private LinearLayout likeLayout;
	private TextView likeText;
	private ImageView likeIcon;
	private LinearLayout commentLayout;

	private LinearLayout likeListLayout;
	private MyGridView likeGrid;
	private XScrollView scrollView;
	private MyListView commentList;
	private CommentAdapter commentAdapter;

	/**
	 * Server detail for the photo, null until the first detail response with status 1 and non-null
	 * data. bindData, refreshLikes and refreshComments dereference it without a null check, so
	 * they must run only after it is set.
	 */
	private AlbumPhotoDetail albumPhotoDetail;
	private LinearLayout loadingLayout;
	/**
	 * Flat list of comments and replies. It is the same list object the CommentAdapter holds,
	 * which is why deleteComment can remove from it and just notify the adapter.
	 */
	private ArrayList<DynamicComment> comments = new ArrayList<DynamicComment>();
	/**
	 * Bitmap delivered by the image download in initView. It sizes the photo view, is the source
	 * for "save image", and is recycled in onDestroy.
	 */
	private Bitmap photoBitmap = null;

	/**
	 * Logged-in uid, read once in onCreate and compared with comment authors and the photo owner
	 * to choose between delete and reply or report.
	 */
	private String currentUid = "";

	private ImageView identityIcon;
	private DynamicUser photoUser;
	/**
	 * Set to true only in bindData, when the stored uid matches the photo owner; nothing resets
	 * it.
	 */
	boolean isOwner = false;

	/**
	 * Single event object reused each time a successful photo delete posts TRIGGER_REFRESH.
	 */
	private TopicMessage refreshEvent = new TopicMessage();

	// 本地数据
	/**
	 * 动态图片位置
	 */
	int dynPos;
	/**
	 * 动态相册图片位置
	 */
	int picPos;

	/**
	 * 删除提示框
	 */
	public Dialog dialog;
	/**
	 * Message 1 hides the loading view. detailCallback sends it 1500 ms after any successful HTTP
	 * response, so a failed request leaves the loader showing.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				loadingLayout.setVisibility(View.GONE);
			}
		}
	};

	private ShareDialog shareDialog;

	private List<ShareBeans> shareList = new ArrayList<ShareBeans>();
	/**
	 * The owner menu is the guest menu plus code 11; ShareMenuRegistry turns these codes into
	 * ShareBeans entries.
	 */
	private int[] ownerShareTypes = { 0, 1, 2, 3, 4, 5, 6, 10, 11 };
	private int[] guestShareTypes = { 0, 1, 2, 3, 4, 5, 6, 10 };

	/**
	 * Clears the list before filling it, so calling it again on each pull-to-refresh does not
	 * duplicate entries.
	 */
	private void updateShareList() {
		shareList.clear();
		if (isOwner) {
			shareList.addAll(ShareMenuRegistry.getInstance().getShareBeans(
					ownerShareTypes));
		} else {
			shareList.addAll(ShareMenuRegistry.getInstance().getShareBeans(
					guestShareTypes));
		}
	}

	/**
	 * Reads the stored uid before the layout is set, so currentUid is ready before any comment row
	 * is bound.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		currentUid = PreferencesUtils.getString(activity, "uid");
		setContentField(R.layout.activity_album_photo_detail_parent_layout);
		shareDialog = new ShareDialog(activity);
	}

	/**
	 * Keeps focus on the scroll view itself instead of the nested grid and list. Each touch
	 * requests focus for the scroll view, and returning false lets the scroll view still handle
	 * the touch normally.
	 */
	@SuppressLint("ClickableViewAccessibility")
	private void setupScrollView() {
		scrollView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		scrollView.setFocusable(true);
		scrollView.setFocusableInTouchMode(true);
		scrollView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				v.requestFocusFromTouch();
				return false;
			}
		});
	}

	/**
	 * When "dynpos" or "picpos" is absent the field keeps its default of 0, so the event in
	 * deletePhoto is skipped only when the caller passes -1 explicitly.
	 */
	private void readIntent() {
		if (getIntent() != null && getIntent().hasExtra("albumPhoto")) {
			albumPhoto = (AlbumPhoto) getIntent().getSerializableExtra(
					"albumPhoto");
		}
		// This line and the next check call getIntent() without the null check used for
		// "albumPhoto".
		if (getIntent().hasExtra("dynpos")) {
			dynPos = getIntent().getIntExtra("dynpos", -1);
		}

		if (getIntent().hasExtra("picpos")) {
			picPos = getIntent().getIntExtra("picpos", -1);
		}
	}

	/**
	 * The order matters. readIntent must fill albumPhoto before initView, because initView calls
	 * loadDetail with albumPhoto.id. setupScrollView needs the scrollView that initView looks up.
	 */
	@Override
	protected void onViewAction(View contentView) {
		super.onViewAction(contentView);
		setTitleAndAllAction("照片", -1, null, new OnClickListener() {
			@Override
			public void onClick(View v) {
				AlbumPhotoDetailActivity.this.finish();
			}
		}, R.drawable.icon_share, null, new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Shows whatever shareList holds at tap time, which is empty until bindData has
				// run. The listener is set right after the dialog is shown.
				shareDialog.setItemsAndShow(shareList);
				shareDialog.setShareListener(new AlbumPhotoShareListener());
			}
		});
		readIntent();
		initView(contentView);
		setupScrollView();
	}

	/***
	 * 获得头像集合
	 * 
	 * @param list
	 * @return
	 */
	public ArrayList<String> getAvatars(ArrayList<Like> list) {
		ArrayList<String> avatars = new ArrayList<String>();
		for (int i = 0; i < list.size(); i++) {
			avatars.add(list.get(i).avatar);
		}
		return avatars;
	}

	/**
	 * Every listener is this activity; onClick dispatches on the view id.
	 */
	public void bindClicks() {
		likeLayout.setOnClickListener(this);
		commentLayout.setOnClickListener(this);
		deleteText.setOnClickListener(this);
		avatarImage.setOnClickListener(this);
		nicknameText.setOnClickListener(this);
	}

	private CaifuEditDialog editDialog;

	/**
	 * 发表评论
	 * 
	 * @param content
	 */
	public void sendComment(String content, boolean reply) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("type", "2");
		params.addBodyParameter("obj_id", albumPhoto.id);
		params.addBodyParameter("content", AppUtils.normalizeNewlines(content));
		DynamicComment comment;
		// 如果回复为不空
		if (reply) {
			params.addBodyParameter("reply_uid", currentComment.uid);
			if (currentComment.reply_id.equals("0"))
				params.addBodyParameter("reply_id", currentComment.id);
			else
				params.addBodyParameter("reply_id", currentComment.reply_id);
			comment = currentComment;
		} else {
			comment = null;
			params.addBodyParameter("reply_uid", albumPhoto.uid);
		}
		// Signing runs after all body parameters are added, so every parameter is covered by the
		// signature.
		RequestSigner.signParams(params);
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"https://i.album-api.example/feed/addComment",
				params, new RequestCallBack<String>(comment) {
					@Override
					public void onFailure(HttpException error, String msg) {
						ToastUtils.show(mContext, "评论失败,请检查网络后重试!");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						responseInfo.result = AppUtils
								.stripBom(responseInfo.result);
						String json = responseInfo.result;
						// If the session check rejects the response, the user gets the failure
						// toast. A JSON parse error returns without any message.
						if (LoginSessionHandler.handleResponse(mContext, json)) {
							Gson gson = new Gson();
							DynamicCommentBean bean = null;
							if (AppUtils.isValidJson(json)) {
								try {
									bean = gson.fromJson(json,
											DynamicCommentBean.class);
								} catch (JsonParseException e) {
									return;
								}
								// On success, the server's full comment list replaces the local
								// one and the thread is rebuilt. An empty returned list, or a null
								// commentList, leaves the views as they were.
								if (bean != null && bean.getStatus() == 1) {
									ToastUtils.show(mContext, "评论成功");
									ArrayList<DynamicComment> list = bean
											.getData().list;
									if (albumPhotoDetail.commentList != null
											&& AppUtils
													.isNotEmptyList(list)) {
										albumPhotoDetail.commentList.list = list;
										refreshComments();
									}
								}
							}
						} else {
							ToastUtils.show(mContext, "评论失败");
						}
					}
				});
	}

	/**
	 * Comment the user last tapped. Row clicks set it, the comment button clears it, and
	 * sendComment's reply branch and deleteComment read it.
	 */
	private DynamicComment currentComment = null;
	/**
	 * True when the edit dialog's text should be sent as a reply to currentComment. sendComment
	 * reads it at send time.
	 */
	private boolean replyMode = false;

	/***
	 * 获得类型集合
	 * 
	 * @param list
	 * @return
	 */
	public ArrayList<String> getTypes(ArrayList<Like> list) {
		ArrayList<String> types = new ArrayList<String>();
		for (int i = 0; i < list.size(); i++) {
			types.add(list.get(i).type);
		}
		return types;
	}

	/**
	 * 绑定数据
	 */
	public void bindData() {
		if (StringUtils.isEmpty(albumPhoto.uid)) {
			if (albumPhotoDetail != null && albumPhotoDetail.user != null) {
				albumPhoto.uid = albumPhotoDetail.user.uid;
			}
		}
		if (albumPhotoDetail != null && albumPhotoDetail.user != null) {
			photoUser = albumPhotoDetail.user;
		}
		String tempUid = PreferencesUtils.getString(mContext, "uid");
		if (!TextUtils.isEmpty(tempUid)) {
			if (albumPhoto.uid.equals(tempUid)) {
				isOwner = true;// 删除
			} else {
				deleteText.setText("举报");
			}
		}
		updateShareList();
		// 加载图片
		AppUtils.loadImage(albumPhotoDetail.album_img, photoImage, mContext);
		// albumPhotoDetail.user is used from here on without the null check done above.
		String nexAvatar = albumPhotoDetail.user.avatar;
		if (!StringUtils.isEmpty(nexAvatar)) {
			AppUtils.loadCoverImage(nexAvatar, avatarImage, mContext);
		}
		String type = albumPhotoDetail.user.type;
		if (!StringUtils.isEmpty(type)) {
			identityIcon.setVisibility(View.VISIBLE);
			// 设置会员等级标识
			LevelViewHelper.setLevelIcon(type, identityIcon);
		}

		nicknameText.setText(albumPhotoDetail.user.nick_name);
		sendTimeText.setText(albumPhotoDetail.add_time);
		String angel_info = albumPhotoDetail.user.angel_info;
		// The " · " separator is added only when angel_info has text, so an empty value is passed
		// through unchanged to setOptionalTextView.
		if (!TextUtils.isEmpty(angel_info)) {
			angel_info = " · " + angel_info;
		}
		DynamicHelper.setOptionalTextView(angel_info, pubTypeTip);
		if (StringUtils.isEmpty(albumPhotoDetail.intro)) {
			introText.setVisibility(View.GONE);
		} else {
			introText.setText(AppUtils.nullToEmpty(albumPhotoDetail.intro));
		}
		// 是否已赞
		if (albumPhotoDetail.is_like.equals("1")) {
			albumPhoto.is_like = "1";
			likeText.setText(activity.getResources().getString(
					R.string.text_yi_zan));
			likeIcon.setBackgroundResource(R.drawable.album_like_grey);
		}
		refreshLikes();
		refreshComments();
	}

	/**
	 * 更新评论
	 */
	public void refreshComments() {
		comments.clear();
		if (albumPhotoDetail.commentList != null
				&& AppUtils.isNotEmptyList(albumPhotoDetail.commentList.list)) {
			for (DynamicComment dynamicComment : albumPhotoDetail.commentList.list) {
				comments.add(dynamicComment);
				// reply_list is iterated without a null check, so each top-level comment needs a
				// non-null reply_list.
				for (DynamicComment dynamic : dynamicComment.reply_list) {
					comments.add(dynamic);
				}
			}
			commentAdapter = new CommentAdapter(comments, mContext);
			commentList.setAdapter(commentAdapter);
		}
	}

	/**
	 * 更新喜欢列表
	 */
	public void refreshLikes() {
		if (albumPhotoDetail.likeList != null
				&& AppUtils.isNotEmptyList(albumPhotoDetail.likeList.list)) {
			likeListLayout.setVisibility(View.VISIBLE);
			ArrayList<String> avatar = getAvatars(albumPhotoDetail.likeList.list);
			ArrayList<String> type = getTypes(albumPhotoDetail.likeList.list);
			PhotoDetailAdapter photoDetailAdapter = new PhotoDetailAdapter(
					mContext, avatar, type);
			likeGrid.setAdapter(photoDetailAdapter);
			likeGrid.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Position indexes likeList.list directly, which works because getAvatars and
					// getTypes keep its order. Only the nickname, uid and avatar are copied into
					// the user that is opened.
					Like like = albumPhotoDetail.likeList.list.get(position);
					DynamicUser dynamicUser = new DynamicUser();
					dynamicUser.nick_name = like.nick_name;
					dynamicUser.uid = like.uid;
					dynamicUser.avatar = like.avatar;
					DynamicActions.openPersonHome(dynamicUser, mContext);
				}
			});
		}
	}

	/**
	 * Shared by the first load and every pull-to-refresh, so each detail response rebinds the
	 * whole screen.
	 */
	private RequestCallBack<String> detailCallback = new RequestCallBack<String>() {

		@Override
		public void onFailure(HttpException error, String msg) {
			ToastUtils.show(mContext, "获取详情失败！请检查网络后重试");
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {

			responseInfo.result = AppUtils.stripBom(responseInfo.result);
			String str = responseInfo.result;
			if (LoginSessionHandler.handleResponse(mContext, str)) {
				Gson gson = new Gson();
				AlbumPhotoDetailBean temp = null;
				// No isValidJson check is made here; malformed text ends the callback through the
				// catch, before the loader-hide message is scheduled.
				try {
					temp = gson.fromJson(str, AlbumPhotoDetailBean.class);
				} catch (JsonParseException e) {
					return;
				}
				if (temp != null && temp.getStatus() == 1) {
					albumPhotoDetail = temp.getData();
					// A status-1 reply with null data binds nothing, but the loader is still
					// hidden below.
					if (albumPhotoDetail != null) {
						bindData();
					}
				} else {
					ToastUtils.show(mContext, "获取详情失败！请检查网络后重试");
				}
			}

			handler.sendEmptyMessageDelayed(1, 1500);
		}
	};

	/**
	 * 加载详情信息
	 */
	public void loadDetail() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", albumPhoto.id);
		RequestSigner.signParams(params);
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"https://i.album-api.example/album/photo",
				params, detailCallback);
	}

	/**
	 * 赞
	 */
	public void likePhoto() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("type", "2");
		params.addBodyParameter("id", albumPhoto.id);
		RequestSigner.signParams(params);
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"https://i.album-api.example/center/like", params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						ToastUtils.show(mContext, "赞失败,请检查网络后重试!");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						responseInfo.result = AppUtils
								.stripBom(responseInfo.result);
						String json = responseInfo.result;
						if (LoginSessionHandler.handleResponse(mContext, json)) {
							Gson gson = new Gson();
							RespString temp = gson.fromJson(json,
									RespString.class);
							// The same session check runs a second time on the same json before
							// the status is read.
							if (LoginSessionHandler
									.handleResponse(mContext, json)) {
								if (temp.getStatus() == 1) {
									String uid = PreferencesUtils.getString(
											activity, "uid");
									String nickname = PreferencesUtils
											.getString(activity,
													"nickname");
									String avatar = PreferencesUtils.getString(
											activity,
											"user_icon_url");
									String type = PreferencesUtils.getString(
											activity, "idtype");
									Like like = new Like();
									like.uid = uid;
									like.nick_name = nickname;
									like.avatar = avatar;
									like.type = type;
									// Any exception while updating the like list or views is
									// printed and swallowed, so the activity keeps running.
									try {
										// Everything below happens only when the detail carried a
										// likeList object; a null likeList leaves the button and
										// count unchanged.
										if (albumPhotoDetail.likeList != null) {
											if (albumPhotoDetail.likeList.list == null) {
												albumPhotoDetail.likeList.list = new ArrayList<Like>();
											}
											albumPhotoDetail.likeList.list.add(
													0, like);
											refreshLikes();
											likeText.setText(activity
													.getResources().getString(
															R.string.text_yi_zan));
											likeIcon.setBackgroundResource(R.drawable.album_like_grey);
											albumPhoto.is_like = "1";
											// 点赞数
											albumPhoto.like_num = ""
													+ albumPhotoDetail.likeList.list
															.size();
											// 发送广播修改点赞数
											Intent intent = new Intent(
													"com.sydetro.caifu.ui.album.msg.like.num");
											intent.putExtra("likePhotoId",
													albumPhoto.id);
											intent.putExtra(
													"likePhotoNum",
													albumPhoto.like_num);
											activity.sendBroadcast(intent);
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}
						}
					}
				});
	}

	/**
	 * 剔除对话框
	 */
	public void dismissDialog() {
		// Dismisses the public dialog field only if it exists and is showing.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * 删除照片
	 */
	public void deletePhoto() {
		DialogUtils.showAttentionDialog(activity, "确定删除该照片?", "", "");
		DialogUtils.setCallback(new DialogCallback() {
			@Override
			public void onConfirmClick() {
				RequestParams params = new RequestParams();
				params.addBodyParameter("ids", albumPhoto.id);
				RequestSigner.signParams(params);
				httpUtils.send(HttpRequest.HttpMethod.POST,
						"https://i.album-api.example/album/delPhoto", params,
						new RequestCallBack<String>() {
							@Override
							public void onFailure(HttpException error,
									String msg) {
								DialogUtils.dismissLoadingDialog();
								DialogUtils.showToast(mContext, msg);
							}

							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								responseInfo.result = AppUtils
										.stripBom(responseInfo.result);
								DialogUtils.dismissLoadingDialog();
								// An empty or non-JSON body only dismisses the loading dialog,
								// with no message.
								if (!StringUtils.isEmpty(responseInfo.result)
										&& AppUtils.isValidJson(responseInfo.result)) {
									Gson gson = new Gson();
									RespString respString = gson.fromJson(
											responseInfo.result,
											RespString.class);
									// On success it sends the delete broadcast with a one-element
									// id list, sets RESULT_OK, posts TRIGGER_REFRESH, posts the
									// optional position event, and finishes. Any other status
									// shows the server message.
									if (respString.getStatus() == 1) {
										// 发送广播
										Intent intent = new Intent(
												"com.sydetro.caifu.ui.album.msg.del.photolist");
										ArrayList<String> idList = new ArrayList<String>();
										idList.add(albumPhoto.id);
										intent.putStringArrayListExtra(
												"delImgIds", idList);
										activity.sendBroadcast(intent);

										ToastUtils.show(mContext, "删除成功");
										setResult(Activity.RESULT_OK);
										refreshEvent
												.setType(TopicType.TRIGGER_REFRESH);
										TopicBus.getInstance().postToMainThread(
												refreshEvent);
										// For example, picPos 2 and dynPos 5 post NOTIFY_DYN_ALUBM
										// with tag "2" and label "5".
										if (picPos != -1 && dynPos != -1) {
											TopicMessage updateEvent = new TopicMessage();
											updateEvent
													.setType(TopicType.NOTIFY_DYN_ALUBM);
											updateEvent.setTag(String.valueOf(picPos));
											updateEvent.setLabel(String.valueOf(dynPos));
											TopicBus.getInstance()
													.postToMainThread(updateEvent);
										}
										finish();
									} else {
										DialogUtils.showToast(mContext,
												respString.getMessage());
									}
								}
							}
						});
			}

			@Override
			public void onCancleClick() {

			}
		});
	}

	/**
	 * Builds the dialog only once and reuses it, so currentComment is handed to its constructor
	 * only at that first build. Whether the text is sent as a reply depends on replyMode when send
	 * is pressed.
	 */
	public void showCommentDialog() {
		if (editDialog == null)
			editDialog = new CaifuEditDialog(activity, null, null,
					currentComment)
					.setOnSendListener(new OnSendListener() {

						@Override
						public void onSend(String content) {
							sendComment(content, replyMode);
						}

						@Override
						public void dismiss(String content) {

						}
					});
		editDialog.show();
	}


	// 删除
	public void deleteComment() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", currentComment.id);
		RequestSigner.signParams(params);
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"https://i.album-api.example/feed/delComment",
				params, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						responseInfo.result = AppUtils
								.stripBom(responseInfo.result);
						String json = responseInfo.result;
						if (LoginSessionHandler.handleResponse(mContext, json)) {
							Gson gson = new Gson();
							RespString temp = gson.fromJson(json,
									RespString.class);
							// The removal uses object identity on the flat list, which holds the
							// same objects the adapter rows were built from.
							if (temp.getStatus() == 1) {
								comments.remove(currentComment);
								commentAdapter.notifyDataSetChanged();
								ToastUtils.show(mContext, "删除成功");
							}
						} else {
							ToastUtils.show(mContext, "删除失败");
						}
					}
				});
	}

	/**
	 * Avatar and nickname open photoUser's home page, which is null until details arrive. The
	 * delete/report label deletes for the owner; for others it asks a logged-out user to log in,
	 * or opens the report screen with type "2" and the photo id.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_user_avatur:
		case R.id.tv_user_nickname:
			DynamicActions.openPersonHome(photoUser, activity);
			break;
		case R.id.tv_photo_delete:
			if (StringUtils.isEmpty(albumPhoto.uid)) {
				if (albumPhotoDetail != null && albumPhotoDetail.user != null) {
					albumPhoto.uid = albumPhotoDetail.user.uid;
				}
			}
			// If no owner uid can be found from the intent or the detail, the tap does nothing.
			if (!StringUtils.isEmpty(albumPhoto.uid)) {
				if (albumPhoto.uid.equals(currentUid)) {
					dismissDialog();
					deletePhoto();
				} else {// 举报
					if (StringUtils.isEmpty(CaifuApp.getInstance().getToken())) {
						startActivity(new Intent(activity, LoginActivity.class));
						return;
					}
					Bundle extras = new Bundle();
					extras.putString("type", "2");
					extras.putString("obj_id", albumPhoto.id);
					AppUtils.startNewTaskWithExtras(mContext,
							AddReportActivity.class, extras);
				}
			}
			break;
		// Liking requires a token, is ignored when the photo is already liked, and waits until
		// details have loaded, because likePhoto updates albumPhotoDetail.likeList.
		case R.id.ll_like:
			if (StringUtils.isEmpty(CaifuApp.getInstance().getToken())) {
				startActivity(new Intent(activity, LoginActivity.class));
				return;
			}
			// 已点赞
			if ("1".equals(albumPhoto.is_like)) {
				return;
			}
			if (albumPhotoDetail == null) {
				ToastUtils.show(mContext, "获取照片详情中,请稍后!");
				return;
			}
			likePhoto();
			break;
		// A plain comment clears reply state first, so sendComment posts to the photo owner rather
		// than to the last tapped comment.
		case R.id.ll_commtent:
			if (StringUtils.isEmpty(CaifuApp.getInstance().getToken())) {
				startActivity(new Intent(activity, LoginActivity.class));
				return;
			}
			replyMode = false;
			currentComment = null;
			showCommentDialog();
			break;
		}
	}

	@Override
	public void onTopicTrigger(TopicMessage event) {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Recycles the downloaded bitmap once, guarded by isRecycled.
		if (photoBitmap != null && !photoBitmap.isRecycled()) {
			photoBitmap.recycle();
		}
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * The main content layout is inflated separately and handed to the XScrollView. The bottom
	 * like/comment bar comes from contentView; the header, grid and comment list come from the
	 * inflated layout.
	 */
	@SuppressLint("InflateParams")
	public void initView(View contentView) {
		View inflate = LayoutInflater.from(activity).inflate(
				R.layout.activity_album_photo_detail_main_layout, null);

		scrollView = (XScrollView) contentView
				.findViewById(R.id.xscroll_album_photo_detail);
		scrollView.setPullRefreshEnable(true);
		scrollView.setPullLoadEnable(false);
		scrollView.setAutoLoadEnable(true);
		scrollView.setIXScrollViewListener(this);
		scrollView.setRefreshTime(getTime());
		scrollView.setView(inflate);

		loadingLayout = (LinearLayout) contentView
				.findViewById(R.id.ll_progress_loading);

		likeLayout = (LinearLayout) contentView.findViewById(R.id.ll_like);
		likeIcon = (ImageView) contentView.findViewById(R.id.iv_like);
		likeText = (TextView) contentView.findViewById(R.id.tv_like);
		commentLayout = (LinearLayout) contentView
				.findViewById(R.id.ll_commtent);

		avatarImage = (ImageView) inflate.findViewById(R.id.iv_user_avatur);
		photoImage = (ImageView) inflate.findViewById(R.id.iv_photo_src);

		nicknameText = (TextView) inflate.findViewById(R.id.tv_user_nickname);
		sendTimeText = (TextView) inflate.findViewById(R.id.tv_send_time);
		pubTypeTip = (TextView) inflate.findViewById(R.id.tv_pub_type_tip);
		deleteText = (TextView) inflate.findViewById(R.id.tv_photo_delete);
		introText = (TextView) inflate.findViewById(R.id.tv_photo_intro);

		likeListLayout = (LinearLayout) inflate.findViewById(R.id.ll_like_list);
		likeGrid = (MyGridView) inflate.findViewById(R.id.like_list);
		commentList = (MyListView) inflate.findViewById(R.id.comment_list);
		// This replaces the loadingLayout found in contentView above, so the handler hides the
		// progress view from the inflated layout.
		loadingLayout = (LinearLayout) inflate
				.findViewById(R.id.message_progresswheel);
		identityIcon = (ImageView) inflate
				.findViewById(R.id.iv_album_photo_detail_identity);

		// 加载详情
		loadDetail();

		// 已点赞
		if ("1".equals(albumPhoto.is_like)) {
			likeText.setText(activity.getResources().getString(
					R.string.text_yi_zan));
			likeIcon.setBackgroundResource(R.drawable.album_like_grey);
		}

		// Downloads the full image as a Bitmap so the image view's height can match the photo's
		// aspect ratio. Layout changes are posted to the UI thread through runOnUiThread.
		if (!StringUtils.isEmpty(albumPhoto.img)) {
			AppUtils.downloadImage(getApplicationContext(), albumPhoto.img,
					new IGlideDownLoadListener() {
						@Override
						public void glideLoadSuccess(Object result) {
							if (result instanceof Bitmap) {
								photoBitmap = (Bitmap) result;
								runOnUiThread(new Runnable() {

									@Override
									public void run() {
										bitmapWidth = photoBitmap.getWidth();
										bitmapHeight = photoBitmap.getHeight();
										// The height is screen width times height/width. For
										// example, an 800x600 bitmap gives 0.75, and on a 1080 px
										// wide screen the view becomes 810 px tall. A zero height
										// skips resizing.
										if (bitmapWidth >= 0
												&& bitmapHeight > 0) {
											float power = (float) bitmapHeight
													/ (float) bitmapWidth;

											int screenHeight = (int) (AppUtils
													.getScreenWidth((Context) activity) * power);
											LinearLayout.LayoutParams pp = new LinearLayout.LayoutParams(
													LinearLayout.LayoutParams.MATCH_PARENT,
													screenHeight);
											// Adds a 10 dp top margin, converted to pixels, above
											// the resized photo.
											pp.setMargins(0, AppUtils.dpToPx(
													mContext, 10.0F), 0, 0);
											photoImage.setLayoutParams(pp);
										}
									}
								});
							}
						}

						@Override
						public void glideLoadFail() {

						}
					});

		}

		bindClicks();

	}

	/**
	 * Size of the last downloaded bitmap, written on the UI thread while the photo view is
	 * resized.
	 */
	int bitmapWidth = 0;
	int bitmapHeight = 0;

	/**
	 * After 1.5 s it reissues the detail request and immediately ends the refresh indicator,
	 * without waiting for the response.
	 */
	@Override
	public void onRefresh() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// 刷新数据
				loadDetail();
				onLoad(scrollView);
			}
		}, 1500);
	}

	@Override
	public void onLoadMore() {

	}

	@Override
	protected void onResume() {
		super.onResume();
		TopicBus.getInstance().removeListener(this);
	}

	/**
	 * A showing edit dialog is dismissed and dropped, so the next showCommentDialog builds a fresh
	 * one with the current currentComment.
	 */
	@Override
	protected void onPause() {
		if (editDialog != null) {
			if (editDialog.isShowing()) {
				editDialog.dismiss();
				editDialog = null;
			}
		}
		super.onPause();
		TopicBus.getInstance().removeListener(this);
	}

	/**
	 * Each share target calls shareForeignContent with content type 2, a target-specific code and
	 * the photo id. The copy, collect and refresh hooks do nothing.
	 */
	private class AlbumPhotoShareListener implements ShareActionListener {

		@Override
		public void shareCopy() {

		}

		/**
		 * Saving needs the downloaded bitmap. On a saved path the user sees it in a toast, and a
		 * media-scan broadcast for that file follows.
		 */
		@Override
		public void shareSaveImage() {
			if (photoBitmap != null) {
				String path = FileUtil.saveBitmap(mContext, photoBitmap);
				if (!StringUtils.isEmpty(path)) {
					ToastUtils.show(mContext, "图片已保存至:" + path);
				} else {
					ToastUtils.show(mContext, "保存失败！");
				}
				activity.sendBroadcast(new Intent(
						Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
								.parse("file://" + path)));
			} else {
				ToastUtils.show(mContext, "保存失败！");
			}
		}

		@Override
		public void shareToWXFriend() {
			if (albumPhoto != null) {
				ShareHelper.shareForeignContent(activity, "才府-照片",
						2, 1,
						albumPhoto.id);
			}
		}

		@Override
		public void shareToWXCircle() {
			if (albumPhoto != null) {
				ShareHelper.shareForeignContent(activity, "才府-照片",
						2, 2,
						albumPhoto.id);
			}
		}

		@Override
		public void shareToQQZone() {
			if (albumPhoto != null) {
				ShareHelper.shareForeignContent(activity, "才府-照片",
						2,
						8, albumPhoto.id);
			}
		}

		@Override
		public void shareToQQ() {
			if (albumPhoto != null) {
				ShareHelper.shareForeignContent(activity, "才府-照片",
						2, 7,
						albumPhoto.id);
			}
		}

		@Override
		public void shareToWeiBo() {
			if (albumPhoto != null) {
				ShareHelper.shareForeignContent(activity, "才府-照片",
						2, 3,
						albumPhoto.id);
			}
		}

		/**
		 * In-app sharing requires a token; without one the login screen opens instead.
		 */
		@Override
		public void shareToFriend() {
			// 站内分享
			if (StringUtils.isEmpty(CaifuApp.getInstance().getToken())) {
				activity.startActivity(new Intent(activity,
						LoginActivity.class));
				return;
			}
			if (albumPhoto != null) {
				ShareHelper.shareForeignContent(activity, "才府-照片",
						2, 9,
						albumPhoto.id);
			}
		}

		@Override
		public void shareToDynamic() {
			// 分享到动态
			if (StringUtils.isEmpty(CaifuApp.getInstance().getToken())) {
				startActivity(new Intent(activity, LoginActivity.class));
				return;
			}
			if (albumPhoto != null) {
				dismissDialog();
				ShareHelper.shareForeignContent(activity, "才府-照片",
						2, 5,
						albumPhoto.id);
			}
		}

		@Override
		public void shareCollect(int selectedPosition) {
		}

		/**
		 * On confirm it hands off to deletePhoto, which runs its own confirmation before sending
		 * the request.
		 */
		@Override
		public void shareDelete() {// 删除
			DialogUtils.showAttentionDialog(activity, "确定删除该照片?", "", "");
			DialogUtils.setCallback(new DialogCallback() {

				@Override
				public void onConfirmClick() {
					deletePhoto();
				}

				@Override
				public void onCancleClick() {

				}
			});
		}

		@Override
		public void shareRefresh() {

		}
	}

	/**
	 * Binds the flattened thread. The list it receives is the activity's comments field, so later
	 * changes to that field show up after notifyDataSetChanged.
	 */
	private class CommentAdapter extends BaseListAdapter<DynamicComment> {

		ArrayList<DynamicComment> comments;

		private CommentAdapter(List<DynamicComment> comments, Context context) {
			super(comments, context);
			// The cast requires callers to pass an ArrayList, which refreshComments always does.
			this.comments = (ArrayList<DynamicComment>) comments;
		}

		/**
		 * Reuses rows through a tag-held holder, but attaches fresh listeners on every bind so a
		 * recycled row always acts on the comment now at this position.
		 */
		@SuppressLint("InflateParams")
		@Override
		public View initView(final int position, View convertView,
				ViewGroup parent) {
			CommentViewHolder holder;
			final DynamicComment comment = comments.get(position);
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.album_comment_item, null);
				holder = new CommentViewHolder();
				holder.image = (ImageView) convertView
						.findViewById(R.id.iv_comments_image);
				holder.avatar = (ImageView) convertView
						.findViewById(R.id.iv_comments_avatur);
				holder.timeText = (TextView) convertView
						.findViewById(R.id.tv_comment_time);
				holder.commentAllLayout = (LinearLayout) convertView
						.findViewById(R.id.ll_comment_all);
				holder.nameText = (TextView) convertView
						.findViewById(R.id.tv_comment_name);
				holder.contentText = (TextView) convertView
						.findViewById(R.id.tv_content);
				holder.identityIcon = (ImageView) convertView
						.findViewById(R.id.iv_album_photo_detail_comment_list_identity);
				convertView.setTag(holder);
			} else {
				holder = (CommentViewHolder) convertView.getTag();
			}

			// 加载头像
			String avatarStr = comment.user.avatar;
			if (!StringUtils.isEmpty(avatarStr)) {
				AppUtils.loadCoverImage(avatarStr, holder.avatar, mContext);
			}

			String type = comment.user.type;
			if (!StringUtils.isEmpty(type)) {
				LevelViewHelper.setLevelIcon(type, holder.identityIcon);
			}

			// 打开个人主页
			holder.avatar.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					DynamicActions.openPersonHome(comment.user, mContext);
				}

			});

			// 加载时间
			if (comment.add_time.length() > 0) {
				holder.timeText.setText(comment.add_time);
			}

			// 设置个人昵称，
			SpannableStringBuilder name = new SpannableStringBuilder();
			SpannableStringBuilder content = new SpannableStringBuilder();
			// 层主
			if (comment.user != null) {
				// 容错
				if (TextUtils.isEmpty(comment.user.uid)
						&& TextUtils.isEmpty(comment.user.nick_name)) {
					comment.user = new DynamicUser();
					comment.user.nick_name = "(null)";
				}

				try {
					// A reply_id of "0" marks a top-level comment: the name line is just the
					// author and the text is sized by font_size. Replies show "author 回复 target"
					// and use font_small.
					if ("0".equals(comment.reply_id)) {// 回复动态
						UserNameSpan userNameSpan = new UserNameSpan(0,
								comment.user);
						if (!TextUtils.isEmpty(comment.user.nick_name)) {
							name.append(comment.user.nick_name).append("");
							name.setSpan(userNameSpan, 0,
									comment.user.nick_name.length(),
									Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
						}
						holder.contentText
								.setMovementMethod(LinkMovementMethod
										.getInstance());
						String commentStr = StringHelper
								.toHtmlText(comment.content);
						// Emoticon images are scaled to the text height derived from the font
						// dimension, so they match the surrounding text.
						Spanned span = Emoticon.parseHtmlSized(commentStr,
								mContext, AppUtils.getTextHeight(mContext
										.getResources().getDimension(
												R.dimen.font_size)));
						SpannableString contentTemp = AppUtils.buildLinkedText(
								mContext, span);
						AppUtils.linkifyHashtags(contentTemp, commentStr,
								mContext, holder.contentText, null);
						content.append(contentTemp);
					} else {
						// 容错
						if (comment.reply_user != null
								&& TextUtils.isEmpty(comment.reply_user.uid)
								&& TextUtils
										.isEmpty(comment.reply_user.nick_name)) {
							comment.reply_user = new DynamicUser();
							comment.reply_user.nick_name = "(null)";
						}

						UserNameSpan userNameSpan = new UserNameSpan(0,
								comment.user);
						// The type-1 span only colors the reply word black; its onClick does
						// nothing.
						UserNameSpan replaySpan = new UserNameSpan(1,
								comment.user);
						if (!TextUtils.isEmpty(comment.user.nick_name)) {
							name.append(comment.user.nick_name);
							name.setSpan(userNameSpan, 0,
									comment.user.nick_name.length(),
									Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
							name.append(" 回复 ");
							// Covers the two characters of "回复" after the leading space. For
							// example, with nickname "Ann" (length 3) the text is "Ann 回复 ", and
							// indexes 4 to 6 select "回复".
							name.setSpan(replaySpan,
									comment.user.nick_name.length() + 1,
									comment.user.nick_name.length() + 3,
									Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
							// reply_user is read without a null check when the author has a
							// nickname.
							name.append(comment.reply_user.nick_name);
						}
						holder.contentText
								.setMovementMethod(LinkMovementMethod
										.getInstance());
						String commentStr = StringHelper
								.toHtmlText(comment.content);
						Spanned span = Emoticon.parseHtmlSized(commentStr,
								mContext, AppUtils.getTextHeight(mContext
										.getResources().getDimension(
												R.dimen.font_small)));
						SpannableString contentTemp = AppUtils.buildLinkedText(
								mContext, span);
						AppUtils.linkifyHashtags(contentTemp, commentStr,
								mContext, holder.contentText, null);
						content.append(contentTemp);
						content.setSpan(null, 0, content.length(),
								Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					}
					holder.contentText.setText(content);
					holder.nameText.setMovementMethod(LinkMovementMethod
							.getInstance());
					holder.nameText.setText(name);
					// Tapping the text of one's own comment asks to delete it; tapping anyone
					// else's opens the dialog in reply mode. currentComment is set first because
					// both paths read it.
					holder.contentText.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							currentComment = comment;
							// 删除
							if (currentComment.uid.equals(currentUid)) {
								DialogUtils.showAttentionDialog(mContext,
										"确定删除这条评论吗?", "", "");
								DialogUtils
										.setCallback(new DialogCallback() {

											@Override
											public void onConfirmClick() {
												deleteComment();
											}

											@Override
											public void onCancleClick() {

											}
										});
							} else {
								// 回复
								replyMode = true;
								showCommentDialog();
							}
						}
					});

					// The row icon matches the tap action: a delete icon on one's own comments, a
					// blue icon on others.
					if (comment.uid.equals(currentUid)) {// 本人的评论
						holder.image
								.setBackgroundResource(R.drawable.album_comment_del);
					} else {// 不是本人的评论
						holder.image
								.setBackgroundResource(R.drawable.album_comment_blue);
					}

					holder.image.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							currentComment = comment;
							// 删除
							if (currentComment.uid.equals(currentUid)) {
								DialogUtils.showAttentionDialog(mContext,
										"确定删除这条评论吗?", "", "");
								DialogUtils
										.setCallback(new DialogCallback() {

											@Override
											public void onConfirmClick() {
												deleteComment();
											}

											@Override
											public void onCancleClick() {

											}
										});
							} else {
								// 回复
								replyMode = true;
								showCommentDialog();
							}
						}
					});
				} catch (Resources.NotFoundException e1) {
					e1.printStackTrace();
				}

			}

			return convertView;
		}

		/**
		 * Caches the row's child views so findViewById runs only when a row is first inflated.
		 */
		class CommentViewHolder {
			ImageView avatar;
			ImageView image;
			TextView timeText;
			LinearLayout commentAllLayout;
			ImageView identityIcon;
			TextView nameText;
			TextView contentText;
		}

	}

	/**
	 * 点击事件
	 * 
	 */
	private class UserNameSpan extends ClickableSpan {
		int type;
		DynamicUser user;

		/**
		 * 构造函数
		 * 
		 * @param type
		 *            0-评论 1-回复
		 */
		UserNameSpan(int type, DynamicUser user) {
			this.type = type;
			this.user = user;
		}

		@Override
		public void onClick(View widget) {
			if (type == 0) {// 打开他的个人主页
				DynamicActions.openPersonHome(user, mContext);
			}
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			if (type == 0) {
				ds.setColor(ContextCompat.getColor(mContext,
						R.color.dynamic_text_color_blue));
			} else {
				ds.setColor(ContextCompat.getColor(mContext,
						R.color.dynamic_text_color_black));
			}
			ds.setTextSize(getResources().getDimension(R.dimen.font_normal));
			ds.setUnderlineText(false);
		}
	}

}
