package com.renvenix.easydiag.mvp.ui.activity.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.jess.arms.integration.AppManager;
import com.jess.arms.utils.DataHelper;
import com.renvenix.easydiag.R;
import com.renvenix.easydiag.ServerTest;
import com.renvenix.easydiag.app.config.AppConfig;
import com.renvenix.easydiag.mvp.ui.activity.MainActivity;

import org.junit.Test;

/** The start with a session saved by an earlier login (StartTest: without one), and the expired session. */
public class WelcomeActivityTest extends ServerTest {

    /** The user leaves the app after a login and starts it again: only what the login saved remains. */
    private Activity restartApp() throws Exception {
        // A test JVM keeps the static AppConfig fields after the activities are killed, which a
        // new process would not. Clearing them leaves only the saved session for the start to use.
        AppManager.getAppManager().killAll();
        settle();
        AppConfig.token = "";
        AppConfig.userId = 0;
        AppConfig.homeProduct = null;
        return startApp();
    }

    @Test
    public void withTheSessionOfAnEarlierLoginTheStartLoadsBaseInfoAndOpensTheHomeScreen() throws Exception {
        server.addUser("ben@example.com", "secret123");
        logIn("ben@example.com", "secret123");

        Activity screen = restartApp();

        assertEquals(MainActivity.class, screen.getClass());
        assertEquals(server.userId("ben@example.com"), AppConfig.userId);
        // restartApp set homeProduct to null, so a non-empty value shows that the start loaded the
        // base info again.
        assertFalse(AppConfig.homeProduct.isEmpty());
    }

    @Test
    public void aSavedSessionWhoseTokenHasExpiredLeadsToTheLoginChooser() throws Exception {
        server.addUser("cem@example.com", "secret123");
        logIn("cem@example.com", "secret123");
        server.expireToken("cem@example.com");

        Activity screen = restartApp();

        assertEquals(LoginMainActivity.class, screen.getClass());
        // An expired token gives the generic server error toast, not a message of its own.
        assertEquals(screen.getString(R.string.server_err), toast());
    }

    @Test
    public void aSavedTokenThatTheServerNeverIssuedLeadsToTheLoginChooser() throws Exception {
        server.addUser("dan@example.com", "secret123");
        Activity home = logIn("dan@example.com", "secret123");
        // Only the saved token is replaced and the rest of the saved session stays. The server's
        // refusal of the token is therefore the one reason the start goes to the chooser.
        DataHelper.setStringSF(home, "token", "0123456789abcdef0123456789abcdef");

        Activity screen = restartApp();

        assertEquals(LoginMainActivity.class, screen.getClass());
        assertEquals(screen.getString(R.string.server_err), toast());
    }
}
