package com.sydetro.caifu.bean.messagev2;

import com.sydetro.caifu.bean.RespBase;
import java.util.List;

/**
 * 可分享对象列表返回。
 */
public class ShareBaseBean extends RespBase {
	public List<ShareBean> data;

	public List<ShareBean> getData() {
		return data;
	}

	public void setData(List<ShareBean> data) {
		this.data = data;
	}
}
