package com.sydetro.caifu.bean.bellbean;

import com.sydetro.caifu.bean.RespBase;
import java.io.Serializable;
import java.util.List;

/**
 * 更多商铺列表返回。
 */
public class StageMoreShopingBean extends RespBase {
	public List<SageShopBean> data;

	public List<SageShopBean> getData() {
		return data;
	}

	public void setData(List<SageShopBean> data) {
		this.data = data;
	}

	/** 商铺及其商品；itemType 为列表项类型，不来自接口 */
	public static class SageShopBean implements Serializable {
		private static final long serialVersionUID = 1L;

		public String sid;
		public String name;
		public String icon;
		public String intro;
		public List<GoodsListBean> goods_list;
		public int itemType;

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

		public String getIntro() {
			return intro;
		}

		public void setIntro(String intro) {
			this.intro = intro;
		}

		public List<GoodsListBean> getGoods_list() {
			return goods_list;
		}

		public void setGoods_list(List<GoodsListBean> goods_list) {
			this.goods_list = goods_list;
		}

		public int getItemType() {
			return itemType;
		}

		public void setItemType(int itemType) {
			this.itemType = itemType;
		}

		/** 驿站商品 */
		public static class GoodsListBean implements Serializable {
			private static final long serialVersionUID = 1L;

			public String id;
			public String title;
			public String cover;
			public String url;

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

			public String getCover() {
				return cover;
			}

			public void setCover(String cover) {
				this.cover = cover;
			}

			public String getUrl() {
				return url;
			}

			public void setUrl(String url) {
				this.url = url;
			}
		}
	}
}
