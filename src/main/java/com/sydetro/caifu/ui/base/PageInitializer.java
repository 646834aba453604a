package com.sydetro.caifu.ui.base;

/**
 * This template used for page initialization.
 * 
 */
public interface PageInitializer {
	/**
	 * Layout resource that BaseNoTitleActivity.onCreate sets before the init methods run.
	 */
	public int getLayoutId();
	public void initData();
	public void initListener();
	public void initView();
}
