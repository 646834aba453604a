package com.sydetro.caifu.bean.bellbean;

import com.sydetro.caifu.bean.RespBase;
import java.io.Serializable;
import java.util.List;

/**
 * 驿站频道首页返回：推荐驿站、驿站分类、话题、分类话题。
 */
public class FindBellBean extends RespBase {
	public DataBean data;

	public DataBean getData() {
		return data;
	}

	public void setData(DataBean data) {
		this.data = data;
	}

	/** data */
	public static class DataBean implements Serializable {
		private static final long serialVersionUID = 1L;

		public List<StageBean> stage;
		public List<StageCateBean> stage_cate;
		public List<TopicBean> topic;
		public List<CateTopicBean> cate_topic;

		public List<StageBean> getStage() {
			return stage;
		}

		public void setStage(List<StageBean> stage) {
			this.stage = stage;
		}

		public List<StageCateBean> getStage_cate() {
			return stage_cate;
		}

		public void setStage_cate(List<StageCateBean> stage_cate) {
			this.stage_cate = stage_cate;
		}

		public List<TopicBean> getTopic() {
			return topic;
		}

		public void setTopic(List<TopicBean> topic) {
			this.topic = topic;
		}

		public List<CateTopicBean> getCate_topic() {
			return cate_topic;
		}

		public void setCate_topic(List<CateTopicBean> cate_topic) {
			this.cate_topic = cate_topic;
		}

		/** 驿站 */
		public static class StageBean implements Serializable {
			private static final long serialVersionUID = 1L;

			public String sid;
			public String name;
			public String icon;

			public String getSid() {
				return sid;
			}

			public void setSid(String sid) {
				this.sid = sid;
			}

			public String getName() {
				return name;
			}

			public void setName(String name) {
				this.name = name;
			}

			public String getIcon() {
				return icon;
			}

			public void setIcon(String icon) {
				this.icon = icon;
			}
		}

		/** 驿站分类 */
		public static class StageCateBean implements Serializable {
			private static final long serialVersionUID = 1L;

			public String id;
			public String name;
			public String alias_name;

			public String getId() {
				return id;
			}

			public void setId(String id) {
				this.id = id;
			}

			public String getName() {
				return name;
			}

			public void setName(String name) {
				this.name = name;
			}

			public String getAlias_name() {
				return alias_name;
			}

			public void setAlias_name(String alias_name) {
				this.alias_name = alias_name;
			}
		}

		/** 话题 */
		public static class TopicBean implements Serializable {
			private static final long serialVersionUID = 1L;

			public String id;
			public String title;
			public String img;
			public String url;
			public String stage_name;

			public String getId() {
				return id;
			}

			public void setId(String id) {
				this.id = id;
			}

			public String getTitle() {
				return title;
			}

			public void setTitle(String title) {
				this.title = title;
			}

			public String getImg() {
				return img;
			}

			public void setImg(String img) {
				this.img = img;
			}

			public String getUrl() {
				return url;
			}

			public void setUrl(String url) {
				this.url = url;
			}

			public String getStage_name() {
				return stage_name;
			}

			public void setStage_name(String stage_name) {
				this.stage_name = stage_name;
			}
		}

		/** 分类下的话题；isthree 为界面状态（三图样式），不来自接口 */
		public static class CateTopicBean implements Serializable {
			private static final long serialVersionUID = 1L;

			public String id;
			public String title;
			public String img;
			public String url;
			public String stage_name;
			public List<String> img_arr;

			public String getId() {
				return id;
			}

			public void setId(String id) {
				this.id = id;
			}

			public String getTitle() {
				return title;
			}

			public void setTitle(String title) {
				this.title = title;
			}

			public String getImg() {
				return img;
			}

			public void setImg(String img) {
				this.img = img;
			}

			public String getUrl() {
				return url;
			}

			public void setUrl(String url) {
				this.url = url;
			}

			public String getStage_name() {
				return stage_name;
			}

			public void setStage_name(String stage_name) {
				this.stage_name = stage_name;
			}

			public List<String> getImg_arr() {
				return img_arr;
			}

			public void setImg_arr(List<String> img_arr) {
				this.img_arr = img_arr;
			}

			private boolean isthree;

			public boolean isthree() {
				return isthree;
			}

			public void setIsthree(boolean isthree) {
				this.isthree = isthree;
			}
		}
	}
}
