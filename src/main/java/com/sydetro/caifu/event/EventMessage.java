package com.sydetro.caifu.event;

import java.util.ArrayList;

/**
 * 图片预览页（PhotoViewPager）关闭时经 EventBus 发出的消息：
 * flag 标明是哪一组图片（调用方打开预览时传入，读作 type / position），list 为剩下的图片路径。
 */
public class EventMessage {
	private int flag;
	private ArrayList<String> list;

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public int getType() {
		return flag;
	}

	public int getPosition() {
		return flag;
	}

	public void setList(ArrayList<String> list) {
		this.list = list;
	}

	public ArrayList<String> getList() {
		return list;
	}

	public ArrayList<String> getPaths() {
		return list;
	}

	public ArrayList<String> getImagePaths() {
		return list;
	}
}
