package com.sydetro.caifu.common;

/**
 * 动态消息（点赞、评论、提及、打赏）未读数在偏好设置中的键（与 "*_num_lasttime" 成对），
 * 以及最近一次算出的未读总数。
 */
public class UnreadCounts {

	public static final String KEY_LIKE = "like_num";
	public static final String KEY_COMMENT = "comment_num";
	public static final String KEY_MENTION = "mention_num";
	public static final String KEY_REWARD = "reward_num";

	/** 四类未读数之和 */
	public static int total;
}
