package com.sydetro.caifu.profile;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.sydetro.caifu.AppDriver;
import com.sydetro.caifu.R;
import com.sydetro.caifu.bean.params.SelectImageParams;
import com.sydetro.caifu.common.atta.PhotoGridView;
import com.sydetro.caifu.common.imagecrop.ImageCropActivity;
import com.sydetro.caifu.common.imageselector.MultiImageSelectorActivity;
import com.sydetro.caifu.common.imageselector.adapter.ImageGridAdapter;
import com.sydetro.caifu.common.imageselector.bean.Image;
import com.sydetro.caifu.ui.homepage.SendmoodDialogActivity;
import com.sydetro.caifu.ui.relay.ApplyRelayFinishActivity;
import com.sydetro.caifu.videoedite.PictureVideoPlayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Picking pictures from the gallery (MultiImageSelectorActivity) and cropping one (ImageCropActivity). */
@RunWith(RobolectricTestRunner.class)
public class PickImagesTest {

    /** The device's gallery: the pictures the test put there. */
    public static class Gallery extends ContentProvider {
        public static final ArrayList<File> PICTURES = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(projection);
            if (uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) {
                long t = 1000;
                for (File f : PICTURES) {
                    c.addRow(new Object[] {f.getAbsolutePath(), f.getName(), t++});
                }
            }
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    /** The user picks these pictures of the gallery in the image selector the parent opened, which hands them back. */
    public static void pick(Activity parent, File... pictures) throws Exception {
        Gallery.PICTURES.clear();
        Collections.addAll(Gallery.PICTURES, pictures);
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        Activity s = opened(MultiImageSelectorActivity.class);
        GridView grid = (GridView) ((ViewGroup) s.findViewById(R.id.image_grid)).getChildAt(0);
        AppDriver.idle(100);
        for (int i = ((ImageGridAdapter) grid.getAdapter()).isShowCamera() ? 1 : 0; i < grid.getAdapter().getCount() && !s.isFinishing(); i++) {
            grid.performItemClick(grid.getChildAt(i), i, i);
        }
        if (!s.isFinishing()) {
            s.findViewById(R.id.id_layout_right).performClick();   // 确定
        }
        assertTrue(AppDriver.waitFor(s::isFinishing, 3000));
        AlbumTest.handBack(parent, s);
    }

    /** The user crops the picked picture in the crop screen the parent opened, which hands the crop back. */
    public static void crop(Activity parent) throws Exception {
        Activity c = opened(ImageCropActivity.class);
        c.findViewById(R.id.doneBtn).performClick();
        assertTrue(AppDriver.waitFor(c::isFinishing, 5000));
        AlbumTest.handBack(parent, c);
    }

    private static Activity opened(Class<? extends Activity> cls) throws Exception {
        Intent asked = AppDriver.nextStarted();
        assertEquals(cls.getName(), asked.getComponent().getClassName());
        return AppDriver.start(asked);
    }

    @Test
    public void userPicksPicturesUpToTheLimit() throws Exception {
        AppDriver.freshApp();
        Gallery.PICTURES.clear();
        Gallery.PICTURES.add(AlbumTest.picture("old.png", Color.RED));
        Gallery.PICTURES.add(AlbumTest.picture("new.png", Color.YELLOW));
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);

        SelectImageParams params = new SelectImageParams();
        params.type = MultiImageSelectorActivity.MODE_MULTI;
        params.max = 1;
        params.isShow = false;
        params.isGetVideo = false;
        Intent intent = new Intent(AppDriver.app(), MultiImageSelectorActivity.class).putExtra("intent_selectimage", params);
        Activity a = Robolectric.buildActivity(MultiImageSelectorActivity.class, intent).setup().get();
        GridView grid = (GridView) ((ViewGroup) a.findViewById(R.id.image_grid)).getChildAt(0);
        assertEquals(2, grid.getAdapter().getCount());
        AppDriver.idle(100);
        grid.performItemClick(grid.getChildAt(0), 0, 0);   // newest first: new.png
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        assertEquals(a.getString(R.string.widgets_chooser_limit, 1), ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.id_layout_right).performClick();   // 确定
        assertTrue(AppDriver.waitFor(a::isFinishing, 3000));
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        ArrayList<String> picked = shadowOf(a).getResultIntent().getStringArrayListExtra("selectimage_result");
        assertEquals(1, picked.size());
        assertTrue(new File(picked.get(0)).exists());
    }

