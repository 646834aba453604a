/*
 * Holds an address using a subset of the ActShipping field names, without the province, city and
 * town ids or is_default.
 */
package com.sydetro.caifu.bean.mallbean;

import java.io.Serializable;

/**
 * @ClassName: DefaultShipping 
 */
public class DefaultShipping implements Serializable {
	public static final long serialVersionUID= 1L;
	
	public String address_id;
	public String consignee_name;
	//三级地址
	public String city_name;
	public String phone;
	//详细地址
	public String detail_address;
	public String province_name;
	public String town_name;
	
}
