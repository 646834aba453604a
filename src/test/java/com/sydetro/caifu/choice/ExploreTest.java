package com.sydetro.caifu.choice;

import android.app.Activity;
import android.content.Intent;

import com.sydetro.caifu.AppDriver;
import com.sydetro.caifu.bean.params.ServiceTypeParams;
import com.sydetro.caifu.bean.params.StageTypeParams;
import com.sydetro.caifu.ui.actcard.FlyCardActivity;
import com.sydetro.caifu.ui.found.near.NearPersonActivity;
import com.sydetro.caifu.ui.homepage.Service_Act_Activity;
import com.sydetro.caifu.ui.homepage.StageListActivity;
import com.sydetro.caifu.ui.stagechannel.StageAndLettresActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ExploreTest {
    private BackendServer server;

    @Before
    public void setUp() {
        server = BackendServer.start();
        AppDriver.grantStartPermissions();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void show(Activity a) {
        AppDriver.waitFor(() -> false, 3000);
        System.out.println("=== " + a.getClass().getSimpleName() + "\n" + AppDriver.dump(a.getWindow().getDecorView()));
    }

    @Test
    public void fly() throws Exception {
        AppDriver.signIn(server, "13800000001", "123456");
        show(Robolectric.buildActivity(FlyCardActivity.class).setup().get());
    }

    @Test
    public void near() throws Exception {
        AppDriver.signIn(server, "13800000001", "123456");
        show(Robolectric.buildActivity(NearPersonActivity.class).setup().get());
    }

    @Test
    public void service() throws Exception {
        ServiceTypeParams p = new ServiceTypeParams();
        p.type = "0";
        p.title = "全部";
        Intent i = new Intent(AppDriver.app(), Service_Act_Activity.class).putExtra("intent_service_type", p);
        show(Robolectric.buildActivity(Service_Act_Activity.class, i).setup().get());
    }

    @Test
    public void stages() throws Exception {
        StageTypeParams p = new StageTypeParams();
        p.adapterType = "0"; p.myType = "3"; p.type = "3"; p.title = "场馆"; p.id = "99";
        Intent i = new Intent(AppDriver.app(), StageListActivity.class).putExtra("intent_stage_filter", p);
        show(Robolectric.buildActivity(StageListActivity.class, i).setup().get());
    }

    @Test
    public void channel() throws Exception {
        AppDriver.signIn(server, "13800000001", "123456");
        Intent i = new Intent(AppDriver.app(), StageAndLettresActivity.class).putExtra("BELL_ID", "1");
        show(Robolectric.buildActivity(StageAndLettresActivity.class, i).setup().get());
    }
}
