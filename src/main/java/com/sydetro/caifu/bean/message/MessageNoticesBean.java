package com.sydetro.caifu.bean.message;

import com.sydetro.caifu.bean.RespBase;
import java.io.Serializable;
import java.util.List;

/**
 * 系统通知列表返回。
 */
public class MessageNoticesBean extends RespBase {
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

		public List<MessageNotice> list;

		public List<MessageNotice> getList() {
			return list;
		}

		public void setList(List<MessageNotice> list) {
			this.list = list;
		}
	}
}
