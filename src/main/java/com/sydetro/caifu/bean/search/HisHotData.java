/*
 * Serializable holder with public text fields type, id and word; toString prints them labelled
 * HistoryData.
 */
package com.sydetro.caifu.bean.search;

import java.io.Serializable;

public class HisHotData implements Serializable{

	private static final long serialVersionUID = 1L;

	public String type;
	public String id;
	public String word;
	
	
	@Override
	public String toString() {
		return "HistoryData [id=" + id + ", type=" + type + ", word=" + word
				+ "]";
	}
	
}
