package com.renvenix.easydiag.mvp.ui.activity.software;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.renvenix.easydiag.R;
import com.renvenix.easydiag.SoftwareTest;
import com.renvenix.easydiag.app.config.AppConfig;
import com.renvenix.easydiag.mvp.ui.activity.golobox.AddBoxActivity;
import com.renvenix.easydiag.mvp.ui.activity.golobox.PdfViewActivity;
import com.renvenix.easydiag.mvp.ui.activity.me.WebViewActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

/**
 * The details screen of one software: its price or paid state, buying with coins, documents and
 * downloads.
 */
public class SoftDetailsActivityTest extends SoftwareTest {

    @Test
    public void showsTheSoftwareAndBuyingWithCoinsCreatesAnUnpaidOrderAndOpensItsPayPage() throws Exception {
        signInWithBox();
        // A 50.00 recharge covers the 30.00 price, so the order can be made.
        paidRecharge("50.00");
        assertEquals(SoftDetailsActivity.class, tap(R.id.tv_diag3).getClass());
        assertTrue(host.visibleTexts().containsAll(List.of("Toyota", "21.50", "30.00", "coins", "/365 days", "Download")));

        Activity pay = tap(R.id.rlyPay);

        assertEquals(WebViewActivity.class, pay.getClass());
        String orderNo = server.orderNumbers(email).get(0);
        assertTrue(loadedUrl().endsWith("/page/pay?order_no=" + orderNo));
        // The order starts unpaid (status 0) and the wallet still holds 50.00: making the order
        // takes no coins.
        assertEquals(Integer.valueOf(0), server.orderStatus(orderNo));
        assertEquals("50.00", server.walletBalance(email));
    }

    @Test
    public void buyingWithTooFewCoinsIsRefused() throws Exception {
        signInWithBox();
        tap(R.id.tv_diag3);

        tap(R.id.rlyPay);

        // Without a recharge the wallet holds 0.00, below the 30.00 price, so no order is made and
        // the screen stays.
        assertEquals("Not enough coins in your wallet: Toyota costs 30.00, you have 0.00", ShadowToast.getTextOfLatestToast());
        assertEquals(SoftDetailsActivity.class, host.current().getClass());
        assertTrue(server.orderNumbers(email).isEmpty());
    }

    @Test
    public void boughtSoftwareShowsPaidAndTheEndOfItsUseInsteadOfThePrice() throws Exception {
        signInWithBox();
        // The order is marked paid on the server directly, without going through the pay page.
        buy("1002");

        Activity details = tap(R.id.tv_diag3);

        assertTrue(host.visibleTexts().contains("Paid"));
        // For bought software the end of use is a date such as 2025-01-31 rather than a day count.
        assertTrue(((TextView) details.findViewById(R.id.tv_time_left)).getText().toString().matches("\\d{4}-\\d{2}-\\d{2}"));
        assertEquals(View.GONE, details.findViewById(R.id.rlyPay).getVisibility());
    }

    @Test
    public void freeSoftwareShowsFree() throws Exception {
        signInWithBox();

        // Product 1001 (EOBD2) is free, so the pay row stays hidden.
        details(1001);

        assertTrue(host.visibleTexts().containsAll(List.of("EOBD2", "Free", "Download")));
        assertEquals(View.GONE, host.current().findViewById(R.id.rlyPay).getVisibility());
    }

    @Test
    public void aDocumentButtonFetchesTheDocumentsAndOpensOneInThePdfViewer() throws Exception {
        signInWithBox();
        tap(R.id.tv_diag3);

        Activity viewer = tap(R.id.tv_soft_info);

        assertEquals(PdfViewActivity.class, viewer.getClass());
        assertTrue(host.visibleTexts().containsAll(List.of("Introduction", "1/1")));
        // The document path is built from the software name and version in upper case.
        assertTrue(new File(viewer.getIntent().getStringExtra("url")).getPath().endsWith("DOCUMENT/TOYOTA/21.50/INTRODUCTION.PDF"));
    }

    @Test
    public void withoutABoxBoughtSoftwareDownloadsWithTheNoBoxAccount() throws Exception {
        signIn();
        // Without a box the order carries whatever AppConfig.serialNo holds at that moment.
        buy("1002");
        details(1002);

        // Having bought the software is enough for the download, even without a box.
        tap(R.id.download_pb);

        assertTrue(host.visibleTexts().contains("Diagnose"));
        assertEquals(List.of(10022150), server.downloads(email));
        assertEquals(List.of(1002), server.diagnosedProducts(email));
        assertTrue(new File(installed("TOYOTA", "21.50"), "TOYOTA.BIN").isFile());
    }

    @Test
    public void withoutABoxOrABoughtSoftwareTheDownloadAsksForABox() throws Exception {
        signIn();
        details(1002);

        // Neither bought nor backed by a box, the download sends the user to add a box and fetches
        // nothing.
        Activity next = tap(R.id.download_pb);

        assertEquals(AddBoxActivity.class, next.getClass());
        assertEquals("No diagnostic box found. Please add a box first.", ShadowToast.getTextOfLatestToast());
        assertTrue(server.downloads(email).isEmpty());
    }

    /** Buys the product with coins, the order paid as the payment provider would (box serial if any). */
    private void buy(String productId) throws Exception {
        paidRecharge("50.00");
        // The spec id is the product id with "1" appended, e.g. "1002" gives "10021".
        String orderNo = call("easydiagjp.createDiagSoftOrder", "product_id", productId,
                "goods_spec_id", productId + "1", "sn", AppConfig.serialNo, "pay_type", "coins").get("order_no").getAsString();
        assertTrue(server.markPaid(orderNo));
    }

    /** Opens the details of a product as the home screen does. */
    private void details(int productId) throws Exception {
        // The product id travels as an int extra, as the home screen sends it.
        host.start(new Intent(RuntimeEnvironment.getApplication(), SoftDetailsActivity.class).putExtra("productId", productId));
        settle();
    }
}
