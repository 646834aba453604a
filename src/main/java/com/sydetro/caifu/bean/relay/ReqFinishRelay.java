package com.sydetro.caifu.bean.relay;

import java.io.Serializable;

/**
 * 完善驿站信息的请求参数。
 */
public class ReqFinishRelay  implements Serializable {
	private static final long serialVersionUID = 1L;

	public String token;
	public String intro;
	public String tel;
	public String shop_hours;
	/** Uploaded key of the cover picture. */
	public String cover;
	/** Uploaded keys of the photos, joined with "&". */
	public String img;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getShop_hours() {
		return shop_hours;
	}

	public void setShop_hours(String shop_hours) {
		this.shop_hours = shop_hours;
	}
}
