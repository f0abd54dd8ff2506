package com.mibevik.expeditionphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;

import com.mibevik.connector.DiagConnector;
import com.mibevik.entity.EasyDiagConstant;
import com.mibevik.expedition.BluetoothChat.BluetoothChatService;
import com.mibevik.expedition.BluetoothChat.CarDiagnoseActivity;
import com.mibevik.expedition.BluetoothChat.DataStreamActivity;
import com.mibevik.expedition.BluetoothChat.FaultCodeActivity;
import com.mibevik.expedition.BluetoothChat.FaultCodeSearchActivity;
import com.mibevik.expedition.BluetoothChat.SelectDerviceActivity;
import com.mibevik.expedition.BluetoothChat.StreamSelectActivity;
import com.mibevik.expedition.BluetoothChat.USAFORD_ActiveTestActivity;
import com.mibevik.util.MySharedPreferences;
import com.renvenix.x431frame.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

/**
 * Diagnosis from the main screen: a downloaded brand, the connector picker, the link, then the program's menu, fault
 * codes, data streams and active test with the vehicle's answers (the connector stand-in answers OBD-II requests).
 */
public class DiagnoseTest extends LoggedInX431 {
    DiagConnector connector;

    /** The main screen with the Audi program downloaded and the connector paired. */
    Activity mainWithAudi() throws Exception {
        server.grantSoft(SERIAL, 2);
        BluetoothDevice box = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(box).setName("EasyDiag box");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(box));
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Activity main = startLoggedIn();
        tap(main, R.id.menuBtn);
        Activity upgrade = tap(main, R.id.shengji);
        upgrade.findViewById(R.id.software_checkbox).performClick();
        Activity download = tap(upgrade, R.id.next);
        java.util.List<String> texts = downloaded(2); // the program and the connector's firmware
        assertEquals(texts.toString(), 2, Collections.frequency(texts, "Unpacked"));
        tap(download, R.id.back);
        upgrade.finish();
        assertEquals(main, host.settle(1500, 30000));
        GridView grid = main.findViewById(R.id.car_gridview);
        for (int i = 0; i < 300 && grid.getChildCount() == 0; i++) { // the list of programs is read in the background
            host.settle(100, 500);
        }
        return main;
    }

    Activity tapBrand(Activity main) throws Exception {
        GridView grid = main.findViewById(R.id.car_gridview);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        return host.settle(1500, 30000);
    }

    /** Brand, connector, and the program's menu once connected; the vehicle answers through the connector. */
    Activity menu() throws Exception {
        EasyDiagConstant.mChatService = null;
        Activity main = mainWithAudi();
        Activity picker = tapBrand(main);
        assertEquals(host.visibleTexts().toString(), SelectDerviceActivity.class, picker.getClass());
        assertTrue(host.visibleTexts().contains("EasyDiag box"));
        ListView devices = picker.findViewById(R.id.listview);
        devices.performItemClick(devices.getChildAt(0), 0, 0);
        for (int i = 0; i < 40 && BluetoothChatService.remoteSocket == null; i++) {
            host.settle(100, 500);
        }
        ShadowBluetoothSocket link = shadowOf(BluetoothChatService.remoteSocket);
        connector = new DiagConnector(link.getOutputStreamSink(), link.getInputStreamFeeder());
        connector.answers.put("03", new byte[] { 0x43, 0x01, 0x33, 0x03, 0x00 }); // P0133, P0300
        connector.answers.put("0100", new byte[] { 0x41, 0x00, 0x08, 0x18, 0x00, 0x00 }); // PIDs 05, 0C, 0D
        connector.answers.put("0105", new byte[] { 0x41, 0x05, 0x7B });
        connector.answers.put("010C", new byte[] { 0x41, 0x0C, 0x1A, (byte) 0xF8 });
        connector.answers.put("010D", new byte[] { 0x41, 0x0D, 0x32 });
        connector.answers.put("080101", new byte[] { 0x48, 0x01, 0x01 });
        connector.start();
        return until(CarDiagnoseActivity.class);
    }

    /** Lets the app run until the screen of that class is on top (the engine refreshes some screens each second). */
    Activity until(Class<?> screen) throws Exception {
        for (int i = 0; i < 100 && (host.current() == null || host.current().getClass() != screen); i++) {
            host.settle(100, 300);
        }
        host.settle(200, 1000);
        assertEquals(screen, host.current().getClass());
        return host.current();
    }

    Activity row(Activity screen, int list, int position, Class<?> next) throws Exception {
        ListView rows = screen.findViewById(list);
        rows.performItemClick(rows.getAdapter().getView(position, null, rows), position, position);
        return until(next);
    }

    @After
    public void closeTheLink() throws Exception {
        if (EasyDiagConstant.mChatService != null) {
            EasyDiagConstant.mChatService.stop(); // and the program ends with it
        }
        Thread.sleep(200);
    }

    @Test
    public void thePickedConnectorRunsTheProgramWhoseFaultCodesComeFromTheVehicle() throws Exception {
        Activity menu = menu();
        assertTrue(host.visibleTexts().toString(), host.visibleTexts().containsAll(java.util.Arrays.asList("Read fault code", "Read data stream", "Active test")));
        Activity codes = row(menu, R.id.listview, 0, FaultCodeActivity.class);
        assertTrue(host.visibleTexts().toString(), host.visibleTexts().containsAll(java.util.Arrays.asList(" P0133", " P0300", "Stored")));

        // products 383-385 search a code on the web, with the program's id
        MySharedPreferences.setInt(codes, "PDT_TYPE", 383);
        codes = tap(codes, R.id.menu_img);
        codes = row(until(CarDiagnoseActivity.class), R.id.listview, 0, FaultCodeActivity.class);
        ListView list = codes.findViewById(R.id.listview);
        list.getChildAt(0).findViewById(R.id.radio_button_code_name).performClick();
        Activity search = until(FaultCodeSearchActivity.class);
        assertEquals(MySharedPreferences.getStringValue(search, "savesoftPackageId") + " P0133",
                search.getIntent().getStringExtra("search_content"));
        int titles = EasyDiagConstant.car_diagnose_two_titel.size();
        search.findViewById(R.id.top_back_faultcode).performClick(); // the search's title leaves the menu path
        assertEquals(titles - 1, EasyDiagConstant.car_diagnose_two_titel.size());
        MySharedPreferences.setInt(codes, "PDT_TYPE", 0);
    }

    @Test
    public void theChosenDataStreamsShowTheVehiclesValuesUntilBack() throws Exception {
        Activity select = row(menu(), R.id.listview, 1, StreamSelectActivity.class);
        assertTrue(host.visibleTexts().toString(), host.visibleTexts().containsAll(java.util.Arrays.asList("Engine coolant temperature", "Engine speed",
                "Vehicle speed", "Select all")));
        tap(select, R.id.check_all_item);
        assertEquals("[true, true, true]", StreamSelectActivity.isSelected.values().toString());
        tap(select, R.id.check_all_item);
        assertEquals("[false, false, false]", StreamSelectActivity.isSelected.values().toString());
        assertEquals(select, tap(select, R.id.sure)); // nothing chosen: nothing goes to the program
        assertTrue(host.visibleTexts().contains("toast: Select at least one item"));
        ListView rows = select.findViewById(R.id.listview);
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        select.findViewById(R.id.sure).performClick();
        until(DataStreamActivity.class);
        assertTrue(host.visibleTexts().toString(), host.visibleTexts().containsAll(java.util.Arrays.asList("Engine speed", "1726", "rpm")));
        assertFalse(host.visibleTexts().contains("Vehicle speed"));
        host.current().findViewById(R.id.menu_img).performClick();
        until(CarDiagnoseActivity.class);
    }

    @Test
    public void anActiveTestButtonGoesToTheVehicleAndExitLeavesTheTest() throws Exception {
        Activity test = row(menu(), R.id.listview, 2, USAFORD_ActiveTestActivity.class);
        assertTrue(host.visibleTexts().toString(), host.visibleTexts().containsAll(java.util.Arrays.asList("On", "Off", "Exit", "Engine speed", "rpm")));
        ViewGroup buttons = test.findViewById(R.id.dsLinear);
        buttons.getChildAt(0).performClick();
        for (int i = 0; i < 50 && !connector.received.toString().contains("080101"); i++) {
            host.settle(100, 300);
        }
        assertTrue(connector.received.toString().contains("080101"));
        buttons = host.current().findViewById(R.id.dsLinear);
        buttons.getChildAt(2).performClick();
        until(CarDiagnoseActivity.class);
    }

    @Test
    public void leavingTheDiagnosisQueuesItsReport() throws Exception {
        row(menu(), R.id.listview, 0, FaultCodeActivity.class);
        JSONObject report = leaveConfirmed();
        assertEquals(SERIAL, report.getString("serial_no"));
        assertFalse(report.getString("cars").isEmpty());
        assertTrue(report.getString("theme").startsWith(report.getString("cars") + " "));
        assertTrue(report.getString("faultcode"), report.getString("faultcode").contains("P0133"));
        assertTrue(report.getString("faultcode"), report.getString("faultcode").contains("Read fault code"));
        assertNull(BluetoothChatService.remoteSocket);
    }

    @Test
    public void aRemoteDiagnosisClientLeavingQueuesItsReportToo() throws Exception {
        Activity faultCodes = row(menu(), R.id.listview, 0, FaultCodeActivity.class);
        MySharedPreferences.setString(faultCodes, "DiagType", "1");
        MySharedPreferences.setString(faultCodes, "IdentityType", "1");
        assertTrue(leaveConfirmed().getString("faultcode").contains("P0133"));
        assertEquals("0", MySharedPreferences.getStringValue(faultCodes, "DiagType"));
    }

    /** Back and yes on the exit dialog; the process ends there, and the report it queued comes back. */
    private JSONObject leaveConfirmed() throws Exception {
        host.back();
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        host.tapToExit(exit.getButton(DialogInterface.BUTTON_POSITIVE));
        return new JSONArray(MySharedPreferences.getStringValue(exit.getContext(), "up_load_report")).getJSONObject(0);
    }
}
