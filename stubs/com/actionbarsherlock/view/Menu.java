// Stand-in for ActionBarSherlock 4.4's Menu (the served ABS breaks beside support 28, see README): the options
// menu handed to SherlockActivity/SherlockFragmentActivity.onCreateOptionsMenu.
package com.actionbarsherlock.view;

public interface Menu {

    int NONE = 0;
    int FIRST = 1;

    MenuItem add(int groupId, int itemId, int order, CharSequence title);

    MenuItem add(int groupId, int itemId, int order, int titleRes);
}
