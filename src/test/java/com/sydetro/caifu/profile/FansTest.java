package com.sydetro.caifu.profile;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.sydetro.caifu.AppDriver;
import com.sydetro.caifu.R;
import com.sydetro.caifu.ui.personal.FansActivity;
import com.sydetro.caifu.ui.personal.fans.ActFans;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Fans (FansActivity: follow a fan back into a group) and new fans (ActFans). */
@RunWith(RobolectricTestRunner.class)
public class FansTest extends BackendTestBase {
    /** The list row showing the given text, or null. */
    static View row(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (child instanceof ViewGroup && AppDriver.findText(child, text) != null) {
                return child;
            }
        }
        return null;
    }

    /** The last shown dialog that holds the given view, waiting for the app to show it. */
    static Dialog shownDialogWith(int id) {
        Dialog[] found = new Dialog[1];
        AppDriver.waitFor(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && d.findViewById(id) != null) {
                    found[0] = d;
                }
            }
            return found[0] != null;
        }, 5000);
        assertNotNull(found[0]);
        return found[0];
    }

    @Test
    public void userFollowsAFanBackIntoAGroup() throws Exception {
        AppDriver.signIn(server, "13800000001", "123456");
        Stored.add(server, "groups", "id", "g7", "uid", "1", "name", "茶友");

        Intent intent = new Intent(AppDriver.app(), FansActivity.class).putExtra("user_id", "1");
        Activity a = Robolectric.buildActivity(FansActivity.class, intent).setup().get();
        ListView list = (ListView) a.findViewById(R.id.fans_listview);
        assertTrue(AppDriver.dump(a.getWindow().getDecorView()), AppDriver.waitFor(() -> row(list, "茶香四溢") != null && row(list, "江南小雨") != null, 5000));

        row(list, "茶香四溢").findViewById(R.id.fans_tv_relation).performClick();
        assertTrue(AppDriver.waitFor(() -> Stored.follow(server, "1", "4") != null, 5000));
        Dialog groups = shownDialogWith(R.id.group_list);
        ListView groupList = (ListView) groups.findViewById(R.id.group_list);
        assertTrue(AppDriver.waitFor(() -> groupList.getChildCount() > 0, 5000));
        Groups.pick(groupList, "茶友");
        groups.findViewById(R.id.confirm).performClick();
        assertTrue(AppDriver.waitFor(() -> "g7".equals(Stored.follow(server, "1", "4").get("group_id").getAsString()), 5000));
    }

    @Test
    public void newFansAreCountedAndListed() throws Exception {
        AppDriver.signIn(server, "13800000001", "123456");
        Activity a = Robolectric.buildActivity(ActFans.class).setup().get();
        View root = a.getWindow().getDecorView();
        assertTrue(AppDriver.dump(root), AppDriver.waitFor(() -> AppDriver.findText(root, "新粉丝(2)") != null, 5000));
        ListView fans = (ListView) a.findViewById(R.id.mFansListView);
        assertTrue(AppDriver.waitFor(() -> row(fans, "茶香四溢") != null && row(fans, "江南小雨") != null, 3000));
    }
}
