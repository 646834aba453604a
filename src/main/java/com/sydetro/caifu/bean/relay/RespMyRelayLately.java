/*
 * Response type that adds a RelayLatRec payload to RespBase's fields; data stays null unless
 * passed or set.
 */
package com.sydetro.caifu.bean.relay;

import com.sydetro.caifu.bean.RespBase;

public class RespMyRelayLately extends RespBase {
   
	private RelayLatRec data;                   //返回内容Data
    
	public RespMyRelayLately() {
	}

	public RespMyRelayLately(RelayLatRec data) {
		this.data = data;
	}
	
	public RelayLatRec getData() {
		return data;
	}

	public void setData(RelayLatRec data) {
		this.data = data;
	}
}
