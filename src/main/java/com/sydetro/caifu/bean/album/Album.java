/*
 * One album record with its owner, cover, counts, flags and timestamps, every value held as a
 * String. The id field is the xUtils database key.
 */
package com.sydetro.caifu.bean.album;

import com.lidroid.xutils.db.annotation.Id;

import java.io.Serializable;

public class Album implements Serializable {
	private static final long serialVersionUID = 1L;
	
	@Id
	public String id;
	public String uid;
	public String name;
	public String type;
	public String is_public;
	public String cover_id;
	public String cover_img;
	/**
	 * Counts such as photo_num are strings, so callers must parse them before doing arithmetic.
	 */
	public String photo_num;
	public String status;
	public String add_time;
	public String update_time;
	public String password;
	public String is_recommend;
	public String recommend_num;
	public String recommend_time;
	public String intro;
	public String comment_num;
	/**
	 * 浏览次数
	 */
	public String view_num;

	/**
	 * Prints only some fields; password, the recommendation fields, comment_num and view_num are
	 * left out.
	 */
	@Override
	public String toString() {
		return "Album [id=" + id + ", uid=" + uid + ", name=" + name
				+ ", type=" + type + ", is_public=" + is_public
				+ ", cover_id=" + cover_id + ", cover_img=" + cover_img
				+ ", photo_num=" + photo_num + ", status=" + status
				+ ", add_time=" + add_time + ", update_time=" + update_time
				+ ", intro=" + intro + "]";
	}

}
