package com.sydetro.caifu.ui.found.dynamiclist;

import android.app.Activity;

import cn.trinea.android.common.util.ToastUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.sydetro.caifu.bean.culturearea.DynamicCommentBean;
import com.sydetro.caifu.bean.culturearea.DynamicCommentList;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.LoginSessionHandler;

/**
 * Reply of feed/addComment, shared by the feed screens: the feed's new comment list goes to
 * {@link #onComments}, then the user is told the comment is in.
 */
abstract class FeedCommentCallback extends RequestCallBack<String> {
	final Activity activity;

	FeedCommentCallback(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		ToastUtils.show(activity, "评论失败,请检查网络后重试!");
	}

	@Override
	public void onSuccess(ResponseInfo<String> info) {
		String json = AppUtils.stripBom(info.result);
		if (!LoginSessionHandler.handleResponseWithToast(activity, json, true)) {
			return;
		}
		DynamicCommentBean bean;
		try {
			bean = new Gson().fromJson(json, DynamicCommentBean.class);
		} catch (JsonParseException e) {
			return;
		}
		if (bean != null && bean.getStatus() == 1 && bean.getData() != null) {
			onComments(bean.getData());
			ToastUtils.show(activity, "评论成功");
		}
	}

	/** The feed's comments after the new one; the screen shows them. */
	abstract void onComments(DynamicCommentList comments);
}
