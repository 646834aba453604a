/*
 * Holds the share payload attached to chat messages and send parameters, using string fields for
 * type code, id, image, title, intro, link and an extra value.
 */
package com.sydetro.caifu.bean.messagev2;

import java.io.Serializable;

/**
 * 消息分享的对象
 */
public class MsgShareType implements Serializable{

	private static final long serialVersionUID = 1L;

	public String obj_type;   //分享类型(1业务;2商品;3卡片;4举人;5心情;6人;7图片;8邀请)
	public String obj_id;   //分享id
	public String obj_img;   //图
	public String obj_title;   //消息标题
	public String obj_intro;  //简介描述
	/**
	 * Starts as an empty string rather than null, so an instance prints an empty link unless it is
	 * set.
	 */
	public String obj_url = "";  //链接
	/**
	 * Defaults to "-1", so an unset extra value reads as -1 instead of null.
	 */
	public String obj_add = "-1";  //附加参数(价格)
	
	@Override
	public String toString() {
		return "MsgShareType [obj_type=" + obj_type + ", obj_id=" + obj_id
				+ ", obj_img=" + obj_img + ", obj_title=" + obj_title
				+ ", obj_intro=" + obj_intro + ", obj_url=" + obj_url
				+ ", obj_add=" + obj_add + "]";
	}

}
