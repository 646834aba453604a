/*
 * Response wrapper carrying one DynamicMessage in data, set through the constructor or setData.
 * toString prints only the payload and no RespBase state.
 */
package com.sydetro.caifu.bean.culturearea;

import com.sydetro.caifu.bean.RespBase;

public class DynamicMessageBean extends RespBase{
	private DynamicMessage data;

	public DynamicMessageBean() {
		super();
	}

	public DynamicMessageBean(DynamicMessage data) {
		super();
		this.data = data;
	}

	public DynamicMessage getData() {
		return data;
	}

	public void setData(DynamicMessage data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "DynamicMessage [data=" + data + "]";
	}
	
}
