/*
 * Represents a delivery notice for a sent message: the message type and the id of the message that
 * arrived.
 */
package com.sydetro.caifu.bean.messagev2;

import java.io.Serializable;

/**
 * 送达(小喇叭)的model
 * 
 */
public class MsgReachBean implements Serializable {

	private static final long serialVersionUID = 1L;
	public String type;   //消息类型
	public String message_id;  //消息id
	
	@Override
	public String toString() {
		return "MsgReachBean [type=" + type + ", message_id=" + message_id
				+ "]";
	}
	
}
