package com.sydetro.caifu.bean.stagev2;

import com.sydetro.caifu.bean.RespBase;
import java.io.Serializable;
import java.util.List;

/**
 * 驿站首页“全部”列表返回。
 */
public class StageAllBean extends RespBase {
	public DataBean data;

	public DataBean getData() {
		return data;
	}

	public void setData(DataBean data) {
		this.data = data;
	}

	/** data */
	public static class DataBean implements Serializable {
		private static final long serialVersionUID = 1L;

		public List<CardAndService> list;

		public List<CardAndService> getList() {
			return list;
		}

		public void setList(List<CardAndService> list) {
			this.list = list;
		}
	}
}
