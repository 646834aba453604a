package com.sydetro.caifu.bean.bellbean;

import com.sydetro.caifu.bean.RespBase;
import java.io.Serializable;
import java.util.List;

/**
 * 某分类下的话题列表返回。
 */
public class StagListBellBean extends RespBase {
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

		public List<FindBellBean.DataBean.CateTopicBean> cate_topic;

		public List<FindBellBean.DataBean.CateTopicBean> getCate_topic() {
			return cate_topic;
		}

		public void setCate_topic(List<FindBellBean.DataBean.CateTopicBean> cate_topic) {
			this.cate_topic = cate_topic;
		}
	}
}
