package com.mibevik.expeditionphone;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;

import com.mibevik.entity.EasyDiagConstant;
import com.mibevik.server.X431Server;
import com.mibevik.util.MyApplication;
import com.renvenix.easydiag.AppHost;
import com.renvenix.x431frame.R;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The set-up of the x431frame tests of a user with a product: the stand-in server holds the account and a serial
 * registered to it; the device has a mounted card with free space. startLoggedIn() goes from the app's start through
 * the guide and the login box to the main screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h600dp-land")
public abstract class LoggedInX431 {
    static final String SERIAL = "968590000001";
    X431Server server;
    String cc;
    final AppHost host = new AppHost();

    @Before
    public void startServer() throws Exception {
        // A new server for each test; its address reaches the app through the property set next.
        server = X431Server.start(0);
        System.setProperty("x431.server", server.address());
        // Set before newProcess, which deletes and recreates files under the card path.
        MyApplication.getInstance().setContext(RuntimeEnvironment.getApplication());
        newProcess();
        cc = server.addUser("tom", "secret1", "tom@mail.example");
        server.setUserCountry(cc, "US");
        server.addProduct(SERIAL, "EasyDiagV2.0", "pw", X431Server.USD);
        server.assignProduct(SERIAL, cc);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The card is registered with free space so downloads and unpacking have room.
        ShadowStatFs.registerStats(new java.io.File(EasyDiagConstant.LOCAL_SERIALNO_PATH), 100000, 100000, 100000);
    }

    @After
    public void stopServer() throws Exception {
        // Cleared before the server stops so no later test is pointed at a stopped address.
        System.clearProperty("x431.server");
        server.stop();
        newProcess(); // and leaves none to the next test
    }

    /**
     * A new process: no database helper, start-up flags, download queues (which remember the programs queued while
     * their screen lives), vehicle search nor files of an earlier test's app.
     */
    static void newProcess() throws Exception {
        // These singletons outlive a test in the same JVM; nulled, the next test builds them again
        // against its own files.
        org.robolectric.util.ReflectionHelpers.setStaticField(com.mibevik.db.DBDao.class, "instance", null);
        org.robolectric.util.ReflectionHelpers.setStaticField(com.mibevik.download.DownloadTaskManager.class,
                "downloadTaskMananger", null);
        org.robolectric.util.ReflectionHelpers.setStaticField(com.mibevik.download.DownloadBinManager.class, "instance", null);
        // Start-up flags back to false, as at a first launch.
        WelcomeActivity.thread1 = WelcomeActivity.thread2 = WelcomeActivity.thread3 = WelcomeActivity.thread4 = false;
        // An empty search, or the previous test's search would filter the brand lists.
        MainActivity.carTypeSearch = "";
        MainActivity.deleteFiles(EasyDiagConstant.LOCAL_SERIALNO_PATH); // and an empty card
        // Recreated after deletion so the card path exists, empty, at the app's start.
        new java.io.File(EasyDiagConstant.LOCAL_SERIALNO_PATH).mkdirs();
    }

    /** The app's start, the guide, the login box filled in as the user does; the main screen. */
    Activity startLoggedIn() throws Exception {
        host.start(new Intent().setClassName(RuntimeEnvironment.getApplication(), WelcomeActivity.class.getName()));
        Activity guide = host.settle(1500, 30000);
        View jump = guide.findViewById(R.id.button_jump);
        // Up to ten swipes until the guide's last page shows the jump button.
        for (int page = 0; page < 10 && jump.getVisibility() != View.VISIBLE; page++) {
            host.swipeLeft(guide.findViewById(R.id.guide_view));
            host.settle(100, 2000);
        }
        jump.performClick();
        Activity login = host.settle(1500, 30000);
        ((EditText) login.findViewById(R.id.name)).setText("tom");
        ((EditText) login.findViewById(R.id.password)).setText("secret1");
        return tap(login, R.id.login_btn);
    }

    /**
     * The shown views of the screen that a user taps or reads (buttons, texts, clickable views) yet which have no
     * size, or no label (a button or a clickable text without text), by id name.
     */
    static java.util.List<String> unlabelled(View view) {
        java.util.List<String> found = new java.util.ArrayList<String>();
        // A hidden view is skipped with all its children.
        if (!view.isShown()) {
            return found;
        }
        // EditText is left out: its empty text is an input field, not a missing label.
        boolean label = view instanceof android.widget.TextView && !(view instanceof EditText);
        boolean empty = label && view.isClickable() && ((android.widget.TextView) view).getText().length() == 0
                && !(view instanceof android.widget.CompoundButton);
        // Views without an id are skipped; the report names each view by its resource entry name.
        if ((label || view.isClickable()) && view.getId() != View.NO_ID
                && (view.getWidth() == 0 || view.getHeight() == 0 || empty)) {
            found.add(view.getResources().getResourceEntryName(view.getId()) + " " + view.getWidth() + "x" + view.getHeight());
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                found.addAll(unlabelled(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }

    /** "Me" (side menu) and one of its rows. */
    Activity me(Activity main, int row) throws Exception {
        tap(main, R.id.menuBtn);
        tap(main, R.id.btn_more);
        return tap(main, row);
    }

    /** Waits until the download screen shows every program unpacked (or failed). */
    java.util.List<String> downloaded(int programs) throws Exception {
        // 60 rounds of at least half a second; afterwards the texts are returned anyway, so the
        // caller's assertion shows what was on screen.
        for (int i = 0; i < 60; i++) {
            java.util.List<String> texts = host.visibleTexts();
            if (java.util.Collections.frequency(texts, "Unpacked") + java.util.Collections.frequency(texts, "Unpacking failed")
                    + java.util.Collections.frequency(texts, "Download failed") >= programs) {
                return texts;
            }
            host.settle(500, 1000);
        }
        return host.visibleTexts();
    }

    /** Taps the view of the screen and lets the app run; the screen on top then. */
    Activity tap(Activity screen, int id) throws Exception {
        screen.findViewById(id).performClick();
        return host.settle(1500, 30000);
    }
}
