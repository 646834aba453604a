/*
 * Response wrapper whose data is an AlbumList, set by the constructor or setter.
 */
package com.sydetro.caifu.bean.album;

import com.sydetro.caifu.bean.RespBase;

public class AlbumListBean extends RespBase {
	private AlbumList data;

	public AlbumListBean() {
	}

	public AlbumListBean(AlbumList data) {
		this.data = data;
	}

	public AlbumList getData() {
		return data;
	}

	public void setData(AlbumList data) {
		this.data = data;
	}

	@Override
	public String toString() {
		// Output starts with the label CultureareaBean, followed by the AlbumList's own toString.
		return "CultureareaBean [data=" + data + "]";
	}

}
