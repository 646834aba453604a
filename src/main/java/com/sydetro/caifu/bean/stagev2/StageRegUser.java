/*
 * Holds the profile of the user attached to a StageReg, with every value a public string; it
 * implements Serializable so StageReg can be serialized together with it.
 */
package com.sydetro.caifu.bean.stagev2;

import java.io.Serializable;

/**
 * Stage用户信息
 */
public class StageRegUser implements Serializable {
	private static final long serialVersionUID = 1L;

	public String uid;
	public String did;
	public String nick_name;
	public String avatar;
	public String sex;
	public String province;
	public String city;
	public String birthday_status;
	public String town;
	public String intro;
	public String type;
	public String status;
	public String user_name;
	/**
	 * Counts and scores are strings, so callers must parse them before doing arithmetic.
	 */
	public String score;
	public String exp;
	public String fans_num;
	public String att_num;
	public String reg_type;
	public String add_time;
	public String ico_type;
	public String name;
	public String remark;
	public String topic_num;
	public String stage_num;
	public String topic_reply_num;
	public String relation;
	public String self;
}
