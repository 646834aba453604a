/*
 * Holds login request parameters: a type, expected to be login, and the user's id. The class
 * declares no serialVersionUID.
 */
package com.sydetro.caifu.bean.messagev2;

import java.io.Serializable;

/**
 * 登陆服务器的参数的model : login
 * 
 */
public class LoginParamsBean implements Serializable {
	
	public String type;   //微信请求类型:固定:login
	public String uid;    //用户的id
	public LoginParamsBean() {
		super();
	}
	@Override
	public String toString() {
		return "LoginParamsBean [type=" + type + ", uid=" + uid + "]";
	}
	
}
