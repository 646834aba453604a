/*
 * Carries an id, title, content text and creation Date as a mutable bean, filled through the
 * four-argument constructor or the setters.
 */
package com.sydetro.caifu.dao;

import java.util.Date;

public class TimedEntry{
	private Long id;
	private String title;
	private String content;
	/**
	 * Stores the Date reference it is given, so later changes to that Date object show through
	 * getCreateTime.
	 */
	private Date createTime;
	
	public TimedEntry() {
		
	}

	public TimedEntry(Long id, String title, String content, Date createTime) {
		this.id = id;
		this.title = title;
		this.content = content;
		this.createTime = createTime;	}

	public Long getId() {
		return id;
	}


	public void setId(Long id) {
		this.id = id;
	}


	public void setTitle(String title) {
		this.title = title;
	}


	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}


	public String getTitle() {
		return title;
	}


	public void setContent(String content) {
		this.content = content;
	}


	public String getContent() {
		return content;
	}


	public Date getCreateTime() {
		return createTime;
	}
	
}
