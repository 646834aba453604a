package com.sydetro.caifu.ui.found.dynamiclist;

import android.app.Activity;
import android.os.Bundle;

import cn.trinea.android.common.util.ToastUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.sydetro.caifu.bean.culturearea.Dynamic;
import com.sydetro.caifu.bean.culturearea.RewardConditionBean;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.DynamicActions;
import com.sydetro.caifu.util.LoginSessionHandler;
import com.sydetro.caifu.util.UrlRouter;

/**
 * Reply of common/condition, shared by the feed screens: opens the reward page for the feed when
 * allowed (as request {@code requestCode}), else asks for certification or tells why not.
 */
class RewardConditionCallback extends RequestCallBack<String> {
	final Activity host;
	final Dynamic dynamic;
	final int requestCode;

	RewardConditionCallback(Activity host, Dynamic dynamic, int requestCode) {
		this.host = host;
		this.dynamic = dynamic;
		this.requestCode = requestCode;
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		ToastUtils.show(host, "您的网络断开，请检查网络!");
	}

	@Override
	public void onSuccess(ResponseInfo<String> info) {
		String json = AppUtils.stripBom(info.result);
		if (!LoginSessionHandler.handleResponse(host, json, false)) {
			return;
		}
		RewardConditionBean bean;
		try {
			bean = new Gson().fromJson(json, RewardConditionBean.class);
		} catch (JsonParseException e) {
			ToastUtils.show(host, "服务器数据异常，请稍后再试");
			return;
		}
		if (bean == null) {
			return;
		}
		if (bean.getStatus() == 1) {
			Bundle bundle = new Bundle();
			bundle.putSerializable("rewardCondition", bean.getData());
			bundle.putSerializable("doDynamic", dynamic);
			AppUtils.startActivityForResultWithExtras(host, RewardActivity.class, bundle, requestCode);
		} else if (bean.getStatus() == 2) {
			DynamicActions.showCertifyDialog(host);
		} else if (bean.getStatus() == 3) {
			UrlRouter.showMeriValueDialog(host, bean.getMessage());
		} else {
			ToastUtils.show(host, bean.getMessage());
		}
	}
}
