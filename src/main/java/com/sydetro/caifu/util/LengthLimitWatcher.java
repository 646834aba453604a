package com.sydetro.caifu.util;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;

import cn.trinea.android.common.util.ToastUtils;

/**
 * Keeps a text field within {@code max} characters: what goes beyond is cut off and the user is
 * told so.
 */
public class LengthLimitWatcher implements TextWatcher {
	private final Context context;
	private final int max;
	private final String tooLong;

	public LengthLimitWatcher(Context context, int max, String tooLong) {
		this.context = context;
		this.max = max;
		this.tooLong = tooLong;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (s.length() > max) {
			ToastUtils.show(context, tooLong);
			s.delete(max, s.length());
		}
	}
}
