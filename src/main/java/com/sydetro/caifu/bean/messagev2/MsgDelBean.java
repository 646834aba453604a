package com.sydetro.caifu.bean.messagev2;

import java.io.Serializable;

/**
 * 需要删除的消息(每次登陆时先需要删除的消息,然后再接收别的消息)
 * 
 */
public class MsgDelBean implements Serializable {
	/**
	 * del:{
	 * 		type:stage   //删除类型(user:用户消息的删除,stage:举人消息的删除)
	 * 		message_id:""    //消息id
	 * 		message_type:""  //消息类型
	 * 		from_uid:""  //发送者id(或者群组是发送者id  **** 这里可能不是发送者,所以数据库不能根据这个做唯1id **** )
	 * 		t_uid:""   //接受者id(或者群组,群组的时候是被删的群组)
	 * 		sid:""  //sid(群组id--> stage:这个时候才有sid )
	 * }	
	 */
	
	public String type;   //删除类型   (user:用户消息的删除,stage:举人消息的删除)
	public String message_id;  //消息id
	/**
	 * message_type is an int here but a String in ChatRoomItem, so convert it before comparing.
	 */
	public int message_type;  //消息类型
	public String from_uid;   //发送者id
	public String t_uid;      //接受者id
	/**
	 * Expect sid to be null for user deletions. Only stage deletions carry it.
	 */
	public String sid;  //群组id
	
	@Override
	public String toString() {
		return "MsgDelBean [type=" + type + ", message_id=" + message_id
				+ ", message_type=" + message_type + ", from_uid=" + from_uid
				+ ", t_uid=" + t_uid + ", sid=" + sid + "]";
	}
	
}
