package com.sydetro.caifu.bean.messagev2;

import java.io.Serializable;

/**
 * 服务器登陆后返回的model :login_callback
* 登录后消息- login_callback 可缓存app, 读本地, 提高效率
 * 
 */
public class LoginCallBackBean implements Serializable{

	private static final long serialVersionUID = 1L;
	/**
	 * data{
	 * 		time:"",  //服务器时间戳
	 * 		type:""   //固定:login_callback
	 * 		offline_msg:msg_obj    //离线消息(对象)
	 * }
	 */
	
	public String type;   //微信类型
	
	/**
	 * The server timestamp is kept as a String, so parse it before comparing.
	 */
	public String time;  //服务器时间戳
	
	/**
	 * Stays null unless the server sends offline_msg. Check it before reading its lists.
	 */
	public LoginCallBackMsg offline_msg; //offline_msg:msg_obj    //离线消息(对象)

	@Override
	public String toString() {
		return "LoginCallBackBean [type=" + type + ", time=" + time
				+ ", offline_msg=" + offline_msg + "]";
	}
	
}
