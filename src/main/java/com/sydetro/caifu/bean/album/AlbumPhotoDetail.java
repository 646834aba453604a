/*
 * Detailed view of one album photo, made of its own fields plus the posting user, a like list and
 * a comment list. Each of these three is a separate object and may be null.
 */
package com.sydetro.caifu.bean.album;

import com.sydetro.caifu.bean.culturearea.DynamicCommentList;
import com.sydetro.caifu.bean.culturearea.DynamicLike;
import com.sydetro.caifu.bean.culturearea.DynamicUser;

import java.io.Serializable;

public class AlbumPhotoDetail implements Serializable {
	private static final long serialVersionUID = 1L;
	
	public String id;
	public String uid;
	public String album_id;
	public String intro;
	public String album_img;
	public String add_time;
	public String status;
	public String feed_type;
	public String is_recommend;
	public String is_like;

	/**
	 * uid:用户id
	 * nick_name:昵称
	 */
	public DynamicUser user;

	/**
	 * Likes on this photo, held as one DynamicLike object.
	 */
	public DynamicLike likeList;

	public DynamicCommentList commentList;
}
