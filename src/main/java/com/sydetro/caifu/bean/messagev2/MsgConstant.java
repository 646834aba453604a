/*
 * Holds the string and int constants of the v2 chat protocol: message type names sent and
 * received, content types, share types, chat kinds and two keys. Content and share codes are
 * strings so they match the string fields ChatRoomItem.message_type and MsgShareType.obj_type. The
 * chat kinds are ints so they match ChatRoomItem.msgType.
 */
package com.sydetro.caifu.bean.messagev2;

/**
 * 聊天消息v2 配置文件
 */
public class MsgConstant {

	/******************************新的接口聊天**********************************/
	public final static String  MSG_TYPE_lOGIN_CALLBACK= "login_callback";  //微信登陆后的回执
	
	/**
	 * A one-to-one send uses say and its server reply uses say_callback. The group pair below
	 * follows the same naming, with a stage_ prefix.
	 */
	public final static String MSG_TYPE_SAY = "say";      //发给后台的微信类型
	public final static String MSG_TYPE_SAY_CALLBACK = "say_callback";   //服务器发回来给我们的微信类型
	
	public final static String MSG_TYPE_STAGE_SAY = "stage_say";    //群组 - 微信发送类型
	public final static String MSG_TYPE_STAGE_SAY_CALLBACK = "stage_say_callback";    //群组 - 微信回执类型
	public final static String MSG_DEL = "del";     //需要删除的消息

	/*********************************************************************************/
	
	public final static String MSG_CONTENT_TYPE_TEXT = "0";  //文本消息
	/**
	 * Content codes and share codes are separate namespaces: content "1" means picture while share
	 * "1" means business. Check which field a value came from before comparing.
	 */
	public final static String MSG_CONTENT_TYPE_PIC = "1";  //图片消息
	public final static String MSG_CONTENT_TYPE_SHARE = "2";  //分享消息
	public final static String MSG_CONTENT_TYPE_INVITE = "3";  //邀请消息

	/**
	 * Share codes run from "1" to "8", the same list documented on MsgShareType.obj_type.
	 */
	public final static String MSG_SHARE_TYPE_SERVICE = "1";  //业务
	public final static String MSG_SHARE_TYPE_GOODS = "2";   //商品
	public final static String MSG_SHARE_TYPE_CARDS = "3";    //卡片
	public final static String MSG_SHARE_TYPE_STAGE = "4";    //举人
	public final static String MSG_SHARE_TYPE_MOOD = "5";   //心情
	public final static String MSG_SHARE_TYPE_PERSON = "6";    //人
	public final static String MSG_SHARE_TYPE_PHOTO = "7";    //图片
	public final static String MSG_SHARE_TYPE_INVITE = "8";    //邀请亭人
	
	//聊天对象类型(单聊,群聊)
	public final static int MSG_TYPE_CHAT_SINGLE = 0;
	public final static int MSG_TYPE_CHAT_GROUP = 1;
	
	public final static String MSG_CHAT_CURRENT_KEY = "MSG_CURRENT_KEY";  //当前聊天对象的key
	
	public final static String MSG_ERROR = "error";  //后台返回的错误信息key
	
}
