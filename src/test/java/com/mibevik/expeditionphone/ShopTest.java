package com.mibevik.expeditionphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.renvenix.x431frame.R;

import org.junit.Test;

import java.util.List;

/** "Me": my vehicles, a program's detail and purchase, the cart, the order and its payment, my orders. */
public class ShopTest extends LoggedInX431 {

    /** Taps the row of the list whose item names the package. */
    Activity tapRow(ListView list, String packageId) throws Exception {
        for (int i = 0; i < list.getCount(); i++) {
            if (String.valueOf(list.getItemAtPosition(i)).contains(packageId)) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return host.settle(3000, 30000);
            }
        }
        throw new AssertionError(packageId + " not listed");
    }

    @Test
    public void aProgramIsBoughtThroughItsDetailAndTheOrderStaysUnpaid() throws Exception {
        server.setIntegrals(cc, 200);
        Activity main = startLoggedIn();
        Activity cars = me(main, R.id.my_cars);
        Activity info = tapRow((ListView) cars.findViewById(R.id.nobuy_listview), "TOYOTA");
        assertEquals(SoftInfoActivity.class, info.getClass());
        List<String> texts = host.visibleTexts();
        assertTrue(texts.toString(), texts.contains("24.9USD") && texts.contains("Buy now") && texts.contains("54.9USD"));
        assertEquals("[]", unlabelled(info.getWindow().getDecorView()).toString()); // and the packages have loaded
        assertTrue(!texts.contains(info.getString(R.string.getting_softwarepackage)));

        tap(info, R.id.toSppCar);
        assertTrue(host.visibleTexts().contains("1")); // the cart's count
        Activity confirm = tap(info, R.id.purchase_imme);
        assertEquals(OrderConfirmActivity.class, confirm.getClass());
        assertTrue(host.visibleTexts().contains("Points can be used from 60 on (1 point = 0.015 USD, at least 60 points);"
                + " up to 1660 points pay this order of 24.90 USD."));
        Activity order = tap(confirm, R.id.share_btn);
        assertEquals(ESSoftOrderInfoActivity.class, order.getClass());
        String orderSn = server.orderSnsOf(cc).get(0);
        assertTrue(host.visibleTexts().contains(orderSn));
        assertEquals(0, server.orderStatus(orderSn));
        assertEquals(24.9, server.orderTotal(orderSn), 0.001);

        while (!(host.current() instanceof com.mibevik.mine.DownLoadCarListActivity)) {
            host.current().finish();
            host.settle(1500, 30000);
        }
        info = tapRow((ListView) host.current().findViewById(R.id.nobuy_listview), "TOYOTA"); // ordered: "to pay"
        assertTrue(host.visibleTexts().contains("To pay") && !host.visibleTexts().contains("Buy now"));
        assertEquals(UnPaidOrdersActivity.class, tap(info, R.id.toPay).getClass());
        assertTrue(host.visibleTexts().contains(orderSn));
    }

    /** An unpaid order is cancelled from my orders; the points that paid part of it come back, as my points show. */
    @Test
    public void myOrdersListTheUnpaidOrderWhichCanBeCancelled() throws Exception {
        server.setIntegrals(cc, 200);
        Activity main = startLoggedIn();
        Activity info = tapRow((ListView) me(main, R.id.my_cars).findViewById(R.id.nobuy_listview), "AUDI");
        Activity confirm = tap(info, R.id.purchase_imme);
        ((android.widget.EditText) confirm.findViewById(R.id.et_jifen)).setText("100");
        ((android.widget.CheckBox) confirm.findViewById(R.id.cb_select)).setChecked(true);
        tap(confirm, R.id.share_btn);
        String orderSn = server.orderSnsOf(cc).get(0);
        while (host.current() != main) { // back to the main screen
            host.current().finish();
            host.settle(1500, 30000);
        }

        me(main, R.id.my_orders);
        assertTrue(host.visibleTexts().containsAll(java.util.Arrays.asList("Paid", "Unpaid")));
        tap(main, R.id.my_order_unpaid);
        assertTrue(host.visibleTexts().toString(), host.visibleTexts().contains(orderSn));
        View cancel = MainActivity.panel.findViewById(R.id.cancel);
        cancel.performClick();
        host.settle(1500, 30000);
        assertEquals(2, server.orderStatus(orderSn));
        assertFalse(host.visibleTexts().contains(orderSn)); // the list, now empty, is shown again
        assertEquals(200, server.integralsOf(cc));
        me(main, R.id.my_integrals);
        List<String> texts = host.visibleTexts();
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("-", "Used for an order (USD)", "+",
                "Order cancelled (USD)")) && !texts.contains("-100"));
    }

    /** From "Me": my vehicles, the program's detail, "buy now"; the order confirmation. */
    Activity confirmOrder(String packageId) throws Exception {
        Activity info = tapRow((ListView) me(startLoggedIn(), R.id.my_cars).findViewById(R.id.nobuy_listview), packageId);
        return tap(info, R.id.purchase_imme);
    }

    @Test
    public void paypalAndTheWebPageLeaveTheOrderUnpaid() throws Exception {
        Activity order = tap(confirmOrder("TOYOTA"), R.id.share_btn);
        String orderSn = server.orderSnsOf(cc).get(0);
        ((android.view.ViewGroup) order.findViewById(R.id.paypal)).getChildAt(0).performClick(); // PayPal's button
        Activity paypal = host.settle(1500, 30000);
        assertTrue(host.visibleTexts().contains("PayPal cannot be reached: nothing was paid."));
        paypal.finish();
        assertEquals(order, host.settle(1500, 30000));
        assertEquals(0, server.orderStatus(orderSn));

        tap(order, R.id.wangye); // the web page opens in the browser
        assertTrue(host.otherAppIntents().get(0).getDataString().endsWith("?orderSn=" + orderSn));
        assertEquals(0, server.orderStatus(orderSn));
        assertEquals(MakeBillActivity.class, tap(order, R.id.need_invoice).getClass());
    }

    @Test
    public void pointsThatCoverTheTotalMakeAFreeOrderThatIsPaidAtOnce() throws Exception {
        server.setIntegrals(cc, 2000);
        Activity confirm = confirmOrder("TOYOTA");
        ((android.widget.EditText) confirm.findViewById(R.id.et_jifen)).setText("1660"); // 1660 x 0.015 = 24.90 USD
        ((android.widget.CheckBox) confirm.findViewById(R.id.cb_select)).setChecked(true);
        tap(confirm, R.id.share_btn);
        String orderSn = server.orderSnsOf(cc).get(0);
        assertEquals(0, server.orderTotal(orderSn), 0.001);
        assertEquals(1, server.orderStatus(orderSn));
        assertEquals(340, server.integralsOf(cc));
        while (!(host.current() instanceof MainActivity)) { // "Me": my points, with the order's points
            host.current().finish();
            host.settle(1500, 30000);
        }
        Activity points = me(host.current(), R.id.my_integrals);
        assertEquals(MyIntegralsActivity.class, points.getClass());
        assertTrue(host.visibleTexts().toString(), host.visibleTexts().containsAll(java.util.Arrays.asList("340", "1660")));
    }

    /** A search on the main screen leaves only the matching brands in both lists of "Me": my vehicles. */
    @Test
    public void aSearchFiltersMyVehicles() throws Exception {
        for (String program : new String[] {"VOLVO", "AUDI"}) { // on the device's card: read at the start as downloaded
            java.io.File ini = new java.io.File(com.mibevik.entity.EasyDiagConstant.LOCAL_SERIALNO_PATH + "EasyDiag/"
                    + SERIAL + "/DIAGNOSTIC/VEHICLES/" + program + "/V10.00/" + program + "_EN.INI");
            ini.getParentFile().mkdirs();
            ini.createNewFile();
        }
        Activity main = startLoggedIn();
        tap(main, R.id.searchLay);
        android.app.AlertDialog search = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        ((android.widget.EditText) org.robolectric.Shadows.shadowOf(search).getView()).setText("vol");
        search.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        Activity cars = me(main, R.id.my_cars);
        assertTrue(host.visibleTexts().toString(), host.visibleTexts().containsAll(java.util.Arrays.asList("Bought(1)", "VOLVO")));
        tap(cars, R.id.bodbuy_btn);
        assertTrue(host.visibleTexts().toString(), host.visibleTexts().containsAll(java.util.Arrays.asList("Not bought(1)", "VOLKSWAGEN")));
    }

    /** The program's detail from "Me": my vehicles. */
    Activity detail(String packageId) throws Exception {
        return tapRow((ListView) me(startLoggedIn(), R.id.my_cars).findViewById(R.id.nobuy_listview), packageId);
    }

    @Test
    public void theOrderListLoadsOnceWhenAScreenItOpenedReturnsBeforeTheFirstLoad() throws Exception {
        Activity info = detail("AUDI");
        tap(tap(info, R.id.purchase_imme), R.id.share_btn); // one unpaid order
        org.robolectric.android.controller.ActivityController<SoftOrderActivity> orders =
                org.robolectric.Robolectric.buildActivity(SoftOrderActivity.class).create().start();
        org.robolectric.util.ReflectionHelpers.callInstanceMethod(orders.get(), "onActivityResult",
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(int.class, 1),
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(int.class, Activity.RESULT_CANCELED),
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(android.content.Intent.class, null));
        orders.resume();
        host.settle(1500, 30000);
        assertEquals(1, ((ListView) orders.get().findViewById(R.id.paylistview)).getAdapter().getCount());
        for (android.app.Dialog shown : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            assertFalse(shown.isShowing());
        }
    }

    @Test
    public void theCheckedDownloadDetailShowsThePrice() throws Exception {
        Activity info = detail("TOYOTA");
        host.start(new android.content.Intent(info, SoftCheckedDownloadActivity.class)
                .putExtra("dto", info.getIntent().getSerializableExtra("dto")));
        host.settle(1500, 30000);
        assertTrue(host.visibleTexts().toString(), host.visibleTexts().contains("24.9USD"));
    }

    /** A program's detail opens the documents of its version: update record, introduction, notes. */
    @Test
    public void theProgramsDocumentsOpen() throws Exception {
        Activity info = detail("AUDI");
        List<String> shown = new java.util.ArrayList<String>();
        for (int button : new int[] {R.id.softShuoming, R.id.softJies, R.id.softZhuyi}) {
            tap(info, button);
            android.content.Intent view = host.otherAppIntents().get(host.otherAppIntents().size() - 1);
            shown.add(com.itextpdf.text.pdf.parser.PdfTextExtractor.getTextFromPage(
                    new com.itextpdf.text.pdf.PdfReader(view.getData().getPath()), 1));
        }
        assertEquals("[AUDI V20.20 EN - UPDATE, AUDI V20.20 EN - INTRODUCTION, AUDI V20.20 EN - ATTENTION]", shown.toString());
    }

    @Test
    public void aFreeChoicePackageNeedsExactlyItsNumberOfPrograms() throws Exception {
        Activity info = detail("TOYOTA");
        ListView packs = info.findViewById(R.id.packListView); // sorted by amount: the fixed one, then "any two"
        packs.performItemClick(packs.getAdapter().getView(1, null, packs), 1, 1);
        Activity select = host.settle(2000, 30000);
        assertEquals(SoftSelectActivity.class, select.getClass());
        tap(select, R.id.creatOrder);
        assertTrue(host.visibleTexts().contains("toast: Buy software package:2"));
        assertTrue(server.orderSnsOf(cc).isEmpty());

        ListView programs = select.findViewById(R.id.selectListview);
        programs.performItemClick(programs.getChildAt(0), 0, 0);
        programs.performItemClick(programs.getChildAt(2), 2, 2);
        assertTrue(host.visibleTexts().contains("2/4"));
        assertEquals(ESSoftOrderInfoActivity.class, tap(select, R.id.creatOrder).getClass());
        String orderSn = server.orderSnsOf(cc).get(0);
        assertEquals(44.9, server.orderTotal(orderSn), 0.001); // the package's price
        assertEquals(0, server.orderStatus(orderSn));
        assertTrue(host.visibleTexts().contains("Audi +1"));
    }

    @Test
    public void aProductThatMustBuyAPackageOpensThePackagesWhoseTapOpensTheSelection() throws Exception {
        server.setPurchaseState(SERIAL, "2");
        tap(detail("TOYOTA"), R.id.purchase_imme);
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick(); // buy a package
        Activity packs = host.settle(2000, 30000);
        assertEquals(SoftPackActivity.class, packs.getClass());
        ListView list = packs.findViewById(R.id.packListView);
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertEquals(SoftSelectActivity.class, host.settle(2000, 30000).getClass());
        assertTrue(host.visibleTexts().contains("0/4")); // its four programs
    }

    @Test
    public void theCartListsItsRowsWithTheirTotalAndDeletesTheCheckedOnes() throws Exception {
        Activity info = detail("TOYOTA");
        tap(info, R.id.toSppCar);
        Activity cart = tap(info, R.id.rela_cart);
        assertEquals(SoftShoppCarActivity.class, cart.getClass());
        assertTrue(host.visibleTexts().containsAll(java.util.Arrays.asList("Toyota", "24.90")));
        tap(cart, R.id.delete);
        assertTrue(host.visibleTexts().contains("Toyota")); // nothing checked, nothing deleted
        ListView rows = cart.findViewById(R.id.listview);
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        cart.findViewById(R.id.delete).performClick();
        Thread.sleep(1000); // the cart is read again in the background
        assertEquals(1, rows.getAdapter().getCount()); // the list shown changes on the main thread only
        host.settle(1500, 30000);
        assertEquals(0, rows.getCount());
    }

    @Test
    public void aBoughtProgramIsDownloadedFromItsDetail() throws Exception {
        server.grantSoft(SERIAL, 2);
        Activity info = detail("AUDI");
        assertTrue(host.visibleTexts().contains("Check download") && !host.visibleTexts().contains("Buy now"));
        Activity options = tap(info, R.id.checkDownload);
        assertEquals(SoftwareOptionsActivity.class, options.getClass());
        tap(options, R.id.next);
        for (int i = 0; i < 30 && !host.visibleTexts().contains("Unpacked"); i++) {
            host.settle(500, 1000);
        }
        assertTrue(host.visibleTexts().contains("Unpacked"));
        assertEquals("V20.20", com.mibevik.db.DBDao.getInstance(info).queryMaxVersion(SERIAL, "2", "EN", MainActivity.database));
    }
}
