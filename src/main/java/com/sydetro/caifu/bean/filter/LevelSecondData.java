/*
 * Serializable entry holding city, sort and sort_id strings.
 */
package com.sydetro.caifu.bean.filter;

import java.io.Serializable;

public class LevelSecondData implements Serializable{

	private static final long serialVersionUID = 1L;
	
	public String city;
	public String sort;
	public String sort_id;
	
	
	/**
	 * sort_id is left out of this output.
	 */
	@Override
	public String toString() {
		return "LevelSecondData [city=" + city + ", sort=" + sort + "]";
	}
}
