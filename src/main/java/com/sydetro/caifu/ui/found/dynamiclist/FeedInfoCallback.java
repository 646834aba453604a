package com.sydetro.caifu.ui.found.dynamiclist;

import android.app.Activity;
import android.os.Handler;

import cn.trinea.android.common.util.ToastUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.sydetro.caifu.bean.culturearea.Dynamic;
import com.sydetro.caifu.bean.culturearea.DynamicDetailBean;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.LoginSessionHandler;

/**
 * Reply of mood/info (and mood/shareInfo), shared by the feed detail screens: the feed with its
 * likes, rewards and comments. Either way the host's handler gets 1 (hide the loading layout) and
 * 2 (end the pull-to-refresh).
 */
abstract class FeedInfoCallback extends RequestCallBack<String> {
	final Activity activity;
	final Handler handler;

	FeedInfoCallback(Activity host, Handler handler) {
		this.activity = host;
		this.handler = handler;
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		ToastUtils.show(activity, "获取详情失败！请检查网络后重试");
		handler.sendEmptyMessage(1);
		handler.sendEmptyMessage(2);
	}

	@Override
	public void onSuccess(ResponseInfo<String> info) {
		String json = AppUtils.stripBom(info.result);
		handler.sendEmptyMessage(1);
		handler.sendEmptyMessage(2);
		if (!LoginSessionHandler.handleResponseWithToast(activity, json, true)) {
			return;
		}
		DynamicDetailBean bean;
		try {
			bean = new Gson().fromJson(json, DynamicDetailBean.class);
		} catch (JsonParseException e) {
			return;
		}
		if (bean == null || bean.getStatus() != 1 || bean.getData() == null) {
			ToastUtils.show(activity, "获取详情失败！请检查网络后重试");
			return;
		}
		onFeed(bean.getData());
	}

	/** The loaded feed. */
	abstract void onFeed(Dynamic feed);
}
