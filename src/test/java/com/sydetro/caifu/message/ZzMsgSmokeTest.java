package com.sydetro.caifu.message;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import com.sydetro.caifu.AppDriver;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubserver.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ZzMsgSmokeTest {
    private BackendServer server;
    @Before public void setUp() { server = BackendServer.start(); AppDriver.grantStartPermissions(); }
    @After public void tearDown() { server.stop(); }

    @Test public void all() throws Exception {
        AppDriver.signIn(server, "13800000001", "123456");
        String[] cls = new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("/tmp/tmsg-smoke.txt"))).trim().split("\\s+");
        StringBuilder res = new StringBuilder();
        for (String c : cls) {
            if (c.isEmpty()) continue;
            String[] parts = c.split(":");
            try {
                Intent i;
                if (parts[0].startsWith("rong:")) { i = new Intent(Intent.ACTION_VIEW, Uri.parse(c)); i.setPackage(AppDriver.app().getPackageName());
                    i.setComponent(new android.content.ComponentName(AppDriver.app(), "com.sydetro.caifu.rong.ui.ChatActivity")); parts = new String[]{c}; }
                else i = new Intent(AppDriver.app(), Class.forName(parts[0]));
                for (int k = 1; k < parts.length; k++) { String[] kv = parts[k].split("="); i.putExtra(kv[0], kv[1]); }
                Activity a = AppDriver.start(i);
                AppDriver.waitFor(() -> false, 1500);
                System.out.println("=== OK " + parts[0] + "\n" + AppDriver.dump(a.getWindow().getDecorView()));
                res.append("OK ").append(parts[0]).append('\n');
                Intent n; while ((n = AppDriver.nextStarted()) != null) res.append("   started ").append(n).append('\n');
            } catch (Throwable t) {
                System.out.println("=== FAIL " + parts[0]);
                t.printStackTrace(System.out);
                res.append("FAIL ").append(parts[0]).append(": ").append(t).append('\n');
            }
        }
        System.out.println("SUMMARY\n" + res);
    }
}
