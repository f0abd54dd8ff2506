package com.mibevik.expeditionphone;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.Button;
import android.widget.TextView;

import com.mibevik.server.X431Server;
import com.renvenix.x431frame.R;

import org.junit.Test;

/** The user panel of the side menu: once the user logs in there, its login button becomes "Log out" and it shows the serial. */
public class UserPanelTest extends X431Session {

    @Test
    public void theUserPanelShowsTheLoginAsItHappens() throws Exception {
        // The product is created and assigned before the login, so the login can fetch it and the
        // panel can show its serial.
        server.addProduct("968590007777", "EasyDiagV2.0", "pw", X431Server.USD);
        server.assignProduct("968590007777", cc);
        Activity main = logIn();
        assertEquals(MainActivity.class, main.getClass());
        // Comparing against the string resource keeps this check valid in any locale.
        assertEquals(main.getString(R.string.Cancellation_of_the_user), ((Button) main.findViewById(R.id.logout)).getText().toString());
        assertEquals("968590007777", ((TextView) main.findViewById(R.id.serial_number_text)).getText().toString());
    }
}
