// Stand-in for ActionBarSherlock 4.4's SherlockActivity, on an android.app.Activity and the framework action bar:
// getSupportActionBar(), requestWindowFeature(long), and the ABS options-menu callbacks, called from the
// framework ones with the menu and its items wrapped in the ABS types.
package com.actionbarsherlock.app;

import com.actionbarsherlock.internal.MenuWrapper;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

public class SherlockActivity extends android.app.Activity {

    private ActionBar actionBar;

    public ActionBar getSupportActionBar() {
        if (actionBar == null) {
            actionBar = new ActionBar(this);
        }
        return actionBar;
    }

    public boolean requestWindowFeature(long featureId) {
        return getWindow().requestFeature((int) featureId);
    }

    @Override
    public boolean onCreateOptionsMenu(android.view.Menu menu) {
        return onCreateOptionsMenu(new MenuWrapper(menu));
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onMenuItemSelected(int featureId, android.view.MenuItem item) {
        if (onMenuItemSelected(featureId, new MenuWrapper.ItemWrapper(item))) {
            return true;
        }
        return super.onMenuItemSelected(featureId, item);
    }

    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        return false;
    }
}
