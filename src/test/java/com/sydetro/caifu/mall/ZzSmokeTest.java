package com.sydetro.caifu.mall;

import android.app.Activity;
import android.content.Intent;
import com.sydetro.caifu.AppDriver;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import stubserver.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ZzSmokeTest {
    private BackendServer server;
    @Before public void setUp() { server = BackendServer.start(); AppDriver.grantStartPermissions(); }
    @After public void tearDown() { server.stop(); }

    static void walk(android.view.View v) {
        if (v.getParent() instanceof android.widget.LinearLayout && !(v.getLayoutParams() instanceof android.widget.LinearLayout.LayoutParams)) {
            String n = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "";
            android.view.View p = (android.view.View) v.getParent();
            String pn = p.getId() > 0 ? p.getResources().getResourceEntryName(p.getId()) : "";
            System.out.println("BADLP " + v.getClass().getName() + " #" + n + " in " + p.getClass().getName() + " #" + pn + " " + v.getLayoutParams());
        }
        if (v instanceof android.view.ViewGroup) for (int k = 0; k < ((android.view.ViewGroup) v).getChildCount(); k++) walk(((android.view.ViewGroup) v).getChildAt(k));
        if (v instanceof android.widget.ListView) { android.widget.ListView lv = (android.widget.ListView) v; if (lv.getAdapter() != null) for (int k = 0; k < lv.getAdapter().getCount() && k < 10; k++) walk(lv.getAdapter().getView(k, null, lv)); }
    }

    @Test public void all() throws Exception {
        AppDriver.signIn(server, "13800000001", "123456");
        String[] cls = new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("/tmp/tmall-smoke.txt"))).trim().split("\\s+");
        StringBuilder res = new StringBuilder();
        for (String c : cls) {
            if (c.isEmpty()) continue;
            String[] parts = c.split(":");
            try {
                Intent i = new Intent(AppDriver.app(), Class.forName(parts[0]));
                for (int k = 1; k < parts.length; k++) { String[] kv = parts[k].split("="); i.putExtra(kv[0], kv[1]); }
                org.robolectric.android.controller.ActivityController<? extends Activity> ctl = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(parts[0]), i).create().start().postCreate(null).resume();
                AppDriver.idle(100);
                walk(ctl.get().getWindow().getDecorView());
                Activity a = ctl.visible().get(); a = AppDriver.start(i);
                AppDriver.waitFor(() -> false, 1500);
                System.out.println("=== OK " + parts[0] + "\n" + AppDriver.dump(a.getWindow().getDecorView()));
                res.append("OK ").append(parts[0]).append('\n');
            } catch (Throwable t) {
                System.out.println("=== FAIL " + parts[0]);
                t.printStackTrace(System.out);
                res.append("FAIL ").append(parts[0]).append(": ").append(t).append('\n');
            }
        }
        System.out.println("SUMMARY\n" + res);
    }
}
