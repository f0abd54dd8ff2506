package com.mibevik.expeditionphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.GridView;
import android.widget.ListView;

import com.mibevik.connector.DiagConnector;
import com.mibevik.entity.EasyDiagConstant;
import com.mibevik.expedition.BluetoothChat.BluetoothChatService;
import com.mibevik.expedition.BluetoothChat.SelectDerviceActivity;
import com.mibevik.util.Bridge;
import com.mibevik.util.WriteByteData;
import com.renvenix.x431frame.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Diagnosis from the main screen: a downloaded brand, the connector picker, the link to the connector. */
public class DiagnoseTest extends LoggedInX431 {
    final List<String> heard = Collections.synchronizedList(new ArrayList<String>());

    /** The main screen with the Audi program downloaded, the connector paired; the link's broadcasts heard. */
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
        downloaded(2);
        tap(download, R.id.back);
        upgrade.finish();
        assertEquals(main, host.settle(1500, 30000));
        IntentFilter filter = new IntentFilter("Connected");
        filter.addAction("NotConnected");
        filter.addAction("STATE_LISTEN");
        main.getApplicationContext().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent.getAction());
            }
        }, filter);
        return main;
    }

    Activity tapBrand(Activity main) throws Exception {
        GridView grid = main.findViewById(R.id.car_gridview);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        return host.settle(1500, 30000);
    }

    @Test
    public void theTappedConnectorIsConnectedAndTheRestoreButtonClosesTheLink() throws Exception {
        EasyDiagConstant.mChatService = null;
        Activity main = mainWithAudi();
        Activity picker = tapBrand(main);
        assertEquals(SelectDerviceActivity.class, picker.getClass());
        assertTrue(host.visibleTexts().contains("EasyDiag box"));
        ListView devices = picker.findViewById(R.id.listview);
        devices.performItemClick(devices.getChildAt(0), 0, 0);
        for (int i = 0; i < 40 && !heard.contains("Connected"); i++) {
            host.settle(100, 500);
        }
        assertEquals("[Connected]", heard.toString());
        assertEquals(main, host.current());

        // a frame of the engine goes to the connector; its answer frame is read whole and wakes the engine
        ShadowBluetoothSocket link = shadowOf(BluetoothChatService.remoteSocket);
        DiagConnector connector = new DiagConnector(link.getOutputStreamSink(), link.getInputStreamFeeder());
        connector.answers.put("1901", new byte[] { 0x59, 0x01, 0x03 });
        connector.start();
        new WriteByteData(new Bridge(), new byte[] { 0x55, (byte) 0xAA, (byte) 0xF8, 0x01, 0, 2, 0, 0x19, 0x01, 0x3C })
                .run();
        assertEquals("55AAF8010003005901035E", BluetoothChatService.readData.toUpperCase());

        picker = tapBrand(main);
        tap(picker, R.id.restore);
        assertEquals("[Connected, STATE_LISTEN]", heard.toString());
        assertNull(BluetoothChatService.remoteSocket);
    }
}
