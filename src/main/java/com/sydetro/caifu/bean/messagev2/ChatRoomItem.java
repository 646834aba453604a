/*
 * A serializable chat message record used for both one-to-one and group chat. It carries a numeric
 * key id, the local chat-kind and direction flags, the server's message fields, and references to
 * a FromClient sender, a StageInfo group and a MsgShareType share payload. The full constructor
 * copies each argument into its field, and toString prints every field, delegating to the nested
 * objects' own toString. LoginCallBackMsg holds lists of these records for offline messages.
 */
package com.sydetro.caifu.bean.messagev2;

import java.io.Serializable;

/**
 * [个人聊天,群组聊天的item] 
 */
public class ChatRoomItem implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 1.接收数据(个人，群组)时：
	 * sid_from_uid或者s_uid_from_uid(id_{发送者id}或者id_{接受者id}), 可认为是表sql的主键,可支持个人/群组;后续看怎么发给后台
	 * 2.发送数据(个人，群组)时：
	 * id_{接受者id}, 可认为是表sql的主键,可支持个人/群组;  后续看怎么发给后台
	 */
	public long id;  //数据库主键:!!!!说明这个obj实体类的对象，可以走sql本地化存储了(键的唯1性)
	/**
	 * The values match MsgConstant.MSG_TYPE_CHAT_SINGLE (0) and MSG_TYPE_CHAT_GROUP (1).
	 */
	public int msgType;   //消息类型(MESSAGE_TYPE_CHAT_SINGLE = 0;或者MESSAGE_TYPE_CHAT_GROUP = 1;)
	public int msgFrom; //接受到的消息对象是自己(MESSAGE_TYPE_CHAT_FROM_ME=0;)或者别的人(MESSAGE_TYPE_CHAT_FROM_ELSE=1)
	public String uuid;   //随机码，用于区分相同消息
	public boolean isReceive;   //消息是否送达
	
	public String type;  //微信类型，固定为:say
	
	public String message_id;  //消息id
	
	public String message;   //消息内容  		(文字或者图片url)
	/**
	 * This is a string, not an int. MsgConstant gives "0" text, "1" picture, "2" share and "3"
	 * invite, so compare with equals rather than ==.
	 */
	public String message_type;  //消息类型(0文字; 1图片; 2分享;(3邀请;自定义的))  		(字符)		
	public String time;  //消息发送的时间
	
	public boolean accept;   //是否已经接受
	
	public FromClient from_client; //消息发送者(对象)
	
	public StageInfo stage;   //"stage":stage_info  消息所在的群组(对象)
	
	public MsgShareType share_type;  //"share_type":share_type 分享json(分享类型, 分享id)
	
	public ChatRoomItem() {
		super();
	}

	/**
	 * Arguments map one-to-one onto fields in declaration order. Several neighbouring parameters
	 * are Strings, so swapping two of them, such as message and message_type, still compiles and
	 * silently stores wrong data.
	 */
	public ChatRoomItem(long id, int msgType, int msgFrom,
			String uuid, boolean isReceive, String type, String message_id,
			String message, String message_type, String time,
			boolean accept, FromClient from_client, StageInfo stage,
			MsgShareType share_type) {
		super();
		this.id = id;
		this.msgType = msgType;
		this.msgFrom = msgFrom;
		this.uuid = uuid;
		this.isReceive = isReceive;
		this.type = type;
		this.message_id = message_id;
		this.message = message;
		this.message_type = message_type;
		this.time = time;
		this.accept = accept;
		this.from_client = from_client;
		this.stage = stage;
		this.share_type = share_type;
	}

	@Override
	public String toString() {
		return "ChatRoomItem [id=" + id + ", msgType=" + msgType + ", msgFrom="
				+ msgFrom + ", uuid=" + uuid + ", isReceive=" + isReceive
				+ ", type=" + type + ", message_id=" + message_id
				+ ", message=" + message + ", message_type=" + message_type
				+ ", time=" + time + ", accept=" + accept + ", from_client="
				+ from_client + ", stage=" + stage + ", share_type="
				+ share_type + "]";
	}		

}
