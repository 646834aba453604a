package com.sydetro.caifu.bean.orderbean;

import com.sydetro.caifu.bean.RespBase;
import java.util.List;

/**
 * 订单列表返回。
 */
public class OrderBean extends RespBase {
	public List<MyOrder> data;

	public List<MyOrder> getData() {
		return data;
	}

	public void setData(List<MyOrder> data) {
		this.data = data;
	}
}
