package com.renvenix.easydiag.mvp.ui.activity.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.renvenix.easydiag.LoggedInTest;
import com.renvenix.easydiag.R;
import com.renvenix.easydiag.app.config.AppConfig;
import com.renvenix.easydiag.mvp.model.entity.WalletLogInfo;
import com.renvenix.easydiag.mvp.ui.activity.start.LoginMainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class WalletActivityTest extends LoggedInTest {

    @Test
    public void showsBalanceAndLogOpensThePayPageAndReloadsOnReturn() throws Exception {
        signIn();
        String orderNo = paidRecharge("50.00");
        open(UserCenterActivity.class);

        Activity wallet = tap(R.id.tv_pay);
        assertEquals(WalletActivity.class, wallet.getClass());
        // The log row shows the recharge and its order number.
        assertTrue(host.visibleTexts().containsAll(List.of("50.00", "Recharge", "Order No.: " + orderNo)));

        Activity web = tap(R.id.tv_pay);
        assertEquals(WebViewActivity.class, web.getClass());
        assertEquals(AppConfig.rechargeUrl, loadedUrl());
        // The recharge page shows the balance the server holds.
        assertTrue(page(loadedUrl()).contains("Balance: 50.00 coins"));
        // A recharge made while the page is open shows in the wallet only if it reloads on return.
        paidRecharge("100.00");

        // The back arrow returns to the same wallet instance, not a new one.
        assertEquals(wallet, tap(R.id.toolbar_back));
        assertTrue(host.visibleTexts().contains("155.00"));
    }

    @Test
    public void theLogComesTenEntriesAPageAndTheNextPageIsAppended() throws Exception {
        signIn();
        // Six recharges leave twelve log entries here: ten on the first page, two appended by
        // loadMore.
        for (int i = 0; i < 6; i++) {
            paidRecharge("100.00");
        }
        open(WalletActivity.class);
        assertEquals(10, rows().size());

        loadMore();
        assertEquals(12, rows().size());
        // The last appended entry is a recharge.
        assertEquals("Recharge", ((WalletLogInfo.LogBean) rows().get(11)).getName());
    }

    @Test
    public void anEmptyLogShowsTheBalanceAndNoMoreData() throws Exception {
        signIn();
        open(WalletActivity.class);

        // The balance shows 0.00 even with an empty log.
        assertTrue(host.visibleTexts().contains("0.00"));
        assertEquals("No more data", ShadowToast.getTextOfLatestToast());
        assertEquals(0, rows().size());
    }

    @Test
    public void anExpiredLoginSendsTheUserToTheLogin() throws Exception {
        signIn();
        server.expireToken(email);

        Activity screen = open(WalletActivity.class);
        assertEquals(LoginMainActivity.class, screen.getClass());
        assertEquals("Account error. Please log in again.", ShadowToast.getTextOfLatestToast());
    }
}
