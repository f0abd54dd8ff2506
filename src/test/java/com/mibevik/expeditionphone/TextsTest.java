package com.mibevik.expeditionphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.renvenix.x431frame.R;

import org.junit.Test;

/** The texts shown where the code puts them: an unknown user, a malformed serial, the local reports. */
public class TextsTest extends X431Session {

    @Test
    public void theMessagesSayWhatHappened() throws Exception {
        startApp();
        click(R.id.btn_user);
        // The panel's login button opens the login screen. "nobody" is never added to the server,
        // so this login has to fail.
        click(R.id.logout);
        type(R.id.name, "nobody");
        type(R.id.password, "secret1");
        click(R.id.login_btn);
        assertEquals("This user does not exist", toast());
        // Return to the previous screen first, because click and type always act on the top
        // screen.
        host.back();
        settle();

        click(R.id.btn_more);
        click(R.id.my_cars); // no serial yet: the serial chooser
        type(R.id.serialNo_edit, "96859");
        click(R.id.confirm_btn);
        assertEquals("Please enter a valid 12-digit serial number", toast());
        host.back();
        settle();

        click(R.id.my_reports);
        assertTrue(host.visibleTexts().contains("Local report(0)"));
    }
}
