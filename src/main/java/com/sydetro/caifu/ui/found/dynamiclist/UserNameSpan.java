package com.sydetro.caifu.ui.found.dynamiclist;

import android.app.Activity;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import cn.trinea.android.common.util.PreferencesUtils;

import com.sydetro.caifu.bean.culturearea.Dynamic;
import com.sydetro.caifu.bean.culturearea.DynamicUser;
import com.sydetro.caifu.util.UrlRouter;

/**
 * Clickable part of a feed line: type 0 (the nickname) opens the user's page, type 1 (the
 * content) opens the feed it belongs to.
 */
class UserNameSpan extends ClickableSpan {
	private final Activity activity;
	private final int type;
	private final DynamicUser user;
	private final Dynamic dynamic;

	UserNameSpan(Activity activity, int type, DynamicUser user, Dynamic dynamic) {
		this.activity = activity;
		this.type = type;
		this.user = user;
		this.dynamic = dynamic;
	}

	@Override
	public void onClick(View widget) {
		if (type == 0) {
			DynamicDetailActivity.openUserPage(activity, user, PreferencesUtils.getString(activity, "uid"));
		} else if (dynamic != null) {
			UrlRouter.openDynamic(activity, dynamic);
		}
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		if (type == 0) {
			ds.setColor(0xff4a6fa5);
		}
		ds.setUnderlineText(false);
	}
}
