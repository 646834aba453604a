/*
 * Holds the offline batch delivered after login. user and stage hold ChatRoomItem lists of missed
 * one-to-one and group messages, and del holds MsgDelBean removals. A list that was never set
 * prints as null.
 */
package com.sydetro.caifu.bean.messagev2;

import java.io.Serializable;
import java.util.List;

/**
 * 消息(对象)消息体
 * 
 */
public class LoginCallBackMsg implements Serializable{

	private static final long serialVersionUID = 1L;
	/**
	 * 消息体:
	 * msg_obj{
	 * 			user:[],    //之前未收到的用户消息(都是或者之前的id以后最新的那一组消息)
	 * 			stage:[],    //之前未收到的举人消息(都是或者之前的id以后最新的那一组消息)
	 * 			del:[],     //需要删除的消息
	 * }		
	 */
	
	public List<ChatRoomItem> user;
	public List<ChatRoomItem> stage;
	public List<MsgDelBean> del;
	
	@Override
	public String toString() {
		return "LoginCallBackMsg [user=" + user + ", stage=" + stage + ", del="
				+ del + "]";
	}
	
}
