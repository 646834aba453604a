package com.sydetro.caifu.module.holder;

/**
 * 用户列表页持有的、需在页面销毁时释放的资源。
 */
public interface UserResourceHolder {

	/** 释放所持有的资源 */
	void clean();
}
