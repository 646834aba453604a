/*
 * Holds one row of a conversation list as a plain mutable bean: the unread counter, the sender's
 * id, name and avatar, the sender's stage, the latest message's id, text, type and time, and
 * per-user values such as mute and user type. Values arrive through the all-argument constructor
 * or the setters, and nothing is validated or derived, so callers keep related fields such as
 * fromId and fromName consistent. toString renders the fields, mostly under snake_case labels, for
 * logging.
 */
package com.sydetro.caifu.dao;

/**
 * 会话列表实体
 */
public class MessageListEntity {
	/**
	 * Boxed so it can stay null until a key is assigned, unlike the int fields, which default to
	 * 0.
	 */
	private Long id;
	private int msgCount;//新消息个数
	/**
	 * Integer category kept apart from the string messageType below; the two are stored as given
	 * with no cross-check.
	 */
	private int msgType;//消息类型 
	private int msgFrom;//消息来源  
	private String fromId;//来源Id 
	private String fromName;//来源呢称 
	private String fromAvatar;//来源头像
	private String toId;
	private String messageId; 
	private String message; 
	private String messageType;
	private String time;
	private int isReceive;
	private String uuid;
	private String userId;
	/**
	 * Kept as a string rather than a boolean, so whatever encoding the caller uses passes through
	 * unchanged.
	 */
	private String mute;
	private String userType;
	private String heUserId;
	private String fromStageId;
	private String fromStageName;
	private String fromStageIcon;
	
	/**
	 * Leaves every reference field null and every int at 0, for callers that fill the entity
	 * through setters.
	 */
	public MessageListEntity() {
		
	}

	/**
	 * Parameter order differs from field order: message comes before messageId, and msgCount comes
	 * near the end, so positional calls must follow this signature; swapping message and messageId
	 * would still compile because both are strings.
	 */
	public MessageListEntity(Long id, int msgType,int msgFrom,
			String fromId,String fromName, String fromAvatar, String toId,
			String message, String messageId, String messageType,
			String time, String fromStageId,String fromStageName,String fromStageIcon,
			int msgCount, String userId, String mute, String userType,
			String heUserId) {
		this.id = id;
		this.msgType = msgType;
		this.msgFrom = msgFrom;
		this.fromId = fromId;
		this.fromName = fromName;
		this.fromAvatar = fromAvatar;
		this.toId = toId;
		this.message = message;
		this.messageId = messageId;
		this.messageType = messageType;
		this.time = time;
		this.fromStageId = fromStageId;
		this.fromStageName = fromStageName;
		this.fromStageIcon = fromStageIcon;
		this.msgCount = msgCount;
		this.userId = userId;
		this.mute = mute;
		this.userType = userType;
		this.heUserId = heUserId;
	}

	public String getHeUserId() {
		return heUserId;
	}


	public void setMsgCount(int msgCount) {
		this.msgCount = msgCount;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setHeUserId(String heUserId) {
		this.heUserId = heUserId;
	}

	public String getMute() {
		return mute;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	public void setMute(String mute) {
		this.mute = mute;
	}



	public String getUserType() {
		return userType;
	}


	public void setMsgFrom(int msgFrom) {
		this.msgFrom = msgFrom;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}



	public String getUserId() {
		return userId;
	}




	public void setUserId(String userId) {
		this.userId = userId;
	}

	public int getMsgCount() {
		return msgCount;
	}


	public void setFromStageId(String fromStageId) {
		this.fromStageId = fromStageId;
	}


	public String getFromStageId() {
		return fromStageId;
	}


	public void setFromStageName(String fromStageName) {
		this.fromStageName = fromStageName;
	}


	public String getFromStageName() {
		return fromStageName;
	}


	public void setFromStageIcon(String fromStageIcon) {
		this.fromStageIcon = fromStageIcon;
	}


	public String getFromStageIcon() {
		return fromStageIcon;
	}


	public void setFromId(String fromId) {
		this.fromId = fromId;
	}


	public Long getId() {
		return id;
	}


	public void setFromName(String fromName) {
		this.fromName = fromName;
	}


	public int getMsgType() {
		return msgType;
	}


	public void setFromAvatar(String fromAvatar) {
		this.fromAvatar = fromAvatar;
	}


	public int getMsgFrom() {
		return msgFrom;
	}


	public void setToId(String toId) {
		this.toId = toId;
	}


	public String getFromId() {
		return fromId;
	}


	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}


	public String getFromName() {
		return fromName;
	}


	public void setMessage(String message) {
		this.message = message;
	}


	public String getFromAvatar() {
		return fromAvatar;
	}


	public void setMessageType(String messageType) {
		this.messageType = messageType;
	}


	public String getToId() {
		return toId;
	}


	public void setTime(String time) {
		this.time = time;
	}


	public String getMessageId() {
		return messageId;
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
		// Labels use snake_case such as from_id and he_user_id rather than the field names, so
		// searches in logs must use these labels.
		return "MessageListEntity [id=" + id + ", msgCount=" + msgCount
				+ ", msgType=" + msgType + ", msgFrom=" + msgFrom + ", from_id="
				+ fromId + ", from_name=" + fromName + ", from_avatar="
				+ fromAvatar + ", to_id=" + toId + ", message_id=" + messageId
				+ ", message=" + message + ", message_type=" + messageType
				+ ", time=" + time + ", isReceive=" + isReceive + ", uuid="
				+ uuid + ", userid=" + userId + ", mute=" + mute
				+ ", user_type=" + userType + ", he_user_id=" + heUserId
				+ ", from_stage_id=" + fromStageId + ", from_stage_name="
				+ fromStageName + ", from_stage_icon=" + fromStageIcon + "]";
	}
	
	
	
}
