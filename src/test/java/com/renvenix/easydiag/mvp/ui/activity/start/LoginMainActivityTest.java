package com.renvenix.easydiag.mvp.ui.activity.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import com.renvenix.easydiag.R;
import com.renvenix.easydiag.ServerTest;
import com.renvenix.easydiag.app.data.cache.UrlCache;

import org.junit.Test;

/** The login chooser: register / login, leaving with back, the URL table on resume. */
public class LoginMainActivityTest extends ServerTest {

    @Test
    public void registerOpensTheEmailFormInRegisterModeAndLoginOpensTheLoginScreen() throws Exception {
        startApp();

        Activity form = click(R.id.tv_register);
        assertEquals(MailboxRegisterActivity.class, form.getClass());
        // The chooser opens the form with perform_type 100, the register mode, which sets the
        // register title.
        assertEquals(100, form.getIntent().getIntExtra("perform_type", 0));
        assertEquals(form.getString(R.string.registration_button), ((TextView) form.findViewById(R.id.title)).getText().toString());

        form.finish();
        settle();
        assertEquals(LoginActivity.class, click(R.id.tv_login).getClass());
    }

    private static void pressBack(Activity screen) {
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Runs the work the key press posted to the main thread before the test checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void backTwiceWithinTwoSecondsLeavesTheApp() throws Exception {
        Activity chooser = startApp();

        pressBack(chooser);
        assertEquals(chooser.getString(R.string.exit_hint), toast());
        assertFalse(chooser.isFinishing());

        // Waiting past the 2 s window makes the next press count as a first press again.
        Thread.sleep(2500);
        pressBack(chooser);
        assertFalse("a second back after 2 s only shows the hint again", chooser.isFinishing());

        // A second press within 2 s of the last one finishes the chooser.
        pressBack(chooser);
        assertTrue(chooser.isFinishing());
    }

    @Test
    public void onResumeTheChooserReloadsTheUrlTable() throws Exception {
        Activity chooser = startApp();
        // Cleared so that only the reload on resume can fill the table again.
        UrlCache.getInstance(chooser).clear();

        click(R.id.tv_login).finish();
        Activity screen = settle();

        assertEquals(LoginMainActivity.class, screen.getClass());
        assertFalse(UrlCache.getInstance(screen).queryByKey("easydiagjp.login").isEmpty());
    }
}
