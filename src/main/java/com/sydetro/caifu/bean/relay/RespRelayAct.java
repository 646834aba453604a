/*
 * Extends RespBase with one RelayAct in data. toString prints only that field and nothing
 * inherited from RespBase.
 */
package com.sydetro.caifu.bean.relay;

import com.sydetro.caifu.bean.RespBase;

public class RespRelayAct extends RespBase {
	private RelayAct data;

	public RelayAct getData() {
		return data;
	}

	public void setData(RelayAct data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "RespRelayAct [data=" + data + "]";
	}

	

}
