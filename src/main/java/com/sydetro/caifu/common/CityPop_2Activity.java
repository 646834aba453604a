package com.sydetro.caifu.common;

/**
 * The region picker to the city only (province and city wheels), for where goods are: returns
 * "address_string" ("省 市"), "province_id" and "city_id".
 */
public class CityPop_2Activity extends CityPopActivity {

	@Override
	protected int getLevels() {
		return 2;
	}
}
