/*
 * Sends the signed stage management requests for manager info, image upload and a cover change,
 * and reports outcomes through a StageCallback, toasts and the loading dialog. The public methods
 * return silently on null arguments and otherwise delegate to private senders. Manager replies are
 * parsed on a new worker thread before the callback is invoked. A successful cover change posts a
 * stage home refresh message on the topic bus and does not call the callback.
 */
package com.sydetro.caifu.ui.stage_v3.stagmanager.model;

import android.app.Activity;

import cn.trinea.android.common.util.StringUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.sydetro.caifu.R;
import com.sydetro.caifu.bean.RespString;
import com.sydetro.caifu.bean.stage_v3.StageManagerBean;
import com.sydetro.caifu.event.TopicBus;
import com.sydetro.caifu.event.TopicMessage;
import com.sydetro.caifu.event.TopicType;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.DialogUtils;
import com.sydetro.caifu.util.LoginSessionHandler;
import com.sydetro.caifu.util.RequestSigner;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;

import org.json.JSONObject;

/**
 * The requests handler for stage management.
 */
public class StageRequester implements StageRequests {

	private com.sydetro.caifu.ui.stage_v3.stagmanager.callback.StageCallback callback;
	private Activity activity;
	
	public StageRequester(Activity activity, com.sydetro.caifu.ui.stage_v3.stagmanager.callback.StageCallback callback) {
		super();
		this.activity = activity;
		this.callback = callback;
	}
	
	@Override
	public void fetchStageManager(HttpUtils utils, String sid) {
		// A null client ends the call silently, while a null sid is allowed and only leaves out
		// the sid parameter.
		if ( utils == null ) {
			return;
		}
		
		loadStageManager(utils, sid);
	}
	
	@Override
	public void uploadImage(String file, HttpUtils utils) {
		// When file or utils is null, nothing is sent and nothing is reported to the callback.
		if( ( null == file ) || ( null == utils ) ) {
			return;
		}
		
		uploadImageFile(file, utils);
	}
	
	@Override
	public void setCover(String cover, String sid, HttpUtils utils) {
		if( ( null == cover ) || ( null == sid ) || ( null == utils ) ) {
			return;
		}
		
		postCover(cover, sid, utils);
		
	}
	
	/**
	 * Load manager's information.
	 * 
	 * @param sid Stage id, may be null
	 */
	private void loadStageManager(HttpUtils utils, String sid) {
		RequestParams params = new RequestParams();
		if ( sid != null) {
			params.addBodyParameter("sid", "" + sid);
		}
		RequestSigner.signParams(params);

		
		utils.send(HttpRequest.HttpMethod.POST,
				"https://api.example/stage/stageManager", params, managerCallback);
		
	}
	
	/**
	 * Shared by every fetchStageManager call on this instance. Parsing moves to a new Thread, so
	 * onStageLoaded and onStageError run off the thread that delivered the reply.
	 */
	private RequestCallBack<String> managerCallback = new RequestCallBack<String>() {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			responseInfo.result = AppUtils.stripBom(responseInfo.result);
			final String result = responseInfo.result;
			new Thread(new Runnable() {
				@Override
				public void run() {
					StageManagerBean bean = null;
					int status =0;
					String data = null;
					String message =null;
					try {
						JSONObject jsonObject = new JSONObject(result);
						status = jsonObject.getInt("status");
						message = jsonObject.getString("message");
						// Any status other than 1 is an error whose data string is read, while
						// status 1 parses the whole reply into StageManagerBean. For example,
						// {status:0,message:"x",data:"y"} reaches onStageError("x", 0, "y").
						if (status!= 1) {
							data = jsonObject.getString("data");
						} else {
							bean = new Gson().fromJson(result, StageManagerBean.class);
						}						
					} catch (Exception e) {
						// Whatever status and message were read before the exception are kept, so
						// text that is not JSON reaches onStageError with status 0 and a null
						// message.
						data = null;
					}
					// A failed Gson parse leaves bean null, so it is reported as an error with the
					// status already read.
					if (bean == null ) {
						callback.onStageError(message ,status, data);
					} else if (callback != null) {
						callback.onStageLoaded(bean.data);
					}
				}
			}).start();

		}

