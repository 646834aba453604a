/*
 * One callback that delivers a record count, two money strings, a list of titles and a list of
 * record groups.
 */
package com.sydetro.caifu.ui.purse.view;

import com.sydetro.caifu.bean.mypures.MyPuresBean;

import java.util.List;

/**
 * 钱包明细列表接口
 */
public interface PuresListView {
	
	void onPuresLoaded (int pureBeanSize, String moneyBag, String unUseMoney, List<String> monthGroups, List<List<MyPuresBean>> dataItems);
}
