/*
 * Response wrapper carrying one AlbumPhotoDetail, set either through the one-argument constructor
 * or through setData.
 */
package com.sydetro.caifu.bean.album;

import com.sydetro.caifu.bean.RespBase;

public class AlbumPhotoDetailBean extends RespBase {
	private AlbumPhotoDetail data;

	public AlbumPhotoDetailBean() {
	}

	public AlbumPhotoDetailBean(AlbumPhotoDetail data) {
		this.data = data;
	}

	public AlbumPhotoDetail getData() {
		return data;
	}

	public void setData(AlbumPhotoDetail data) {
		this.data = data;
	}

	@Override
	public String toString() {
		// Prints the label and then the detail; AlbumPhotoDetail has no toString of its own, so
		// that part uses Object's default.
		return "AlbumPhotoDetailBean [data=" + data + "]";
	}

}
