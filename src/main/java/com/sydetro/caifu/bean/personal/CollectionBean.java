package com.sydetro.caifu.bean.personal;

import com.sydetro.caifu.bean.RespBase;
import java.util.List;

/**
 * 收藏列表返回。
 */
public class CollectionBean extends RespBase {
	public List<Collect> data;

	public List<Collect> getData() {
		return data;
	}

	public void setData(List<Collect> data) {
		this.data = data;
	}
}
