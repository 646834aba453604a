/*
 * Holds one dynamic post as plain fields, with get and set methods and no logic of its own. The
 * full constructor fills every field except json and uploadCount, which stay null and 0 until
 * their setters run. The class is Serializable, so an instance can be passed whole through Java
 * serialization.
 */
package com.sydetro.caifu.dao;

import java.io.Serializable;

/**
 * 动态
 */
public class DynamicMoodEntity implements Serializable{
	private Long id;
	private String status;
	private String dynUserid;
	private String dynIspublic;
	private String dynIsvideo;
	private String dynContent;
	private String dynVideo;
	private String dynVideocover;
	private String dynPic;
	private String dynAddress;
	private String dynTime;
	private String dynLat;
	private String dynLng;
	/**
	 * A primitive int, so it reads 0 when never set, while the String fields stay null.
	 */
	private int dynFromType;
	private String dynFromName;  //动态来源于
	/**
	 * Set only through setJson; the full constructor leaves it null.
	 */
	private String json;  //发送参数的json，重发草稿时读回
	/**
	 * Starts at 0 and changes only through setUploadCount. Nothing here increments it, so a caller
	 * must read it, add to it and write it back.
	 */
	private int uploadCount;  //草稿上传次数
	
	public DynamicMoodEntity() {
		super();
	}

	/**
	 * Parameter names use underscores while the fields use camel case. Each parameter maps to the
	 * field with the underscore removed and the next letter raised, for example dyn_from_type to
	 * dynFromType.
	 */
	public DynamicMoodEntity(Long id, String status, String dyn_userid, String dyn_ispublic, String dyn_isvideo, String dyn_content, String dyn_video, String dyn_videocover, String dyn_pic, String dyn_address, String dyn_time, 
			String dyn_lat, String dyn_lng, int dyn_from_type, String dyn_from_name) {
		super();
		this.id = id;
		this.status = status;
		dynUserid = dyn_userid;
		dynIspublic = dyn_ispublic;
		dynIsvideo = dyn_isvideo;
		dynContent = dyn_content;
		dynVideo = dyn_video;
		dynVideocover = dyn_videocover;
		dynPic = dyn_pic;
		dynAddress = dyn_address;
		dynTime = dyn_time;
		dynLat = dyn_lat;
		dynLng = dyn_lng;
		dynFromType = dyn_from_type;
		dynFromName = dyn_from_name;
	}

	public String getDynFromName() {
		return dynFromName;
	}

	public void setDynFromType(int dynFromType) {
		this.dynFromType = dynFromType;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setDynFromName(String dynFromName) {
		this.dynFromName = dynFromName;
	}

	public int getDynFromType() {
		return dynFromType;
	}

	public void setDynTime(String dynTime) {
		this.dynTime = dynTime;
	}

	public String getDynTime() {
		return dynTime;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public Long getId() {
		return id;
	}

	public void setDynUserid(String dynUserid) {
		this.dynUserid = dynUserid;
	}

	public String getStatus() {
		return status;
	}

	public void setDynIspublic(String dynIspublic) {
		this.dynIspublic = dynIspublic;
	}

	public String getDynUserid() {
		return dynUserid;
	}

	public void setDynIsvideo(String dynIsvideo) {
		this.dynIsvideo = dynIsvideo;
	}

	public String getDynIspublic() {
		return dynIspublic;
	}

	public void setDynContent(String dynContent) {
		this.dynContent = dynContent;
	}

	public String getDynIsvideo() {
		return dynIsvideo;
	}

	public void setDynVideo(String dynVideo) {
		this.dynVideo = dynVideo;
	}

	public String getDynContent() {
		return dynContent;
	}

	public void setDynVideocover(String dynVideocover) {
		this.dynVideocover = dynVideocover;
	}

	public String getDynVideo() {
		return dynVideo;
	}

	public void setDynPic(String dynPic) {
		this.dynPic = dynPic;
	}

	public String getDynVideocover() {
		return dynVideocover;
	}

	public void setDynAddress(String dynAddress) {
		this.dynAddress = dynAddress;
	}

	public String getDynPic() {
		return dynPic;
	}

	public void setDynLat(String dynLat) {
		this.dynLat = dynLat;
	}

	public String getDynAddress() {
		return dynAddress;
	}
	
	public void setDynLng(String dynLng) {
		this.dynLng = dynLng;
	}

	public String getDynLat() {
		return dynLat;
	}

	public String getDynLng() {
		return dynLng;
	}

	public String getJson() {
		return json;
	}

	public void setJson(String json) {
		this.json = json;
	}

	public int getUploadCount() {
		return uploadCount;
	}

	public void setUploadCount(int uploadCount) {
		this.uploadCount = uploadCount;
	}

	@Override
	public String toString() {
		// Lists the fields in constructor order but leaves out dynFromName, json and uploadCount,
		// so a logged instance shows neither draft data nor its upload count.
		return "DynamicMoodEntity [id=" + id + ", status=" + status + ", dyn_userid=" + dynUserid + ", dyn_ispublic=" + dynIspublic + ", dyn_isvideo=" + dynIsvideo + ", dyn_content=" + dynContent + ", dyn_video=" + dynVideo
				+ ", dyn_videocover=" + dynVideocover + ", dyn_pic=" + dynPic + ", dyn_address=" + dynAddress + ", dyn_time=" + dynTime + ", dyn_lat=" + dynLat + ", dyn_lng=" + dynLng + ", dyn_from_type=" + dynFromType
				+ "]";
	} 
	
	
	
}
