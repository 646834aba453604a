package com.sydetro.caifu.ui.personal.friends;

import android.view.View;

/**
 * An adapter whose list has section headers that stay pinned at the top while their rows scroll.
 */
public interface PinnedSectionAdapter {

	/** No pinned header at this position. */
	int PINNED_HEADER_GONE = 0;
	/** The header of this position's section is pinned at the top. */
	int PINNED_HEADER_VISIBLE = 1;
	/** The next section is about to push the pinned header up. */
	int PINNED_HEADER_PUSHED_UP = 2;

	int getPinnedHeaderState(int position);

	/** Shows the title of the section holding this position in the pinned header. */
	void configurePinnedHeader(View header, int position);
}
