/*
 * Sends a user's post in the background and keeps a local database row in step with it. The binder
 * first saves the post as a row with status "1". It then uploads either a video and its thumbnail,
 * or each image, through FileUploader, and finally posts the form to the server. The outcome is
 * written back to the row as "2" (failed) or "3" (sent) and broadcast on TopicBus. Static helpers
 * count, load, delete or re-queue the current user's rows. The DAO is held in shared static fields
 * that onCreate and every helper reassign.
 */
package com.sydetro.caifu.ui.found.dynamiclist;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import cn.trinea.android.common.util.PreferencesUtils;
import cn.trinea.android.common.util.StringUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.sydetro.caifu.CaifuApp;
import com.sydetro.caifu.bean.culturearea.Dynamic;
import com.sydetro.caifu.bean.culturearea.DynamicImg;
import com.sydetro.caifu.bean.culturearea.DynamicUser;
import com.sydetro.caifu.bean.mood.SendMoodBean;
import com.sydetro.caifu.bean.params.SendDynamicParams;
import com.sydetro.caifu.event.TopicBus;
import com.sydetro.caifu.event.TopicMessage;
import com.sydetro.caifu.event.TopicType;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.DateUtils;
import com.sydetro.caifu.util.FileUploader;
import com.sydetro.caifu.util.RequestSigner;
import com.sydetro.caifu.dao.DaoSession;
import com.sydetro.caifu.dao.DynamicMoodEntity;
import com.sydetro.caifu.dao.DynamicMoodEntityDao;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.qiniu.android.storage.UpCompletionHandler;

import de.greenrobot.dao.query.QueryBuilder;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 动态后台发送服务
 * 
 */
public class SendDynamicService extends Service {

	/**
	 * Every onBind call returns this same binder, so all bound clients share one service instance.
	 */
	private SendBinder binder = new SendBinder();

	/**
	 * Static and shared with the static helpers below; each helper overwrites it with a fresh
	 * session, so instance methods use whichever session was set last.
	 */
	private static DaoSession daoSession;
	private static DynamicMoodEntityDao dynamicMoodDao;


	/**
	 * 获取当前时间
	 * 
	 * @return 长整数型时间戳字符串
	 */
	public static String currentTimestamp() {
		// Milliseconds since the epoch, written as decimal text.
		return String.valueOf(System.currentTimeMillis());
	}

	/**
	 * Reused for every upload; getUploader recreates it if it is null, but uploadVideo reads the
	 * field directly.
	 */
	FileUploader uploader = new FileUploader();

