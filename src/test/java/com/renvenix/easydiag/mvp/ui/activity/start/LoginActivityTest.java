package com.renvenix.easydiag.mvp.ui.activity.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.jess.arms.utils.DataHelper;
import com.renvenix.easydiag.R;
import com.renvenix.easydiag.ServerTest;
import com.renvenix.easydiag.app.config.AppConfig;
import com.renvenix.easydiag.mvp.ui.activity.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** LoginActivity: login with and without remember-password, a wrong password, missing input, forgot password. */
public class LoginActivityTest extends ServerTest {

    /**
     * The login screen is reached through the chooser so that closing the chooser on success can
     * be checked.
     */
    private Activity openLoginScreen() throws Exception {
        startApp();
        return click(R.id.tv_login);
    }

    @Test
    public void theRightPasswordWithRememberStoresTheSessionAndOpensTheHomeScreenClosingTheChooser() throws Exception {
        server.addUser("jan@example.com", "secret123");
        openLoginScreen();
        type(R.id.et_mailbox, "jan@example.com");
        type(R.id.et_pw, "secret123");
        ((CheckBox) host.current().findViewById(R.id.checkbox)).setChecked(true);

        Activity home = click(R.id.btn_login);

        assertEquals(MainActivity.class, home.getClass());
        // The session (token, user id) is stored with or without remember; account and password
        // only with it.
        assertEquals(server.token("jan@example.com"), DataHelper.getStringSF(home, "token"));
        assertEquals(server.userId("jan@example.com"), DataHelper.getIntergerSF(home, "userId"));
        assertEquals("jan@example.com", DataHelper.getStringSF(home, "account"));
        assertEquals("secret123", DataHelper.getStringSF(home, "password"));
        assertEquals("jan@example.com", AppConfig.userName);
        home.finish();
        // settle() finds no activity left: a successful login also finishes the chooser behind it.
        assertNull("the login chooser was closed", settle());
    }

    @Test
    public void withoutRememberTheAccountAndPasswordAreNotStored() throws Exception {
        server.addUser("kim@example.com", "secret123");
        openLoginScreen();
        type(R.id.et_mailbox, "kim@example.com");
        type(R.id.et_pw, "secret123");
        ((CheckBox) host.current().findViewById(R.id.checkbox)).setChecked(false);

        Activity home = click(R.id.btn_login);

        assertEquals(MainActivity.class, home.getClass());
        assertNull(DataHelper.getStringSF(home, "account"));
        assertNull(DataHelper.getStringSF(home, "password"));
        // Without remember the login state flag stays false as well.
        assertFalse(DataHelper.getBooleanSF(home, "logStatus"));
    }

    @Test
    public void aWrongPasswordShowsTheServersMessage() throws Exception {
        server.addUser("lea@example.com", "secret123");
        openLoginScreen();
        type(R.id.et_mailbox, "lea@example.com");
        type(R.id.et_pw, "secret124");

        Activity screen = click(R.id.btn_login);

        assertEquals(LoginActivity.class, screen.getClass());
        assertEquals("Wrong e-mail or password", toast());
        // A refused login stores no token.
        assertNull(DataHelper.getStringSF(screen, "token"));
    }

    @Test
    public void aMissingEmailOrPasswordIsAskedFor() throws Exception {
        // Each half starts on a fresh screen so the field typed first is the only one filled.
        Activity screen = host.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        type(R.id.et_pw, "secret123");
        click(R.id.btn_login);
        // With the e-mail empty, its message comes first even though the password is filled.
        assertEquals(screen.getString(R.string.user_email), toast());

        host.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        type(R.id.et_mailbox, "lea@example.com");
        click(R.id.btn_login);
        assertEquals(screen.getString(R.string.user_pwd), toast());
    }

    @Test
    public void forgotPasswordSetsANewPasswordThatLogsInWhileTheOldOneNoLongerDoes() throws Exception {
        server.addUser("max@example.com", "oldpass123");
        openLoginScreen();
        Activity form = click(R.id.tv_forget_pw);
        // The same form in reset mode carries the reset title.
        assertEquals(form.getString(R.string.forget_1), ((TextView) form.findViewById(R.id.title)).getText().toString());
        type(R.id.et_mailbox, "max@example.com");
        type(R.id.et_input_pw, "newpass456");
        type(R.id.et_input_again_pw, "newpass456");
        click(R.id.btn_mailbox_register);
        ViewGroup boxes = host.current().findViewById(R.id.MailBoxCode);
        ((EditText) boxes.getChildAt(1)).setText(server.lastEmailCode("max@example.com"));
        Activity login = settle();
        assertEquals(LoginActivity.class, login.getClass());
        assertEquals(login.getString(R.string.user_modif_already), toast());

        // After the reset the old password is refused.
        type(R.id.et_pw, "oldpass123");
        click(R.id.btn_login);
        assertEquals("Wrong e-mail or password", toast());

        Thread.sleep(2100); // the login button takes one tap in 2 s
        type(R.id.et_pw, "newpass456");
        assertEquals(MainActivity.class, click(R.id.btn_login).getClass());
    }
}
