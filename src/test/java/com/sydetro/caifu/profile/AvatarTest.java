package com.sydetro.caifu.profile;

import android.app.Activity;
import android.app.Dialog;

import com.google.gson.JsonObject;
import com.sydetro.caifu.AppDriver;
import com.sydetro.caifu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Edit profile: a new avatar from the gallery, cropped and uploaded (/common/upload, /user/updateBasicInfo).
 * The app reads the cropped file back through Glide, which under JDK 17 needs the JVM option
 * --add-opens java.base/java.io=ALL-UNNAMED (Robolectric's ParcelFileDescriptor).
 */
@RunWith(RobolectricTestRunner.class)
public class AvatarTest extends BackendTestBase {
    private JsonObject me() {
        return Stored.one(server, "users", "uid", "1");
    }

    @Test
    public void userReplacesAvatarWithACroppedGalleryPicture() throws Exception {
        AppDriver.signIn(server, "13800000001", "123456");
        shadowOf(AppDriver.app()).grantPermissions(android.Manifest.permission.CAMERA);
        Activity a = EditProfileTest.openRevise();
        a.findViewById(R.id.layout_headview).performClick();
        chooseOption("从相册中选取");
        PickImagesTest.pick(a, AlbumTest.picture("me.png", android.graphics.Color.MAGENTA));
        PickImagesTest.crop(a);
        assertTrue(AppDriver.waitFor(() -> me().get("avatar").getAsString().startsWith("https://img.app.example/upload/"), 8000));
    }

    /** The user taps that row of the options dialog just shown. */
    public static void chooseOption(String option) {
        Dialog options = FansTest.shownDialogWith(R.id.list_dialog_popup_options);
        android.widget.ListView rows = (android.widget.ListView) options.findViewById(R.id.list_dialog_popup_options);
        AppDriver.idle(100);
        int i = 0;
        while (!option.equals(rows.getAdapter().getItem(i))) {
            i++;
        }
        rows.performItemClick(rows.getChildAt(i), i, i);
    }
}
