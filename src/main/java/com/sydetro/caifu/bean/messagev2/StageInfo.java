/*
 * Describes a group nested in ChatRoomItem.stage: its id, name, intro and icon URL, all as strings
 * that toString prints.
 */
package com.sydetro.caifu.bean.messagev2;

import java.io.Serializable;

/**
 * 群组(对象)
 * 
 */
public class StageInfo implements Serializable{

	private static final long serialVersionUID = 1L;

	public String sid;    //亭人的id
	public String name;   //举人的名称
	public String intro;   //举人的简介
	public String icon;   //举人的头像url
	@Override
	public String toString() {
		return "StageInfo [sid=" + sid + ", name=" + name + ", intro=" + intro
				+ ", icon=" + icon + "]";
	}
	
}
