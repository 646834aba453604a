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
        return Robolectric.buildActivity(HomepageActivity.class,
                new Intent(AppDriver.app(), HomepageActivity.class)).setup().get();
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
        View v = AppDriver.findText(activity.getWindow().getDecorView(), text);
        if (v == null) {
            throw new AssertionError("no \"" + text + "\" in\n" + AppDriver.dump(activity.getWindow().getDecorView()));
        }
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    /**
     * Forgets the TopicBus listeners left by the screens of earlier tests: each test is a new start of
     * the app, but the bus is a static singleton that outlives it.
     */
    static void freshBus() {
        try {
            java.lang.reflect.Field f = com.sydetro.caifu.event.TopicBus.class.getDeclaredField("listeners");
            f.setAccessible(true);
            ((java.util.List<?>) f.get(com.sydetro.caifu.event.TopicBus.getInstance())).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
