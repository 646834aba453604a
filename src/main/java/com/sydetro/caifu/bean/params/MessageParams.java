/*
 * Serializable bundle describing a shared message: what kind of thing is shared, who posted it
 * (user or merchant fields), and whether it opens a forward flow together with that flow's request
 * path.
 */
package com.sydetro.caifu.bean.params;

import com.sydetro.caifu.bean.messagev2.MsgShareType;

import java.io.Serializable;

public class MessageParams implements Serializable {
	
	private static final long serialVersionUID = 1L;

	/**
	 * 分享的类型，dynamic 、group、topic、content
	 */
	public String typeshare;

	/**
	 * Typed form of the share kind, held beside the string typeshare; nothing here keeps the two
	 * values consistent.
	 */
	public MsgShareType share_type;

	/** 消息类型 */
	public int msgType;
	/** 用户名称 */
	public String unickname;
	/** 用户头像 */
	public String uhead;

	/** stageId*/
	public String sid;
	/** stageName */
	public String sname ;
	/** stageLogo */
	public String sicon ;
	/** 区分用户和商户：0 用户，1 商户 */
	public String user_type;
	
	/** 左上角用户id，用于跳转用户详情*/
	public String uid;
	
	
	/** 是否转发详情*/
	public boolean isForward ;
	
	/**
	 * 转发用请求接口
	 * 动态：dynamic
	 * 话题：topic
	 * 圈子：group
	 */
	public String forwardPath; 


	@Override
	public String toString() {
		return "MessageParams [typeshare=" + typeshare + ", share_type=" + share_type + ", msgType=" + msgType + ", uid=" + uid + ", uhead=" + uhead + ", unickname=" + unickname + ", sid=" + sid + ", sname=" + sname + ", sicon=" + sicon + ", isForward=" + isForward + ", forwardPath=" + forwardPath + ", user_type=" + user_type + "]";
	}
}