	/**
	 * Entry point for bound clients; one call runs the whole save, upload and publish sequence for
	 * one post.
	 */
	public class SendBinder extends Binder {
		/**
		 * 后台发动态
		 * 
		 * @param sendParams
		 */
		public void sendInBackground(final SendDynamicParams sendParams) {
			if (sendParams != null) {
				// The sequence runs on a new thread, so the caller returns at once; results arrive
				// only through TopicBus messages and toasts.
				new Thread(new Runnable() {
					@Override
					public void run() {
						if (sendParams != null) {
							// 初始化相关信息

							sendParams.mIndexFailure = 0;
							sendParams.mIndexSuccess = 0;
							if (sendParams.allList != null
									&& sendParams.allList.size() > 0) {
								// Clearing id, status and sort makes uploadImages treat every
								// image as not yet uploaded, because it skips any image whose id
								// is set; this matters when a post is sent again.
								for (int i = 0; i < sendParams.allList.size(); i++) {
									DynamicImg img = sendParams.allList.get(i);
									img.id = null;
									img.status = null;
									img.sort = null;
								}
							}
							// The row must exist before any upload, because updateLocalStatus
							// finds it by the same dynPrimarykey to record success or failure.
							saveDraft(sendParams);
							// isVideo "2" marks a video post; it goes down the video path only,
							// and is_Img is forced to "0".
							if ("2".equals(sendParams.isVideo)) {// 视频
								sendParams.is_Img = "0";
								uploadVideo(sendParams);
								return;
							}

							if (AppUtils.isNotEmptyList(sendParams.allList)) {
								// 有图片
								sendParams.is_Img = "1";
								if (sendParams.successList != null) {
									sendParams.successList = null;
								}
								// A new list ensures that keys from an earlier attempt are never
								// joined into the img parameter.
								sendParams.successList = new ArrayList<DynamicImg>();
								uploadImages(sendParams);
							} else {
								// 无图片
								sendParams.is_Img = "0";
								publishMood(sendParams);
							}
						}
					}
				}).start();
			}

		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		if (binder == null) {
			binder = new SendBinder();
		}
		return binder;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		daoSession = CaifuApp.getImDatabase(CaifuApp.getInstance()).newSession();
		dynamicMoodDao = daoSession.getDynamicMoodEntityDao();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	/**
	 * Starts one asynchronous upload per image that has no id. Sort is the image's 1-based
	 * position, so the third image gets "3". The callbacks, not this loop, decide when to publish.
	 */
	public void uploadImages(SendDynamicParams pararms) {
		pararms.mIndexSuccess = 0;
		pararms.mIndexFailure = 0;
		for (int i = 0; i < pararms.allList.size(); i++) {
			DynamicImg img = pararms.allList.get(i);
			if (img != null && StringUtils.isEmpty(img.id)) {
				uploadImage(String.valueOf(i + 1), img, pararms);
			}
		}

	}

	/**
	 * 上传一张图片到七牛
	 * 
	 * @param sort
	 * @param img
	 * @param params
	 */
	private void uploadImage(final String sort, final DynamicImg img,
			final SendDynamicParams params) {

		// The millisecond timestamp gives each uploaded image a distinct name.
		String fileName = "mood_image_" + System.currentTimeMillis() + ".jpg";

		getUploader().uploadImage(img.img, fileName, new UpCompletionHandler() {
			@Override
			public void complete(String arg0, com.qiniu.android.http.ResponseInfo info, JSONObject arg2) {
				// Success and failure counts together show how many callbacks have returned. The
				// post is published only when their sum reaches allList.size() and no failure was
				// counted. With 3 images, the third successful callback sees 3 + 0 and publishes.
				if (info.isOK()) {
					params.mIndexSuccess++;
					// The key parsed from the upload response becomes the image id that
					// publishMood joins into the img parameter.
					img.id = getUploader().parseKey(arg2.toString());
					img.sort = sort;
					img.status = "1";

					// The contains check keeps an image from being added twice to successList.
					if (img != null && params.successList != null
							&& !params.successList.contains(img)) {

						params.successList.add(img);
					}

					if (params.allList.size() == params.mIndexFailure
							+ params.mIndexSuccess) {

						if (params.mIndexFailure > 0) {
							updateLocalStatus(params, "2", null);
						} else {
							// 上传到七牛成功，发动态;

							publishMood(params);
						}
					}
				} else {
					// A failing image marks the row "2" at once, without waiting for the other
					// uploads.
					img.status = "2";
					params.mIndexFailure++;

					updateLocalStatus(params, "2", null);
				}
			}
		});
	}

	/**
	 * Lazily recreates the uploader if the field has been cleared.
	 */
	private FileUploader getUploader() {
		if (uploader == null) {
			uploader = new FileUploader();
		}
		return uploader;
	}

	/**
	 * Only posts the params to main-thread subscribers as MYDYN_HOME_SENDDYN; the upload itself
	 * starts when some subscriber calls the binder.
	 */
	public static void sendDynamic(SendDynamicParams params) {
		TopicMessage message = new TopicMessage();
		message.setPayload(params);
		message.setType(TopicType.MYDYN_HOME_SENDDYN);
		TopicBus.getInstance().postToMainThread(message);
	}

	/**
	 * Same message as sendDynamic, but it sets isDraftbox to "2" and tags the message "isagain" so
	 * subscribers can tell a resend from a first send.
	 */
	public static void sendAgain(SendDynamicParams params) {
		TopicMessage message = new TopicMessage();
		params.isDraftbox = "2";
		message.setPayload(params);
		message.setTag("isagain");
		message.setType(TopicType.MYDYN_HOME_SENDDYN);
		TopicBus.getInstance().postToMainThread(message);
	}

	/**
	 * 上传到七牛
	 * 
	 * @param params
	 */
	private void uploadVideo(final SendDynamicParams params) {

		// Two chained uploads: the video first, then a thumbnail taken from the local video path.
		// publishMood runs only after both keys are non-empty, and a failure at either step marks
		// the row "2".
		final String fileName = "video_" + System.currentTimeMillis() + ".mp4";
		uploader.upload(params.videopath, fileName,
				new UpCompletionHandler() {
					@Override
					public void complete(String arg0, com.qiniu.android.http.ResponseInfo info, JSONObject arg2) {

						if (info.isOK()) {
							params.video_name = uploader.parseKey(arg2.toString());
							// 上传视频截图
							String imgName = "image_" + System.currentTimeMillis()
									+ ".jpg";
							uploader.upload(uploader.getVideoThumbnail(params.videopath), imgName,
									new UpCompletionHandler() {
										@Override
										public void complete(String arg0, com.qiniu.android.http.ResponseInfo info, JSONObject arg2) {
											if (info.isOK()) {
												params.video_img = uploader
														.parseKey(arg2.toString());
												if (!TextUtils
														.isEmpty(params.video_img)
														&& !TextUtils
																.isEmpty(params.video_name)) {
													publishMood(params);
												}
											} else {
												// 上传视频截图失败
												updateLocalStatus(params, "2", null);
											}
										}
									});
						} else {
							updateLocalStatus(params, "2", null);
						}
					}

				});
	}

	/**
	 * Counts the current user's rows with status "2", that is, failed posts. Returns 0 when no uid
	 * is stored. Clearing the identity scope makes the query read rows from the database instead
	 * of reusing cached entities.
	 */
	public static int countDrafts() {
		int count = 0;
		if (getCurrentUid() != null) {
			daoSession = CaifuApp.getImDatabase(CaifuApp.getInstance()).newSession();
			daoSession.clearDynamicMoodIdentityScope();
			dynamicMoodDao = daoSession.getDynamicMoodEntityDao();

			QueryBuilder<DynamicMoodEntity> qb = dynamicMoodDao.queryBuilder();
			List<DynamicMoodEntity> list = qb
					.where(qb.and(
							DynamicMoodEntityDao.Properties.Status.eq("2"),
							DynamicMoodEntityDao.Properties.Uid
									.eq(getCurrentUid()))).list();
			count = list.size();
		}
		return count;

	}

	/**
	 * Rebuilds display items from rows still in status "1" that have dynFromType 0, decoding each
	 * row's stored params JSON. Returns null rather than an empty list when nothing matches or no
	 * uid is stored.
	 */
	public static List<Dynamic> loadLocalDynamics() {
		List<Dynamic> list = new ArrayList<Dynamic>();

		if (getCurrentUid() != null) {
			daoSession = CaifuApp.getImDatabase(CaifuApp.getInstance()).newSession();
			daoSession.clearDynamicMoodIdentityScope();
			dynamicMoodDao = daoSession.getDynamicMoodEntityDao();
			QueryBuilder<DynamicMoodEntity> qb = dynamicMoodDao.queryBuilder();

			List<DynamicMoodEntity> entities = qb
					.where(qb.and(
							DynamicMoodEntityDao.Properties.Status.eq("1"),
							DynamicMoodEntityDao.Properties.Uid
									.eq(getCurrentUid()))).list();
			if (entities != null && entities.size() > 0) {
				for (int i = 0; i < entities.size(); i++) {
					DynamicMoodEntity entity = entities.get(i);
					if (entity.getDynFromType() == 0) {
						String json = entity.getJson();
						Gson gson = new Gson();
						SendDynamicParams params = gson.fromJson(json,
								SendDynamicParams.class);
						list.add(toLocalDynamic(params));
					}
				}
			}
			if (list.size() > 0)
				return list;
		}
		return null;
	}

	/**
	 * Reads the "uid" preference; the null checks in the helpers depend on it.
	 */
	public static String getCurrentUid() {
		return PreferencesUtils.getString(CaifuApp.getInstance(), "uid");

	}

	/**
	 * Subscribers are notified before the row is deleted, with the row id carried as the message
	 * time and from_type as the payload. The id must not be null because it is unboxed.
	 */
	public static void deleteLocalDynamic(Long id, int from_type) {
		if (getCurrentUid() != null) {
			TopicMessage message = new TopicMessage();
			message.setTime(id.longValue());
			message.setPayload(Integer.valueOf(from_type));
			message.setType(TopicType.MYDYN_DEL_DYN);
			TopicBus.getInstance().postToMainThread(message);

			daoSession = CaifuApp.getImDatabase(CaifuApp.getInstance()).newSession();
			dynamicMoodDao = daoSession.getDynamicMoodEntityDao();
			dynamicMoodDao.deleteByKey(id);
		}
	}

	/**
	 * Builds a placeholder feed item from unsent params. It is marked local with localstatus "1"
	 * and timestamped now in seconds. It shows local paths: video_name holds the local video path,
	 * and each image points at its local file.
	 */
	private static Dynamic toLocalDynamic(SendDynamicParams dynamicParams) {
		Dynamic dynamic = new Dynamic();
		dynamic.isLocalDyn = true;
		dynamic.localstatus = "1";
		dynamic.dynamicParams = dynamicParams;
		dynamic.feed_type = "1";
		dynamic.last_time = DateUtils.nowSecondsUnix() + "";
		String video = dynamicParams.videopath;
		String videImg = dynamicParams.video_img;
		if (!TextUtils.isEmpty(video)) {
			dynamic.video_name = video;
		}
		if (!TextUtils.isEmpty(videImg)) {
			dynamic.video_img = videImg;
		}
		dynamic.is_video = dynamicParams.isVideo;

		DynamicUser user = new DynamicUser();

		// The author fields come from stored preferences, so the placeholder shows the signed-in
		// user.
		String idtype = PreferencesUtils.getString(CaifuApp.getInstance(),
				"idtype");
		if (!TextUtils.isEmpty(idtype)) {
			user.type = idtype;
		}

		String nickName = PreferencesUtils.getString(CaifuApp.getInstance(),
				"nickname");

		if (!TextUtils.isEmpty(nickName)) {
			user.nick_name = nickName;
		}
		String uid = PreferencesUtils.getString(CaifuApp.getInstance(), "uid");
		if (!TextUtils.isEmpty(uid)) {
			user.uid = uid;
		}
		dynamic.user = user;

		// =============普通信息=================
		String content = dynamicParams.content;
		if (!TextUtils.isEmpty(content)) {
			dynamic.content = content;
		}

		String address = dynamicParams.address;
		if (!StringUtils.isEmpty(address)) {
			dynamic.mood_address = address;
		}

		String lat = dynamicParams.lat;
		String lng = dynamicParams.lng;
		if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng)) {
			dynamic.lat = lat;
			dynamic.lng = lng;
		}

