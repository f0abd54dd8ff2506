package com.mibevik.expeditionphone;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.Button;

import com.renvenix.x431frame.R;

import org.junit.Test;

/** The user panel of the side menu: its login button becomes "Log out" once the user logs in there. */
public class UserPanelTest extends X431Session {

    @Test
    public void theUserPanelShowsTheLoginAsItHappens() throws Exception {
        Activity main = logIn();
        System.out.println("SCREEN " + main + " " + host.visibleTexts());
        assertEquals(MainActivity.class, main.getClass());
        assertEquals(main.getString(R.string.Cancellation_of_the_user), ((Button) main.findViewById(R.id.logout)).getText().toString());
    }
}
