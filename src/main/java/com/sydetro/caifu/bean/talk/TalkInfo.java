package com.sydetro.caifu.bean.talk;

import java.io.Serializable;

public class TalkInfo implements Serializable  {
	private static final long serialVersionUID = 1L;
	
	public String id ; 			//主题id
	public String keyword;   	//主题
	public String lead; 	 	//主题描述
	/**
	 * The codes are strings, so compare with "1", "0" or "-1" as text, not as numbers.
	 */
	public String status;		//审核状态 1为审核 -1审核未通过  0待审核
	public String set_up;		//最终设定（管理员修改） 1为设定 -1为删除  0为待一审（待管理员审核）
}
