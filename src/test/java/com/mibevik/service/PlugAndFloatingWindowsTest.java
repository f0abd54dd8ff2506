package com.mibevik.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;

import com.mibevik.broadcast.Golo3MessageBroadcast;
import com.mibevik.entity.EasyDiagConstant;
import com.mibevik.expeditionphone.X431Session;
import com.renvenix.x431frame.R;
import com.zenmeno.service.FloatingWindowService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.util.List;

/** The golo3 plug-in install and the two floating windows, after the app's start. */
public class PlugAndFloatingWindowsTest extends X431Session {
    private Activity main;

    public PlugAndFloatingWindowsTest() {
        user = null;
        country = null;
        card = false;
    }

    @Before
    public void openMain() throws Exception {
        main = startApp();
    }

    @Test
    public void installedGolo3IsStartedTheDownloadedPlugIsRemovedAndGolo3IsTold() throws Exception {
        // The plug must exist before the broadcast so the test can show the receiver deletes it.
        // createNewFile must return true, so a file left by an earlier run fails here.
        File plug = new File(Environment.getExternalStorageDirectory(), "renvenix/EasyDiag/plug/IM_PLUG.apk");
        plug.getParentFile().mkdirs();
        assertTrue(plug.createNewFile());
        // the system hands PACKAGE_ADDED to the manifest's receiver
        new Golo3MessageBroadcast().onReceive(main, new Intent(Intent.ACTION_PACKAGE_ADDED,
                Uri.parse("package:com.renvenix.golo3")));
        // Waits until nothing has happened for 1 s, for 10 s at most, so the work started by the
        // receiver can finish.
        host.settle(1000, 10000);
        List<Intent> sent = host.otherAppIntents();
        // Only the newest intent sent to another app is checked.
        Intent golo3 = sent.get(sent.size() - 1);
        assertEquals("com.renvenix.golo3.startmainactivity", golo3.getAction());
        assertEquals("INIT_PLUG", golo3.getStringExtra("JUMP_TYPE"));
        assertFalse(plug.exists());
        // The receiver records this app's package name under package_path in the "golo3"
        // preferences.
        assertEquals(main.getPackageName(), main.getSharedPreferences("golo3", Context.MODE_PRIVATE)
                .getString("package_path", ""));
    }

    @Test
    public void floatingWindowsTakeTheirSizeFromTheScreenAndResize() throws Exception {
        // The expected half height below is only meaningful if the start filled in the screen
        // height.
        assertTrue(EasyDiagConstant.ScreenHeight > 0);
        host.startService(new Intent(main, FloatingWindowService.class));
        // The window the service has just added is the last view the window manager holds.
        View text = windows().get(windows().size() - 1);
        // The text window opens at half the screen height, e.g. 1280 gives 640.
        assertEquals(EasyDiagConstant.ScreenHeight / 2, text.getLayoutParams().height);
        text.findViewById(R.id.btnmax).performClick();
        assertEquals(WindowManager.LayoutParams.MATCH_PARENT, text.getLayoutParams().height);
        text.findViewById(R.id.btnmin).performClick();
        assertEquals(WindowManager.LayoutParams.WRAP_CONTENT, text.getLayoutParams().height);
        text.findViewById(R.id.btnexit).performClick();
        // btnexit takes the view out of the window manager, not just hides it.
        assertFalse(windows().contains(text));

        host.startService(new Intent(main, FxService.class));
        View menu = windows().get(windows().size() - 1);
        // The menu's height is the display height less 55, e.g. 800 gives 745.
        int height = main.getWindowManager().getDefaultDisplay().getHeight() - 55;
        assertEquals(height, menu.getLayoutParams().height);
        assertEquals(View.GONE, menu.findViewById(R.id.DiaLeftLayout).getVisibility());
        menu.findViewById(R.id.DiaControlButton).performClick();
        assertEquals(View.VISIBLE, menu.findViewById(R.id.DiaLeftLayout).getVisibility());
        main.sendBroadcast(new Intent("DIAG_LEFT_MENU_HIDE"));
        // The broadcasts are delivered through the main looper, so the height is read only after
        // settling.
        host.settle(300, 2000);
        assertEquals(0, menu.getLayoutParams().height);
        main.sendBroadcast(new Intent("DIAG_LEFT_MENU_SHOW"));
        host.settle(300, 2000);
        assertEquals(height, menu.getLayoutParams().height);
    }

    private List<View> windows() {
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
    }
}
