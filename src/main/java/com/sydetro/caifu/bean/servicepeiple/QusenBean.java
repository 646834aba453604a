package com.sydetro.caifu.bean.servicepeiple;

import java.io.Serializable;
import java.util.List;

/**
 * 客服问答搜索结果。
 */
public class QusenBean  implements Serializable {
	public List<QuestionBean> question;

	public List<QuestionBean> getQuestion() {
		return question;
	}

	public void setQuestion(List<QuestionBean> question) {
		this.question = question;
	}

	/** 问题及其答案页地址 */
	public static class QuestionBean implements Serializable {
		private static final long serialVersionUID = 1L;

		public String question;
		public String url;

		public String getQuestion() {
			return question;
		}

		public void setQuestion(String question) {
			this.question = question;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}
	}
}
