package com.sydetro.caifu.profile;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.sydetro.caifu.AppDriver;
import com.sydetro.caifu.R;
import com.sydetro.caifu.bean.album.Album;
import com.sydetro.caifu.ui.album.AlbumListActivity;
import com.sydetro.caifu.ui.album.AlbumListDelActivity;
import com.sydetro.caifu.ui.album.AlbumNewActivity;
import com.sydetro.caifu.ui.album.AlbumThumListActivity;
import com.sydetro.caifu.ui.album.AlbumUploadPicActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Albums: create, rename, delete; upload photos into one and delete a photo. */
@RunWith(RobolectricTestRunner.class)
public class AlbumTest extends BackendTestBase {
    @Before
    public void grantCamera() {
        shadowOf(AppDriver.app()).grantPermissions(Manifest.permission.CAMERA);
    }

    /** A small picture file as the gallery would hold it. */
    public static File picture(String name, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(AppDriver.app().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Runs the screen the parent started for a result, as the app started it. */
    public static Activity child(Activity parent, Class<? extends Activity> cls) {
        ShadowActivity.IntentForResult req = shadowOf(parent).getNextStartedActivityForResult();
        assertEquals(cls.getName(), req.intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, req.intent).setup().get();
    }

    public static void handBack(Activity parent, Activity child) {
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    private Album storedAlbum(String name) {
        JsonObject a = Stored.one(server, "albums", "name", name);
        Album album = new Album();
        album.id = a.get("id").getAsString();
        album.name = name;
        album.is_public = "1";
        album.uid = a.get("uid").getAsString();
        return album;
    }

    @Test
    public void userCreatesRenamesAndDeletesAnAlbum() throws Exception {
        AppDriver.signIn(server, "13800000001", "123456");
        Activity list = Robolectric.buildActivity(AlbumListActivity.class).setup().get();
        list.findViewById(R.id.rl_new_album).performClick();
        Activity create = child(list, AlbumNewActivity.class);
        ((EditText) create.findViewById(R.id.et_album_name)).setText("西湖游记");
        ((EditText) create.findViewById(R.id.et_album_content)).setText("春天的西湖");
        create.findViewById(R.id.id_layout_right).performClick();
        assertTrue(AppDriver.waitFor(create::isFinishing, 5000));
        assertEquals("春天的西湖", Stored.one(server, "albums", "name", "西湖游记").get("intro").getAsString());
        handBack(list, create);
        ListView custom = (ListView) list.findViewById(R.id.custom_list);
        assertTrue(AppDriver.waitFor(() -> FansTest.row(custom, "西湖游记") != null, 5000));

        Album album = storedAlbum("西湖游记");
        // the album's page › menu › 编辑相册
        View created = FansTest.row(custom, "西湖游记");
        custom.performItemClick(created, custom.getPositionForView(created), 0);
        Activity thumbs = child(list, AlbumThumListActivity.class);
        thumbs.findViewById(R.id.id_layout_right).performClick();
        View edit = shadowOf(AppDriver.app()).getLatestPopupWindow().getContentView().findViewById(R.id.rl_updatephoto);
        assertEquals(View.VISIBLE, edit.getVisibility());
        edit.performClick();
        Activity rename = child(thumbs, AlbumNewActivity.class);
        EditText name = (EditText) rename.findViewById(R.id.et_album_name);
        name.setText("West湖");
        rename.findViewById(R.id.id_layout_right).performClick();
        assertEquals("相册名称不能包含英文字符!", ShadowToast.getTextOfLatestToast());
        name.setText("孤山踏雪");
        rename.findViewById(R.id.id_layout_right).performClick();
        assertTrue(AppDriver.waitFor(() -> "孤山踏雪".equals(Stored.field(server, "albums", "id", album.id, "name")), 5000));

        Activity again = Robolectric.buildActivity(AlbumListActivity.class).setup().get();
        ListView custom2 = (ListView) again.findViewById(R.id.custom_list);
        assertTrue(AppDriver.waitFor(() -> FansTest.row(custom2, "孤山踏雪") != null, 5000));
        View row = FansTest.row(custom2, "孤山踏雪");
        custom2.getOnItemLongClickListener().onItemLongClick(custom2, row, custom2.getPositionForView(row), 0);
        FansTest.shownDialogWith(R.id.btn_confirm).findViewById(R.id.btn_confirm).performClick();
        assertTrue(AppDriver.waitFor(() -> Stored.one(server, "albums", "id", album.id) == null, 5000));
        assertTrue(AppDriver.waitFor(() -> FansTest.row(custom2, "孤山踏雪") == null, 3000));
    }

    @Test
    public void userUploadsPhotosAndDeletesOne() throws Exception {
        AppDriver.signIn(server, "13800000001", "123456");
        Stored.add(server, "albums", "id", "a1", "uid", "1", "name", "茶事", "type", "2", "is_public", "1");
        Album album = storedAlbum("茶事");
        Intent open = new Intent(AppDriver.app(), AlbumThumListActivity.class).putExtra("album", album);
        Activity thumbs = Robolectric.buildActivity(AlbumThumListActivity.class, open).setup().get();
        thumbs.findViewById(R.id.btn_upload_pic).performClick();
        Activity upload = child(thumbs, AlbumUploadPicActivity.class);

        // the add slot opens the picker; the user picks two pictures
        GridView slots = (GridView) upload.findViewById(R.id.gv_album_img);
        slots.getChildAt(0).findViewById(R.id.item_img).performClick();
        AppDriver.idle(100);
        PickImagesTest.pick(upload, picture("tea1.png", Color.GREEN), picture("tea2.png", Color.BLUE));
        ((EditText) upload.findViewById(R.id.et_album_content)).setText("午后一壶茶");
        upload.findViewById(R.id.id_layout_right).performClick();
        assertTrue(AppDriver.waitFor(() -> Stored.all(server, "photos", "album_id", "a1").size() == 2, 5000));
        assertEquals("午后一壶茶", Stored.all(server, "photos", "album_id", "a1").get(0).get("intro").getAsString());
        assertTrue(AppDriver.waitFor(upload::isFinishing, 3000));
        handBack(thumbs, upload);

        GridView grid = (GridView) thumbs.findViewById(R.id.album_pic_grid);
        assertTrue(AppDriver.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2, 5000));
        // the uploaded pictures show, loaded from the backend (a missing file would show the error image)
        assertTrue(AppDriver.waitFor(() -> {
            ImageView thumb = grid.getChildCount() == 0 ? null : (ImageView) grid.getChildAt(0).findViewById(R.id.iv_album_thumbnail_img);
            return thumb != null && thumb.getDrawable() != null && shadowOf(thumb.getDrawable()).getCreatedFromResId() != R.drawable.iv_error;
        }, 5000));
        thumbs.findViewById(R.id.id_layout_right).performClick();   // the album menu
        shadowOf(AppDriver.app()).getLatestPopupWindow().getContentView().findViewById(R.id.rl_delphoto).performClick();
        Activity del = child(thumbs, AlbumListDelActivity.class);
        GridView sel = (GridView) del.findViewById(R.id.album_pic_grid);
        sel.getChildAt(0).findViewById(R.id.rl_pic).performClick();
        AppDriver.idle(100);
        assertEquals("已选择1张", ((android.widget.TextView) del.findViewById(R.id.tv_sel_num)).getText().toString());
        del.findViewById(R.id.ll_sel_del).performClick();
        FansTest.shownDialogWith(R.id.btn_confirm).findViewById(R.id.btn_confirm).performClick();
        assertTrue(AppDriver.waitFor(() -> Stored.all(server, "photos", "album_id", "a1").size() == 1, 5000));
        assertTrue(AppDriver.waitFor(() -> sel.getAdapter().getCount() == 1, 3000));
    }
}
