package com.renvenix.easydiag.mvp.ui.activity.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.jess.arms.utils.DataHelper;
import com.renvenix.easydiag.AppHost;
import com.renvenix.easydiag.LoggedInTest;
import com.renvenix.easydiag.R;
import com.renvenix.easydiag.app.config.AppConfig;
import com.renvenix.easydiag.mvp.ui.activity.golobox.BoxManagerActivity;
import com.renvenix.easydiag.mvp.ui.activity.software.ReportsLogActivity;
import com.renvenix.easydiag.mvp.ui.activity.start.LoginMainActivity;
import com.renvenix.easydiag.mvp.ui.activity.start.WelcomeActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

public class UserCenterActivityTest extends LoggedInTest {

    @Test
    public void showsNameAndBalanceAndEachRowOpensItsScreen() throws Exception {
        server.addBox(email, "985990001234");
        signIn();
        paidRecharge("50.00");

        // The head image on the home screen opens the user centre.
        assertEquals(UserCenterActivity.class, tap(R.id.img_head).getClass());
        assertTrue(host.visibleTexts().containsAll(List.of(email, "50.00")));

        assertEquals(WalletActivity.class, tapAndBack(R.id.tv_pay).getClass());
        assertEquals(OrderManagerActivity.class, tapAndBack(R.id.tv_order_manager).getClass());
        assertEquals(BoxManagerActivity.class, tapAndBack(R.id.tv_box_manager).getClass());
        assertEquals(ReportsLogActivity.class, tapAndBack(R.id.tv_dialog_log).getClass());
        assertEquals(AboutUsActivity.class, tapAndBack(R.id.tv_about).getClass());
        // Feedback is tapped last and not backed out of; it opens a web page at feedbackUrl.
        assertEquals(WebViewActivity.class, tap(R.id.tv_feedback).getClass());
        assertEquals(AppConfig.feedbackUrl, loadedUrl());
        assertTrue(page(loadedUrl()).contains("<h1>Feedback</h1>"));
    }

    @Test
    public void logoutClearsTheSessionAndTheNextStartFindsNone() throws Exception {
        signIn();
        open(UserCenterActivity.class);

        Activity chooser = tap(R.id.tv_back_login);

        assertEquals(LoginMainActivity.class, chooser.getClass());
        // Logout resets userId to 0 and token to "", and removes the stored token.
        assertEquals(0, AppConfig.userId);
        assertEquals("", AppConfig.token);
        assertNull(DataHelper.getStringSF(chooser, "token"));
        // A new host stands for the next app start; the welcome screen, finding no stored token,
        // opens the login chooser.
        AppHost next = new AppHost();
        next.start(new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class));
        assertEquals(LoginMainActivity.class, next.settle(500, 20000).getClass());
    }

    /** Taps a row of the user centre, answers the screen it opened and goes back. */
    private Activity tapAndBack(int viewId) throws Exception {
        Activity centre = host.current();
        Activity opened = tap(viewId);
        opened.onBackPressed();
        // Back must return to the same user centre instance, not a new copy of it.
        assertEquals(centre, host.settle(500, 20000));
        return opened;
    }
}
