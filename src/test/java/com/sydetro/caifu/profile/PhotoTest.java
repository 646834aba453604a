package com.sydetro.caifu.profile;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.sydetro.caifu.AppDriver;
import com.sydetro.caifu.R;
import com.sydetro.caifu.bean.album.Album;
import com.sydetro.caifu.bean.album.AlbumPhoto;
import com.sydetro.caifu.bean.album.AlbumPhotoList;
import com.sydetro.caifu.showpager.PictureShowActivity;
import com.sydetro.caifu.ui.album.AlbumThumListActivity;
import com.sydetro.caifu.ui.album.PhotoShowBigActivity;
import com.sydetro.caifu.ui.album.AlbumPhotoDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Photo detail: another user's photo with its intro, liked and commented on. */
@RunWith(RobolectricTestRunner.class)
public class PhotoTest extends BackendTestBase {
    private void storePhoto(String id, String album, String uid, String intro) {
        Stored.add(server, "photos", "id", id, "album_id", album, "uid", uid, "img", "upload/" + id + ".png",
                "show_img", "upload/" + id + ".png", "intro", intro, "status", "1", "add_time", "2026-12-01 09:00:00");
    }

    @Test
    public void userBrowsesAnAlbumInTheViewerAndLikesAPhoto() throws Exception {
        AppDriver.signIn(server, "13800000001", "123456");
        storePhoto("p1", "a2", "2", "晨雾");
        storePhoto("p2", "a2", "2", "晚霞");
        Album album = new Album();
        album.id = "a2";
        album.uid = "2";
        album.name = "江南";
        album.type = "2";
        album.is_public = "1";
        Intent open = new Intent(AppDriver.app(), AlbumThumListActivity.class).putExtra("album", album);
        Activity thumbs = Robolectric.buildActivity(AlbumThumListActivity.class, open).setup().get();
        GridView grid = (GridView) thumbs.findViewById(R.id.album_pic_grid);
        assertTrue(AppDriver.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2 && grid.getChildCount() == 2, 5000));
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Activity viewer = AlbumTest.child(thumbs, PhotoShowBigActivity.class);
        assertEquals("2 / 2", ((TextView) viewer.findViewById(R.id.tv_current_page)).getText().toString());
        viewer.findViewById(R.id.ll_like).performClick();
        assertTrue(AppDriver.waitFor(() -> Stored.all(server, "likes", "uid", "1", "type", "2").size() == 1, 5000));
        assertTrue(AppDriver.waitFor(() -> "1".contentEquals(((TextView) viewer.findViewById(R.id.tv_like_num)).getText()), 3000));
    }

    @Test
    public void userDeletesAPhotoInTheViewerThenLikesTheOneNowShown() throws Exception {
        AppDriver.signIn(server, "13800000001", "123456");
        storePhoto("p1", "a1", "1", "晨雾");
        storePhoto("p2", "a1", "1", "午后");
        storePhoto("p3", "a1", "1", "晚霞");
        Album album = new Album();
        album.id = "a1";
        album.uid = "1";
        album.name = "西湖";
        album.type = "2";
        album.is_public = "1";
        Intent open = new Intent(AppDriver.app(), AlbumThumListActivity.class).putExtra("album", album);
        Activity thumbs = Robolectric.buildActivity(AlbumThumListActivity.class, open).setup().get();
        GridView grid = (GridView) thumbs.findViewById(R.id.album_pic_grid);
        assertTrue(AppDriver.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3 && grid.getChildCount() == 3, 5000));
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Activity viewer = AlbumTest.child(thumbs, PhotoShowBigActivity.class);
        assertEquals("2 / 3", ((TextView) viewer.findViewById(R.id.tv_current_page)).getText().toString());

        tapMenu(viewer, "删除");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        assertTrue(AppDriver.waitFor(() -> Stored.one(server, "photos", "id", "p2") == null, 5000));
        assertTrue(AppDriver.waitFor(() -> "2 / 2".contentEquals(((TextView) viewer.findViewById(R.id.tv_current_page)).getText()), 3000));

        // the pager now shows 晚霞 (p3), the photo that moved into the deleted one's place
        viewer.findViewById(R.id.ll_like).performClick();
        assertTrue(AppDriver.waitFor(() -> Stored.all(server, "likes", "uid", "1", "type", "2").size() == 1, 5000));
        assertTrue(Stored.one(server, "likes", "id", "p3", "uid", "1") != null);
    }

    /** Opens the photo viewer's menu and taps the entry with this label. */
    private static void tapMenu(Activity viewer, String label) {
        viewer.findViewById(R.id.ll_menu).performClick();
        View menu = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(menu, label) != null, 3000));
        View item = AppDriver.findText(menu, label);
        while (!item.hasOnClickListeners()) {
            item = (View) item.getParent();
        }
        item.performClick();
    }

    @Test
    public void chatPictureViewerShowsWhichOfTheImagesIsOpen() {
        ArrayList<String> images = new ArrayList<>();
        images.add("https://img.app.example/a.png");
        images.add("https://img.app.example/b.png");
        images.add("https://img.app.example/c.png");
        Intent intent = new Intent(AppDriver.app(), PictureShowActivity.class)
                .putExtra("imgList", images).putExtra("content", "https://img.app.example/b.png");
        Activity a = Robolectric.buildActivity(PictureShowActivity.class, intent).setup().get();
        assertEquals("2/3", ((TextView) a.findViewById(R.id.tv_current_page)).getText().toString());
        ((ViewPager) a.findViewById(R.id.view_pager)).setCurrentItem(2);
        assertEquals("3/3", ((TextView) a.findViewById(R.id.tv_current_page)).getText().toString());
    }

    /** 保存图片 on a picture from the phone, opened full size, copies it into the gallery. */
    @Test
    public void savingALocalPictureFromTheViewerStoresIt() throws Exception {
        shadowOf(AppDriver.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ArrayList<String> images = new ArrayList<>();
        images.add(AlbumTest.picture("lotus.png", Color.GREEN).getAbsolutePath());
        Intent intent = new Intent(AppDriver.app(), PictureShowActivity.class).putExtra("imgList", images).putExtra("content", images.get(0));
        Activity a = Robolectric.buildActivity(PictureShowActivity.class, intent).setup().get();
        assertTrue(AppDriver.waitFor(() -> a.findViewById(R.id.progressBar).getVisibility() == View.GONE, 5000));   // shown
        long now = SystemClock.uptimeMillis();
        a.findViewById(R.id.imageView).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        AppDriver.idle(1000);   // a long press
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_dialog_popup_options)).performItemClick(null, 0, 0);   // 保存图片
        assertTrue(AppDriver.waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 5000));
        String toast = ShadowToast.getTextOfLatestToast();
        assertTrue(toast, toast.startsWith("图片已保存至:") && new File(toast.substring("图片已保存至:".length())).isFile());
    }

    /** 保存图片 on an album photo with the network gone says that it failed. */
    @Test
    public void savingAPhotoOfflineSaysItFailed() throws Exception {
        AlbumPhotoList album = new AlbumPhotoList();
        album.photoList = new ArrayList<>();
        album.photoList.add(new AlbumPhoto());
        album.photoList.get(0).uid = "2";
        album.photoList.get(0).img = "https://img.app.example/upload/offline-p1.png";
        ArrayList<String> images = new ArrayList<>();
        images.add(album.photoList.get(0).img);
        Intent open = new Intent(AppDriver.app(), PhotoShowBigActivity.class).putExtra("albumPhotoList", album)
                .putExtra("imgList", images).putExtra("content", images.get(0));
        Activity viewer = Robolectric.buildActivity(PhotoShowBigActivity.class, open).setup().get();
        server.stop();   // the network is gone
        tapMenu(viewer, "保存图片");
        assertTrue(AppDriver.waitFor(() -> "保存图片失败！".equals(ShadowToast.getTextOfLatestToast()), 5000));
    }

    @Test
    public void userLikesAndCommentsAPhoto() throws Exception {
        AppDriver.signIn(server, "13800000001", "123456");
        storePhoto("p9", "a2", "2", "拙政园的荷花");
        AlbumPhoto photo = new AlbumPhoto();
        photo.id = "p9";
        photo.uid = "2";
        photo.album_id = "a2";
        photo.img = "upload/p9.png";
        photo.is_like = "0";
        Intent intent = new Intent(AppDriver.app(), AlbumPhotoDetailActivity.class).putExtra("albumPhoto", photo);
        Activity a = Robolectric.buildActivity(AlbumPhotoDetailActivity.class, intent).setup().get();
        View root = a.getWindow().getDecorView();
        assertTrue(AppDriver.dump(root), AppDriver.waitFor(() -> AppDriver.findText(root, "拙政园的荷花") != null
                && AppDriver.findText(root, "江南小雨") != null, 5000));

        a.findViewById(R.id.ll_like).performClick();
        assertTrue(AppDriver.waitFor(() -> Stored.one(server, "likes", "id", "p9", "uid", "1") != null, 5000));
        String liked = a.getString(R.string.text_yi_zan);
        assertTrue(AppDriver.waitFor(() -> liked.contentEquals(((TextView) a.findViewById(R.id.tv_like)).getText()), 3000));

        a.findViewById(R.id.ll_commtent).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.editText)).setText("真美");
        edit.findViewById(R.id.send_btn).performClick();
        assertTrue(AppDriver.waitFor(() -> Stored.one(server, "comments", "obj_id", "p9", "content", "真美") != null, 5000));
        assertEquals("2", Stored.one(server, "comments", "obj_id", "p9").get("reply_uid").getAsString());
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(root, "真美") != null, 3000));
    }
}
