package com.sydetro.caifu.bean.relay;

import java.io.Serializable;

/**
 * 管理中心的活动/服务/商品项。
 */
public class ManageCenter  implements Serializable {
	public String id;
	public String title;
	public String cover;
	public String url;
	public String code_name;
	public String origin;
	public String is_top;
	public String is_good;
	public String start_type;
	public PartakeNum partake_num;
	public String partake_end_time;
	public String add_time;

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

	public String getCode_name() {
		return code_name;
	}

	public void setCode_name(String code_name) {
		this.code_name = code_name;
	}

	public String getOrigin() {
		return origin;
	}

	public void setOrigin(String origin) {
		this.origin = origin;
	}

	public String getIs_top() {
		return is_top;
	}

	public void setIs_top(String is_top) {
		this.is_top = is_top;
	}

	public String getIs_good() {
		return is_good;
	}

	public void setIs_good(String is_good) {
		this.is_good = is_good;
	}

	public String getStart_type() {
		return start_type;
	}

	public void setStart_type(String start_type) {
		this.start_type = start_type;
	}

	public PartakeNum getPartake_num() {
		return partake_num;
	}

	public void setPartake_num(PartakeNum partake_num) {
		this.partake_num = partake_num;
	}

	public String getPartake_end_time() {
		return partake_end_time;
	}

	public void setPartake_end_time(String partake_end_time) {
		this.partake_end_time = partake_end_time;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	/** 参与/售出数 */
	public static class PartakeNum implements Serializable {
		private static final long serialVersionUID = 1L;

		public String sell_num;

		public String getSell_num() {
			return sell_num;
		}

		public void setSell_num(String sell_num) {
			this.sell_num = sell_num;
		}
	}
}
