package com.sydetro.caifu.util;

import android.app.Activity;

import cn.trinea.android.common.util.ToastUtils;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.sydetro.caifu.bean.RespString;

/**
 * Reply of the request that completes a screen (publish, save, delete): on status 1 the screen
 * says so and closes with RESULT_OK; otherwise the server's message shows.
 */
public class FinishingCallback extends RequestCallBack<String> {
	protected final Activity activity;
	private final String doneText;
	private final String failedText;

	public FinishingCallback(Activity activity, String doneText, String failedText) {
		this.activity = activity;
		this.doneText = doneText;
		this.failedText = failedText;
	}

	/** Runs first on either outcome: the screen ends its progress here. */
	protected void onReply() {
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		onReply();
		ToastUtils.show(activity, failedText);
	}

	@Override
	public void onSuccess(ResponseInfo<String> info) {
		onReply();
		String json = AppUtils.stripBom(info.result);
		if (!LoginSessionHandler.handleResponseWithToast(activity, json, true)) {
			return;
		}
		RespString resp = new Gson().fromJson(json, RespString.class);
		if (resp != null && resp.getStatus() == 1) {
			ToastUtils.show(activity, doneText);
			activity.setResult(Activity.RESULT_OK);
			activity.finish();
		} else if (resp != null) {
			ToastUtils.show(activity, resp.getMessage());
		}
	}
}
