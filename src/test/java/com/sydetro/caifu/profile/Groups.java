package com.sydetro.caifu.profile;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.sydetro.caifu.AppDriver;
import com.sydetro.caifu.R;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The follow-group picker dialog (select_group): the user taps a group's check box. */
final class Groups {

    private Groups() {
    }

    static void pick(ListView groupList, String name) {
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(groupList, name) != null, 5000));
        for (int i = 0; i < groupList.getChildCount(); i++) {
            View row = groupList.getChildAt(i);
            if (AppDriver.findText(row, name) != null) {
                View box = row.findViewById(R.id.group_check);
                assertNotNull(box);
                long now = SystemClock.uptimeMillis();
                box.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
                box.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
                AppDriver.idle(100);
                return;
            }
        }
    }
}
