/*
 * Holds twelve string fields describing a business: license_number, license_img, identity_img,
 * type, address, lng, lat, contacts, mobile, tel, shop_hours and stage_address. Each field has a
 * matching getter and setter, and nothing is checked or converted on the way in or out.
 */
package com.sydetro.caifu.bean.relay;

public class BusinessInfo{
	
	private String license_number;
	private String identity_img;
	private String type;
	private String license_img;
	private String address;
	/**
	 * lng and lat stay as strings, so any numeric use must parse them and deal with null or
	 * malformed text.
	 */
	private String lng;
	private String lat;
	private String contacts;
	private String mobile;
	private String tel;
	/**
	 * Free text; no format is enforced here.
	 */
	private String shop_hours;
	private String stage_address;

	public String getAddress() {
		return address;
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
	public String getShop_hours() {
		return shop_hours;
	}
	public String getStage_address() {
		return stage_address;
	}
	public String getTel() {
		return tel;
	}
	public String getType() {
		return type;
	}
	public void setAddress(String address) {
		this.address = address;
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
	public void setShop_hours(String shop_hours) {
		this.shop_hours = shop_hours;
	}
	public void setStage_address(String stage_address) {
		this.stage_address = stage_address;
	}
	public void setTel(String tel) {
		this.tel = tel;
	}
	public void setType(String type) {
		this.type = type;
	}
	/**
	 * Prints eleven of the twelve fields. stage_address is not included, so its value will not
	 * appear wherever this string is used.
	 */
	@Override
	public String toString() {
		return "BusinessInfo [license_number=" + license_number + ", identity_img=" + identity_img + ", type=" + type + ", license_img=" + license_img + ", address=" + address + ", lng=" + lng + ", lat=" + lat
				+ ", contacts=" + contacts + ", mobile=" + mobile + ", tel=" + tel + ", shop_hours=" + shop_hours + "]";
	}
	
	
}
