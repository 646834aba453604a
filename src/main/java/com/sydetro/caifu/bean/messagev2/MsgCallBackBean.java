package com.sydetro.caifu.bean.messagev2;

import java.io.Serializable;

/**
 * 发送文本消息后,服务器返回的model :say_callback
 * 
 */
public class MsgCallBackBean implements Serializable{

	private static final long serialVersionUID = 1L;

	/**
	 * 
	 * data:{
	 * 		uuid: ""   //发送给服务器时带的参数uuid
	 * 		online: ""   //用户是否在线
	 * 		message_id:""   //消息id
	 * 		time: ""   //(服务器时间戳)
	 * }	
	 */
	
	public String uuid;   //随机码
	/**
	 * The uuid above echoes MsgSendParamsBean.uuid, which ties this say_callback to the message it
	 * confirms.
	 */
	public boolean online;  //用户是否在线
	public String message_id;  //消息id
	public String time;  //服务器时间戳
	@Override
	public String toString() {
		return "UserCallBackBean [uuid=" + uuid + ", online=" + online
				+ ", message_id=" + message_id + ", time=" + time + "]";
	}
	
	
}
