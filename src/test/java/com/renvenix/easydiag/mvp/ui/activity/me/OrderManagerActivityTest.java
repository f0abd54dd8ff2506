package com.renvenix.easydiag.mvp.ui.activity.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.renvenix.easydiag.LoggedInTest;
import com.renvenix.easydiag.R;
import com.renvenix.easydiag.mvp.model.entity.OrderDetails;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Test;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

public class OrderManagerActivityTest extends LoggedInTest {

    /** An unpaid software order of the product, to be paid with wallet coins, as the software details screen makes it. */
    private String softwareOrder(int productId) throws Exception {
        return call("easydiagjp.createDiagSoftOrder", "product_id", String.valueOf(productId),
                "goods_spec_id", String.valueOf(productId * 10 + 1), "pay_type", "coins").get("order_no").getAsString();
    }

    @Test
    public void listsTheSoftwareOrdersWithTheirStates() throws Exception {
        signIn();
        paidRecharge("50.00");
        String toyota = softwareOrder(1002);
        String honda = softwareOrder(1003);
        assertTrue(server.markPaid(honda));
        open(UserCenterActivity.class);

        assertEquals(OrderManagerActivity.class, tap(R.id.tv_order_manager).getClass());
        assertTrue(host.visibleTexts().containsAll(List.of(
                "Honda", "Order No.: " + honda, "30.00", "Paid",
                "Toyota", "Order No.: " + toyota, "30.00", "Unpaid")));
    }

    /** Signs in, makes eleven orders and opens the list; gives the oldest order's number. */
    private String elevenOrdersOpened() throws Exception {
        signIn();
        paidRecharge("50.00");
        String oldest = softwareOrder(1002);
        for (int i = 0; i < 10; i++) {
            softwareOrder(1004);
        }
        open(OrderManagerActivity.class);
        return oldest;
    }

    @Test
    public void ordersComeTenAPageAndTheNextPageIsAppended() throws Exception {
        String oldest = elevenOrdersOpened();
        assertEquals(10, rows().size());

        loadMore();
        assertEquals(11, rows().size());
        assertEquals(oldest, ((OrderDetails) rows().get(10)).getOrder_no());
    }

    /** Without a network a pull ends at once, and a load-more that failed leaves its page to the next one. */
    @Test
    public void withoutANetworkThePullEndsAndTheFailedPageComesNext() throws Exception {
        String oldest = elevenOrdersOpened();
        ConnectivityManager manager = (ConnectivityManager) host.current().getSystemService(Context.CONNECTIVITY_SERVICE);
        ShadowConnectivityManager network = shadowOf(manager);
        NetworkInfo connected = manager.getActiveNetworkInfo();
        network.setActiveNetworkInfo(null);
        SmartRefreshLayout layout = host.current().findViewById(R.id.refreshLayout);
        layout.autoRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(RefreshState.None, layout.getState());

        loadMore();
        network.setActiveNetworkInfo(connected);
        loadMore();
        assertEquals(11, rows().size());
        assertEquals(oldest, ((OrderDetails) rows().get(10)).getOrder_no());
    }

    @Test
    public void withoutOrdersTheListIsEmptyAndSaysSo() throws Exception {
        signIn();
        paidRecharge("50.00");
        open(OrderManagerActivity.class);

        assertEquals(0, rows().size());
        assertEquals("No more data", ShadowToast.getTextOfLatestToast());
    }
}
