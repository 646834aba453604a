package com.sydetro.caifu.bean.messagev2;

import java.io.Serializable;

/**
 * 利益三体的 model 
 * 
 */
public class InviteParams implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public String sid; //群组id:因为用户不可能点击自己，所以不用区分个人或者群组了
	public String personname;  //用户名称
	public String stagename;   //群组名称:(也就是个人名称)
	
	/**
	 * An int code here, while MsgConstant's invite content code is the String "3". Keep the two
	 * apart.
	 */
	public int type; //INVITE_TYPE_BAOLIAO = 0;分享到发票;   INVITE_TYPE_QUNLIAO = 1;分享都群聊

}
