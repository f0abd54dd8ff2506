package com.renvenix.easydiag.mvp.ui.activity.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.content.Intent;

import com.renvenix.easydiag.R;
import com.renvenix.easydiag.ServerTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import butterknife.BindView;

/** The register / reset-password form: its views, its checks and their messages. */
public class MailboxRegisterActivityTest extends ServerTest {

    private Activity openForm() throws Exception {
        host.start(new Intent(RuntimeEnvironment.getApplication(), MailboxRegisterActivity.class).putExtra("perform_type", 100));
        // Opened in register mode (perform_type 100) without going through the chooser.
        return host.settle(100, 5000);
    }

    /** Taps into the field (the form highlights its line) and types. */
    private void fill(int id, String text) {
        // Focus first, as a tap would, so the form's focus handling runs before the text arrives.
        host.current().findViewById(id).requestFocus();
        type(id, text);
    }

    /** Fills in a new form and sends it; answers the message shown. */
    private String submit(String mailbox, String password, String again) throws Exception {
        // Every submit opens a fresh form so no input carries over from the one before.
        openForm();
        fill(R.id.et_mailbox, mailbox);
        fill(R.id.et_input_pw, password);
        fill(R.id.et_input_again_pw, again);
        host.current().findViewById(R.id.btn_mailbox_register).performClick();
        host.settle(100, 5000);
        return toast();
    }

    @Test
    public void goodInputOpensTheCodeScreenWithAccountPasswordAndType() throws Exception {
        startApp();
        click(R.id.tv_register);
        type(R.id.et_mailbox, "eva@example.com");
        type(R.id.et_input_pw, "secret123");
        type(R.id.et_input_again_pw, "secret123");

        Activity screen = click(R.id.btn_mailbox_register);

        assertEquals(LoginPhoneCodeActivity.class, screen.getClass());
        assertEquals("eva@example.com", screen.getIntent().getStringExtra("account"));
        assertEquals("secret123", screen.getIntent().getStringExtra("password"));
        assertEquals(100, screen.getIntent().getIntExtra("performType", 0));
    }

    @Test
    public void eachFieldIsBoundToTheViewItsBindViewIdNames() throws Exception {
        Activity form = openForm();

        // Every @BindView field must hold the very view its id finds; a wrong id leaves it null or
        // bound to another view.
        for (Field field : MailboxRegisterActivity.class.getDeclaredFields()) {
            BindView bind = field.getAnnotation(BindView.class);
            if (bind != null) {
                field.setAccessible(true);
                assertNotNull(field.getName(), form.findViewById(bind.value()));
                assertSame(field.getName(), form.findViewById(bind.value()), field.get(form));
            }
        }
    }

    @Test
    public void eachMistakeShowsItsMessageAndStaysOnTheForm() throws Exception {
        Activity form = openForm();

        assertEquals(form.getString(R.string.registration_mail_empty), submit("", "secret123", "secret123"));
        // "eva@example" has no dot in its domain, so the address is refused.
        assertEquals(form.getString(R.string.registration_mail_error), submit("eva@example", "secret123", "secret123"));
        assertEquals(form.getString(R.string.registration_pwd_empty), submit("eva@example.com", "", ""));
        // A password of letters only ("secretpw") is refused even at 8 characters.
        assertEquals(form.getString(R.string.registration_pwd_error), submit("eva@example.com", "secretpw", "secretpw"));
        // 6 characters are too short and 17 too long; "secret123" with 9 passes.
        assertEquals(form.getString(R.string.registration_pwd_length_error), submit("eva@example.com", "abc123", "abc123"));
        assertEquals(form.getString(R.string.registration_pwd_length_error), submit("eva@example.com", "abcdefgh123456789", "abcdefgh123456789"));
        assertEquals(form.getString(R.string.registration_pwd_check_empty), submit("eva@example.com", "secret123", ""));
        // The repeat differs only in case, so the comparison is case-sensitive.
        assertEquals(form.getString(R.string.registration_pwd_identical_error), submit("eva@example.com", "secret123", "Secret123"));
        // No mistake ever leaves the form.
        assertEquals(MailboxRegisterActivity.class, host.current().getClass());
    }
}
