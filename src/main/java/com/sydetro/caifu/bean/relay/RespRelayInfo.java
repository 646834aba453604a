/*
 * Extends RespBase with one RelayInfo in data. The field is package-private and is also exposed
 * through accessors.
 */
package com.sydetro.caifu.bean.relay;

import com.sydetro.caifu.bean.RespBase;

public class RespRelayInfo extends RespBase {

	RelayInfo data;

	public RelayInfo getData() {
		return data;
	}

	public void setData(RelayInfo data) {
		this.data = data;
	}

}
