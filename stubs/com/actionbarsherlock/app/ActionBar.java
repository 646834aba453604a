// Stand-in for ActionBarSherlock 4.4's ActionBar: hands each call to the activity's framework action bar
// (fetched on each call; calls do nothing while the window has none).
package com.actionbarsherlock.app;

import android.app.Activity;
import android.graphics.drawable.Drawable;

public class ActionBar {

    private final Activity activity;

    ActionBar(Activity activity) {
        this.activity = activity;
    }

    private android.app.ActionBar bar() {
        return activity.getActionBar();
    }

    public void setTitle(CharSequence title) {
        if (bar() != null) {
            bar().setTitle(title);
        }
    }

    public void setBackgroundDrawable(Drawable d) {
        if (bar() != null) {
            bar().setBackgroundDrawable(d);
        }
    }

    public void setLogo(int resId) {
        if (bar() != null) {
            bar().setLogo(resId);
        }
    }

    public void setHomeButtonEnabled(boolean enabled) {
        if (bar() != null) {
            bar().setHomeButtonEnabled(enabled);
        }
    }

    public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
        if (bar() != null) {
            bar().setDisplayHomeAsUpEnabled(showHomeAsUp);
        }
    }

    public void hide() {
        if (bar() != null) {
            bar().hide();
        }
    }

    public void show() {
        if (bar() != null) {
            bar().show();
        }
    }

    public boolean isShowing() {
        return bar() != null && bar().isShowing();
    }
}
