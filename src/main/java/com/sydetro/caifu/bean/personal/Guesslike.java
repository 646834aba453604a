/*
 * Wraps one page of suggested-user results: the paging values page, total and size as strings,
 * beside a list of Guesslikelist entries. toString prints all four, and each list entry is
 * rendered through its own toString. GuesslikeBean carries this object as its data.
 */
package com.sydetro.caifu.bean.personal;

import java.util.List;

public class Guesslike {
	private String page;
	private String total;
	private String size;
	private List<Guesslikelist> list;

	public List<Guesslikelist> getList() {
		return list;
	}

	public String getPage() {
		return page;
	}

	public String getSize() {
		return size;
	}

	public String getTotal() {
		return total;
	}

	public void setList(List<Guesslikelist> list) {
		this.list = list;
	}

	public void setPage(String page) {
		this.page = page;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	@Override
	public String toString() {
		return "Guesslike [page=" + page + ", total=" + total + ", size="
				+ size + ", list=" + list + "]";
	}

}
