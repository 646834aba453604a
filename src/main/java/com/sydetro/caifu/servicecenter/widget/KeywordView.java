/*
 * Lets the presenter hand the keyword lists or a server message to the UI.
 */
package com.sydetro.caifu.servicecenter.widget;

import com.sydetro.caifu.bean.search.HisHotData;

import java.util.List;

public interface KeywordView {
	public void showKeywords(List<HisHotData> hotKeywords, List<HisHotData> historyKeywords);
	public void showMessage(String msg);
}
