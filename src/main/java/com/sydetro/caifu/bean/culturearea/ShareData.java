/*
 * Serializable record of one shared item. Nearly every value is held as a String, including
 * counts, prices, flags and coordinates. Related data hangs off it as nested objects: an Album, a
 * Stage, a DynamicUser, and lists of DynamicAddress, DynamicImg, videobean and ServicePlayBean.
 * All fields except price_type are public and are read and written directly.
 */
package com.sydetro.caifu.bean.culturearea;

import com.sydetro.caifu.bean.album.Album;
import com.sydetro.caifu.bean.stage_v3.ServicePlayBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ShareData implements Serializable {
    private static final long serialVersionUID = 1L;

    public String id;
    public String title;
    /**
     * score, commission and price are Strings, so callers must parse them before any arithmetic
     * and handle null or non-numeric text.
     */
    public String score;
    public String commission;
    public String price;
    public String uid;

    public String add_time;
    public String comment_num;
	public String code_name;
	public String is_collect;
	public String is_recommend;
	public String price_count;
	public String sid;
	public String type_name;
	public String url;
	public String is_video;
	public String name;
	public String icon;
	public String intro;
	public String cover;
	public String sex;
	public String type;
	public String is_at;

	public String status;

	public String cate_id;
	public String collect_num;
	public String is_pic;
	public String is_img;
	public String last_comment_time;
	public String last_comment_uid;
	public String show_img;
	public String is_address;
	public String is_good;
	public String mood_address;
	public Album album;
	public String view_num;

	public String nick_name;
	public String avatar;
	public String update_time;
	public String share_id;
	public String album_img;
	public String is_top;
	public String share_num;
	public String content;
	public String content_type;
	public String share_type;
	public String album_id;
	public String stage_name;
	public String message_content;
	/**
	 * The coordinates are text and must be converted before any numeric use.
	 */
	public String lat;
	public String lng;
	public String video_name;
	public String video_img;
	
	public String like_num;
	public String fans_num;
	public String att_num;
	public String reward_num;
	public String summary;
	public ArrayList<DynamicAddress> address;
	
	/**
	 * This is the only private field, so it is read and written through getPrice_type and
	 * setPrice_type.
	 */
	private String price_type;
	public ArrayList<String> img_src;
	public ArrayList<videobean> video;
	public ArrayList<DynamicImg> img;
	/**
	 * showImg is a String list alongside img_src and the String show_img, and nothing in the class
	 * keeps these three consistent.
	 */
	public ArrayList<String> showImg;
	public Stage stage;
	public DynamicUser user;
	public List<ServicePlayBean> fields_info;


	public String getPrice_type() {
		return price_type;
	}
	public void setPrice_type(String price_type) {
		this.price_type = price_type;
	}
}
