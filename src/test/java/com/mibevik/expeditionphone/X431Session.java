package com.mibevik.expeditionphone;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;

import com.mibevik.db.DBDao;
import com.mibevik.server.X431Server;
import com.mibevik.util.MyApplication;
import com.mibevik.util.MySharedPreferences;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renvenix.easydiag.AppHost;
import com.renvenix.easydiag.StartApp;
import com.renvenix.x431frame.R;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Base of the x431frame tests: the stand-in server on loopback with the test's account (by default "tech" /
 * "secret1" in China), the device (by default with a card), the app's first start to the main screen, and the login
 * from the side menu's user panel or the session that a login leaves.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h600dp-land")
public abstract class X431Session {
    protected X431Server server;
    protected AppHost host;
    /**
     * This is the id the server returned for the test's account. It stays null when user is null.
     */
    protected String cc;
    /**
     * The test's account (password "secret1"; null: none), its country (null: none) and whether the device has a card
     * (mounted external storage); a test class sets its own in its constructor.
     */
    protected String user = "tech", country = "143";
    protected boolean card = true;

    @Before
    public void startServer() throws Exception {
        // State is reset on both sides of each test, because test classes not based here do not
        // reset it.
        newProcess();
        // Port 0 takes any free port. The address reaches the app through the x431.server
        // property, which is set before any screen starts.
        server = X431Server.start(0);
        System.setProperty("x431.server", server.address());
        // The app's singleton needs a context before any screen runs.
        MyApplication.getInstance().setContext(RuntimeEnvironment.getApplication());
        // When card is false, the storage state is left as it is.
        if (card) {
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        }
        if (user != null) {
            cc = server.addUser(user, "secret1", user + "@example.com");
        }
        if (country != null) {
            server.setUserCountry(cc, country);
        }
        host = new AppHost();
    }

    @After
    public void stopServer() {
        // The property is cleared along with the server, so a later test cannot pick up an address
        // that no longer answers.
        System.clearProperty("x431.server");
        server.stop();
        newProcess();
    }

    /** The app's static state as a new process has it (tests share one JVM): start-up work to do, no store open, no image loader. */
    private static void newProcess() {
        // The loader is destroyed only when it was initialised, so the next start sets it up with
        // its own context.
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().destroy();
        }
        WelcomeActivity.thread1 = WelcomeActivity.thread2 = WelcomeActivity.thread3 = WelcomeActivity.thread4 = false;
        // The DBDao singleton is dropped by reflection so that getInstance opens a store for the
        // new application.
        ReflectionHelpers.setStaticField(DBDao.class, "instance", null);
    }

    /** The app's start to the main screen. */
    protected Activity startApp() throws Exception {
        host.start(new Intent().setClassName(RuntimeEnvironment.getApplication(), WelcomeActivity.class.getName()));
        Activity screen = host.settle(1500, 30000);
        // A first start shows the guide, which StartApp walks through to the main screen.
        if (screen instanceof GuideActivity) {
            return StartApp.firstStartOfX431frame(host, screen);
        }
        if (screen instanceof LoginActivity2) { // a later start in this JVM: the guide remembers it ran
            host.back();
        }
        return settle();
    }

    /** The app's start to the main screen, with the user's session (CCKey, TokenKey) as a login leaves it. */
    protected Activity startWithSession() throws Exception {
        Activity main = startApp();
        MySharedPreferences.setString(main, "CCKey", cc);
        // The token is issued by the server itself, so its later checks accept it.
        MySharedPreferences.setString(main, "TokenKey", server.issueToken(cc));
        return main;
    }

    /** Starts the app, opens the user panel from the side menu and logs in there; the main screen. */
    protected Activity logIn() throws Exception {
        startApp();
        return logInFromUserPanel();
    }

    protected Activity logInFromUserPanel() throws Exception {
        click(R.id.btn_user);
        // This button opens the login screen while nobody is logged in. Once logged in, it becomes
        // the log-out button (see UserPanelTest).
        click(R.id.logout);
        type(R.id.name, user);
        type(R.id.password, "secret1");
        return click(R.id.login_btn);
    }

    /** Taps the view with this id on the top screen and lets the app run. */
    protected Activity click(int id) throws Exception {
        // A missing id on the top screen throws a NullPointerException here.
        host.current().findViewById(id).performClick();
        return settle();
    }

    protected Activity settle() throws Exception {
        return host.settle(1000, 30000);
    }

    protected void type(int id, String text) {
        ((EditText) host.current().findViewById(id)).setText(text);
    }

    protected static String toast() {
        // This returns the latest toast of the whole test, so a step that shows none yields an
        // earlier toast.
        return ShadowToast.getTextOfLatestToast();
    }
}
