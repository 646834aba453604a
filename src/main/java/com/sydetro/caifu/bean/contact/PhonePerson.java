package com.sydetro.caifu.bean.contact;

/**
 * 上传的通讯录条目：手机号、姓名、头像 id。
 */
public class PhonePerson {
	public String phone;
	public String name;
	public Long photoId;

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Long getPhotoId() {
		return photoId;
	}

	public void setPhotoId(Long photoId) {
		this.photoId = photoId;
	}

	public PhonePerson(String phone, String name) {
		this.phone = phone;
		this.name = name;
	}
}
