/*
 * Callbacks a bank-card list screen receives: loaded cards, an error, and progress toggled on or
 * off.
 */
package com.sydetro.caifu.ui.purse.view;

import com.sydetro.caifu.bean.mypures.BankBean;

import java.util.List;

/**
 * 银行卡列表接口
 */
public interface BankListView {
	
	void onBankListLoaded (List<BankBean> banks);
	
	void onError();
	
	void showProgress(boolean flag);
}
