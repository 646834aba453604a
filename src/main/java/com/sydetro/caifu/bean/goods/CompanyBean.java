package com.sydetro.caifu.bean.goods;

import com.sydetro.caifu.bean.RespBase;
import java.util.List;

/**
 * 快递公司列表返回。
 */
public class CompanyBean extends RespBase {
	public List<Company> data;

	public List<Company> getData() {
		return data;
	}

	public void setData(List<Company> data) {
		this.data = data;
	}
}
