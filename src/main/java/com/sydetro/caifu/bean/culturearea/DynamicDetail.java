/*
 * Flat record for one feed entry. It holds counters, flags, author data and nested lists of
 * images, likes, rewards and routes, all in public fields. Every counter and flag is a String, so
 * a caller must parse a value such as "3" itself and handle null when the value was never set.
 * Group and friend-circle data share this same type, so many fields stay null for a given entry.
 * toString gathers most fields into one line for logging.
 */
package com.sydetro.caifu.bean.culturearea;

import com.sydetro.caifu.bean.relay.RelayImgs;

import java.io.Serializable;
import java.util.ArrayList;

public class DynamicDetail implements Serializable{
	/**
	 * Fixed at 1, so serialized data written before fields are added still loads, and the new
	 * fields then read as null.
	 */
	public static final long serialVersionUID = 1L;
	//动态列表项
	public String status;
	public String uid;
	public String last_time;
	public String feed_type;
	public String comment_num;
	public String like_num;
	public String share_num;
	public String collect_num;
	public String reward_num;
	public String event_num;
	/**
	 * user and user_info are both DynamicUser. Nothing here links them, so code must check
	 * whichever one was actually filled.
	 */
	public DynamicUser user;// 用户信息
	public DynamicUser user_info;// 用户信息
	public String avatar;
	public DynamicCommentList commentList;
	public String id;
	public String content;
	public String share_type;
	public String share_id;
	public String is_img;
	public String is_video;
	public String is_at;
	public String is_address;
	public String add_time;
	public String update_time;
	/**
	 * img, imgs and img_src are three separate image collections with different element types, and
	 * none is derived from another here.
	 */
	public ArrayList<DynamicImg> img;
	public String is_like;
	public String is_collect;
	public String title;
	public String summary;
	
	public String topic_num;
	public String height;
	public String permission;
	public String type;
	public String is_read;
	
	public DynamicLike likeList;//点赞
	
	public ArrayList<DynamicAddress> address;//地址路线
	
	public ArrayList<RelayImgs> imgs;//好友圈中的图片
	
	//好友圈中添加的字段
	public String nick_name;
	public String icon;
	public String cover;
	public String mobile;
	public String stage_name;
	public String name;
	public ArrayList<String> img_src;
	
	public String sid;
	
	public Stage stage;
	
	public ShareData share_data;

	/**
	 * Reads fields declared further down, such as rewardList and intro, which is legal because
	 * fields belong to the whole class. avatar and nick_name are left out, so they never appear in
	 * this output. Nested lists print through their own toString, so long lists make long lines.
	 */
	@Override
	public String toString() {
		return "DynamicDetail [status=" + status + ", uid=" + uid + ", last_time=" + last_time + ", feed_type="
				+ feed_type + ", comment_num=" + comment_num + ", like_num=" + like_num + ", share_num=" + share_num
				+ ", collect_num=" + collect_num + ", reward_num=" + reward_num + ", user=" + user + ", user_info="
				+ user_info + ", commentList=" + commentList + ", id=" + id + ", content=" + content + ", share_type="
				+ share_type + ", share_id=" + share_id + ", is_img=" + is_img + ", is_video=" + is_video + ", is_at="
				+ is_at + ", is_address=" + is_address + ", add_time=" + add_time + ", update_time=" + update_time
				+ ", img=" + img + ", is_like=" + is_like + ", is_collect=" + is_collect + ", likeList=" + likeList
				+ ", address=" + address + ", rewardList=" + rewardList + ", sid=" + sid + ", name=" + name + ", intro="
				+ intro + ", cate_id=" + cate_id + ", mobile=" + mobile + ", cover=" + cover + ", icon=" + icon
				+ ", user_num=" + user_num + ", topic_num=" + topic_num + ", event_num=" + event_num + ", height="
				+ height + ", permission=" + permission + ", type=" + type + ", imgs=" + imgs + ", title=" + title
				+ ", summary=" + summary + ", last_comment_time=" + last_comment_time + ", is_pic=" + is_pic
				+ ", view_num=" + view_num + ", stage_name=" + stage_name + ", is_read=" + is_read + ", img_src="
				+ img_src + ", stage=" + stage + ", share_data=" + share_data + "]";
	}

	/**
	 * An ordinary field even though it is declared after toString.
	 */
	public DynamicRewardList rewardList;//打赏列表
	
	//群组json数据中
	public String intro;
	public String cate_id;
	public String user_num;
	public String last_comment_time;
	public String is_pic;//最后图片
	
	public String view_num;//浏览次数

}
