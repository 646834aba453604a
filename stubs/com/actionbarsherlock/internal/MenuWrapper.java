// Stand-in part of ActionBarSherlock 4.4: shows a framework android.view.Menu (and its items) as the ABS types.
package com.actionbarsherlock.internal;

import android.graphics.drawable.Drawable;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

public class MenuWrapper implements Menu {

    private final android.view.Menu menu;

    public MenuWrapper(android.view.Menu menu) {
        this.menu = menu;
    }

    @Override
    public MenuItem add(int groupId, int itemId, int order, CharSequence title) {
        return new ItemWrapper(menu.add(groupId, itemId, order, title));
    }

    @Override
    public MenuItem add(int groupId, int itemId, int order, int titleRes) {
        return new ItemWrapper(menu.add(groupId, itemId, order, titleRes));
    }

    /** A framework menu item seen as an ABS MenuItem. */
    public static class ItemWrapper implements MenuItem {

        private final android.view.MenuItem item;

        public ItemWrapper(android.view.MenuItem item) {
            this.item = item;
        }

        @Override
        public int getItemId() {
            return item.getItemId();
        }

        @Override
        public MenuItem setIcon(Drawable icon) {
            item.setIcon(icon);
            return this;
        }

        @Override
        public MenuItem setIcon(int iconRes) {
            item.setIcon(iconRes);
            return this;
        }

        @Override
        public MenuItem setTitle(int title) {
            item.setTitle(title);
            return this;
        }

        @Override
        public MenuItem setTitle(CharSequence title) {
            item.setTitle(title);
            return this;
        }

        @Override
        public void setShowAsAction(int actionEnum) {
            item.setShowAsAction(actionEnum);
        }
    }
}
