package com.sydetro.caifu.profile;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.sydetro.caifu.AppDriver;
import com.sydetro.caifu.R;
import com.sydetro.caifu.ui.personal.CheckInActivity;
import com.sydetro.caifu.ui.personal.CollectionActivity;
import com.sydetro.caifu.ui.personal.GuesslikeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Guess you like (follow a suggestion), the collection (remove one), the daily check-in. */
@RunWith(RobolectricTestRunner.class)
public class GuessCollectCheckInTest extends BackendTestBase {
    @Test
    public void userFollowsASuggestedUser() throws Exception {
        AppDriver.signIn(server, "13800000001", "123456");
        ActivityController<GuesslikeActivity> screen = Robolectric.buildActivity(GuesslikeActivity.class).setup();
        ListView list = (ListView) screen.get().findViewById(R.id.guess_listview);
        assertTrue(AppDriver.dump(screen.get().getWindow().getDecorView()),
                AppDriver.waitFor(() -> FansTest.row(list, "江南小雨") != null, 5000));
        View follow = FansTest.row(list, "江南小雨").findViewById(R.id.fans_tv_relation);
        follow.performClick();
        assertTrue(AppDriver.waitFor(() -> Stored.follow(server, "1", "2") != null, 5000));
        // user 2 follows user 1 already: they become friends and the button is spent
        assertTrue(AppDriver.waitFor(() -> !follow.isClickable(), 3000));
        screen.pause().stop().destroy();
    }

    @Test
    public void userRemovesACollectedMood() throws Exception {
        AppDriver.signIn(server, "13800000001", "123456");
        Stored.add(server, "collects", "cid", "c1", "uid", "1", "obj_id", "3", "type", "1", "add_time", "2026-12-01 10:00:00");
        Activity a = Robolectric.buildActivity(CollectionActivity.class).setup().get();
        ListView list = (ListView) a.findViewById(R.id.collection_listview);
        assertTrue(AppDriver.dump(a.getWindow().getDecorView()),
                AppDriver.waitFor(() -> FansTest.row(list, "平江路的清晨") != null, 5000));
        View row = FansTest.row(list, "平江路的清晨");
        list.getOnItemLongClickListener().onItemLongClick(list, row, list.getPositionForView(row), 0);   // long press
        FansTest.shownDialogWith(R.id.btn_confirm).findViewById(R.id.btn_confirm).performClick();
        assertTrue(AppDriver.waitFor(() -> Stored.all(server, "collects").isEmpty(), 5000));
        assertTrue(AppDriver.waitFor(() -> a.findViewById(R.id._img_no_data).isShown(), 3000));
    }

    @Test
    public void userChecksInOncePerDay() throws Exception {
        AppDriver.signIn(server, "13800000001", "123456");
        Activity first = Robolectric.buildActivity(CheckInActivity.class).setup().get();
        View root = first.getWindow().getDecorView();
        assertTrue(AppDriver.dump(root), AppDriver.waitFor(() -> AppDriver.findText(root, "获得5福报值") != null, 5000));
        assertEquals("125", Stored.field(server, "users", "uid", "1", "score"));
        AppDriver.idle(3100);
        assertTrue(first.isFinishing());

        Activity again = Robolectric.buildActivity(CheckInActivity.class).setup().get();
        View root2 = again.getWindow().getDecorView();
        assertTrue(AppDriver.dump(root2), AppDriver.waitFor(() -> AppDriver.findText(root2, "您已累计签到：1天") != null, 5000));
        assertNotNull(AppDriver.findText(root2, "您当前的福报值：125"));
        assertEquals("125", Stored.field(server, "users", "uid", "1", "score"));
    }
}