    @Test
    public void userLeavesAPlayingVideoPreviewAndConfirmsItOnReturn() throws Exception {
        AppDriver.freshApp();
        Image video = new Image();
        video.path = new File(AppDriver.app().getCacheDir(), "clip.mp4").getAbsolutePath();
        video.type = 1;
        video.duration = 8000;
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PictureVideoPlayActivity.start(host, video);
        ActivityController<PictureVideoPlayActivity> preview =
                Robolectric.buildActivity(PictureVideoPlayActivity.class, AppDriver.nextStarted()).setup();
        Activity a = preview.get();
        a.findViewById(R.id.iv_play).performClick();
        assertEquals(View.INVISIBLE, a.findViewById(R.id.iv_play).getVisibility());

        preview.pause().stop().restart().start().resume();   // home button, then back to the app
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_play).getVisibility());
        assertTrue(a.findViewById(R.id.video_edite_ok).isShown());
        a.findViewById(R.id.video_edite_ok).performClick();   // 确定
        assertTrue(a.isFinishing());
        assertEquals(273, shadowOf(a).getResultCode());
        assertEquals(video.path, shadowOf(a).getResultIntent().getStringExtra("video_path"));
    }

    @Test
    public void userCropsAPictureToASquare() throws Exception {
        File original = AlbumTest.picture("wide.png", Color.CYAN);
        Intent intent = new Intent(AppDriver.app(), ImageCropActivity.class).putExtra("image_original_path", original.getAbsolutePath());
        Activity a = Robolectric.buildActivity(ImageCropActivity.class, intent).setup().get();
        a.findViewById(R.id.doneBtn).performClick();
        assertTrue(AppDriver.waitFor(a::isFinishing, 5000));
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        String cropped = shadowOf(a).getResultIntent().getStringExtra("image_crop_path");
        assertNotNull(cropped);
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(cropped, o);
        assertTrue(o.outWidth > 0);
        assertEquals(o.outWidth, o.outHeight);
    }

    @Test
    public void aClosedScreensPhotoGridTakesNoMorePictures() {
        AppDriver.freshApp();
        Intent picked = new Intent("lNc_imageSelectedAction");
        ActivityController<ApplyRelayFinishActivity> c = Robolectric.buildActivity(ApplyRelayFinishActivity.class).setup();
        assertEquals(2, shadowOf(AppDriver.app()).getReceiversForIntent(picked).size());   // the screen's and its photo grid's
        c.pause().stop().destroy();
        assertEquals(0, shadowOf(AppDriver.app()).getReceiversForIntent(picked).size());
    }

    @Test
    public void aPhotoGridWithALowerMaximumOffersNoAddCellOnceFull() throws Exception {
        AppDriver.freshApp();
        Activity a = Robolectric.buildActivity(ApplyRelayFinishActivity.class).setup().get();
        PhotoGridView grid = (PhotoGridView) a.findViewById(R.id.photo_listview_cover);
        grid.setMax(1);
        ArrayList<String> picked = new ArrayList<>();
        picked.add(AlbumTest.picture("tea.png", Color.GREEN).getPath());
        a.sendBroadcast(new Intent("lNc_imageSelectedAction").setPackage(a.getPackageName())
                .putExtra("photo_flag", 1).putStringArrayListExtra("list", picked));
        assertTrue(AppDriver.waitFor(() -> grid.getEvent().getListNewDirSize() == 1, 5000));   // saved
        assertEquals(1, grid.getPhotoGridview().getAdapter().getCount());
    }

    @Test
    public void aPictureHandedBackAfterThePickerJoinsTheMoodOnce() throws Exception {
        AppDriver.freshApp();
        ActivityController<SendmoodDialogActivity> c = Robolectric.buildActivity(SendmoodDialogActivity.class).setup();
        c.pause().resume();   // the screen was under the gallery
        ArrayList<String> picked = new ArrayList<>();
        picked.add(AlbumTest.picture("plum.png", Color.RED).getPath());
        c.get().sendBroadcast(new Intent("lNc_imageSelectedAction").setPackage(c.get().getPackageName()).putStringArrayListExtra("list", picked));
        AppDriver.idle(200);
        assertEquals(1, ((GridView) c.get().findViewById(R.id.gv_iv_dynamic)).getAdapter().getCount());
    }
}
