package com.renvenix.easydiag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;

import com.renvenix.easydiag.app.data.cache.UrlCache;
import com.renvenix.easydiag.mvp.ui.activity.start.LoginMainActivity;
import com.renvenix.easydiag.mvp.ui.activity.start.WelcomeActivity;
import com.renvenix.easydiag.server.EasyDiagServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private static EasyDiagServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the system pick a free port; the property carries the address to the app.
        server = EasyDiagServer.start(0);
        System.setProperty("easydiag.server", server.address());
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty("easydiag.server");
        server.stop();
    }

    @Test
    public void withoutSessionTheStartLoadsTheUrlTableAndOpensTheLoginChooser() throws Exception {
        AppHost host = new AppHost();
        host.start(new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class));

        // With no stored session the welcome screen must go to the login chooser.
        Activity screen = host.settle(1000, 20000);

        assertEquals(LoginMainActivity.class, screen.getClass());
        // A non-empty entry shows that the URL table was loaded from the server on loopback during
        // the start.
        assertFalse(UrlCache.getInstance(screen).queryByKey("easydiagjp.getBaseInfo").isEmpty());
    }
}
