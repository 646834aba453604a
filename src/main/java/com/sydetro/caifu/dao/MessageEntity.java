/*
 * Holds one chat message as plain fields with get and set methods and no logic of its own. The
 * full constructor fills every field but isReceive and uuid. Nothing in the class assigns those
 * two, so they keep 0 and null. shareType is public, so it can be changed directly as well as
 * through setShareType.
 */
package com.sydetro.caifu.dao;

/**
 * 消息
 */
public class MessageEntity {
	private Long id;
	/**
	 * Both type codes are ints whose values come from callers; when unset they read 0.
	 */
	private int msgType;  //聊天类型
	private int msgFrom; //消息来源
	private String fromId;
	private String fromName;
	private String fromAvatar;
	private String toId;
	private String messageId; //消息id，一条消息对应一个ID
	private String message;
	private String messageType; //聊天信息类型
	private String time; //每条信息的时间
	private int isReceive;
	private String uuid;
	private String fromStageId;
	private String fromStageName;
	private String fromStageIcon;
	/**
	 * Stored as a String rather than a boolean, and null until set.
	 */
	private String isread;
	public String shareType;
	
	public MessageEntity() {
		super();
	}

	/**
	 * The constructor takes message before message_id, while the fields declare messageId first.
	 * Both are Strings, so a caller passing arguments in field order would swap the text and the
	 * id without any compile error.
	 */
	public MessageEntity(Long id, int msgType, int msgFrom, String from_id, String from_name, String from_avatar, String to_id, String message, String message_id, String message_type, String time, String from_stage_id, String from_stage_name, String from_stage_icon, String isread,String shareType) {
		super();
		this.id = id;
		this.msgType = msgType;
		this.msgFrom = msgFrom;
		fromId = from_id;
		fromName = from_name;
		fromAvatar = from_avatar;
		this.toId = to_id;
		this.messageId = message_id;
		this.message = message;
		this.messageType = message_type;
		this.time = time;
		fromStageId = from_stage_id;
		fromStageName = from_stage_name;
		fromStageIcon = from_stage_icon;
		this.isread=isread;
		this.shareType=shareType;
	}

	public String getShareType() {
		return shareType;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setShareType(String shareType) {
		this.shareType = shareType;
	}

	public String getIsread() {
		return isread;
	}

	public void setMsgFrom(int msgFrom) {
		this.msgFrom = msgFrom;
	}

	public void setIsread(String isread) {
		this.isread = isread;
	}

	public String getFromStageId() {
		return fromStageId;
	}

	public void setFromStageId(String fromStageId) {
		this.fromStageId = fromStageId;
	}

	public String getFromStageName() {
		return fromStageName;
	}

	public void setFromStageName(String fromStageName) {
		this.fromStageName = fromStageName;
	}

	public String getFromStageIcon() {
		return fromStageIcon;
	}

	public void setFromStageIcon(String fromStageIcon) {
		this.fromStageIcon = fromStageIcon;
	}

	public Long getId() {
		return id;
	}

	public void setFromId(String from_id) {
		this.fromId = from_id;
	}

	public int getMsgType() {
		return msgType;
	}

	public void setFromName(String fromName) {
		this.fromName = fromName;
	}

	public int getMsgFrom() {
		return msgFrom;
	}

	public void setFromAvatar(String fromAvatar) {
		this.fromAvatar = fromAvatar;
	}

	public String getFromId() {
		return fromId;
	}

	public void setToId(String to_id) {
		this.toId = to_id;
	}

	public String getFromName() {
		return fromName;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public String getFromAvatar() {
		return fromAvatar;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getToId() {
		return toId;
	}

	public void setMessageType(String message_type) {
		this.messageType = message_type;
	}

	public String getMessageId() {
		return messageId;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getMessage() {
		return message;
	}

	public String getMessageType() {
		return messageType;
	}

	public String getTime() {
		return time;
	}

	@Override
	public String toString() {
		// Includes isReceive and uuid, which print as 0 and null because no constructor or setter
		// in this class assigns them.
		return "MessageEntity [id=" + id + ", msgType=" + msgType + ", msgFrom=" + msgFrom + ", from_id=" + fromId + ", from_name=" + fromName + ", from_avatar=" + fromAvatar + ", to_id=" + toId + ", message_id=" + messageId + ", message=" + message + ", message_type=" + messageType + ", time=" + time + ", isReceive=" + isReceive + ", uuid=" + uuid
				+ ", from_stage_id=" + fromStageId + ", from_stage_name=" + fromStageName + ", from_stage_icon=" + fromStageIcon + ", isread=" + isread + ", share_type=" + shareType + "]";
	}
	
}
