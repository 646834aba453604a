/*
 * Holds the details for completing a stage profile: token, logo, optional cover, intro, tel and
 * business hours. They sit behind private fields with plain getters and setters, so every read and
 * write goes through these accessors. Unlike the other parameter classes here, it does not
 * implement Serializable, so it cannot be passed through Java serialization.
 */
package com.sydetro.caifu.bean.params;

/**
 * 商圈的参数
 * 
 */
public class StagePerfectParams {

	// token session id
	private String token;

	/** logo地址 */
	private String icon;

	/** 封面图片地址,非必选项 */
	private String cover;

	/**
	 * 简介,非必选项
	 */
	private String intro;

	private String tel;

	/**
	 * 营业时间,非必选项,例如：周一至周日，09:00-22:00
	 */
	private String shop_hours;

	public String getCover() {
		return cover;
	}

	public String getIcon() {
		return icon;
	}

	public String getIntro() {
		return intro;
	}

	public String getShop_hours() {
		return shop_hours;
	}

	public String getTel() {
		return tel;
	}

	public String getToken() {
		return token;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public void setShop_hours(String shop_hours) {
		this.shop_hours = shop_hours;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public void setToken(String token) {
		this.token = token;
	}

	@Override
	public String toString() {
		// Prints all six fields, the token included.
		return "StagePerfectParams [token=" + token + ", icon=" + icon
				+ ", cover=" + cover + ", intro=" + intro + ", tel=" + tel
				+ ", shop_hours=" + shop_hours + "]";
	}

}
