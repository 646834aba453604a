package com.sydetro.caifu.choice;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sydetro.caifu.AppDriver;
import com.sydetro.caifu.CaifuApp;
import com.sydetro.caifu.R;
import com.sydetro.caifu.common.qrcode.activity.CaptureActivity;
import com.sydetro.caifu.common.qrcode.activity.ResultActivity;
import com.sydetro.caifu.ui.homepage.WebViewActivity;
import com.sydetro.caifu.ui.personal.PersonHomeV3Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 精选 header›扫一扫: there is no camera, so the user picks a picture of the code. */
@RunWith(RobolectricTestRunner.class)
public class ScanQrCodeTest {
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

    /** A PNG of the QR code of the text, as a phone would have saved it. */
    static Uri qrImage(String text) throws Exception {
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < m.getWidth(); x++) {
            for (int y = 0; y < m.getHeight(); y++) {
                img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        File png = File.createTempFile("qrcode", ".png");
        png.deleteOnExit();
        ImageIO.write(img, "png", png);
        return Uri.fromFile(png);
    }

    /** Picks the picture in the scanner and returns what the scanner opened next. */
    static Intent scan(Uri picture) {
        Activity capture = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        capture.findViewById(R.id.widgets_capture_pick).performClick();
        ShadowActivity shadow = shadowOf(capture);
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals(Intent.ACTION_GET_CONTENT, AppDriver.nextStarted().getAction());
        // the system's document picker, outside the app, is the host: it answers with the picture
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture));
        return AppDriver.nextStarted();
    }

    @Test
    public void userScansAPersonsCodeAndSeesTheirHome() throws Exception {
        AppDriver.signIn(server, "13800000001", "123456");
        Intent result = scan(qrImage("https://sns.sample-app.example/u/10000002"));
        assertNotNull(result);
        assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
        AppDriver.start(result);
        Intent home = AppDriver.nextStarted();
        assertEquals(PersonHomeV3Activity.class.getName(), home.getComponent().getClassName());
        assertEquals("10000002", home.getStringExtra("did"));
    }

    @Test
    public void scannerRefusesAPictureWithoutCodeAndOpensOtherLinksAsWebPages() throws Exception {
        AppDriver.signIn(server, "13800000001", "123456");
        BufferedImage blank = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        File png = File.createTempFile("blank", ".png");
        png.deleteOnExit();
        ImageIO.write(blank, "png", png);
        assertNull(scan(Uri.fromFile(png)));
        assertEquals("未识别到二维码", ShadowToast.getTextOfLatestToast());

        Intent[] web2 = new Intent[1];
        Intent result = scan(qrImage("https://www.example.org/article/7"));
        AppDriver.start(result);
        Intent web = AppDriver.nextStarted();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://www.example.org/article/7", web.getStringExtra("webview_url"));

        // A web sign-in code of the portal is confirmed with the user's session, then opened.
        AppDriver.start(scan(qrImage("https://sns.sample-app.example/pc/login/5")));
        assertTrue(AppDriver.waitFor(() -> (web2[0] = AppDriver.nextStarted()) != null, 5000));
        assertEquals(WebViewActivity.class.getName(), web2[0].getComponent().getClassName());
        assertEquals("https://sns.sample-app.example/pc/login/5?token=" + CaifuApp.getInstance().getToken(),
                web2[0].getStringExtra("webview_url"));
    }
}
