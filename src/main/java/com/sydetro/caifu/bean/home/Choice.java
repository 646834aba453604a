/*
 * Gathers the home page sections: banners, service items, stages, angel entries, events, columns,
 * talks, goods, recommended topics and one Ads entry. The no-arg constructor leaves every section
 * null. The four-list constructor fills only banner, list, stage and angel. Any section that is
 * never set stays null, so readers must null-check before they iterate.
 */
package com.sydetro.caifu.bean.home;

import com.sydetro.caifu.bean.found.Talk;

import java.util.List;

public class Choice {
	
	private List<ChoiceBanner> banner ;
	private List<ChoicesService> list ;
	private List<ChoicesStage>  stage;
	private List<ChoiceAngel> angel;
	private List<EventBean> event;
	private List<Column> column;
	private List<Talk> talk;
	private List<GoodsBean> goods;
	private List<GoodTopicBean> good_topic;
	private Ads ads;
	/**
	 * flag starts at 0 and changes only through setFlag.
	 */
	private int flag = 0;
	public Choice(){
		
	}
	
	public Ads getAds() {
		return ads;
	}
	public List<ChoiceAngel> getAngel() {
		return angel;
	}


	public List<ChoiceBanner> getBanner() {
		return banner;
	}


	public List<Column> getColumn() {
		return column;
	}


	public List<EventBean> getEvent() {
		return event;
	}


	public int getFlag() {
		return flag;
	}


	public List<GoodTopicBean> getGood_topic() {
		return good_topic;
	}


	public List<GoodsBean> getGoods() {
		return goods;
	}


	public List<ChoicesService> getList() {
		return list;
	}


	public List<ChoicesStage> getStage() {
		return stage;
	}


	public List<Talk> getTalk() {
		return talk;
	}


	public void setAds(Ads ads) {
		this.ads = ads;
	}


	public void setAngel(List<ChoiceAngel> angel) {
		this.angel = angel;
	}


	public void setBanner(List<ChoiceBanner> banner) {
		this.banner = banner;
	}


	public void setColumn(List<Column> column) {
		this.column = column;
	}


	public void setEvent(List<EventBean> event) {
		this.event = event;
	}


	public void setFlag(int flag) {
		this.flag = flag;
	}


	public void setGood_topic(List<GoodTopicBean> good_topic) {
		this.good_topic = good_topic;
	}


	public void setGoods(List<GoodsBean> goods) {
		this.goods = goods;
	}


	public void setList(List<ChoicesService> list) {
		this.list = list;
	}


	public void setStage(List<ChoicesStage> stage) {
		this.stage = stage;
	}


	public void setTalk(List<Talk> talk) {
		this.talk = talk;
	}


	public Choice(List<ChoiceBanner> banner, List<ChoicesService> list,
			List<ChoicesStage> stage, List<ChoiceAngel> angel) {
		super();
		this.banner = banner;
		this.list = list;
		this.stage = stage;
		this.angel = angel;
	}
	/**
	 * Covers only banner, list, stage and angel. Events, columns, talks, goods, topics, ads and
	 * flag are left out of the output.
	 */
	@Override
	public String toString() {
		return "Choice [banner=" + banner + ", list=" + list + ", stage="
				+ stage + ", angel=" + angel + "]";
	}


	

	
	
}
