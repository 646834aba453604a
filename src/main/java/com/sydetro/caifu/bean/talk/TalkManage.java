/*
 * Serializable record of ten String fields, such as user id, nickname, avatar, status, result and
 * reason, used inside Talk.
 */
package com.sydetro.caifu.bean.talk;

import java.io.Serializable;

public class TalkManage implements Serializable {
	private static final long serialVersionUID = 1L;

	public String id;
	public String uid;
	public String nick_name;
	public String avatar;
	public String tid;
	/**
	 * Times are held as unparsed text, like every other field here.
	 */
	public String add_time;
	public String status;
	public String update_time;
	public String result;
	public String reason;

}
