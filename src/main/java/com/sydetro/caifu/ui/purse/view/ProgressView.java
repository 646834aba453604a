/*
 * Two calls, one showing progress according to a flag and one hiding it.
 */
package com.sydetro.caifu.ui.purse.view;

/**
 * 进度显示接口
 */
public interface ProgressView {
	
	void showProgress(boolean flag);
	
	void hideProgress();
}