		List<DynamicImg> allList = dynamicParams.allList;
		// ----=======图片===-=================================
		if (allList != null && allList.size() > 0) {
			ArrayList<DynamicImg> imgs = new ArrayList<DynamicImg>();
			for (int i = 0; i < allList.size(); i++) {
				DynamicImg img = new DynamicImg();
				img.show_img = allList.get(i).img;
				img.img = allList.get(i).img;
				imgs.add(img);
			}
			dynamic.img = imgs;
		}
		return dynamic;
	}

	/**
	 * Sets the row's status and broadcasts MYDYN_DYN_STATUS. The message carries tag = primary
	 * key, label = status, extra = is_public, source = isDraftbox and payload = from_type.
	 * dynPrimarykey must parse as a long, or parseLong throws.
	 */
	private void updateLocalStatus(SendDynamicParams params, String status,
			SendMoodBean bean) {
		String pk = params.dynPrimarykey;
		int fromType = params.from_type;
		String isPublic = params.is_public;
		String isDraftbox = params.isDraftbox;

		daoSession = CaifuApp.getImDatabase(CaifuApp.getInstance()).newSession();
		dynamicMoodDao = daoSession.getDynamicMoodEntityDao();
		DynamicMoodEntity entity = dynamicMoodDao.queryBuilder()
				.where(DynamicMoodEntityDao.Properties.Id
						.eq(Long.parseLong(pk))).unique();
		if (entity != null) {
			entity.setStatus(status);
			dynamicMoodDao.insertOrReplace(entity);
		}

		TopicMessage message = new TopicMessage();
		message.setType(TopicType.MYDYN_DYN_STATUS);
		message.setTag(pk);
		message.setLabel(status);
		// 传当前页是否公开
		message.setExtra(isPublic);
		message.setSource(isDraftbox);
		message.setPayload(Integer.valueOf(fromType));

		// Status "2" sets the isnewlocalmood flag and shows a network-failure toast; status "3"
		// attaches the server's returned info to the message.
		if ("2".equals(status)) {
			PreferencesUtils.putBoolean(getApplicationContext(),
					"isnewlocalmood", true);
			showToast("网络异常，发送失败");
		}
		if ("3".equals(status)) {
			if (bean != null && bean.data != null) {
				message.setData(bean.data.info);
			}
		}
		TopicBus.getInstance().postToMainThread(message);
	}

