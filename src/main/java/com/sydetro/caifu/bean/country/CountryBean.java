/*
 * Holds a list of MyCountry in a RespBase response. The no-argument constructor leaves data null,
 * and the other constructor takes only an ArrayList, while setData accepts any List.
 */
package com.sydetro.caifu.bean.country;

import com.sydetro.caifu.bean.RespBase;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CountryBean extends RespBase implements Serializable{
	
	public CountryBean(){
		
	}
	
	public CountryBean(ArrayList<MyCountry> data) {
		super();
		this.data = data;
	}

	private static final long serialVersionUID = 1L;
	public List<MyCountry> data;

	public List<MyCountry> getData() {
		return data;
	}

	public void setData(List<MyCountry> data) {
		this.data = data;
	}
	
	
}
