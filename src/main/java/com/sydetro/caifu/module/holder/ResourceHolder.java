package com.sydetro.caifu.module.holder;

/**
 * 驿站列表页持有的、需在页面销毁时释放的资源。
 */
public interface ResourceHolder {

	/** 释放所持有的资源 */
	void clean();
}
