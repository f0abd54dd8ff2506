package com.mibevik.expeditionphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.mibevik.db.DBDao;
import com.mibevik.entity.EasyDiagConstant;
import com.mibevik.entity.X431PadSoftDTO;
import com.mibevik.util.MySharedPreferences;
import com.renvenix.x431frame.R;

import org.junit.Test;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Side menu "Upgrade": the one-key upgrade list, the batch download, the renewal of an ended service. */
public class UpgradeTest extends LoggedInX431 {

    /** Each row: name, new version, old version, expired, renewal needed. */
    static List<String> rows(Activity upgrade) {
        ListView list = upgrade.findViewById(R.id.upgradeListview);
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getCount(); i++) {
            X431PadSoftDTO dto = (X431PadSoftDTO) list.getItemAtPosition(i);
            rows.add(dto.getSoftName() + " " + dto.getVersionNo() + " " + dto.getMaxOldVersion() + " "
                    + dto.isExpire() + " " + dto.isNeedRenew());
        }
        return rows;
    }

    @Test
    public void oneKeyUpgradeDownloadsTheBoughtProgramsIntoTheMainScreensGrid() throws Exception {
        server.grantSoft(SERIAL, 2);
        Activity main = startLoggedIn();
        tap(main, R.id.menuBtn);
        Activity upgrade = tap(main, R.id.shengji);
        assertEquals("[Firmware V02.01 null false false, Audi V20.20 null false false]", rows(upgrade).toString());

        upgrade.findViewById(R.id.software_checkbox).performClick(); // select all
        Activity download = tap(upgrade, R.id.next);
        assertEquals(DownloadAllSoftwareActivity.class, download.getClass());
        assertEquals(2, Collections.frequency(downloaded(2), "Unpacked"));

        assertEquals(upgrade, tap(download, R.id.back)); // the list again: both up to date, the old version shown
        assertEquals("[Firmware V02.01 null false false, Audi V20.20 V20.20 false false]", rows(upgrade).toString());
        assertEquals("V20.20", DBDao.getInstance(main).queryMaxVersion(SERIAL, "2", "EN", MainActivity.database));
        upgrade.finish();
        assertEquals(main, host.settle(1500, 30000));
        assertTrue(host.visibleTexts().contains("AUDI"));
        me(main, R.id.my_cars); // "Me": my vehicles, the downloaded one among the bought
        assertTrue(host.visibleTexts().toString(), host.visibleTexts().contains("Bought(1)"));
    }

    @Test
    public void aFirmwareThatFailedIsDownloadedAgainAsTheFirmware() throws Exception {
        server.grantSoft(SERIAL, 2);
        Activity main = startLoggedIn();
        tap(main, R.id.menuBtn);
        Activity upgrade = tap(main, R.id.shengji);
        upgrade.findViewById(R.id.software_checkbox).performClick();
        String token = MySharedPreferences.getStringValue(main, "TokenKey");
        MySharedPreferences.setString(main, "TokenKey", "stale"); // the server refuses both downloads
        Activity download = tap(upgrade, R.id.next);
        assertEquals(2, Collections.frequency(downloaded(2), "Download failed"));
        MySharedPreferences.setString(main, "TokenKey", token);
        ListView rows = download.findViewById(R.id.downloadListview);
        assertEquals("Firmware", ((X431PadSoftDTO) rows.getItemAtPosition(0)).getSoftName());
        rows.getChildAt(0).findViewById(R.id.redownload).performClick();
        host.settle(1500, 30000);
        assertEquals(1, Collections.frequency(downloaded(2), "Unpacked"));
        assertTrue(new File(EasyDiagConstant.LOCAL_SERIALNO_PATH + EasyDiagConstant.DOWBIN_UPGRADE_PATH + "DOWNLOAD.ini").isFile());
    }

    @Test
    public void endedServiceComesFirstAndOnlyARenewalLetsTheNewerVersionDownload() throws Exception {
        server.grantSoft(SERIAL, 2);
        server.grantSoft(SERIAL, 3);
        server.setSoftExpiry(SERIAL, 2, "2014-05-01 00:00:00"); // Audi V20.20 came out after it: renew first
        server.setSoftExpiry(SERIAL, 3, "2014-05-01 00:00:00"); // Toyota V15.30 came out before it
        Activity main = startLoggedIn();
        tap(main, R.id.menuBtn);
        Activity upgrade = tap(main, R.id.shengji);
        assertEquals("[Toyota V15.30 null true false, Audi V20.20 null true true, Firmware V02.01 null false false]",
                rows(upgrade).toString());

        upgrade.findViewById(R.id.software_checkbox).performClick();
        Activity download = tap(upgrade, R.id.next);
        assertEquals(2, Collections.frequency(downloaded(2), "Unpacked"));
        assertTrue(!host.visibleTexts().contains("Audi"));
        tap(download, R.id.back);

        ((ListView) upgrade.findViewById(R.id.upgradeListview)).getChildAt(1).findViewById(R.id.upgrade_detail)
                .performClick();
        Activity renew = host.settle(1500, 30000);
        assertEquals(UpdateRenewActivity.class, renew.getClass());
        assertTrue(host.visibleTexts().contains("14.95USD")); // half the price of Audi
        Activity confirm = tap(renew, R.id.btn_update_renew);
        assertEquals(OrderConfirmActivity.class, confirm.getClass());
        tap(confirm, R.id.share_btn);
        String orderSn = server.orderSnsOf(cc).get(0);
        assertEquals(0, server.orderStatus(orderSn)); // unpaid: the service still has ended
        assertEquals(14.95, server.orderTotal(orderSn), 0.001);
    }
}
