package com.renvenix.easydiag.mvp.ui.activity.software;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.renvenix.easydiag.LoggedInTest;
import com.renvenix.easydiag.R;
import com.renvenix.easydiag.mvp.model.entity.DetectResp;
import com.renvenix.easydiag.mvp.ui.activity.me.UserCenterActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * Each test starts signed in; only reports of the box bound to this account may appear on the
 * screen.
 */
public class ReportsLogActivityTest extends LoggedInTest {
    private static final String SERIAL = "986990001234";

    @Test
    public void showsTheBoundBoxsReportsTenAPage() throws Exception {
        server.addBox(email, SERIAL);
        // Twelve reports make one full page of ten and a second page of two.
        for (int i = 1; i <= 12; i++) {
            server.addReport(SERIAL, "VIN" + i, "Report " + i, "Corolla", i);
        }
        // A report of another box must never show; if it did, the row count after the second page
        // would be 13, not 12.
        server.addReport("986990009999", "VINX", "Other box", "Civic", 1);
        signIn();
        open(UserCenterActivity.class);

        // The user centre opens the log only when a box is bound; the next test covers the case
        // without one.
        assertEquals(ReportsLogActivity.class, tap(R.id.tv_dialog_log).getClass());
        assertEquals(10, rows().size());
        assertTrue(host.visibleTexts().containsAll(List.of("Report 12", "VIN:VIN12", "Report 11", "VIN:VIN11")));

        // The second page is appended below the first, so the last row (index 11) is the oldest,
        // "Report 1".
        loadMore();
        assertEquals(12, rows().size());
        assertEquals("Report 1", ((DetectResp) rows().get(11)).getTheme());
    }

    @Test
    public void withoutABoxTheUserCentreAsksForASerialNumber() throws Exception {
        signIn();
        open(UserCenterActivity.class);

        assertEquals(UserCenterActivity.class, tap(R.id.tv_dialog_log).getClass());
        assertEquals("A box serial number is needed.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void openedWithoutABoxItShowsTheServersRefusal() throws Exception {
        signIn();
        // Opened directly, past the user centre's own check, so the screen shows the server's
        // refusal.
        open(ReportsLogActivity.class);

        assertEquals(0, rows().size());
        assertEquals("This box is not bound to your account", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aBoxWithoutReportsSaysSo() throws Exception {
        server.addBox(email, "986990005678");
        signIn();
        open(ReportsLogActivity.class);

        assertEquals(0, rows().size());
        assertEquals("No reports yet", ShadowToast.getTextOfLatestToast());
    }
}
