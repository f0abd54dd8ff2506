package com.mibevik.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mibevik.expeditionphone.LoginActivity2;
import com.mibevik.expeditionphone.WelcomeActivity;
import com.mibevik.server.X431Server;
import com.mibevik.util.MyApplication;
import com.renvenix.easydiag.AppHost;
import com.renvenix.easydiag.StartApp;
import com.renvenix.x431frame.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Settings and About as a user reaches them from the side menu, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h600dp-land")
public class SystemSetTest {
    private X431Server server;

    @After
    public void stopServer() {
        System.clearProperty("x431.server");
        server.stop();
    }

    @Test
    public void loginFromSettingsFillsTheSerialsAboutOpensTheManualAndChecksForUpdatesAndANewLanguageRestartsTheApp() throws Exception {
        server = X431Server.start(0);
        System.setProperty("x431.server", server.address());
        String cc = server.addUser("alice", "secret1", "alice@mail.example");
        server.setUserCountry(cc, "US");
        server.addProduct("968590001234", "EasyDiagV2.0", "pw", X431Server.USD);
        server.assignProduct("968590001234", cc);
        MyApplication.getInstance().setContext(RuntimeEnvironment.getApplication());
        AppHost host = new AppHost();
        host.start(new Intent().setClassName(RuntimeEnvironment.getApplication(), WelcomeActivity.class.getName()));
        Activity main = StartApp.firstStartOfX431frame(host, host.settle(1500, 30000));

        main.findViewById(R.id.shezhi).performClick();
        Activity set = host.settle(1500, 30000);
        assertEquals(SystemSet.class, set.getClass());
        set.findViewById(R.id.sset_logout).performClick();
        Activity login = host.settle(1500, 30000);
        assertEquals(LoginActivity2.class, login.getClass());
        ((TextView) login.findViewById(R.id.name)).setText("alice");
        ((TextView) login.findViewById(R.id.password)).setText("secret1");
        login.findViewById(R.id.login_btn).performClick();
        assertEquals(set, host.settle(3000, 30000));
        ListView serials = set.findViewById(R.id.snkey_listview);
        assertEquals(1, serials.getAdapter().getCount());
        assertTrue(host.visibleTexts().contains("968590001234"));

        set.findViewById(R.id.re_sset2).performClick();
        Activity about = host.settle(1500, 30000);
        assertEquals(SystemSetGuanYu.class, about.getClass());
        assertTrue(host.visibleTexts().contains(about.getString(R.string.app_name) + " V1.0.6"));
        about.findViewById(R.id.re_sset_guanyu21).performClick();
        host.settle(500, 5000);
        Intent pdf = host.otherAppIntents().get(host.otherAppIntents().size() - 1);
        assertEquals("application/pdf", pdf.getType());
        assertTrue(new java.io.File(pdf.getData().getPath()).isFile());

        about.findViewById(R.id.re_sset_guanyu12).performClick();
        host.settle(1500, 30000);
        assertTrue(host.visibleTexts().toString(), host.visibleTexts().contains("toast: " + about.getString(R.string.isnew)));
        server.setAppRelease(about.getPackageName(), "1.0.7", "http://www.vendor.example/app.apk", "Faster start");
        about.findViewById(R.id.re_sset_guanyu12).performClick();
        host.settle(1500, 30000);
        assertEquals(View.VISIBLE, about.findViewById(R.id.tv_sset_guanyu12).getVisibility());
        assertTrue(host.visibleTexts().contains("Faster start"));

        host.back();
        assertEquals(set, host.settle(1500, 30000));
        set.findViewById(R.id.re_language_settings).performClick();
        Activity languages = host.settle(1500, 30000);
        ListView rows = languages.findViewById(R.id.lv_language_type);
        rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
        host.tapToExit(languages.findViewById(R.id.btn_right));
        assertEquals(1, languages.getSharedPreferences("language_choice", 0).getInt("id", -1));
        Intent restart = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(com.mibevik.expeditionphone.MainActivity.class.getName(), restart.getComponent().getClassName());
    }
}
