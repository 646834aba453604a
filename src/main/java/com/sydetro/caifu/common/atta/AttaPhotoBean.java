/*
 * Holds one picture's old, new and temporary path strings together with a thumbnail Bitmap,
 * exposed through plain getters and setters that store values as given without checks.
 */
package com.sydetro.caifu.common.atta;

import android.graphics.Bitmap;

public class AttaPhotoBean {
	/** 旧路径 **/
	private String oldPath;
	/** 新路径 **/
	private String newPath;
	/** 临时路径 **/
	private String tempPath;
	/** 缩略图 **/
	private Bitmap thumbnail;

	public String getNewPath() {
		return newPath;
	}

	public String getOldPath() {
		return oldPath;
	}

	public String getTempPath() {
		return tempPath;
	}

	public Bitmap getThumbnail() {
		return thumbnail;
	}

	public void setNewPath(String newPath) {
		this.newPath = newPath;
	}

	public void setOldPath(String oldPath) {
		this.oldPath = oldPath;
	}

	public void setTempPath(String tempPath) {
		this.tempPath = tempPath;
	}

	/**
	 * The setter keeps the reference it is given, so the caller's Bitmap and this field are the
	 * same object.
	 */
	public void setThumbnail(Bitmap thumbnail) {
		this.thumbnail = thumbnail;
	}

}