		@Override
		public void onFailure(HttpException error, String msg) {
			ToastUtils
					.show(activity,
							"请检查网络稍后再试");
			
			// Only the failure path dismisses the loading dialog here; the success path leaves it
			// alone.
			DialogUtils.dismissLoadingDialog();
		}
	};
	
	/**
	 * Upload image file to server.
	 * 
	 * @param file path of the image file
	 */
	private void uploadImageFile(String file, HttpUtils utils) {
		// This dialog is closed on network failure, on a failed or empty reply, or after a
		// non-empty URL has been handed to the callback.
		DialogUtils.showLoadingDialog(
				activity,
				activity.getResources().getString(
						R.string.request_upload_image));

		RequestParams params = new RequestParams();
		// The path is wrapped in a File and sent as the Filedata body part.
		params.addBodyParameter("Filedata", new File(file));
		RequestSigner.signParams(params);

		utils.send(HttpRequest.HttpMethod.POST,
				"https://api.example/common/upload", params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException e1, String s) {
						DialogUtils.dismissLoadingDialog();
						ToastUtils
								.show(activity,
										"图片上传失败！请检查网络后重试！");
					}

					@Override
					public void onSuccess(ResponseInfo<String> info) {
						info.result = AppUtils.stripBom(info.result);
						// An empty reply only closes the dialog, with no toast and no callback.
						if (StringUtils.isEmpty(info.result)) {
							DialogUtils.dismissLoadingDialog();
						}
						if (StringUtils.isEmpty(info.result) == false) {
							RespString respString = null;
							try {
								respString = new Gson().fromJson(
										info.result, RespString.class);
							} catch (Exception e) {
								respString = null;
							}
							// A reply Gson cannot parse, or any status other than 1, is handled as
							// a failed upload.
							if (respString == null
									|| respString.getStatus() != 1) {
								DialogUtils.dismissLoadingDialog();
								ToastUtils
										.show(activity,
												"图片上传失败！请检查网络后重试！");
								return;
							}
							
							String url = respString.getData();
							if (StringUtils.isEmpty(url)) {
								DialogUtils.dismissLoadingDialog();
								ToastUtils
										.show(activity,
												"图片上传失败！请检查网络后重试！");
							} else {
								// The dialog is closed after the callback returns, so the callback
								// runs while the dialog is still showing.
								if ( callback != null ) {
									callback.onImageUploaded(url);
								}
								
								DialogUtils.dismissLoadingDialog();

							}
						}
					}
				});
	}
	

	/**
	 * Upload cover of the stage.
	 * 
	 * @param cover cover image
	 * @param sid Stage id
	 */
	private void postCover(String cover, String sid, HttpUtils utils) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("cover", cover);
		params.addBodyParameter("sid", sid);
		RequestSigner.signParams(params);
		
		utils.send(HttpRequest.HttpMethod.POST,
				"https://api.example/stage/setCover", params, coverCallback);
		
	}
	/**
	 * Package-visible, unlike managerCallback, and shared by every setCover call on this instance.
	 */
	RequestCallBack<String> coverCallback = new RequestCallBack<String>() {

		@Override
		public void onFailure(HttpException error, String msg) {
			ToastUtils.show(activity, activity.getString(R.string.string_info_timeout));
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			responseInfo.result = AppUtils.stripBom(responseInfo.result);
			// An empty reply is ignored without any toast. Otherwise LoginSessionHandler judges
			// the reply with toasts enabled, and its boolean result decides whether the home
			// refresh is posted.
			if (!StringUtils.isEmpty(responseInfo.result)) {	
				boolean bSuccess = LoginSessionHandler
						.handleResponseWithToast(activity,
								responseInfo.result, true);
				if (bSuccess) {
					refreshStageHome();
				}
			}
		}
	};
	
	/**
	 * Notify the stage home to reload data.
	 */
	private void refreshStageHome() {
		TopicMessage message = new TopicMessage();
        // Subscribers receive this message with tag "2" and type NOTIFY_STAGE_HOME_v3; the
        // StageCallback is not involved in the refresh.
        message.setTag("2");
        message.setType(TopicType.NOTIFY_STAGE_HOME_v3);
        TopicBus.getInstance().postToMainThread(message);
	}

	
}
