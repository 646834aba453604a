package com.sydetro.caifu.bean.message.dynamic_message;

import com.sydetro.caifu.bean.RespBase;
import java.util.List;

/**
 * 文化圈消息列表返回。
 */
public class NewDynamicMsgBean extends RespBase {
	public List<CultureCircleMessage> data;

	public List<CultureCircleMessage> getData() {
		return data;
	}

	public void setData(List<CultureCircleMessage> data) {
		this.data = data;
	}
}
