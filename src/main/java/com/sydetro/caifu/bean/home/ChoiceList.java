/*
 * Holds one feed item: text and image fields, counters, like and collect state, the author's
 * identity and the item's likes. like_num, comment_num, share_num and view_num are strings, so
 * arithmetic on them needs parsing first. Likes are held two ways, as a list of ChoiceLikeList
 * entries and as a separate LikeList object, and the class never keeps them in step. The full
 * constructor fills every field except dynamic_imgs and Flag, which only their setters can change.
 */
package com.sydetro.caifu.bean.home;

import com.sydetro.caifu.bean.culturearea.DynamicImg;
import com.sydetro.caifu.bean.plazzforchoice.LikeList;

import java.util.ArrayList;
import java.util.List;

public class ChoiceList {
	private String id;
	private String title;
	private String summary;
	private String push_img;
	private String add_time;
	private String push_type;
	private String sid;
	private String is_like;
	private String uid;
	private String nick_name;
	private String avatar;
	private String stage_name;
	private String like_num;
	private String comment_num;
	private String share_num;
	private String relation;
	private String is_collect;
	private String url;
	/**
	 * The field is named Flag with a capital F, and its accessors are getFlag and setFlag. It
	 * starts at 0, and neither constructor touches it, so it holds 0 until setFlag is called.
	 */
	private int Flag = 0;
	private String img;
	private String view_num;

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getView_num() {
		return view_num;
	}

	public void setView_num(String view_num) {
		this.view_num = view_num;
	}

	/**
	 * Declared as ArrayList rather than List, so the setter and the full constructor accept only
	 * ArrayList instances.
	 */
	private ArrayList<String> img_src;
	/**
	 * Public and also reachable through accessors. It is the one collection left out of both the
	 * constructor and toString, so it stays null unless set and never appears in the printed form.
	 */
	public ArrayList<DynamicImg> dynamic_imgs;

	public ArrayList<DynamicImg> getDynamic_imgs() {
		return dynamic_imgs;
	}

	public void setDynamic_imgs(ArrayList<DynamicImg> dynamic_imgs) {
		this.dynamic_imgs = dynamic_imgs;
	}
	
	/**
	 * like_list and likeList are separate fields: setting one leaves the other unchanged, so a
	 * caller that updates one must update the other itself.
	 */
	private List<ChoiceLikeList> like_list;
	private LikeList likeList;

	public LikeList getLikeList() {
		return likeList;
	}

	public void setLikeList(LikeList likeList) {
		this.likeList = likeList;
	}

	/**
	 * user can be reached only through getUser and setUser or the full constructor.
	 */
	private User user;

	public int getFlag() {
		return Flag;
	}

	public void setFlag(int flag) {
		// Assigning Flag without this. works because the parameter is the lowercase flag. If
		// either name were changed to match the other, this line would assign the parameter to
		// itself and leave the field unchanged.
		Flag = flag;
	}

	/**
	 * Leaves every reference field null and Flag at 0.
	 */
	public ChoiceList() {
	}

	public String getAdd_time() {
		return add_time;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getComment_num() {
		return comment_num;
	}

	public String getId() {
		return id;
	}

	public ArrayList<String> getImg_src() {
		return img_src;
	}

	public String getIs_collect() {
		return is_collect;
	}

	public String getIs_like() {
		return is_like;
	}

	public List<ChoiceLikeList> getLike_list() {
		return like_list;
	}

	public String getLike_num() {
		return like_num;
	}

	public String getNick_name() {
		return nick_name;
	}

	public String getPush_img() {
		return push_img;
	}

	public String getPush_type() {
		return push_type;
	}

	public String getRelation() {
		return relation;
	}

	public String getShare_num() {
		return share_num;
	}

	public String getSid() {
		return sid;
	}

	public String getStage_name() {
		return stage_name;
	}

	public String getSummary() {
		return summary;
	}

	public String getTitle() {
		return title;
	}

	public String getUid() {
		return uid;
	}

	public String getUrl() {
		return url;
	}

	public User getUser() {
		return user;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setComment_num(String comment_num) {
		this.comment_num = comment_num;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setImg_src(ArrayList<String> img_src) {
		this.img_src = img_src;
	}

	public void setIs_collect(String is_collect) {
		this.is_collect = is_collect;
	}

	public void setIs_like(String is_like) {
		this.is_like = is_like;
	}

	public void setLike_list(List<ChoiceLikeList> like_list) {
		this.like_list = like_list;
	}

	public void setLike_num(String like_num) {
		this.like_num = like_num;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public void setPush_img(String push_img) {
		this.push_img = push_img;
	}

	public void setPush_type(String push_type) {
		this.push_type = push_type;
	}

	public void setRelation(String relation) {
		this.relation = relation;
	}

	public void setShare_num(String share_num) {
		this.share_num = share_num;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public void setStage_name(String stage_name) {
		this.stage_name = stage_name;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setUser(User user) {
		this.user = user;
	}

	/**
	 * Takes 24 arguments by position, most of them strings, so swapping two neighbours such as
	 * like_num and comment_num still compiles without error. img and view_num come last here,
	 * which differs from where they are declared among the fields.
	 */
	public ChoiceList(String id, String title, String summary,
			String push_img, String add_time, String push_type, String sid,
			String is_like, String uid, String nick_name, String avatar,
			String stage_name, String like_num, String comment_num,
			String share_num, String relation, String is_collect, String url,
			ArrayList<String> img_src, List<ChoiceLikeList> like_list,
			User user, LikeList likeList,String img,String view_num) {
		super();
		this.id = id;
		this.title = title;
		this.summary = summary;
		this.push_img = push_img;
		this.add_time = add_time;
		this.push_type = push_type;
		this.sid = sid;
		this.is_like = is_like;
		this.uid = uid;
		this.nick_name = nick_name;
		this.avatar = avatar;
		this.stage_name = stage_name;
		this.like_num = like_num;
		this.comment_num = comment_num;
		this.share_num = share_num;
		this.relation = relation;
		this.is_collect = is_collect;
		this.url = url;
		this.img_src = img_src;
		this.like_list = like_list;
		this.user = user;
		this.likeList = likeList;
		this.img	= img;
		this.view_num = view_num;
	}

	/**
	 * Prints every field except Flag and dynamic_imgs. Nested lists and objects print through
	 * their own toString, so each ChoiceLikeList entry shows all seven of its fields.
	 */
	@Override
	public String toString() {
		return "ChoiceList [id=" + id + ", title=" + title + ", summary="
				+ summary + ", push_img=" + push_img + ", add_time=" + add_time
				+ ", push_type=" + push_type + ", sid=" + sid + ", is_like="
				+ is_like + ", uid=" + uid + ", nick_name=" + nick_name
				+ ", avatar=" + avatar + ", stage_name=" + stage_name
				+ ", like_num=" + like_num + ", comment_num=" + comment_num
				+ ", share_num=" + share_num + ", relation=" + relation
				+ ", is_collect=" + is_collect + ", url=" + url + ", img=" + img
				+ ", view_num=" + view_num + ", img_src="
				+ img_src + ", like_list=" + like_list + ", likeList="
				+ likeList + ", user=" + user + "]";
	}

}
