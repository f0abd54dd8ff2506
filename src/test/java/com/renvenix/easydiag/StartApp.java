package com.renvenix.easydiag;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;

import com.mibevik.server.X431Server;
import com.renvenix.easydiag.server.EasyDiagServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start command of the README: runs an app of the tree in Robolectric with its stand-in server on loopback.
 *
 *   mvn -B -q test -Dtest=StartApp [-Dstart.app=easydiag|x431frame] [-Dstart.activity=CLASS] [-Dstart.png=FILE]
 *
 * It starts the app's launcher activity from the manifest (or the activity named, as `am start -n` would), lets the
 * app run, prints the visible texts of the screen it ends on and saves a PNG of that screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    private static EasyDiagServer server;
    private static X431Server x431Server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = EasyDiagServer.start(0);
        System.setProperty("easydiag.server", server.address());
        // The x431frame app reads its own server from x431.server; both servers run so either app
        // can start.
        x431Server = X431Server.start(0);
        System.setProperty("x431.server", x431Server.address());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        x431Server.stop();
    }

    @Test
    public void start() throws Exception {
        // An empty name means the launcher activity is looked up in the manifest.
        String name = System.getProperty("start.activity", "");
        Intent intent;
        if (name.isEmpty()) {
            // setPackage limits the query to this package; the apps' launchers are told apart by
            // the class-name prefix below.
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            boolean x431frame = "x431frame".equals(System.getProperty("start.app"));
            String prefix = x431frame ? "com.mibevik." : "com.renvenix.easydiag.";
            if (x431frame) {
                // Set before the activity starts, so it loads its resources for a landscape tablet
                // screen.
                RuntimeEnvironment.setQualifiers("w960dp-h600dp-land"); // a tablet app ("ForPad")
            }
            for (ResolveInfo launcher : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0)) {
                // With several matches the last one with the prefix wins; none leaves the name
                // empty.
                if (launcher.activityInfo.name.startsWith(prefix)) {
                    name = launcher.activityInfo.name;
                }
            }
        } else {
            // A named activity gets ACTION_MAIN without the launcher category, as am start -n
            // sends it.
            intent = new Intent(Intent.ACTION_MAIN);
        }
        // The class is set explicitly in both cases, so no other activity can be resolved.
        intent.setClassName(RuntimeEnvironment.getApplication(), name);

        AppHost host = new AppHost();
        host.start(intent);
        // null means the app finished all its activities.
        Activity screen = host.settle(1500, 30000);
        // The guide shows on the first start of x431frame; it is walked through so the output
        // shows the screen behind it.
        if (screen != null && screen.getClass().getName().equals("com.mibevik.expeditionphone.GuideActivity")) {
            screen = firstStartOfX431frame(host, screen);
        }

        System.out.println("== screen: " + (screen == null ? "(none: the app finished)" : screen.getClass().getName()));
        for (String text : host.visibleTexts()) {
            System.out.println("  " + text);
        }
        if (screen != null) {
            File png = new File(System.getProperty("start.png", "target/start.png"));
            host.screenshot(png);
            System.out.println("== PNG: " + png.getAbsolutePath());
        }
    }

    /**
     * The x431frame guide, as a user goes through it on the first start: swipes its pages to the last one, taps its
     * button, closes the login box that the main screen opens with Back, and opens the side menu.
     */
    public static Activity firstStartOfX431frame(AppHost host, Activity guide) throws Exception {
        View jump = guide.findViewById(com.renvenix.x431frame.R.id.button_jump);
        // At most 10 swipes to reach the page with the button; if it is still hidden then, the
        // click happens anyway.
        for (int page = 0; page < 10 && jump.getVisibility() != View.VISIBLE; page++) {
            host.swipeLeft(guide.findViewById(com.renvenix.x431frame.R.id.guide_view));
            host.settle(100, 2000);
        }
        jump.performClick();
        Activity screen = host.settle(1500, 30000);
        // A login box over the main screen is closed with Back, not filled in.
        if (screen != null && screen.getClass().getName().equals("com.mibevik.expeditionphone.LoginActivity2")) {
            host.back();
            screen = host.settle(1500, 30000);
        }
        // Only a screen that has menuBtn gets its side menu opened.
        if (screen != null && screen.findViewById(com.renvenix.x431frame.R.id.menuBtn) != null) {
            screen.findViewById(com.renvenix.x431frame.R.id.menuBtn).performClick();
            screen = host.settle(1500, 30000);
        }
        return screen;
    }
}
