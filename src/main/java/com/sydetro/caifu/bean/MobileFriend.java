/*
 * Pairs one phone contact's name and number with a DynamicUser record for that contact. It is
 * Serializable with an explicit version id, and all fields are public as well as wrapped by
 * accessors.
 */
package com.sydetro.caifu.bean;

import com.sydetro.caifu.bean.culturearea.DynamicUser;

import java.io.Serializable;

public class MobileFriend implements Serializable {
	/**
	 * Explicit version id; changing the fields without changing it can break reading older
	 * serialized copies.
	 */
	private static final long serialVersionUID = 1L;
	
	public int contactId;
	public long photoId;
	public String name; // 联系人姓名
	public String mobile; // 联系人手机号
	/**
	 * Stays null when no user record is attached.
	 */
	public DynamicUser user; // 用户信息
	
	/**
	 * Leaves every field at its default: 0 for contactId, 0L for photoId and null for the rest.
	 */
	public MobileFriend(){
		
	}
	
	/**
	 * Sets only mobile, name and user; contactId and photoId stay 0.
	 */
	public MobileFriend(String mobile, String name, DynamicUser user){
		this.mobile = mobile;
		this.name = name;
		this.user = user;
	}

	public int getContactId() {
		return contactId;
	}

	public String getMobile() {
		return mobile;
	}

	public String getName() {
		return name;
	}

	public long getPhotoId() {
		return photoId;
	}

	public DynamicUser getUser() {
		return user;
	}

	public void setContactId(int contactId) {
		this.contactId = contactId;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPhotoId(long photoId) {
		this.photoId = photoId;
	}

	public void setUser(DynamicUser user) {
		this.user = user;
	}
	
}
