/*
 * Serializable holder grouping a list of Dynamic entries, a TalkInfo, a TalkManage and a page
 * count.
 */
package com.sydetro.caifu.bean.talk;

import com.sydetro.caifu.bean.culturearea.Dynamic;

import java.io.Serializable;
import java.util.ArrayList;

public class Talk implements Serializable {
	private static final long serialVersionUID = 1L;

	public ArrayList<Dynamic> list;	//(动态列表)
	public TalkInfo talkInfo; 		//操作的状态
	/**
	 * Kept as text, so it must be parsed before any arithmetic.
	 */
	public String size;				//总页码数
	public  TalkManage talkManage;	//区长信息
}
