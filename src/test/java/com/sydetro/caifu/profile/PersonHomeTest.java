package com.sydetro.caifu.profile;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sydetro.caifu.AppDriver;
import com.sydetro.caifu.R;
import com.sydetro.caifu.ui.HomepageActivity;
import com.sydetro.caifu.ui.album.AlbumListActivity;
import com.sydetro.caifu.ui.personal.PersonHomeV3Activity;
import com.sydetro.caifu.ui.personal.mood.PersonalMoodListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A person's home page: profile and moods from the backend, follow into a new group, remark, unfollow. */
@RunWith(RobolectricTestRunner.class)
public class PersonHomeTest extends BackendTestBase {
    private Activity open(String userId) {
        Intent intent = new Intent(AppDriver.app(), PersonHomeV3Activity.class).putExtra("user_id", userId);
        return Robolectric.buildActivity(PersonHomeV3Activity.class, intent).setup().get();
    }

    private EditText typeInEditDialog(String text) {
        Dialog edit = ShadowDialog.getLatestDialog();
        EditText field = ((com.sydetro.caifu.common.ClearEditText) edit.findViewById(R.id.et_input)).getEditText();
        field.setText(text);
        edit.findViewById(R.id.confirm_btn).performClick();
        return field;
    }

    @Test
    public void userFollowsIntoNewGroupSetsRemarkAndUnfollows() throws Exception {
        AppDriver.signIn(server, "13800000001", "123456");
        Activity a = open("2");
        View root = a.getWindow().getDecorView();
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(root, "江南小雨") != null, 5000));
        ListView moods = (ListView) a.findViewById(R.id.id_v3_lv_p_home);
        boolean shown = AppDriver.waitFor(() -> {
            moods.setSelection(moods.getHeaderViewsCount());   // the user scrolls past the profile header
            return AppDriver.findText(moods, "平江路的清晨") != null;
        }, 5000);
        assertTrue(AppDriver.dump(root), shown);

        // follow: stored, the button says so, the group dialog opens
        a.findViewById(R.id.id_ll_addheed).performClick();
        assertTrue(AppDriver.waitFor(() -> Stored.follow(server, "1", "2") != null, 5000));
        // user 2 already follows user 1, so they become friends (知己)
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(root, "知己") != null, 3000));
        Dialog groups = ShadowDialog.getLatestDialog();
        groups.findViewById(R.id.creat_group).performClick();
        typeInEditDialog("书友");
        assertTrue(AppDriver.waitFor(() -> !Stored.all(server, "groups").isEmpty(), 5000));
        String groupId = Stored.all(server, "groups").get(0).get("id").getAsString();
        assertEquals("书友", Stored.all(server, "groups").get(0).get("name").getAsString());
        ListView list = (ListView) groups.findViewById(R.id.group_list);
        Groups.pick(list, "书友");
        groups.findViewById(R.id.confirm).performClick();
        assertTrue(AppDriver.waitFor(() -> groupId.equals(Stored.follow(server, "1", "2").get("group_id").getAsString()), 5000));

        // remark from the more-popup
        a.findViewById(R.id.id_ll_addheed).performClick();
        PopupWindow more = org.robolectric.Shadows.shadowOf(AppDriver.app()).getLatestPopupWindow();
        more.getContentView().findViewById(R.id.setting_user_name).performClick();
        typeInEditDialog("小雨");
        assertTrue(AppDriver.waitFor(() -> "小雨".equals(Stored.follow(server, "1", "2").get("remark").getAsString()), 5000));

        // unfollow
        a.findViewById(R.id.id_ll_addheed).performClick();
        org.robolectric.Shadows.shadowOf(AppDriver.app()).getLatestPopupWindow().getContentView().findViewById(R.id.cancel_follow).performClick();
        assertTrue(AppDriver.waitFor(() -> Stored.follow(server, "1", "2") == null, 5000));
        assertTrue(AppDriver.waitFor(() -> {
            TextView t = AppDriver.findText(root, "关注");
            return t != null && "关注".contentEquals(t.getText());
        }, 3000));
    }

    /** 我的 › 个人主页 › 个人资料: the own profile's 相册 and 心境 entries open the albums and the moods. */
    @Test
    public void ownHomeProfileOpensAlbumsAndMoods() throws Exception {
        AppDriver.signIn(server, "13800000001", "123456");
        Activity home = Robolectric.buildActivity(HomepageActivity.class).setup().get();
        home.findViewById(R.id.home_tab_personal).performClick();
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(home.getWindow().getDecorView(), "山间清风") != null, 5000));
        View perHome = home.findViewById(R.id.v3_id_ll_perhome);
        assertTrue(PersonalCentreTest.reachable(perHome));
        perHome.performClick();
        Activity a = AppDriver.start(AppDriver.started(PersonHomeV3Activity.class));
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(a.getWindow().getDecorView(), "山间清风") != null, 5000));
        View dataTab = a.findViewById(R.id.id_v3_tv_tab_p_data);   // 个人资料
        // the page may still be taking its loads' answers (seen once in a two-core run)
        assertTrue(AppDriver.waitFor(() -> PersonalCentreTest.reachable(dataTab), 5000));
        dataTab.performClick();
        AppDriver.settle();   // the page's loads have answered: its list is not rebuilt under the user's taps
        ListView list = (ListView) a.findViewById(R.id.id_v3_lv_p_home);
        assertTrue(AppDriver.waitFor(() -> {
            list.setSelection(list.getHeaderViewsCount());   // the user scrolls past the profile header
            return list.findViewById(R.id.ll_go_album) != null && list.findViewById(R.id.ll_go_album).isClickable();
        }, 5000));
        View album = list.findViewById(R.id.ll_go_album);
        assertTrue(PersonalCentreTest.reachable(album));
        album.performClick();
        assertEquals("1", AppDriver.started(AlbumListActivity.class).getStringExtra("userId"));
        View moods = list.findViewById(R.id.ll_person_home_go_mood_list);
        assertTrue(PersonalCentreTest.reachable(moods));
        moods.performClick();
        assertEquals("1", AppDriver.started(PersonalMoodListActivity.class).getStringExtra("user_id"));
    }

    @Test
    public void remarkOfLettersOnlyIsRefused() throws Exception {
        AppDriver.signIn(server, "13800000001", "123456");
        Activity a = open("3");   // user 1 already follows user 3
        View root = a.getWindow().getDecorView();
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(root, "已关注") != null
                || AppDriver.findText(root, "知己") != null, 5000));
        a.findViewById(R.id.id_ll_addheed).performClick();
        org.robolectric.Shadows.shadowOf(AppDriver.app()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.setting_user_name).performClick();
        typeInEditDialog("abcd");
        AppDriver.idle(500);
        assertEquals("请输入2-8个中文字符或数字", ShadowToast.getTextOfLatestToast());
        assertEquals("", Stored.follow(server, "1", "3").get("remark").getAsString());
    }

    @Test
    public void signedOutFollowOpensLogin() throws Exception {
        Activity a = open("2");
        View root = a.getWindow().getDecorView();
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(root, "江南小雨") != null, 5000));
        while (AppDriver.nextStarted() != null) {
            // drain
        }
        a.findViewById(R.id.id_ll_addheed).performClick();
        assertEquals("com.sydetro.caifu.ui.login.LoginActivity", AppDriver.nextStarted().getComponent().getClassName());
    }

    /** The user refuses the permissions when changing the avatar, then allows them for a new cover: the picture becomes the cover, the avatar stays. */
    @Test
    public void coverPickedAfterARefusedAvatarPickLeavesTheAvatar() throws Exception {
        AppDriver.signIn(server, "13800000001", "123456");
        Activity a = open("1");
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(a.getWindow().getDecorView(), "山间清风") != null, 5000));
        AppDriver.settle();
        String avatarIcon = cn.trinea.android.common.util.PreferencesUtils.getString(a, "user_icon", "");
        a.findViewById(R.id.v3_iv_head_img).performClick();
        AvatarTest.chooseOption("从相册中选取");
        answerPermissions(a, android.content.pm.PackageManager.PERMISSION_DENIED);
        FansTest.shownDialogWith(R.id.btn_cancel).findViewById(R.id.btn_cancel).performClick();   // 取消: not to the settings

        a.findViewById(R.id.id_v3_p_bg).performClick();
        AvatarTest.chooseOption("从相册中选取");
        org.robolectric.Shadows.shadowOf(AppDriver.app()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.CAMERA, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        answerPermissions(a, android.content.pm.PackageManager.PERMISSION_GRANTED);
        PickImagesTest.pick(a, AlbumTest.picture("cover.png", android.graphics.Color.GREEN));
        PickImagesTest.crop(a);
        assertTrue(AppDriver.waitFor(() -> Stored.one(server, "users", "uid", "1").get("home_cover").getAsString()
                .startsWith("https://img.app.example/upload/"), 8000));
        assertEquals("https://img.app.example/seed/avatar1.png", Stored.one(server, "users", "uid", "1").get("avatar").getAsString());
        assertEquals("the stored avatar icon is not replaced by the cover", avatarIcon,
                cn.trinea.android.common.util.PreferencesUtils.getString(a, "user_icon", ""));
    }

    /** The user answers the system's permission request with that result for each permission asked. */
    private static void answerPermissions(Activity a, int result) {
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked =
                org.robolectric.Shadows.shadowOf(a).getLastRequestedPermission();
        int[] results = new int[asked.requestedPermissions.length];
        java.util.Arrays.fill(results, result);
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
    }
    /** On the profile card (PersonInfoActivity) the follow button follows, then a second tap unfollows. */
    @Test
    public void profileCardFollowsThenUnfollows() throws Exception {
        AppDriver.signIn(server, "13800000001", "123456");
        Intent intent = new Intent(AppDriver.app(), com.sydetro.caifu.ui.personal.PersonInfoActivity.class).putExtra("user_id", "2");
        Activity a = Robolectric.buildActivity(com.sydetro.caifu.ui.personal.PersonInfoActivity.class, intent).setup().get();
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(a.getWindow().getDecorView(), "江南小雨") != null, 5000));
        a.findViewById(R.id.button_heed).performClick();
        assertTrue(AppDriver.waitFor(() -> Stored.follow(server, "1", "2") != null, 5000));
        AppDriver.settle();
        a.findViewById(R.id.button_heed).performClick();
        assertTrue(AppDriver.waitFor(() -> Stored.follow(server, "1", "2") == null, 5000));
    }
}
