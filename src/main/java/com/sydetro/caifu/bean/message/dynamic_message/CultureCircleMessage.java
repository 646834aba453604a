package com.sydetro.caifu.bean.message.dynamic_message;

import com.sydetro.caifu.bean.culturearea.DynamicComment;
import com.sydetro.caifu.bean.culturearea.DynamicUser;
import com.sydetro.caifu.bean.relay.ObjInfo;
import java.io.Serializable;

/**
 * 文化圈消息（评论、点赞、提及、打赏）。push_type "99" 为列表末尾的“查看更早消息”行。
 */
public class CultureCircleMessage  implements Serializable {
	public String push_type;
	public DynamicUser user;
	public ObjInfo obj_info;
	public DynamicComment comment_info;
	public DynamicUser reply_user;
	public String value;
	public String add_time;
	public String last_time;

	public String getPush_type() {
		return push_type;
	}

	public void setPush_type(String push_type) {
		this.push_type = push_type;
	}

	public DynamicUser getUser() {
		return user;
	}

	public void setUser(DynamicUser user) {
		this.user = user;
	}

	public ObjInfo getObj_info() {
		return obj_info;
	}

	public void setObj_info(ObjInfo obj_info) {
		this.obj_info = obj_info;
	}

	public DynamicComment getComment_info() {
		return comment_info;
	}

	public void setComment_info(DynamicComment comment_info) {
		this.comment_info = comment_info;
	}

	public DynamicUser getReply_user() {
		return reply_user;
	}

	public void setReply_user(DynamicUser reply_user) {
		this.reply_user = reply_user;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public String getLast_time() {
		return last_time;
	}

	public void setLast_time(String last_time) {
		this.last_time = last_time;
	}
}
