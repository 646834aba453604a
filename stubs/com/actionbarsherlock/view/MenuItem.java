// Stand-in for ActionBarSherlock 4.4's MenuItem: one options-menu entry.
package com.actionbarsherlock.view;

import android.graphics.drawable.Drawable;

public interface MenuItem {

    int SHOW_AS_ACTION_NEVER = 0;
    int SHOW_AS_ACTION_IF_ROOM = 1;
    int SHOW_AS_ACTION_ALWAYS = 2;

    int getItemId();

    MenuItem setIcon(Drawable icon);

    MenuItem setIcon(int iconRes);

    MenuItem setTitle(int title);

    MenuItem setTitle(CharSequence title);

    void setShowAsAction(int actionEnum);
}
