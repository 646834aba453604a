/*
 * One comment record with thirteen fields: ids, content, is_read, obj_id with an ObjInfo in
 * obj_info, a ReplyUser in user, and a list of ReplyContent in reply_list. Setters store the given
 * references and getters return them without copying. There is no toString override, so printing
 * the record gives Object's default form.
 */
package com.sydetro.caifu.bean.relay;

import java.util.ArrayList;

public class Comment{
	private String add_time;
	private String content;
	private String id;
	/**
	 * is_read is a String, not a boolean, so callers compare its text.
	 */
	private String is_read;
	private String  obj_id;
	private ObjInfo obj_info;
	private String push_id;
	private String reply_id;
	/**
	 * getReply_list hands back this same list, so changes a caller makes to it show up in the
	 * Comment; it stays null until setReply_list is called.
	 */
	private ArrayList<ReplyContent> reply_list;
	private String reply_uid;
	private String type;
	private String uid;
	private ReplyUser user;

	public String getAdd_time() {
		return add_time;
	}
	public String getContent() {
		return content;
	}
	public String getId() {
		return id;
	}
	public String getIs_read() {
		return is_read;
	}
	public String getObj_id() {
		return obj_id;
	}
	public ObjInfo getObj_info() {
		return obj_info;
	}
	public String getPush_id() {
		return push_id;
	}
	public String getReply_id() {
		return reply_id;
	}
	public ArrayList<ReplyContent> getReply_list() {
		return reply_list;
	}
	public String getReply_uid() {
		return reply_uid;
	}
	public String getType() {
		return type;
	}
	public String getUid() {
		return uid;
	}
	public ReplyUser getUser() {
		return user;
	}
	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setIs_read(String is_read) {
		this.is_read = is_read;
	}
	public void setObj_id(String obj_id) {
		this.obj_id = obj_id;
	}
	public void setObj_info(ObjInfo obj_info) {
		this.obj_info = obj_info;
	}
	public void setPush_id(String push_id) {
		this.push_id = push_id;
	}
	public void setReply_id(String reply_id) {
		this.reply_id = reply_id;
	}
	public void setReply_list(ArrayList<ReplyContent> reply_list) {
		this.reply_list = reply_list;
	}
	public void setReply_uid(String reply_uid) {
		this.reply_uid = reply_uid;
	}
	public void setType(String type) {
		this.type = type;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public void setUser(ReplyUser user) {
		this.user = user;
	}
	
		     
}
