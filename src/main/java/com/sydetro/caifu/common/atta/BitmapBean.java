/*
 * Collects bitmaps and their old and new path strings in three public lists, plus a flag string
 * and a per-instance tempPath built from the creation time. The lists start empty but are public
 * and replaceable through setters, so they may become null. clearAll and getListNewDirSize check
 * for that; the other getters return whatever is stored.
 */
package com.sydetro.caifu.common.atta;

import android.graphics.Bitmap;

import com.sydetro.caifu.util.DateUtil;

import java.util.ArrayList;
import java.util.Date;

public class BitmapBean {
	private String			tempPath;
	private String			flag;
	/** 对应图片的位图 **/
	public ArrayList<Bitmap>	listBitmap	= new ArrayList<Bitmap>();
	/** 对应图片的旧路径 **/
	public ArrayList<String>	listOldDir		= new ArrayList<String>();
	/** 对应图片的新路径 **/
	public ArrayList<String>	listNewDir		= new ArrayList<String>();

	public BitmapBean() {
		// Formats the creation time as yyyyMMddHHmmss, a 14-digit string, then appends "/".
		// setTempPath can replace it later.
		tempPath = DateUtil.format(new Date(), "yyyyMMddHHmmss") + "/";
	}

	/**
	 * 清空所有集合对象的内容
	 */
	public void clearAll() {
		// Only empties the lists and skips any that are null; tempPath and flag keep their values.
		if (listBitmap != null)
			listBitmap.clear();

		if (listOldDir != null)
			listOldDir.clear();

		if (listNewDir != null)
			listNewDir.clear();
	}

	public String getFlag() {
		return flag;
	}

	public ArrayList<Bitmap> getListBitmap() {
		return listBitmap;
	}

	/**
	 * 获取新路径
	 */
	public ArrayList<String> getListNewDir() {
		return listNewDir;
	}

	/**
	 * 获取新路径的长度
	 */
	public int getListNewDirSize() {
		// Returns 0 instead of throwing when the list was set to null.
		if (listNewDir == null) {
			return 0;
		} else {
			return listNewDir.size();
		}
	}

	public ArrayList<String> getListOldDir() {
		return listOldDir;
	}

	public String getTempPath() {
		return tempPath;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public void setListBitmap(ArrayList<Bitmap> listBitmap) {
		this.listBitmap = listBitmap;
	}

	/**
	 * 设置新路径
	 */
	public void setListNewDir(ArrayList<String> listNewDir) {
		this.listNewDir = listNewDir;
	}

	public void setListOldDir(ArrayList<String> listOldDir) {
		this.listOldDir = listOldDir;
	}

	public void setTempPath(String tempPath) {
		this.tempPath = tempPath;
	}

}
