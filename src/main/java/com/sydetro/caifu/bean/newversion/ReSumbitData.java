package com.sydetro.caifu.bean.newversion;

import com.sydetro.caifu.bean.relay.RelaySortLeft;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * serialVersionUID is fixed at 1L, so adding fields keeps older serialized copies readable;
 * changing a field's type breaks reading them.
 */
public class ReSumbitData implements Serializable{

	private static final long serialVersionUID = 1L;
	private String sid;
	private String name;
	private String intro;
	private String cate_id;
	private String culture_cate_name;
	private String mobile;
	private ArrayList<RelaySortLeft> stage_tag;
	
	/**
	 * Position is kept as strings; parse lat and lng before any arithmetic or comparison.
	 */
	public String lat;
	public String lng;
	public String icon;
	
	/**sp_type为0时：1待审核 2未通过 3已发布 4永久通过 5禁用发布*/
	public String status;
	
	public String type;
	public String province;
	public String city;
	public String town;
	public String province_name;
	public String city_name;
	public String town_name;
	public String stage_address;
	/** 参演权限（0禁用 1正常）*/
	public String permission;
	/** 权威（0一般 1权威 2官方 3钻石）*/
	public String authority;
	/** reason 审核不通过原因*/
	public String reason;
	/**
	 * @return the cate_id
	 */
	public String getCate_id() {
		return cate_id;
	}
	/**
	 * @return the culture_cate_name
	 */
	public String getCulture_cate_name() {
		return culture_cate_name;
	}
	/**
	 * @return the intro
	 */
	public String getIntro() {
		return intro;
	}
	/**
	 * @return the mobile
	 */
	public String getMobile() {
		return mobile;
	}
	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}
	/**
	 * @return the sid
	 */
	public String getSid() {
		return sid;
	}
	/**
	 * @return the stage_tag
	 */
	public ArrayList<RelaySortLeft> getStage_tag() {
		// Returns the stored list itself, not a copy, so edits through it change this object.
		return stage_tag;
	}
	/**
	 * @param cate_id the cate_id to set
	 */
	public void setCate_id(String cate_id) {
		this.cate_id = cate_id;
	}
	/**
	 * @param culture_cate_name the culture_cate_name to set
	 */
	public void setCulture_cate_name(String culture_cate_name) {
		this.culture_cate_name = culture_cate_name;
	}
	/**
	 * @param intro the intro to set
	 */
	public void setIntro(String intro) {
		this.intro = intro;
	}
	/**
	 * @param mobile the mobile to set
	 */
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * @param sid the sid to set
	 */
	public void setSid(String sid) {
		this.sid = sid;
	}
	/**
	 * @param stage_tag the stage_tag to set
	 */
	public void setStage_tag(ArrayList<RelaySortLeft> stage_tag) {
		this.stage_tag = stage_tag;
	}
	/**
	 * Lists only the private fields; the public ones from lat onward are left out of logs.
	 */
	@Override
	public String toString() {
		return "ReSumbitData [sid=" + sid + ", name=" + name + ", intro="
				+ intro + ", cate_id=" + cate_id + ", culture_cate_name="
				+ culture_cate_name + ", mobile=" + mobile + ", stage_tag="
				+ stage_tag + "]";
	}
	
	
}
