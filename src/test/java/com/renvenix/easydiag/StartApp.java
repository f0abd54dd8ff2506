package com.renvenix.easydiag;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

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

    @BeforeClass
    public static void startServer() throws Exception {
        server = EasyDiagServer.start(0);
        System.setProperty("easydiag.server", server.address());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void start() throws Exception {
        String name = System.getProperty("start.activity", "");
        Intent intent;
        if (name.isEmpty()) {
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            String prefix = "x431frame".equals(System.getProperty("start.app")) ? "com.mibevik." : "com.renvenix.easydiag.";
            for (ResolveInfo launcher : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0)) {
                if (launcher.activityInfo.name.startsWith(prefix)) {
                    name = launcher.activityInfo.name;
                }
            }
        } else {
            intent = new Intent(Intent.ACTION_MAIN);
        }
        intent.setClassName(RuntimeEnvironment.getApplication(), name);

        AppHost host = new AppHost();
        host.start(intent);
        Activity screen = host.settle(1500, 30000);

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
}
