package com.sydetro.caifu.bean.message;

import java.io.Serializable;

/**
 * 新消息数。
 */
public class GetNumNew  implements Serializable {
	public Message message;

	public Message getMessage() {
		return message;
	}

	public void setMessage(Message message) {
		this.message = message;
	}

	/** 消息数 */
	public static class Message implements Serializable {
		private static final long serialVersionUID = 1L;

		public String num;

		public String getNum() {
			return num;
		}

		public void setNum(String num) {
			this.num = num;
		}
	}
}
