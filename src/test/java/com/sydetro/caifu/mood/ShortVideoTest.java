package com.sydetro.caifu.mood;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.sydetro.caifu.AppDriver;
import com.sydetro.caifu.R;
import com.sydetro.caifu.videoedite.play.Play_Short_Activity;
import com.sydetro.caifu.videoedite.play.PlaymissionActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;

import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Tapping a mood's short video: PlaymissionActivity checks the permissions, Play_Short_Activity plays it. */
@RunWith(RobolectricTestRunner.class)
public class ShortVideoTest {
    private BackendServer server;

    @Before
    public void setUp() {
        server = BackendServer.start();
        AppDriver.freshApp();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Activity tapVideo(String video) throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PlaymissionActivity.launch(host, "", video);
        return Robolectric.buildActivity(PlaymissionActivity.class, AppDriver.nextStarted()).setup().get();
    }

    @Test
    public void shortVideoPlaysInThePlayer() throws Exception {
        shadowOf(AppDriver.app()).grantPermissions(Manifest.permission.CAMERA);
        File video = new File(AppDriver.app().getCacheDir(), "mood_video.mp4");
        Activity gate = tapVideo(video.getPath());
        assertTrue(gate.isFinishing());
        Intent play = AppDriver.nextStarted();
        assertEquals(Play_Short_Activity.class.getName(), play.getComponent().getClassName());

        Activity player = Robolectric.buildActivity(Play_Short_Activity.class, play).setup().get();
        AppDriver.idle(100);
        VideoView view = find(player.findViewById(R.id.activity_main));
        assertNotNull(view);
        ShadowVideoView shadow = shadowOf(view);
        assertEquals(video.getPath(), shadow.getVideoPath());
        assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());
    }

    @Test
    public void refusedCameraPermissionSendsTheUserToSettings() throws Exception {
        Activity gate = tapVideo("/sdcard/v.mp4");
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", AppDriver.nextStarted().getAction());
        gate.onRequestPermissionsResult(100, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{0, -1, 0});
        assertTrue(AppDriver.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "开启拍摄和录像权限") != null);
        assertEquals("the player is not opened", null, AppDriver.nextStarted());
    }

    private static VideoView find(View v) {
        if (v instanceof VideoView) {
            return (VideoView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                VideoView found = find(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
