package com.mibevik.expeditionphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.mibevik.db.DBDao;
import com.mibevik.entity.EasyDiagConstant;
import com.mibevik.server.X431Server;
import com.mibevik.service.GetConfigTool;
import com.mibevik.util.MyApplication;
import com.mibevik.util.MySharedPreferences;
import com.renvenix.easydiag.AppHost;
import com.renvenix.easydiag.StartApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** The x431frame start as the README's start command runs it: welcome, first-start work, guide, main screen. */
@RunWith(RobolectricTestRunner.class)
public class X431StartTest {
    private X431Server server;

    @Before
    public void startServer() throws Exception {
        server = X431Server.start(0);
        System.setProperty("x431.server", server.address());
        // Loopback requests are placed in the "EU" area, which the region check at the end
        // expects.
        server.setIpArea("127.0.0.1", "EU");
        MyApplication.getInstance().setContext(RuntimeEnvironment.getApplication()); // a new process's application
    }

    @After
    public void stopServer() {
        System.clearProperty("x431.server");
        server.stop();
    }

    @Test
    public void firstStartRunsTheWelcomeWorkAndTheGuideToTheMainScreen() throws Exception {
        // This class does not extend X431Session, so none of its static resets run here.
        AppHost host = new AppHost();
        host.start(new Intent().setClassName(RuntimeEnvironment.getApplication(), WelcomeActivity.class.getName()));
        Activity guide = host.settle(1500, 30000);
        // A first start ends on the guide, not on the login screen.
        assertEquals(GuideActivity.class, guide.getClass());

        Activity main = StartApp.firstStartOfX431frame(host, guide);
        assertEquals(MainActivity.class, main.getClass());
        assertTrue(((BaseActivity) main).slidingMenu.isShown());
        assertTrue(host.visibleTexts().contains(main.getString(com.renvenix.x431frame.R.string.vehicle_diagnose)));

        // the first-start work: settings, the vehicle catalogue in the store, the region's configuration
        assertEquals("1", MySharedPreferences.getStringValue(main, "loginfirstTwo"));
        assertEquals("Metric", MySharedPreferences.getStringValue(main, "conversion"));
        // the product settings (assets/product.properties), and the guide's copy of the manual they name
        assertEquals("EasyDiagA", MySharedPreferences.getStringValue(main, "PRODUCT_TYPE"));
        assertEquals("96859", MySharedPreferences.getStringValue(main, "PORT_START"));
        // The manual's file name is read from the settings, so this check follows whatever the
        // product properties name.
        assertTrue(new File(EasyDiagConstant.LOCAL_SERIALNO_PATH + EasyDiagConstant.PRODUCT_PATH_TYPE
                + MySharedPreferences.getStringValue(main, "MANUAL_EN")).exists());
        assertTrue(DBDao.getInstance(main).isThereData(MainActivity.database));
        // The configuration appears later than the main screen. It is polled up to 100 times at
        // 100 ms, about 10 s, before the test fails.
        File config = new File(main.getFilesDir(), GetConfigTool.CONFIG_NAME);
        for (int i = 0; i < 100 && !config.exists(); i++) {
            Thread.sleep(100);
        }
        assertTrue(config.exists());
        // tempArea is static, so it holds the area set by this start.
        assertEquals("EU", GetConfigTool.tempArea);
    }
}
