package com.sydetro.caifu.ui.personal.friends;

/**
 * Told by the index bar which section the finger is on: its y, its position in the list and its
 * title.
 */
public interface SectionChangeListener {

	void onSectionSelected(float sectionY, int section, String title);
}
