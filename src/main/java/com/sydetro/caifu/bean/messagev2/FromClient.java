/*
 * Describes the sender of a chat message, nested in ChatRoomItem.from_client, as five public
 * strings that toString prints.
 */
package com.sydetro.caifu.bean.messagev2;

import java.io.Serializable;

/**
 * 消息发送者(对象)
 * 
 */
public class FromClient implements Serializable {

	private static final long serialVersionUID = 1L;

	public String uid;   //消息发送者id
	public String did;  //did设备标识
	public String nick_name;   //用户昵称
	public String avatar;   //头像
	public String type;  //"":用户发送的消息 system: 系统自动回复
	
	@Override
	public String toString() {
		return "FromClient [uid=" + uid + ", did=" + did + ", nick_name="
				+ nick_name + ", avatar=" + avatar + ", type=" + type + "]";
	}
	
}
