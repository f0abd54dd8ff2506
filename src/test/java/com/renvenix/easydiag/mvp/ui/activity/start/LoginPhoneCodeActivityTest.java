package com.renvenix.easydiag.mvp.ui.activity.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.jess.arms.utils.DataHelper;
import com.renvenix.easydiag.R;
import com.renvenix.easydiag.ServerTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The e-mail code screen in register mode: the code sent on entry, its resend countdown, wrong and right codes. */
public class LoginPhoneCodeActivityTest extends ServerTest {

    /** Through the app to the code screen of a registration. */
    private Activity openCodeScreen(String email) throws Exception {
        // The code screen is reached only through a valid registration form, as a user gets there.
        startApp();
        click(R.id.tv_register);
        type(R.id.et_mailbox, email);
        type(R.id.et_input_pw, "secret123");
        type(R.id.et_input_again_pw, "secret123");
        return click(R.id.btn_mailbox_register);
    }

    /** Types the code into the code boxes (their hidden input field). */
    private Activity enterCode(String code) throws Exception {
        ViewGroup boxes = host.current().findViewById(R.id.MailBoxCode);
        for (int i = 0; i < boxes.getChildCount(); i++) {
            // Only EditText children take input; the other children show the digits.
            if (boxes.getChildAt(i) instanceof EditText) {
                ((EditText) boxes.getChildAt(i)).setText(code);
            }
        }
        return settle();
    }

    private String timeButtonText() {
        return ((TextView) host.current().findViewById(R.id.timeButton)).getText().toString();
    }

    @Test
    public void theRightCodeRegistersTheAccountSavesItAndOpensTheLoginScreen() throws Exception {
        Activity screen = openCodeScreen("fay@example.com");
        assertEquals(screen.getString(R.string.send_code_succful), toast());
        // Entering the screen sends a code and starts a 60 s countdown on the resend button.
        assertEquals(screen.getString(R.string.resend_phone) + " (60s)", timeButtonText());

        Activity login = enterCode(server.lastEmailCode("fay@example.com"));

        assertEquals(LoginActivity.class, login.getClass());
        assertEquals(login.getString(R.string.register_succeed), toast());
        assertTrue(server.checkPassword("fay@example.com", "secret123"));
        assertEquals("fay@example.com", DataHelper.getStringSF(login, "account"));
        // The login screen opens with the new account and its password already filled in.
        assertEquals("secret123", ((EditText) login.findViewById(R.id.et_pw)).getText().toString());
    }

    @Test
    public void aWrongCodeIsRefusedByTheServerAndShown() throws Exception {
        openCodeScreen("gus@example.com");
        // Picks a code that is surely not the one the server sent.
        String wrong = "000000".equals(server.lastEmailCode("gus@example.com")) ? "111111" : "000000";

        Activity screen = enterCode(wrong);

        assertEquals(LoginPhoneCodeActivity.class, screen.getClass());
        assertEquals("Wrong or expired verification code", toast());
        // userId 0 means the server created no account.
        assertEquals(0, server.userId("gus@example.com"));
    }

    @Test
    public void anEmailThatIsAlreadyRegisteredGetsNoCodeAndTheScreenCloses() throws Exception {
        server.addUser("hal@example.com", "secret123");

        // The server refuses a known e-mail, so the code screen closes and the form is shown
        // again.
        Activity screen = openCodeScreen("hal@example.com");

        assertEquals(MailboxRegisterActivity.class, screen.getClass());
        assertEquals("This e-mail is already registered", toast());
    }

    @Test
    public void afterTheCountdownTheButtonSendsANewCode() throws Exception {
        Activity screen = openCodeScreen("ida@example.com");
        // The resend button stays disabled while the countdown runs.
        assertFalse(screen.findViewById(R.id.timeButton).isEnabled());

        // Advances the main looper 61 s, one second past the countdown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(screen.getString(R.string.resend_phone), timeButtonText());
        // Clears the toast from entry, which has the same text, so the assert below sees only the
        // resend's toast.
        ShadowToast.reset();
        click(R.id.timeButton);

        assertEquals(screen.getString(R.string.send_code_succful), toast());
        assertEquals(screen.getString(R.string.resend_phone) + " (60s)", timeButtonText());
    }
}
