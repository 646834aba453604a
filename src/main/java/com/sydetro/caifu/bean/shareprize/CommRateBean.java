package com.sydetro.caifu.bean.shareprize;

import com.sydetro.caifu.bean.RespBase;
import java.util.List;

/**
 * 佣金比例列表返回。
 */
public class CommRateBean extends RespBase {
	public List<RateBean> data;

	public List<RateBean> getData() {
		return data;
	}

	public void setData(List<RateBean> data) {
		this.data = data;
	}
}
