/*
 * Options for opening a web page: the url plus a type, a dynamic id and a user id, and flags for
 * activity, comment and collect, each false by default.
 */
package com.sydetro.caifu.bean.params;

import java.io.Serializable;

/**
 * 跳转网页参数
 */
public class WebParams implements Serializable {


	private static final long serialVersionUID = 1L;
	/**
	 * 类型
	 */
	public String type;

	public String url;

	/**
	 * 动态id
	 */
	public String id;

	/**
	 * 是否活动url
     */
	public boolean isActivity = false;

	/**
	 * 是否评论
     */
	public boolean isComment = false;

	/**
	 * 是否收藏
	 */
	public boolean isCollect = false;

	/**
	 * 用户id
	 */
	public String uid;

	@Override
	public String toString() {
		return "WebParams [type=" + type
				+ ", url=" + url
				+ ", id=" + id
				+ ", isActivity=" + isActivity
				+ ", isComment=" + isComment
				+ ", isCollect=" + isCollect
				+ ", uid=" + uid
				+ "]";
	}
}
