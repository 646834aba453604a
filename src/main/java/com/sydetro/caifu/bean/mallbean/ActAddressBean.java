/*
 * Holds one address as province, city and town id-and-name pairs, plus detail address, phone,
 * consignee and a default flag. Every field is public and also has a getter and setter, so direct
 * field writes and setter calls change the same state. Its field names match ActShipping one for
 * one, so values can be copied field by field between the two.
 */
package com.sydetro.caifu.bean.mallbean;

import java.io.Serializable;

public class ActAddressBean implements Serializable {
	public static final long	serialVersionUID	= 1L;
	public String				address_id;
	public String				province_id;
	public String				province_name;
	public String				city_id;
	//城市名字
	public String				city_name;
	public String				town_id;
	public String town_name;
	//详细地址
	public String				detail_address;
	public String				phone;
	public String				consignee_name;
	/**
	 * Kept as a String, so compare it with equals. This class does not fix its accepted values.
	 */
	public String				is_default;

	/**
	 * Static, with this capitalization. It returns the same constant 1L that Java serialization
	 * reads from serialVersionUID.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getAddress_id() {
		return address_id;
	}

	public String getCity_id() {
		return city_id;
	}

	public String getCity_name() {
		return city_name;
	}

	public String getConsignee_name() {
		return consignee_name;
	}

	public String getDetail_address() {
		return detail_address;
	}

	public String getIs_default() {
		return is_default;
	}

	public String getPhone() {
		return phone;
	}

	public String getProvince_id() {
		return province_id;
	}

	public String getProvince_name() {
		return province_name;
	}

	public String getTown_id() {
		return town_id;
	}

	public String getTown_name() {
		return town_name;
	}

	public void setAddress_id(String address_id) {
		this.address_id = address_id;
	}

	public void setCity_id(String city_id) {
		this.city_id = city_id;
	}

	public void setCity_name(String city_name) {
		this.city_name = city_name;
	}

	public void setConsignee_name(String consignee_name) {
		this.consignee_name = consignee_name;
	}

	public void setDetail_address(String detail_address) {
		this.detail_address = detail_address;
	}

	public void setIs_default(String is_default) {
		this.is_default = is_default;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setProvince_id(String province_id) {
		this.province_id = province_id;
	}

	public void setProvince_name(String province_name) {
		this.province_name = province_name;
	}

	public void setTown_id(String town_id) {
		this.town_id = town_id;
	}

	public void setTown_name(String town_name) {
		this.town_name = town_name;
	}
	
}
