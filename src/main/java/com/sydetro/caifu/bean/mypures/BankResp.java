package com.sydetro.caifu.bean.mypures;

import com.sydetro.caifu.bean.RespBase;
import java.util.List;

/**
 * 银行卡列表返回。
 */
public class BankResp extends RespBase {
	public List<BankBean> data;

	public List<BankBean> getData() {
		return data;
	}

	public void setData(List<BankBean> data) {
		this.data = data;
	}
}
