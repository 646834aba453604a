package com.sydetro.caifu.bean.orderbean;

import com.sydetro.caifu.bean.RespBase;
import java.util.List;

/**
 * 退款原因列表返回。
 */
public class RefundReason extends RespBase {
	public List<String> data;

	public List<String> getData() {
		return data;
	}

	public void setData(List<String> data) {
		this.data = data;
	}
}
