/*
 * Groups search results by kind into four lists: events, stages, topics and users. The user list
 * is typed as UserPush from the homepage beans. Accessors pass list references through unchanged,
 * so edits made through a returned list change this object. Every list is null until it is set.
 */
package com.sydetro.caifu.bean.search;

import com.sydetro.caifu.bean.homepage.UserPush;

import java.util.List;

public class SearchResultData {
	public List<SearchResultEvent> getEvent() {
		return event;
	}

	public List<SearchResultStage> getStage() {
		return stage;
	}

	public List<SearchResultTopic> getTopic() {
		return topic;
	}

	public List<UserPush> getUser() {
		return user;
	}

	public void setEvent(List<SearchResultEvent> event) {
		this.event = event;
	}

	public void setStage(List<SearchResultStage> stage) {
		this.stage = stage;
	}

	public void setTopic(List<SearchResultTopic> topic) {
		this.topic = topic;
	}

	public void setUser(List<UserPush> user) {
		this.user = user;
	}

	private List<SearchResultEvent> event;
	private List<SearchResultStage> stage;
	private List<SearchResultTopic> topic;
	private List<UserPush> user;
}
