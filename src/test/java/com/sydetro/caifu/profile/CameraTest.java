package com.sydetro.caifu.profile;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.sydetro.caifu.AppDriver;
import com.sydetro.caifu.R;
import com.sydetro.caifu.videoedite.CameraActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Recording a photo or video: this host has no camera, so the screen says so and closes. */
@RunWith(RobolectricTestRunner.class)
public class CameraTest {

    @Test
    public void withoutACameraTheUserIsToldAndTheScreenCloses() {
        Intent intent = new Intent(AppDriver.app(), CameraActivity.class).putExtra("isend", true);
        Activity a = Robolectric.buildActivity(CameraActivity.class, intent).setup().get();
        assertNotNull(AppDriver.findText(a.getWindow().getDecorView(), "轻触拍照,按住摄像"));
        AppDriver.idle(100);
        Dialog error = FansTest.shownDialogWith(R.id.is_ok_knowon);
        assertEquals("打开相机出错，请检查设置", ((TextView) error.findViewById(R.id.title_id)).getText().toString());
        error.findViewById(R.id.is_ok_knowon).performClick();
        assertTrue(a.isFinishing());
    }
}
