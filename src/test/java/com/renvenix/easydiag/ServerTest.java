package com.renvenix.easydiag;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.jess.arms.integration.AppManager;
import com.renvenix.easydiag.app.config.AppConfig;
import com.renvenix.easydiag.mvp.ui.activity.start.WelcomeActivity;
import com.renvenix.easydiag.server.EasyDiagServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Base of the tests that drive the app against the stand-in server: one server per test class on loopback
 * (system property easydiag.server), a fresh AppHost per test, and the session state that AppConfig and
 * AppManager keep across tests in one JVM reset before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    /**
     * Static: one server serves every test of a subclass, from before its first test until after
     * its last.
     */
    protected static EasyDiagServer server;
    protected AppHost host;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the system pick a free port, so test classes never clash; the property set
        // next carries the address to the app.
        server = EasyDiagServer.start(0);
        System.setProperty("easydiag.server", server.address());
    }

    @AfterClass
    public static void stopServer() {
        // Cleared before the stop, so a later class cannot reach a stopped server through a
        // leftover property.
        System.clearProperty("easydiag.server");
        server.stop();
    }

    @Before
    public void resetSession() {
        // These statics outlive a test in the same JVM; emptied here, each test starts signed out.
        AppConfig.token = "";
        AppConfig.userId = 0;
        AppConfig.userName = "";
        // activities of an earlier test stay in AppManager's list: finishing them keeps them from being the top one
        AppManager.getAppManager().killAll();
        host = new AppHost();
    }

    /** Starts the app at its launcher screen and lets it run. */
    protected Activity startApp() throws Exception {
        host.start(new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class));
        return settle();
    }

    /**
     * startApp and click go through this method, so a subclass that waits longer (as SoftwareTest
     * does) changes every step.
     */
    protected Activity settle() throws Exception {
        return host.settle(800, 20000);
    }

    /** Taps the view with this id on the top screen and lets the app run. */
    protected Activity click(int id) throws Exception {
        host.current().findViewById(id).performClick();
        return settle();
    }

    /**
     * Sets the text without letting the app run; the click that follows does the settling.
     */
    protected void type(int id, String text) {
        ((EditText) host.current().findViewById(id)).setText(text);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Logs in through the app's screens (start, login chooser, LoginActivity) and answers the screen it ends on. */
    protected Activity logIn(String email, String password) throws Exception {
        startApp();
        click(R.id.tv_login);
        type(R.id.et_mailbox, email);
        type(R.id.et_pw, password);
        return click(R.id.btn_login);
    }
}
