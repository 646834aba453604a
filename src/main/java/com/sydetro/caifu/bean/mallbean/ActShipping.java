/*
 * Holds one address with the same field names as ActAddressBean, but as public fields only, with
 * no getters or setters.
 */
package com.sydetro.caifu.bean.mallbean;

import java.io.Serializable;

/**
 * 地址
 * @ClassName: ActShipping 
 */
public class ActShipping implements Serializable {
	public static final long	serialVersionUID	= 1L;
	public String address_id;
	public String province_id;
	public String province_name;
	public String city_id;
	public String city_name;
	public String town_id;
	public String town_name;
	//收货地址
	public String detail_address;
	public String phone;
	//收货人
	public String consignee_name;
	public String is_default;
}
