package com.mibevik.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.mibevik.expeditionphone.X431Session;
import com.renvenix.x431frame.R;

import org.junit.Test;

/** "Me" (side menu "more"): its rows are seen and open their screens; the drafts panel's back button is seen. */
public class MeTest extends X431Session {

    @Test
    public void theRowsAreSeenAndOpenTheirScreens() throws Exception {
        startApp();
        click(R.id.btn_more);
        for (int id : new int[] {R.id.my_info, R.id.my_orders, R.id.my_integrals, R.id.my_cart, R.id.my_cars,
                R.id.my_reports, R.id.my_settings}) {
            // A height above zero shows the row was laid out, not just attached.
            assertTrue(host.current().findViewById(id).getHeight() > 0);
        }
        assertTrue(host.visibleTexts().contains(host.current().getString(R.string.x431_my_reports)));
        click(R.id.my_info); // needs a login
        assertEquals(host.current().getString(R.string.please_login_first), toast());
        assertEquals(My_DiagnosticReportActivity.class, click(R.id.my_reports).getClass());
        // Leave the reports screen so that the next step finds the user panel button on top.
        click(R.id.returnBtn);

        logInFromUserPanel();
        click(R.id.customerManagement);
        click(R.id.drafts);
        // toright is the drafts panel's back button. It must be laid out before it is tapped.
        View back = host.current().findViewById(R.id.toright);
        assertTrue(back.getHeight() > 0);
        click(R.id.toright);
        // Tapping it brings back the view that holds the serial field.
        assertTrue(host.current().findViewById(R.id.serialNo).isShown());
    }
}
