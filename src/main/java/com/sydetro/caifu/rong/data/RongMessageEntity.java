package com.sydetro.caifu.rong.data;

import io.rong.imlib.model.Conversation;

/**
 * 会话列表中的一项（保存到本地 conversations_<uid>）
 */
public class RongMessageEntity {

	public String targeId;// 会话对方 id（用户 uid 或驿站 sid）
	public String uid;// 当前用户 uid
	public String content;// 最后一条消息
	public String draft;
	public String name;
	public String header;
	public String userType;
	public boolean isMute;
	public int unReadCount;
	public long sendTime;

	private Conversation.ConversationType type;

	public Conversation.ConversationType getType() {
		return type;
	}

	public void setType(Conversation.ConversationType type) {
		this.type = type;
	}
}
