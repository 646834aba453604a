/*
 * Holds a list of Comment objects and a size string; each is set separately, so size need not
 * match the list's length.
 */
package com.sydetro.caifu.bean.relay;

import java.util.ArrayList;

public class CommentData {

	private ArrayList<Comment> list;
	private String size;

	public ArrayList<Comment> getList() {
		return list;
	}

	public String getSize() {
		return size;
	}

	public void setList(ArrayList<Comment> list) {
		this.list = list;
	}

	public void setSize(String size) {
		this.size = size;
	}

}
