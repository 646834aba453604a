package com.sydetro.caifu.profile;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sydetro.caifu.AppDriver;
import com.sydetro.caifu.R;
import com.sydetro.caifu.common.ClearEditText;
import com.sydetro.caifu.ui.personal.PersonInfoLabelActivity;
import com.sydetro.caifu.ui.personal.PersonInfoReviseActivity;
import com.sydetro.caifu.ui.personal.UpdateSignActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Edit profile: nickname, bio (UpdateSignActivity), interest tags (PersonInfoLabelActivity). */
@RunWith(RobolectricTestRunner.class)
public class EditProfileTest extends BackendTestBase {
    private JsonObject me() {
        return Stored.one(server, "users", "uid", "1");
    }

    static Activity openRevise() {
        Intent intent = new Intent(AppDriver.app(), PersonInfoReviseActivity.class).putExtra("user_id", "1");
        Activity a = Robolectric.buildActivity(PersonInfoReviseActivity.class, intent).setup().get();
        TextView name = (TextView) a.findViewById(R.id.tv_my_name);
        assertTrue(AppDriver.waitFor(() -> "山间清风".contentEquals(name.getText()), 5000));
        return a;
    }

    @Test
    public void userRenamesAndRewritesBio() throws Exception {
        AppDriver.signIn(server, "13800000001", "123456");
        Activity a = openRevise();
        assertNull("an unset hometown or place of living shows no null", AppDriver.findText(a.getWindow().getDecorView(), "null"));

        a.findViewById(R.id.layout_name).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        ((ClearEditText) edit.findViewById(R.id.et_input)).getEditText().setText("清风徐来");
        edit.findViewById(R.id.confirm_btn).performClick();
        assertTrue(AppDriver.waitFor(() -> "清风徐来".equals(me().get("nick_name").getAsString()), 5000));
        assertTrue(AppDriver.waitFor(() -> "清风徐来".contentEquals(((TextView) a.findViewById(R.id.tv_my_name)).getText()), 3000));

        a.findViewById(R.id.layout_sign).performClick();
        Activity sign = AlbumTest.child(a, UpdateSignActivity.class);
        EditText bio = (EditText) sign.findViewById(R.id.et_sign);
        assertEquals("喜欢茶与书法", bio.getText().toString());
        bio.setText("以茶会友");
        sign.findViewById(R.id.id_layout_right).performClick();
        AlbumTest.handBack(a, sign);
        assertTrue(AppDriver.waitFor(() -> "以茶会友".equals(me().get("intro").getAsString()), 5000));
        assertTrue(AppDriver.waitFor(() -> "以茶会友".contentEquals(((TextView) a.findViewById(R.id.tv_revise_sign)).getText()), 3000));
    }

    @Test
    public void refusedNicknameAndEmptyBioStayUnsent() throws Exception {
        AppDriver.signIn(server, "13800000001", "123456");
        Activity a = openRevise();
        a.findViewById(R.id.layout_name).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        ((ClearEditText) edit.findViewById(R.id.et_input)).getEditText().setText("abc");
        edit.findViewById(R.id.confirm_btn).performClick();
        assertEquals(a.getString(R.string.input_right_nick_name), ShadowToast.getTextOfLatestToast());
        assertTrue(edit.isShowing());

        Intent signIntent = new Intent(a, UpdateSignActivity.class).putExtra("intent_summary_type", "1");
        Activity sign = Robolectric.buildActivity(UpdateSignActivity.class, signIntent).setup().get();
        sign.findViewById(R.id.id_layout_right).performClick();
        assertEquals("简介不能为空!", ShadowToast.getTextOfLatestToast());
        assertTrue(!sign.isFinishing());
        AppDriver.idle(300);
        assertEquals("山间清风", me().get("nick_name").getAsString());
    }

    @Test
    public void userPicksInterestTags() throws Exception {
        AppDriver.signIn(server, "13800000001", "123456");
        Activity a = openRevise();
        a.findViewById(R.id.layout_savor).performClick();
        Activity labels = AlbumTest.child(a, PersonInfoLabelActivity.class);
        GridView recommended = (GridView) labels.findViewById(R.id.id_gv_recommendlabel);
        assertTrue(AppDriver.waitFor(() -> recommended.getAdapter() != null && recommended.getAdapter().getCount() == 3, 5000));
        recommended.performItemClick(null, 0, 0);   // 茶道
        recommended.performItemClick(null, 1, 0);   // 摄影 (古琴 moved up after 茶道 left the list)
        labels.findViewById(R.id.btn_label_titlebar_finish).performClick();
        assertTrue(AppDriver.waitFor(labels::isFinishing, 5000));
        assertEquals("1&3", me().get("tag_ids").getAsString());
        AlbumTest.handBack(a, labels);
        assertEquals("茶道,摄影", ((TextView) a.findViewById(R.id.tv_revise_savor)).getText().toString());
        // the saved tags come back with the profile (the cached profile shows first, then the server's)
        Activity again = openRevise();
        TextView savor = (TextView) again.findViewById(R.id.tv_revise_savor);
        assertTrue(AppDriver.waitFor(() -> savor.getText().toString().contains("茶道 摄影"), 5000));
    }

}
