/*
 * One user who liked an entry, with profile fields that mirror part of DynamicUser, all as public
 * Strings with no accessors. Items of this type fill the list in DynamicLike.
 */
package com.sydetro.caifu.bean.culturearea;

import java.io.Serializable;

public class Like implements Serializable{
	public static final long serialVersionUID = 1L;
	public String uid;
	public String did;
	public String user_name;
	public String type;
	public String reg_type;
	public String nick_name;
	public String status;
	public String avatar;
	public String sex;
	public String add_time;
	public String birthday_status;
	public String province;
	public String city;
	public String town;
	public String score;
	public String exp;
	public String intro;
	public String att_num;
	public String fans_num;
	public String stage_num;
	public String topic_num;
	public String topic_reply_num;
	public String relation;
	public String remark;
	public String name;
	public String self;
	public String ico_type;

	/**
	 * Builds a one-line dump under the label Like_List. self and ico_type are left out, so they
	 * never show up there, while nested values are all plain text.
	 */
	@Override
	public String toString() {
		return "Like_List [uid=" + uid + ", did=" + did + ", user_name=" + user_name + ", type=" + type
				+ ", reg_type=" + reg_type + ", nick_name=" + nick_name + ", status=" + status + ", avatar=" + avatar
				+ ", sex=" + sex + ", add_time=" + add_time + ", birthday_status=" + birthday_status + ", province="
				+ province + ", city=" + city + ", town=" + town + ", score=" + score + ", exp=" + exp + ", intro="
				+ intro + ", att_num=" + att_num + ", fans_num=" + fans_num + ", stage_num=" + stage_num
				+ ", topic_num=" + topic_num + ", topic_reply_num=" + topic_reply_num + ", relation=" + relation
				+ ", remark=" + remark + ", name=" + name + "]";
	}
	
}
