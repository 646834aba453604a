/*
 * Carries a list of DefaultCover entries as the data of a RespBase response.
 */
package com.sydetro.caifu.bean.personal;

import com.sydetro.caifu.bean.RespBase;

import java.util.ArrayList;

public class DefaultCoverListBean extends RespBase {

	/**
	 * The list is returned and stored by reference, so changes made through the list from getData
	 * alter this bean's list.
	 */
	private ArrayList<DefaultCover> data;

	/**
	 * @return the data
	 */
	public ArrayList<DefaultCover> getData() {
		return data;
	}

	/**
	 * @param data
	 *            the data to set
	 */
	public void setData(ArrayList<DefaultCover> data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "AlbumPhotoListBean [data=" + data + "]";
	}
}
