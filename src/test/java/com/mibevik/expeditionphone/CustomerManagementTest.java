package com.mibevik.expeditionphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mibevik.server.X431Server;
import com.renvenix.x431frame.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.Collections;

/** Customer management (side menu, logged in): follow customers, edit one, push a message to the chosen ones, open the active ones. */
public class CustomerManagementTest extends X431Session {
    private static final String ANNA = "968590001111";
    private static final String BERT = "968590002222";

    private void follow(String serial, String name, String mobile) throws Exception {
        type(R.id.serialNo, serial);
        // The password is "pw" plus the serial from index 8, e.g. pw1111 for 968590001111,
        // matching how the product was added.
        type(R.id.serialNoPw, "pw" + serial.substring(8));
        type(R.id.customerName, name);
        type(R.id.customerMobile, mobile);
        type(R.id.nextMaintanceMileage, "15000");
        click(R.id.Submit);
    }

    private void tapRow(ListView list, int row) throws Exception {
        // The row is passed as both position and id.
        list.performItemClick(list.getChildAt(row), row, row);
        settle();
    }

    @Test
    public void editAFollowedCustomerAndPushAMessageToTheChosenOne() throws Exception {
        for (String serial : new String[] {ANNA, BERT}) {
            server.addProduct(serial, "EasyDiagV2.0", "pw" + serial.substring(8), X431Server.USD);
            // Each product belongs to its own user, so each customer can be pushed to and locked
            // separately.
            server.assignProduct(serial, server.addUser("owner" + serial.substring(8), "secret1", serial + "@example.com"));
        }
        logIn();
        click(R.id.customerManagement);
        follow(ANNA, "Anna", "13800000001");
        follow(BERT, "Bert", "13800000002");
        // Following a customer records the logged-in technician (cc) as concerned with the
        // product.
        assertEquals(String.valueOf(cc), server.concernedBy(BERT));

        // edit Anna: the dialog refuses an empty name and stays open, then saves
        click(R.id.tab_customer_info);
        tapRow((ListView) host.current().findViewById(R.id.listview), 0);
        assertEquals("Anna", ((TextView) host.current().findViewById(R.id.customerName)).getText().toString());
        click(R.id.edit);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // OK with an empty name shows a toast, and the dialog stays open for the second try.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(host.current().getString(R.string.input_customer_name), toast());
        ((EditText) dialog.findViewById(R.id.newCustomerName)).setText("Anna Lee");
        ((EditText) dialog.findViewById(R.id.newMobile)).setText("13900000001");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // The mileage of 15000 is kept from following; only the name and mobile change.
        assertEquals(Arrays.asList("Anna Lee", "13900000001", "15000"), Arrays.asList(server.customerOf(ANNA)));
        assertEquals("Anna Lee", ((TextView) host.current().findViewById(R.id.customerName)).getText().toString());

        // push to Bert only
        click(R.id.tab_add_push);
        click(R.id.push_object);
        ListView choices = (ListView) host.current().findViewById(R.id.push_serinum_listView);
        // Row 1 is Bert, the second customer followed.
        tapRow(choices, 1);
        click(R.id.confirm);
        assertEquals("Bert", ((TextView) host.current().findViewById(R.id.push_object)).getText().toString());
        type(R.id.title, "Oil change due");
        type(R.id.specification, "Please come in this week.");
        type(R.id.first_name, "Tech");
        click(R.id.Submit);
        // Only Bert has a message of kind 4.
        assertEquals(Collections.singletonList("Oil change due"), server.messagesTo(BERT, 4));
        assertTrue(server.messagesTo(ANNA, 4).isEmpty());

        // my customers: a customer whose account is locked is not active
        server.setUserLocked(server.ownerOf(BERT), true);
        click(R.id.golo_my_customer_content);
        ListView customers = (ListView) host.current().findViewById(R.id.customer_listview);
        // Bert's row shows the not-active toast and opens no screen.
        tapRow(customers, 1);
        assertEquals(host.current().getString(R.string.my_customer_not_active), toast());
        tapRow(customers, 0);
        // Anna's row opens her VIP info screen.
        assertEquals(CustomerVIPUserInfoActivity.class, host.current().getClass());
    }
}
