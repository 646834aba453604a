package com.sydetro.caifu.bean.messagev2;

import java.io.Serializable;

/**
 * 发送消息的参数
 * 
 */
public class MsgSendParamsBean implements Serializable{

	private static final long serialVersionUID = 1L;

	
	public String type;   //微信类型 :say(个人聊天)
	
	public String uid;  //绑定用户时的id,后台要我们带的参数uid
	
	/**
	 * Must differ for each send. The server echoes it in MsgCallBackBean.uuid to confirm this
	 * message.
	 */
	public String uuid;   //随机码 用于区分相同消息
	public String to_uid;   //发个谁:给谁发送消息的用户的id
	
	public String message;    //消息内容:(文字或者图片url)
	/**
	 * String code from MsgConstant.MSG_CONTENT_TYPE_*.
	 */
	public String message_type;  //消息类型(0文字; 1图片; 2分享)   (字符)
	
	public MsgShareType share_type;  //{"obj_type":"2", "obj_id":"13", "obj_img"="/path", "obj_title"="商品名称", "obj_intro":"简介", "obj_url":"http://www.baidu.com", "obj_add":"价钱"}"分享json(分享类型, 分享id)
	
	public String stage_id;  //所在举人id
	
}
