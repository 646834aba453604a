/*
 * Callback interface that reports header scroll state with a typed payload.
 */
package com.sydetro.caifu.headscroll;

import android.view.View;

public interface HeadScrollCallback<T> {
	/** 对header滚动的状态回调 */
	void onHeadScroll(View headerView, T t);
}
