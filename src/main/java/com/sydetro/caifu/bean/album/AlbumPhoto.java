/*
 * One photo in an album: links to its album and owner, image paths, counters, flags and
 * timestamps, all held as strings. Fields are public and are also wrapped by getter and setter
 * pairs, so callers and bean-based tools can reach them either way. The id field is the xUtils
 * database key, and toString prints every instance field for logging.
 */
package com.sydetro.caifu.bean.album;

import com.lidroid.xutils.db.annotation.Id;

import java.io.Serializable;

public class AlbumPhoto implements Serializable {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Marks id as the primary key when xUtils stores this class.
	 */
	@Id
	public String id;
	public String album_id;
	public String img;
	public String intro;
	public String uid;
	public String is_recommend;
	public String comment_num;
	/**
	 * Counters are strings, so convert them before arithmetic: Integer.parseInt("3") gives 3,
	 * while a null or empty value throws NumberFormatException.
	 */
	public String like_num;
	public String share_num;
	public String status;
	public String add_time;
	public String update_time;
	public String nick_name;
	/**
	 * The flag is kept as a string; its values are not checked here.
	 */
	public String is_like;
	public String show_img;

	/**
	 * Static accessor that returns the constant 1L and is not tied to any instance.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getAdd_time() {
		return add_time;
	}

	public String getAlbum_id() {
		return album_id;
	}

	public String getComment_num() {
		return comment_num;
	}

	public String getId() {
		return id;
	}

	public String getImg() {
		return img;
	}

	public String getIntro() {
		return intro;
	}

	public String getIs_like() {
		return is_like;
	}

	public String getIs_recommend() {
		return is_recommend;
	}

	public String getLike_num() {
		return like_num;
	}

	public String getNick_name() {
		return nick_name;
	}

	public String getShare_num() {
		return share_num;
	}

	public String getShow_img() {
		return show_img;
	}

	public String getStatus() {
		return status;
	}

	public String getUid() {
		return uid;
	}

	public String getUpdate_time() {
		return update_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public void setAlbum_id(String album_id) {
		this.album_id = album_id;
	}

	public void setComment_num(String comment_num) {
		this.comment_num = comment_num;
	}

	/**
	 * Changing id changes the database key this object is stored under.
	 */
	public void setId(String id) {
		this.id = id;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public void setIs_like(String is_like) {
		this.is_like = is_like;
	}

	public void setIs_recommend(String is_recommend) {
		this.is_recommend = is_recommend;
	}

	public void setLike_num(String like_num) {
		this.like_num = like_num;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public void setShare_num(String share_num) {
		this.share_num = share_num;
	}

	public void setShow_img(String show_img) {
		this.show_img = show_img;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}

	/**
	 * Includes every instance field but not the serial version constant; null fields print as the
	 * text null.
	 */
	@Override
	public String toString() {
		return "AlbumPhoto [id=" + id + ", album_id=" + album_id + ", img="
				+ img + ", intro=" + intro + ", uid=" + uid
				+ ", is_recommend=" + is_recommend + ", comment_num="
				+ comment_num + ", like_num=" + like_num + ", share_num="
				+ share_num + ", status=" + status + ", add_time=" + add_time
				+ ", update_time=" + update_time + ", nick_name=" + nick_name
				+ ", is_like=" + is_like + ", show_img=" + show_img + "]";
	}

}