	/**
	 * Joins the uploaded keys and sorts with "&", with no trailing separator. For example, ids a,
	 * b, c with sorts 1, 3, 2 give "a&b&c" and "1&3&2". successList follows callback completion
	 * order, so sort pairs each key with its original position. An empty id or sort is skipped.
	 */
	public void publishMood(final SendDynamicParams params) {
		String imgStr = "";
		String sortStr = "";

		if (params.successList != null && params.successList.size() > 0) {
			for (int i = 0; i < params.successList.size(); i++) {
				if (i < params.successList.size() - 1) {
					if (!StringUtils.isEmpty(params.successList.get(i).id)) {
						imgStr = imgStr + params.successList.get(i).id + "&";
					}
					if (!StringUtils.isEmpty(params.successList.get(i).sort)) {
						sortStr = sortStr + params.successList.get(i).sort
								+ "&";
					}
				} else {
					if (!StringUtils.isEmpty(params.successList.get(i).id)) {
						imgStr = imgStr + params.successList.get(i).id;
					}
					if (!StringUtils.isEmpty(params.successList.get(i).sort)) {
						sortStr = sortStr + params.successList.get(i).sort;
					}
				}
			}
		}

		HttpUtils http = new HttpUtils();
		RequestParams sendparams = new RequestParams();

		sendparams.addBodyParameter("content",
				AppUtils.normalizeNewlines(params.content));
		sendparams.addBodyParameter("is_img", params.is_Img);
		sendparams.addBodyParameter("address", params.address);

		sendparams.addBodyParameter("is_public", params.is_public);
		sendparams.addBodyParameter("lng", params.lng);
		sendparams.addBodyParameter("lat", params.lat);
		sendparams.addBodyParameter("client_id", params.client_id);

		// Video posts send the video and thumbnail keys, image posts send img and sort, and
		// text-only posts send neither.
		if ("2".equals(params.isVideo)) { // 视频
			sendparams.addBodyParameter("video_name", params.video_name);
			sendparams.addBodyParameter("video_img", params.video_img);
		} else if ("1".equals(params.is_Img)) {
			sendparams.addBodyParameter("img", imgStr);
			sendparams.addBodyParameter("sort", sortStr);
		}

		// Signing happens after every body parameter has been added.
		RequestSigner.signParams(sendparams);
		http.send(HttpRequest.HttpMethod.POST,
				"https://i.app.example/mood/addMoodNew", sendparams,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						updateLocalStatus(params, "2", null);

					}

					@Override
					public void onSuccess(ResponseInfo<String> info) {
						// The byte-order mark is stripped before JSONObject parses the body.
						info.result = AppUtils.stripBom(info.result);
						String json = info.result;
						try {
							JSONObject obj = new JSONObject(json);
							// Only a status of "1" counts as success. A missing status or message
							// field throws JSONException, which the catch turns into status "2".
							boolean isSuccess = obj.getString("status")
									.equals("1");
							if (isSuccess) {
								Gson gson = new Gson();
								SendMoodBean bean = gson.fromJson(json,
										SendMoodBean.class);
								updateLocalStatus(params, "3", bean);
								showFirstSendDialog(bean, params);

							} else {
								String message = obj.getString("message");
								if (!TextUtils.isEmpty(message)) {
									showToast(message);
								}
								updateLocalStatus(params, "2", null);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							updateLocalStatus(params, "2", null);
						}

					}

				});
	}

	/**
	 * Acts only when the server reports is_first as "yes". The dialog message type depends on
	 * from_type: 2 picks the my-dynamic screen, 3 the private mood list, and any other value the
	 * circle screen.
	 */
	private void showFirstSendDialog(SendMoodBean bean, SendDynamicParams params) {

		if (bean == null || bean.data == null) {
			return;
		}
		String is_first = bean.data.is_first;
		if (!StringUtils.isEmpty(is_first) && "yes".equals(is_first)) {
			TopicMessage message = new TopicMessage();
			if (2 == params.from_type) {
				message.setType(TopicType.NOTICE_MY_DYNAMIC_SHOW_DIALOG);
			} else if (3 == params.from_type) {
				message.setType(TopicType.NOTICE_PRIVATE_MOOD_LIST_SHOW_DIALOG);
			} else {

				message.setType(TopicType.NOTICE_CIRCLE_SHOW_DIALOG);
			}
			TopicBus.getInstance().postToMainThread(message);
		}
	}

	/**
	 * Callers run on the worker thread or in HTTP callbacks, so the toast is posted to the main
	 * looper.
	 */
	private void showToast(final String message) {
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {

			@Override
			public void run() {
				ToastUtils.show(getApplicationContext(), message);
			}
		});
	}

	/**
	 * insertOrReplace keyed on dynPrimarykey means a resend overwrites the same row and resets it
	 * to status "1". The full params JSON is stored so loadLocalDynamics can rebuild the post. The
	 * image list is stored only for non-video posts.
	 */
	public void saveDraft(SendDynamicParams params) {
		DynamicMoodEntity entity = new DynamicMoodEntity();
		entity.setId(Long.valueOf(Long.parseLong(params.dynPrimarykey)));
		Gson gson = new Gson();

		String json = gson.toJson(params);
		entity.setJson(json);
		entity.setStatus("1");
		entity.setDynFromType(params.from_type);
		entity.setDynUserid(getCurrentUid());
		entity.setDynIspublic(params.is_public);
		entity.setDynTime(DateUtils.nowSeconds());

		entity.setDynIsvideo(params.isVideo);
		entity.setDynVideo(params.videopath);
		entity.setDynVideocover(params.video_img);

		// 图文
		if (!"2".equals(params.isVideo)) {
			if (params.allList != null && params.allList.size() > 0) {
				Type type = new TypeToken<List<DynamicImg>>() {
				}.getType();
				entity.setDynPic(gson.toJson(params.allList, type));
			} else {
				entity.setDynPic("");
			}
		}
		entity.setDynContent(params.content);
		entity.setDynAddress(params.address);
		entity.setDynLat(params.lat);
		entity.setDynLng(params.lng);

		// Uses the static DAO set in onCreate or replaced by the last helper that ran.
		dynamicMoodDao.insertOrReplace(entity);
	}

}
