package com.sydetro.caifu.ui.actmall_v3.choicecom;

/**
 * The one letter parser of the courier list screen (its names are sorted and indexed by first
 * letter through util.PinyinUtils).
 */
public class LetterParser {

	private static final LetterParser INSTANCE = new LetterParser();

	private LetterParser() {
	}

	public static LetterParser getInstance() {
		return INSTANCE;
	}
}
