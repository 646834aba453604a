/*
 * Request bean for a business application. It carries the user's sid and token with the business
 * details, location and contact fields, all as Strings. It implements Serializable, so instances
 * can be stored or passed between components that serialize objects. Only origin has a default.
 * Every other field starts as null until its setter runs, so required values like name and cate_id
 * must be set before the request goes out.
 */
package com.sydetro.caifu.bean.relay;

import java.io.Serializable;

//添加商家申请
public class ReqaddBusiness implements Serializable{

	/**
	 * Fixed version id; serialized instances stay readable across edits only while this value is
	 * unchanged and the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	
	private String sid;                //sid    用户安全标识
	private String token;              //token  用户凭证
	private String name;               //name   商家名称(必须)
	private String cate_id;            //cate_id  所属分类(必须)
	/**
	 * Stored as text, so the allowed codes are not enforced here; any string, including null, is
	 * accepted.
	 */
	private String type;                    //type   商家type(0-企业  1-个体)
	private String license_number;          //license_number  营业执照号
	private String identity_img;            //identity_img    身份证图片
	private String license_img;             //license_img    营业执照图片
	private String address;                  //address    详细地址
	/**
	 * Coordinates are kept as strings, so whoever fills them decides the number format, and
	 * nothing checks that they parse or fall within valid ranges.
	 */
	private String lng;                      //lng       经度
	private String lat;                      //lat       纬度
	private String contacts;                 //contacts  申请联系人
	private String mobile;                   //mobile    联系人手机
	/**
	 * Initialized at construction to "4", so a new request carries this value unless setOrigin
	 * replaces it.
	 */
	private String origin="4";               //origin  提交这个申请的平台
    private String town_id;                  //town_id  所在区域
	
	/**
	 * Lists every field, including sid and token, in a fixed order, and null values print as
	 * "null".
	 */
	@Override
	public String toString() {
		return "ReqaddBusiness [sid=" + sid + ", token=" + token + ", name="
				+ name + ", cate_id=" + cate_id + ", type=" + type
				+ ", license_number=" + license_number + ", identity_img="
				+ identity_img + ", license_img=" + license_img + ", address="
				+ address + ", lng=" + lng + ", lat=" + lat + ", contacts="
				+ contacts + ", mobile=" + mobile + ", origin=" + origin
				+ ", town_id=" + town_id + "]";
	}
	
	public String getAddress() {
		return address;
	}

	public String getCate_id() {
		return cate_id;
	}

	public String getContacts() {
		return contacts;
	}

	public String getIdentity_img() {
		return identity_img;
	}

	public String getLat() {
		return lat;
	}

	public String getLicense_img() {
		return license_img;
	}

	public String getLicense_number() {
		return license_number;
	}

	public String getLng() {
		return lng;
	}

	public String getMobile() {
		return mobile;
	}

	public String getName() {
		return name;
	}

	public String getOrigin() {
		return origin;
	}

	public String getSid() {
		return sid;
	}

	public String getToken() {
		return token;
	}

	public String getTown_id() {
		return town_id;
	}

	public String getType() {
		return type;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setCate_id(String cate_id) {
		this.cate_id = cate_id;
	}

	public void setContacts(String contacts) {
		this.contacts = contacts;
	}

	public void setIdentity_img(String identity_img) {
		this.identity_img = identity_img;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public void setLicense_img(String license_img) {
		this.license_img = license_img;
	}

	public void setLicense_number(String license_number) {
		this.license_number = license_number;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Replaces the default origin; passing null clears it, and the constructor does not restore it
	 * afterwards.
	 */
	public void setOrigin(String origin) {
		this.origin = origin;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setTown_id(String town_id) {
		this.town_id = town_id;
	}

	public void setType(String type) {
		this.type = type;
	}
	
}
