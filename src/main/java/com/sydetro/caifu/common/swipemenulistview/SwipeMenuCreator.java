package com.sydetro.caifu.common.swipemenulistview;

/** Fills the swipe menu of each row. */
public interface SwipeMenuCreator {
	void create(SwipeMenu menu);
}
