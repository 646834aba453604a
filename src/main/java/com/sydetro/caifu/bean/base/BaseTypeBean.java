/*
 * Response wrapper whose data is a BaseTypeList, set by the constructor or setter.
 */
package com.sydetro.caifu.bean.base;

import com.sydetro.caifu.bean.RespBase;

public class BaseTypeBean extends RespBase {
	private BaseTypeList data;

	public BaseTypeBean() {
	}

	public BaseTypeBean(BaseTypeList data) {
		this.data = data;
	}

	public BaseTypeList getData() {
		return data;
	}

	public void setData(BaseTypeList data) {
		this.data = data;
	}

	@Override
	public String toString() {
		// Prints the label List<BaseType> and then the BaseTypeList, which uses Object's default
		// toString.
		return "List<BaseType> [data=" + data + "]";
	}

}
