package com.sydetro.caifu.profile;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.sydetro.caifu.AppDriver;
import com.sydetro.caifu.R;
import com.sydetro.caifu.common.ClearEditText;
import com.sydetro.caifu.ui.personal.EditFollowGroupActivity;
import com.sydetro.caifu.ui.personal.MyConcernActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Following (MyConcernActivity) and follow groups: create, rename, delete (EditFollowGroupActivity). */
@RunWith(RobolectricTestRunner.class)
public class FollowGroupsTest extends BackendTestBase {
    private static void typeAndConfirm(String text) {
        Dialog edit = FansTest.shownDialogWith(R.id.et_input);
        ((ClearEditText) edit.findViewById(R.id.et_input)).getEditText().setText(text);
        edit.findViewById(R.id.confirm_btn).performClick();
    }

    @Test
    public void followingListShowsFollowedUsers() throws Exception {
        AppDriver.signIn(server, "13800000001", "123456");
        Intent intent = new Intent(AppDriver.app(), MyConcernActivity.class).putExtra("user_id", "1");
        ActivityController<MyConcernActivity> screen = Robolectric.buildActivity(MyConcernActivity.class, intent).setup();
        ListView list = (ListView) screen.get().findViewById(R.id.follew_listview);
        assertTrue(AppDriver.waitFor(() -> FansTest.row(list, "古琴匠人") != null, 5000));
        screen.pause().stop().destroy();   // it leaves the topic bus as the user closes it
    }

    @Test
    public void userCreatesRenamesAndDeletesAGroup() throws Exception {
        AppDriver.signIn(server, "13800000001", "123456");
        Activity a = Robolectric.buildActivity(EditFollowGroupActivity.class).setup().get();
        ListView list = (ListView) a.findViewById(R.id.lv_edit_follow_group);
        assertTrue(AppDriver.waitFor(() -> FansTest.row(list, "默认分组") != null, 5000));

        a.findViewById(R.id.id_layout_right).performClick();   // 新建
        typeAndConfirm("同门");
        assertTrue(AppDriver.waitFor(() -> Stored.one(server, "groups", "name", "同门") != null, 5000));
        assertTrue(AppDriver.waitFor(() -> FansTest.row(list, "同门") != null, 5000));
        String id = Stored.one(server, "groups", "name", "同门").get("id").getAsString();

        AppDriver.findText(FansTest.row(list, "同门"), "编辑").performClick();
        typeAndConfirm("师门");
        assertTrue(AppDriver.waitFor(() -> "师门".equals(Stored.field(server, "groups", "id", id, "name")), 5000));
        assertTrue(AppDriver.waitFor(() -> FansTest.row(list, "师门") != null, 5000));

        AppDriver.findText(FansTest.row(list, "师门"), "删除").performClick();
        Dialog ask = FansTest.shownDialogWith(R.id.btn_confirm);
        ask.findViewById(R.id.btn_confirm).performClick();
        assertTrue(AppDriver.waitFor(() -> Stored.one(server, "groups", "id", id) == null, 5000));
        assertTrue(AppDriver.waitFor(() -> FansTest.row(list, "师门") == null, 5000));
    }

    @Test
    public void defaultGroupCannotBeEditedNorEmptyNameCreated() throws Exception {
        AppDriver.signIn(server, "13800000001", "123456");
        Activity a = Robolectric.buildActivity(EditFollowGroupActivity.class).setup().get();
        ListView list = (ListView) a.findViewById(R.id.lv_edit_follow_group);
        assertTrue(AppDriver.waitFor(() -> FansTest.row(list, "默认分组") != null, 5000));
        View row = FansTest.row(list, "默认分组");
        AppDriver.findText(row, "删除").performClick();
        assertEquals("默认分组不能删除", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.id_layout_right).performClick();
        typeAndConfirm("");
        assertEquals("名称不能为空", ShadowToast.getTextOfLatestToast());
        AppDriver.idle(300);
        assertTrue(Stored.all(server, "groups").isEmpty());
    }

    @Test
    public void groupNameOfSpacesOnlyIsRefused() throws Exception {
        AppDriver.signIn(server, "13800000001", "123456");
        Activity a = Robolectric.buildActivity(EditFollowGroupActivity.class).setup().get();
        ListView list = (ListView) a.findViewById(R.id.lv_edit_follow_group);
        assertTrue(AppDriver.waitFor(() -> FansTest.row(list, "默认分组") != null, 5000));
        a.findViewById(R.id.id_layout_right).performClick();   // 新建
        typeAndConfirm("   ");
        assertEquals("名称不能为空", ShadowToast.getTextOfLatestToast());
        AppDriver.idle(300);
        assertTrue(Stored.all(server, "groups").isEmpty());
    }
}
