package com.sydetro.caifu.common.atta.chooser;

/**
 * Settings of the picture chooser ({@link HomeFragmentActivity}): how many pictures may be
 * chosen, and how many are chosen so far.
 */
public class MediaChooser {

	private static int selectionLimit = 1;
	private static int selectedMediaCount = 0;

	public static void setSelectionLimit(int limit) {
		selectionLimit = limit;
	}

	public static int getSelectionLimit() {
		return selectionLimit;
	}

	public static void setSelectedMediaCount(int count) {
		selectedMediaCount = count;
	}

	public static int getSelectedMediaCount() {
		return selectedMediaCount;
	}
}
