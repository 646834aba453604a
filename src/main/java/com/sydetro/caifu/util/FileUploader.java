package com.sydetro.caifu.util;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.sydetro.caifu.bean.RespString;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/**
 * 图片、视频的上传。文件以表单字段 "Filedata" 发到后台的 /common/upload（经 HttpUtils，遵循同一后台设置），
 * 结果以七牛回调的形式交给调用方：成功时 response 为 {"key": 存储路径, "hash": ""}。
 */
public class FileUploader {

	private static final String UPLOAD_URL = "https://i.app.example/common/upload";

	private final HttpUtils httpUtils = new HttpUtils();

	/**
	 * 上传 path 指向的文件；key 为建议的文件名，回调里的 key 参数即为它
	 */
	public void upload(String path, final String key, final UpCompletionHandler handler) {
		File file = path == null ? null : new File(path);
		if (file == null || !file.isFile()) {
			handler.complete(key, failure(-3, "file not found: " + path), null);
			return;
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("Filedata", file);
		params.addBodyParameter("name", key);
		RequestSigner.signParams(params);
		httpUtils.send(HttpRequest.HttpMethod.POST, UPLOAD_URL, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> responseInfo) {
				String body = AppUtils.stripBom(responseInfo.result);
				RespString resp = null;
				try {
					resp = new Gson().fromJson(body, RespString.class);
				} catch (JsonParseException e) {
				}
				if (resp == null || resp.getStatus() != 1 || resp.getData() == null) {
					String message = resp == null ? "bad response" : resp.getMessage();
					handler.complete(key, failure(responseInfo.getStatusCode(), message), null);
					return;
				}
				JSONObject json = new JSONObject();
				try {
					json.put("key", resp.getData());
					json.put("hash", "");
				} catch (JSONException e) {
				}
				handler.complete(key, ResponseInfo.create(json, 200, "caifu-upload", "", "", "", "", "",
						80, 0, 0, null, null, 0), json);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				handler.complete(key, failure(-1, msg), null);
			}
		});
	}

	public void uploadImage(String path, String key, UpCompletionHandler handler) {
		upload(path, key, handler);
	}

	/**
	 * 从上传结果 {"key":...} 中取出存储路径；无法解析时返回空串
	 */
	public String parseKey(String json) {
		try {
			return new JSONObject(json).optString("key", "");
		} catch (JSONException e) {
			return "";
		} catch (NullPointerException e) {
			return "";
		}
	}

	public String getUrlFromResponse(String json) {
		return parseKey(json);
	}

	/**
	 * 视频的一帧（用作本地封面）；取不到时为 null
	 */
	public Bitmap getUploadPath(String videoPath) {
		return ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
	}

	/**
	 * 取视频的一帧保存为 JPEG，返回其路径（用于上传视频封面）；取不到时返回 null
	 */
	public String getVideoThumbnail(String videoPath) {
		Bitmap frame = getUploadPath(videoPath);
		if (frame == null) {
			return null;
		}
		return FileUtil.saveBitmap(frame, FileUtil.getTempDir(), "video_thumb_" + System.currentTimeMillis());
	}

	private static ResponseInfo failure(int statusCode, String error) {
		return ResponseInfo.create(null, statusCode, null, "", "", "", "", "", 80, 0, 0,
				error == null ? "upload failed" : error, null, 0);
	}
}
