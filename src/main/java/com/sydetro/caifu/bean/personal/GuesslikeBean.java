/*
 * Response wrapper that adds a single Guesslike payload to what RespBase provides. The no-argument
 * constructor leaves data null until setData is called.
 */
package com.sydetro.caifu.bean.personal;

import com.sydetro.caifu.bean.RespBase;

public class GuesslikeBean extends RespBase {
	private Guesslike data;

	public GuesslikeBean(Guesslike data) {
		super();
		this.data = data;
	}

	public GuesslikeBean() {
		super();
	}

	public Guesslike getData() {
		return data;
	}

	public void setData(Guesslike data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "GuesslikeBean [data=" + data + "]";
	}

}
