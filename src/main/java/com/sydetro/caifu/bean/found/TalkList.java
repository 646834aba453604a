/*
 * Record of id, keyword and view_num held in private fields and reached through getters and
 * setters. view_num is a String, not a number.
 */
package com.sydetro.caifu.bean.found;

public class TalkList{
	private String id;
	private String keyword;
	private String view_num;
	public String getId() {
		return id;
	}
	public String getKeyword() {
		return keyword;
	}
	public String getView_num() {
		return view_num;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
	public void setView_num(String view_num) {
		this.view_num = view_num;
	}
	
	/**
	 * The output is labelled TalkListBean, the same prefix the list response prints, so log lines
	 * from the two classes are told apart by their fields.
	 */
	@Override
	public String toString() {
		return "TalkListBean [id=" + id + ", keyword=" + keyword + ", view_num=" + view_num + "]";
	}
}
