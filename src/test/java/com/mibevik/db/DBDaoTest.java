package com.mibevik.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import com.mibevik.dbentity.CarVersion;
import com.mibevik.dbentity.SerialNumber;
import com.mibevik.dbentity.ShoppingCar;
import com.mibevik.entity.Drafts;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** DBDao's reads give back what its writes stored. */
@RunWith(RobolectricTestRunner.class)
public class DBDaoTest {
    private DBDao dao;
    private SQLiteDatabase db;

    @Before
    public void emptyStore() {
        dao = DBDao.getInstance(RuntimeEnvironment.getApplication());
        db = dao.getConnection();
        // The dao is a shared instance, so every table is emptied to keep rows from carrying over
        // between tests.
        dao.deleteAllTable(db);
    }

    @Test
    public void serialNumbersAreStoredOnceAndListedInOrder() {
        assertTrue(dao.addSerialNo("968590002222", "1001", db));
        assertTrue(dao.addSerialNo("968590001111", null, db));
        // The same serial again is refused: each serial is stored once.
        assertFalse(dao.addSerialNo("968590002222", "1001", db));

        // Listed in ascending order, not in the order they were added.
        assertEquals(Arrays.asList("968590001111", "968590002222"), dao.querytAllSerialNo(db));
        assertFalse(dao.isClearSerialNo(db));
    }

    @Test
    public void storedProgramVersionsAnswerIsDownloadAndTheHighestVersion() {
        dao.saveSoftId("AUDI", 2, db);
        SerialNumber serial = new SerialNumber();
        serial.setSerialNo("968590001111");
        serial.setCarList(Arrays.asList(version("AUDI", "V10.20"), version("AUDI", "V9.80"),
                version("AUDI", "V10.05")));

        // addToCarVer returns the number of versions stored: 3.
        assertEquals(3, dao.addToCarVer(serial, db));
        assertTrue(dao.isDownload("AUDI", "968590001111", "EN", db));
        // isDownload is per language, and only EN versions were stored.
        assertFalse(dao.isDownload("AUDI", "968590001111", "CN", db));
        // V10.20 is the highest of V9.80, V10.05 and V10.20 as versions. As text, "V9.80" would
        // come out on top. Soft id "2" maps to AUDI through saveSoftId.
        assertEquals("V10.20", dao.queryMaxVersion("968590001111", "2", "EN", db));
        // An unknown serial gives null, not an empty string.
        assertNull(dao.queryMaxVersion("968590009999", "2", "EN", db));
        List<HashMap<String, Object>> all = dao.getAllDownloadSoft("968590001111", "EN", db);
        // Three versions of one program give a single row.
        assertEquals(1, all.size());
        assertEquals("AUDI", all.get(0).get("carId"));
        // softId comes back as an Integer, so it is compared with int 2.
        assertEquals(2, all.get(0).get("softId"));
        assertEquals("V10.20", all.get(0).get("versionNo"));
    }

    private static CarVersion version(String softPackageId, String versionNo) {
        CarVersion car = new CarVersion();
        car.setSoftPackageId(softPackageId);
        car.setVersionNo(versionNo);
        car.setLanName("EN");
        car.setPath("/sdcard/x431/968590001111/DIAGNOSTIC/VEHICLES/" + softPackageId + "/" + versionNo);
        return car;
    }

    @Test
    public void theCartOfAUserListsAddedItemsAndForgetsDeletedOnes() {
        ShoppingCar audi = cartItem("1001", "2");
        ShoppingCar toyota = cartItem("1001", "3");
        assertTrue(dao.addShoppingCar(audi, db));
        assertTrue(dao.addShoppingCar(toyota, db));
        assertTrue(dao.addShoppingCar(cartItem("1002", "2"), db));

        // The cart is per user cc, so the item of user 1002 is not listed.
        List<ShoppingCar> cart = dao.getShoppingList("1001", db);
        assertEquals(2, cart.size());
        // The AUDI item (soft 2) comes first.
        assertEquals("2", cart.get(0).getSoftId());
        assertEquals("29.9", cart.get(0).getPrice());
        // true for an item that is already in the cart.
        assertTrue(dao.addShoppingCarBefore(toyota, db));

        // Only user 1001's item goes; user 1002's item with the same soft id stays.
        assertEquals(1, dao.deleteShoppingCar(Collections.singletonList(audi), db));
        assertEquals(1, dao.getShoppingList("1001", db).size());
        assertEquals(1, dao.getShoppingList("1002", db).size());
    }

    private static ShoppingCar cartItem(String cc, String softId) {
        ShoppingCar car = new ShoppingCar();
        car.setCc(cc);
        car.setSerialNo("968590001111");
        car.setSoftId(softId);
        car.setSoftName("soft " + softId);
        car.setPrice("29.9");
        car.setCurrencyId("1");
        return car;
    }

    @Test
    public void payKeysStayUncheckedUntilConfirmed() {
        assertTrue(dao.addPayKey("1001", "968590001111", "X1", "AP-1", DBDao.PAY_KEY_UNCHECKED, db));
        assertTrue(dao.addPayKey("1001", "968590001111", "X2", "AP-2", DBDao.PAY_KEY_UNCHECKED, db));
        // A duplicate pay key is refused.
        assertFalse(dao.addPayKey("1001", "968590001111", "X1", "AP-1", DBDao.PAY_KEY_UNCHECKED, db));

        // Confirms one key by its AP id, so one row changes.
        assertEquals(1, dao.updatePayKey("AP-1", db));

        // queryPayKey lists only the user's unchecked keys.
        assertEquals(Collections.singletonList("AP-2"), dao.queryPayKey("1001", db));
        assertEquals(2, dao.queryPayKeyAll(db).size());
        // queryPayKeyAll also keeps checked keys; row 0 is AP-1, now checked.
        assertEquals(DBDao.PAY_KEY_CHECKED, dao.queryPayKeyAll(db).get(0).getStatus());
    }

    @Test
    public void draftsAndReportsAreReadBackAndDeleted() {
        Drafts drafts = new Drafts();
        drafts.setSerialNo("968590001111");
        drafts.setPassword("pw");
        drafts.setName("Li");
        drafts.setPhoneNum("13800000000");
        drafts.setServiceCycle("6");
        assertTrue(dao.addDrafts(drafts, db));
        assertTrue(dao.addReport("r1", "2026-12-14 10:00", "968590001111", "/r1.pdf", "2", db));

        List<Drafts> stored = dao.queryDrafts(db);
        assertEquals(1, stored.size());
        assertEquals("Li", stored.get(0).getName());
        assertEquals("6", stored.get(0).getServiceCycle());
        // The last argument of addReport ("2") is what queryRemoteDiagReport selects by.
        assertEquals("/r1.pdf", dao.queryRemoteDiagReport("2", db).get(0).getReportPath());

        // Deletes by the id read back from the store, not by an assumed one.
        assertEquals(1, dao.deleteDrafts(stored.get(0).getId(), db));
        assertTrue(dao.queryDrafts(db).isEmpty());
    }
}
