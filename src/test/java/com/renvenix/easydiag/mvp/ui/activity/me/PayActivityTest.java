package com.renvenix.easydiag.mvp.ui.activity.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renvenix.easydiag.LoggedInTest;
import com.renvenix.easydiag.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

public class PayActivityTest extends LoggedInTest {

    @Test
    public void theChosenAmountBecomesAnUnpaidRechargeOrderOnItsPayPage() throws Exception {
        signIn();
        Activity pay = open(PayActivity.class);
        RecyclerView grid = pay.findViewById(R.id.recyclerView);
        // The amounts sit three to a row.
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertTrue(host.visibleTexts().containsAll(List.of("50.00 coins", "100.00 coins", "200.00 coins", "500.00 coins")));

        // The third cell holds 200.00, the amount the pay page must then show.
        grid.getChildAt(2).findViewById(R.id.cardView).performClick();
        host.settle(500, 20000);
        Activity web = tap(R.id.tv_pay);

        assertEquals(WebViewActivity.class, web.getClass());
        assertTrue(host.visibleTexts().contains("Payment"));
        // A new account has no other orders, so the first number is the one just created.
        String orderNo = server.orderNumbers(email).get(0);
        assertTrue(loadedUrl().endsWith("/page/pay?order_no=" + orderNo));
        String payPage = page(loadedUrl());
        assertTrue(payPage, payPage.contains("Amount: 200.00") && payPage.contains("the order stays unpaid"));
        // Status 0 marks the order unpaid; the balance stays 0.00 until it is paid.
        assertEquals(Integer.valueOf(0), server.orderStatus(orderNo));
        assertEquals("0.00", server.walletBalance(email));
    }

    @Test
    public void withoutATapTheHighlightedAmountIsPaid() throws Exception {
        signIn();
        open(PayActivity.class);

        // With no cell tapped, 100.00 is the amount already chosen.
        tap(R.id.tv_pay);
        assertTrue(page(loadedUrl()).contains("Amount: 100.00"));
    }

    @Test
    public void payingBeforeTheAmountsHaveComeAsksForOne() throws Exception {
        signIn();
        // A TestScheduler runs nothing until advanced, so the amount list never arrives.
        TestScheduler slowNetwork = new TestScheduler();
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> slowNetwork);
        try {
            Activity pay = host.start(new Intent(RuntimeEnvironment.getApplication(), PayActivity.class));
            pay.findViewById(R.id.tv_pay).performClick();
            // Runs the click's work on the main looper so its toast is shown before the asserts.
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            // Reset in finally so a failure here does not leave later tests on a scheduler that
            // never runs.
            RxJavaPlugins.setIoSchedulerHandler(null);
        }

        assertEquals("Please choose an amount", ShadowToast.getTextOfLatestToast());
        assertEquals(PayActivity.class, host.current().getClass());
        // No order may be created when no amount is chosen.
        assertTrue(server.orderNumbers(email).isEmpty());
    }
}
