package com.sydetro.caifu.mood;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;

import com.sydetro.caifu.AppDriver;
import com.sydetro.caifu.ui.HomepageActivity;

import org.robolectric.Robolectric;

/** Helpers of the mood tests: the home screen and the fragments it hosts. */
final class MoodScreens {

    private MoodScreens() {
    }

    static FragmentActivity home() {
        FragmentActivity home = Robolectric.buildActivity(HomepageActivity.class,
                new Intent(AppDriver.app(), HomepageActivity.class)).setup().get();
        AppDriver.settle();   // the home screen has loaded before the user goes on: no answer of its own comes late
        return home;
    }

    /** The view of the hosted fragment of this class, once the pager has made it. */
    static View fragmentView(FragmentActivity activity, Class<? extends Fragment> cls) {
        AppDriver.idle(100);
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no " + cls.getSimpleName() + " in " + activity);
    }

    /** Whether a row of the first list under root (all rows, not only those on screen) shows the text. */
    static boolean listShows(View root, String text) {
        AbsListView list = firstList(root);
        if (list == null || list.getAdapter() == null) {
            return false;
        }
        ListAdapter adapter = (ListAdapter) list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            if (row != null && AppDriver.findText(row, text) != null) {
                return true;
            }
        }
        return false;
    }

    static AbsListView firstList(View view) {
        if (view instanceof AbsListView) {
            return (AbsListView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                AbsListView found = firstList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the view showing this text, or the nearest clickable view holding it. */
    static void clickText(android.app.Activity activity, String text) {
        clickText(activity.getWindow().getDecorView(), text);
    }

    static void clickText(android.app.Dialog dialog, String text) {
        clickText(dialog.getWindow().getDecorView(), text);
    }

    static void clickText(View root, String text) {
        View v = AppDriver.findText(root, text);
        if (v == null) {
            throw new AssertionError("no \"" + text + "\" in\n" + AppDriver.dump(root));
        }
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    /** How many stored items of the backend table have these field values. */
    static int rows(stubserver.BackendServer server, String table, String... keyValues) {
        int n = 0;
        synchronized (server.api()) {
            outer:
            for (com.google.gson.JsonObject o : server.api().table(table)) {
                for (int i = 0; i + 1 < keyValues.length; i += 2) {
                    if (!o.has(keyValues[i]) || !keyValues[i + 1].equals(o.get(keyValues[i]).getAsString())) {
                        continue outer;
                    }
                }
                n++;
            }
        }
        return n;
    }

    /**
     * Signs in as AppDriver does and keeps the nickname as the personal page (我的) does when it loads
     * the user: the like and comment lists show the user under it.
     */
    static void signIn(stubserver.BackendServer server, String mobile) throws Exception {
        AppDriver.signIn(server, mobile, "123456");
        for (com.google.gson.JsonObject u : server.api().table("users")) {
            if (mobile.equals(u.get("user_name").getAsString())) {
                cn.trinea.android.common.util.PreferencesUtils.putString(AppDriver.app(), "nickname", u.get("nick_name").getAsString());
            }
        }
    }

    /** Taps the first row of the list under root that shows the text, as a finger on it would. */
    static void tapRow(View root, String text) {
        AbsListView list = firstList(root);
        ListAdapter adapter = (ListAdapter) list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            if (row != null && AppDriver.findText(row, text) != null) {
                list.performItemClick(row, i, adapter.getItemId(i));
                return;
            }
        }
        throw new AssertionError("no row shows " + text);
    }
}
