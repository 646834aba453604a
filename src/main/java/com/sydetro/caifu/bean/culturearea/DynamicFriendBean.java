/*
 * Holds two counts as int in private fields with accessors. Unlike the String counters elsewhere,
 * an unset count reads as 0, not null.
 */
package com.sydetro.caifu.bean.culturearea;

import java.io.Serializable;

public class DynamicFriendBean implements Serializable{
	private static final long serialVersionUID = 1L;
	private int dynamic_num;
	private int mood_num;
	
	public int getDynamic_num() {
		return dynamic_num;
	}
	public int getMood_num() {
		return mood_num;
	}
	public void setDynamic_num(int dynamic_num) {
		this.dynamic_num = dynamic_num;
	}
	public void setMood_num(int mood_num) {
		this.mood_num = mood_num;
	}

	
}
