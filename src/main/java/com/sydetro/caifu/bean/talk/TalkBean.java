/*
 * Response wrapper that extends RespBase and carries one Talk as its data payload.
 */
package com.sydetro.caifu.bean.talk;

import com.sydetro.caifu.bean.RespBase;

public class TalkBean extends RespBase {
	private Talk data;

	public TalkBean() {
	}

	public TalkBean(Talk data) {
		this.data = data;
	}

	public Talk getData() {
		return data;
	}

	public void setData(Talk data) {
		this.data = data;
	}

	@Override
	public String toString() {
		// Only the data field appears here; nothing from RespBase is included in this string.
		return "Talk [data=" + data + "]";
	}

}
