/*
 * Holds two Strings, value and score, with no accessors.
 */
package com.sydetro.caifu.bean.culturearea;

import java.io.Serializable;

public class RewardCondition implements Serializable{
	private static final long serialVersionUID = 1L;
	public String value;
	public String score;
}
