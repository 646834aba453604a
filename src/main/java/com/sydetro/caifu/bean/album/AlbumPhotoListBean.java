/*
 * Response wrapper that holds AlbumPhoto entries directly as its data list, without the
 * AlbumPhotoList layer.
 */
package com.sydetro.caifu.bean.album;

import com.sydetro.caifu.bean.RespBase;

import java.util.ArrayList;

public class AlbumPhotoListBean extends RespBase {
	private ArrayList<AlbumPhoto> data;

	public AlbumPhotoListBean() {
	}

	public AlbumPhotoListBean(ArrayList<AlbumPhoto> data) {
		this.data = data;
	}

	public ArrayList<AlbumPhoto> getData() {
		return data;
	}

	public void setData(ArrayList<AlbumPhoto> data) {
		this.data = data;
	}

	@Override
	public String toString() {
		// Delegates to ArrayList.toString, which prints each AlbumPhoto through its own toString.
		return "AlbumPhotoListBean [data=" + data + "]";
	}

}
