package com.mibevik.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.mibevik.dbentity.CarVersion;
import com.mibevik.dbentity.SerialNumber;
import com.mibevik.dbentity.ShoppingCar;
import com.mibevik.entity.DiagSoftIdDTO;
import com.mibevik.entity.Drafts;
import com.mibevik.entity.OperatingRecordInfo;
import com.mibevik.entity.OrderDetail;
import com.mibevik.entity.PayKeyAll;
import com.mibevik.entity.Report;
import com.mibevik.mine.Contact;
import com.mibevik.util.MyApplication;
import com.mibevik.util.MySharedPreferences;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Reads and writes of the x431frame database (schema: DBHelper). Every method takes the database
 * the caller holds (MainActivity.database) as its last argument; when that one is null or closed,
 * the connection of this DAO is used. Package ids compare without case.
 */
public class DBDao {
	/** Pay key states: not yet confirmed by the server, confirmed. */
	public static final String PAY_KEY_UNCHECKED = "0";
	public static final String PAY_KEY_CHECKED = "1";

	private static DBDao instance;
	private final Context context;
	private final DBHelper helper;

	private DBDao(Context context) {
		this.context = context;
		this.helper = new DBHelper(context);
	}

	/**
	 * Synchronized so that concurrent first calls still create a single instance. Every later call
	 * returns that instance whatever context it passes.
	 */
	public static synchronized DBDao getInstance(Context context) {
		if (instance == null) {
			// A null context falls back to the application's context. This holds only on the first
			// call; afterwards the context is not used.
			if (context == null) {
				context = MyApplication.getInstance().getContext();
			}
			// The application context is kept, so the singleton never holds on to the Activity
			// that created it.
			Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
			instance = new DBDao(app);
			if (MyApplication.getInstance().getContext() == null) {
				MyApplication.getInstance().setContext(app);
			}
		}
		return instance;
	}

	/**
	 * The open database (opened again after a caller closed it).
	 */
	public SQLiteDatabase getConnection() {
		// SQLiteOpenHelper hands back the same cached connection while it is open, and opens a new
		// one after it was closed.
		return helper.getWritableDatabase();
	}

	private SQLiteDatabase db(SQLiteDatabase given) {
		// A closed caller handle falls back to the helper's connection, so these methods still
		// work after MainActivity closed its database.
		return given != null && given.isOpen() ? given : getConnection();
	}

	/** Reads one object from the current row of a cursor. */
	private interface Row<T> {
		T read(Cursor c);
	}

	/** Every row of a cursor, read by row; closes the cursor. */
	private static <T> List<T> rows(Cursor c, Row<T> row) {
		List<T> list = new ArrayList<T>();
		try {
			while (c.moveToNext()) {
				list.add(row.read(c));
			}
		} finally {
			// Closed even when row.read throws.
			c.close();
		}
		return list;
	}

	/** The first row of a cursor read by row, or def when it has none; closes the cursor. */
	private static <T> T first(Cursor c, Row<T> row, T def) {
		try {
			// Only the first row is read; any further rows are ignored.
			return c.moveToFirst() ? row.read(c) : def;
		} finally {
			c.close();
		}
	}

	private static String now(String pattern) {
		// Locale.US keeps the digits ASCII whatever the device language is.
		return new SimpleDateFormat(pattern, Locale.US).format(new Date());
	}

	private static String text(String s) {
		return s == null ? "" : s;
	}

	// ******************** start-up state ********************

	/** Empties every table (first start after installation). */
	public void deleteAllTable(SQLiteDatabase database) {
		SQLiteDatabase db = db(database);
		// One transaction, so a failing delete leaves every table as it was. AUTOINCREMENT
		// counters are not reset, so new ids keep counting up.
		db.beginTransaction();
		try {
			for (String table : DBHelper.TABLES) {
				db.delete(table, null, null);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/** True when the vehicle brands are stored. */
	public boolean isThereData(SQLiteDatabase database) {
		return DatabaseUtils.queryNumEntries(db(database), DBHelper.TABLE_CAR_ICON) > 0;
	}

	/** True when no program version is recorded, so the storage has to be read again. */
	public boolean isClearData(SQLiteDatabase database) {
		return DatabaseUtils.queryNumEntries(db(database), DBHelper.TABLE_CAR_VERSION) == 0;
	}

	/** True when no serial number is recorded. */
	public boolean isClearSerialNo(SQLiteDatabase database) {
		return DatabaseUtils.queryNumEntries(db(database), DBHelper.TABLE_SERIAL_NUMBER) == 0;
	}

	/** True when no firmware version is recorded. */
	public boolean isClearDownloadVersion(SQLiteDatabase database) {
		return DatabaseUtils.queryNumEntries(db(database), DBHelper.TABLE_DOWNLOAD_VERSION) == 0;
	}

	/** Records the firmware version found in DOWNLOAD.ini. */
	public void setDownloadVersion(SQLiteDatabase database, String version) {
		ContentValues values = new ContentValues();
		// The fixed id 1 with CONFLICT_REPLACE keeps at most one row, and that is the row
		// getDownloadVersion reads.
		values.put("id", 1);
		values.put("version", version);
		db(database).insertWithOnConflict(DBHelper.TABLE_DOWNLOAD_VERSION, null, values,
				SQLiteDatabase.CONFLICT_REPLACE);
	}

	/** The recorded firmware version, "" when none. */
	public String getDownloadVersion(SQLiteDatabase database) {
		return first(db(database).query(DBHelper.TABLE_DOWNLOAD_VERSION, new String[] { "version" }, "id = ?",
				new String[] { "1" }, null, null, null), c -> text(c.getString(0)), "");
	}

	// ******************** vehicle brands ********************

	/**
	 * Stores vehicle brands; each row holds softPackageId, name, name_zh, icon (names of string and
	 * drawable resources), areaId (1 Europe, 2 China, 3 America, 4 Asia) and sname_zh (sort key).
	 * Returns the number stored.
	 */
	public int addCarIcons(List<HashMap<String, Object>> rows, SQLiteDatabase database) {
		SQLiteDatabase db = db(database);
		int count = 0;
		db.beginTransaction();
		try {
			for (HashMap<String, Object> row : rows) {
				Object pkg = row.get("softPackageId");
				// Rows without a package id are skipped and not counted.
				if (pkg == null) {
					continue;
				}
				ContentValues values = new ContentValues();
				values.put("softPackageId", pkg.toString());
				values.put("name", valueOf(row.get("name")));
				values.put("name_zh", valueOf(row.get("name_zh")));
				values.put("icon", valueOf(row.get("icon")));
				// Any areaId that is not an Integer (a Long, or the text "1") is stored as 0, and
				// such a brand matches no region query.
				values.put("areaId", row.get("areaId") instanceof Integer ? (Integer) row.get("areaId") : 0);
				values.put("sortKey", valueOf(row.get("sname_zh")));
				// car_icon has no unique key, so each call adds rows even for brands already
				// stored.
				if (db.insert(DBHelper.TABLE_CAR_ICON, null, values) != -1) {
					count++;
				}
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		return count;
	}

	private static String valueOf(Object o) {
		return o == null ? null : o.toString();
	}

	/**
	 * The brands of one region (area "1" Europe, "2" China, "3" America, "4" Asia) in sort order,
	 * each with softPackageId, name, name_zh (the ids of those string resources), icon, areaId,
	 * softId (0 when unknown), flag (number of versions stored for the serial number in that
	 * language; above 0 means bought and downloaded) and NewFlag (false).
	 */
	public List<HashMap<String, Object>> query(String area, String serialNo, String lanName, SQLiteDatabase database) {
		// The LEFT JOIN keeps brands without a soft id, and IFNULL turns their missing id into 0.
		// flag counts the versions stored; package ids compare without case through the NOCASE
		// columns. Brands with an equal sortKey stay in the order they were stored (id).
		return rows(db(database).rawQuery("SELECT i.softPackageId, i.name, i.name_zh, i.icon, i.areaId,"
				+ " IFNULL(s.softId, 0),"
				+ " (SELECT COUNT(*) FROM car_version v WHERE v.serialNo = ? AND v.lanName = ?"
				+ " AND v.softPackageId = i.softPackageId)"
				+ " FROM car_icon i LEFT JOIN soft_id s ON s.softPackageId = i.softPackageId"
				+ " WHERE i.areaId = ? ORDER BY i.sortKey, i.id",
				new String[] { text(serialNo), text(lanName), String.valueOf(parseInt(area)) }), c -> {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("softPackageId", c.getString(0));
					// A name without a string resource gives the id 0.
					map.put("name", string(c.getString(1)));
					map.put("name_zh", string(c.getString(2)));
					map.put("icon", c.getString(3));
					map.put("areaId", c.getInt(4));
					map.put("softId", c.getInt(5));
					map.put("flag", c.getInt(6));
					map.put("NewFlag", false);
					return map;
				});
	}

	/** The id of the string resource of this name. */
	private int string(String name) {
		return context.getResources().getIdentifier(name, "string", context.getPackageName());
	}

	/**
	 * The icon of each order item, from the brand of its package (diagSoftId); the same list.
	 */
	public List<OrderDetail> getIcons(List<OrderDetail> details, SQLiteDatabase database) {
		List<OrderDetail> list = new ArrayList<OrderDetail>();
		// A null list gives an empty list. Items whose brand is not stored keep the icon they had.
		if (details == null) {
			return list;
		}
		SQLiteDatabase db = db(database);
		for (OrderDetail detail : details) {
			if (detail.getDiagSoftId() != null) {
				// When a package id occurs in several brand rows, the first stored one gives the
				// icon.
				String icon = first(db.query(DBHelper.TABLE_CAR_ICON, new String[] { "icon" }, "softPackageId = ?",
						new String[] { detail.getDiagSoftId() }, null, null, "id", "1"), c -> c.getString(0), null);
				if (icon != null) {
					detail.setIcon(icon);
				}
			}
			list.add(detail);
		}
		return list;
	}

	// ******************** soft ids ********************

	/** Records the server soft id of each package. */
	public void saveSoftIds(List<DiagSoftIdDTO> ids, SQLiteDatabase database) {
		SQLiteDatabase db = db(database);
		// One transaction for the whole list, which also saves a commit per row.
		db.beginTransaction();
		try {
			for (DiagSoftIdDTO dto : ids) {
				saveSoftId(dto.getSoftPackageId(), dto.getSoftId(), db);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/** Records the server soft id of one package; ignored for an empty package or id 0. */
	public void saveSoftId(String softPackageId, int softId, SQLiteDatabase database) {
		// 0 is what "unknown" reads as (querySoftId, the car_version default), so it is never
		// recorded.
		if (softPackageId == null || softPackageId.length() == 0 || softId == 0) {
			return;
		}
		ContentValues values = new ContentValues();
		values.put("softPackageId", softPackageId);
		values.put("softId", softId);
		// The package id is the primary key of soft_id and compares without case. Saving again
		// replaces the id of "ABC" for "abc" as well.
		db(database).insertWithOnConflict(DBHelper.TABLE_SOFT_ID, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/** The server soft id of a package, 0 when unknown. */
	public int querySoftId(String softPackageId, SQLiteDatabase database) {
		return first(db(database).query(DBHelper.TABLE_SOFT_ID, new String[] { "softId" }, "softPackageId = ?",
				new String[] { text(softPackageId) }, null, null, null), c -> c.getInt(0), 0);
	}

	/** True when every stored program version has its soft id. */
	public boolean isExistSoftId(SQLiteDatabase database) {
		// Also true when no versions are stored at all.
		return DatabaseUtils.queryNumEntries(db(database), DBHelper.TABLE_CAR_VERSION, "softId = 0") == 0;
	}

	/**
	 * Gives the stored program versions without a soft id the id recorded for their package.
	 * Returns the number of versions changed.
	 */
	public int updateUpgrade(SQLiteDatabase database) {
		// The EXISTS clause leaves versions of packages without a recorded id at 0. Without it the
		// subquery would yield NULL, which the NOT NULL softId column rejects, and the whole
		// UPDATE would fail.
		SQLiteStatement statement = db(database).compileStatement("UPDATE car_version SET softId ="
				+ " (SELECT s.softId FROM soft_id s WHERE s.softPackageId = car_version.softPackageId)"
				+ " WHERE softId = 0 AND EXISTS"
				+ " (SELECT 1 FROM soft_id s WHERE s.softPackageId = car_version.softPackageId)");
		try {
			return statement.executeUpdateDelete();
		} finally {
			statement.close();
		}
	}

	// ******************** stored program versions ********************

	/**
	 * Records the program versions found under a serial number (replacing equal ones); the soft id
	 * and region come from the recorded ones of the package when missing. Returns the number stored.
	 */
	public int addToCarVer(SerialNumber serialNumber, SQLiteDatabase database) {
		if (serialNumber == null || serialNumber.getCarList() == null) {
			return 0;
		}
		SQLiteDatabase db = db(database);
		int count = 0;
		db.beginTransaction();
		try {
			for (CarVersion car : serialNumber.getCarList()) {
				ContentValues values = new ContentValues();
				// text() keeps serialNo and lanName non-null for their NOT NULL columns.
				values.put("serialNo", text(serialNumber.getSerialNo()));
				values.put("softPackageId", car.getSoftPackageId());
				values.put("softId", querySoftId(car.getSoftPackageId(), db));
				values.put("versionNo", car.getVersionNo());
				values.put("lanName", text(car.getLanName()));
				// An areaId of 0 takes the region of the stored brand. It stays 0 when the brand
				// is not stored.
				values.put("areaId", car.getAreaId() != 0 ? car.getAreaId() : queryAreaId(car.getSoftPackageId(), db));
				values.put("path", car.getPath());
				// A row equal in (serialNo, softPackageId, versionNo, lanName) is deleted and
				// inserted again, so it gets a new id.
				if (db.insertWithOnConflict(DBHelper.TABLE_CAR_VERSION, null, values,
						SQLiteDatabase.CONFLICT_REPLACE) != -1) {
					count++;
				}
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		return count;
	}

	/** The region of a brand, 0 when the brand is not stored. */
	public int queryAreaId(String softPackageId, SQLiteDatabase database) {
		return first(db(database).query(DBHelper.TABLE_CAR_ICON, new String[] { "areaId" }, "softPackageId = ?",
				new String[] { text(softPackageId) }, null, null, "id", "1"), c -> c.getInt(0), 0);
	}

	/** True when some version of the package is stored for the serial number in that language. */
	public boolean isDownload(String softPackageId, String serialNo, String lanName, SQLiteDatabase database) {
		// softPackageId compares without case through the column's NOCASE collation.
		return DatabaseUtils.queryNumEntries(db(database), DBHelper.TABLE_CAR_VERSION,
				"softPackageId = ? AND serialNo = ? AND lanName = ?",
				new String[] { text(softPackageId), text(serialNo), text(lanName) }) > 0;
	}

	/**
	 * The highest stored version ("V12.34") of a soft id for the serial number in that language, null
	 * when none is stored.
	 */
	public String queryMaxVersion(String serialNo, String softId, String lanName, SQLiteDatabase database) {
		String max = null;
		for (String version : rows(db(database).query(DBHelper.TABLE_CAR_VERSION, new String[] { "versionNo" },
				"serialNo = ? AND softId = ? AND lanName = ?",
				new String[] { text(serialNo), String.valueOf(parseInt(softId)), text(lanName) }, null, null, null),
				c -> c.getString(0))) {
			// Compared as numbers rather than as text: "V12.5" wins over "V12.34" because 12.5 >
			// 12.34.
			if (max == null || compareVersion(version, max) > 0) {
				max = version;
			}
		}
		return max;
	}

	/**
	 * One row per package stored for the serial number in that language: carId (package id), softId
	 * and versionNo (the highest).
	 */
	public List<HashMap<String, Object>> getAllDownloadSoft(String serialNo, String lanName, SQLiteDatabase database) {
		Map<String, HashMap<String, Object>> packages = new LinkedHashMap<String, HashMap<String, Object>>();
		Cursor c = db(database).query(DBHelper.TABLE_CAR_VERSION, new String[] { "softPackageId", "softId", "versionNo" },
				"serialNo = ? AND lanName = ?", new String[] { text(serialNo), text(lanName) }, null, null,
				"softPackageId, id");
		try {
			while (c.moveToNext()) {
				String pkg = c.getString(0);
				// Upper-cased so that package ids differing only in case merge into one row, as
				// the NOCASE column treats them.
				String key = pkg.toUpperCase(Locale.US);
				HashMap<String, Object> map = packages.get(key);
				if (map == null) {
					map = new HashMap<String, Object>();
					map.put("carId", pkg);
					// softId comes from the earliest stored row of the package; later rows only
					// raise versionNo.
					map.put("softId", c.getInt(1));
					map.put("versionNo", c.getString(2));
					packages.put(key, map);
				} else if (compareVersion(c.getString(2), (String) map.get("versionNo")) > 0) {
					map.put("versionNo", c.getString(2));
				}
			}
		} finally {
			c.close();
		}
		return new ArrayList<HashMap<String, Object>>(packages.values());
	}

	/**
	 * Compares versions such as "V12.34" by their number after the "V" (as the screens do), and by
	 * text when one has no number.
	 */
	public static int compareVersion(String a, String b) {
		Double da = versionNumber(a);
		Double db = versionNumber(b);
		// With numbers, "V10.0" is above "V9.0" (10 > 9), although as text "V1..." sorts before
		// "V9...".
		if (da != null && db != null) {
			return Double.compare(da, db);
		}
		// Used when either side is null or not a number, e.g. "V1.2.3". null compares as "".
		return text(a).compareTo(text(b));
	}

	private static Double versionNumber(String version) {
		if (version == null) {
			return null;
		}
		String v = version.trim();
		// The number is the text after the first 'v' or 'V' in any case; without one the whole
		// trimmed text is parsed. "V12.34" and "12.34" both give 12.34.
		int index = v.toUpperCase(Locale.US).indexOf('V');
		try {
			return Double.valueOf(index >= 0 ? v.substring(index + 1) : v);
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private static int parseInt(String s) {
		try {
			// null, blank and non-numeric text all give 0.
			return Integer.parseInt(s == null ? "" : s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	// ******************** serial numbers ********************

	/** Records a serial number (with its user, when known); false when it is stored already. */
	public boolean addSerialNo(String serialNo, String cc, SQLiteDatabase database) {
		if (serialNo == null || serialNo.trim().length() == 0) {
			return false;
		}
		SQLiteDatabase db = db(database);
		ContentValues values = new ContentValues();
		values.put("serialNo", serialNo.trim());
		values.put("cc", cc);
		// CONFLICT_IGNORE returns -1 when the serial number is stored already; the row is left as
		// it was.
		if (db.insertWithOnConflict(DBHelper.TABLE_SERIAL_NUMBER, null, values, SQLiteDatabase.CONFLICT_IGNORE) != -1) {
			return true;
		}
		// An existing serial number takes the new user only when one is given, so an empty cc
		// never clears a known user. The result stays false even then.
		if (cc != null && cc.length() > 0) {
			ContentValues user = new ContentValues();
			user.put("cc", cc);
			db.update(DBHelper.TABLE_SERIAL_NUMBER, user, "serialNo = ?", new String[] { serialNo.trim() });
		}
		return false;
	}

	/** Every recorded serial number, in order. */
	public List<String> querytAllSerialNo(SQLiteDatabase database) {
		// Ordered as text, not by when the serial numbers were added.
		return rows(db(database).query(DBHelper.TABLE_SERIAL_NUMBER, new String[] { "serialNo" }, null, null, null,
				null, "serialNo"), c -> c.getString(0));
	}

	// ******************** shopping cart ********************

	/** The cart of a user, in the order the items were added. */
	public List<ShoppingCar> getShoppingList(String cc, SQLiteDatabase database) {
		// The projection is null (all columns), so each column is looked up by name. A column
		// missing from the table throws.
		return rows(db(database).query(DBHelper.TABLE_SHOPPING_CAR, null, "cc = ?", new String[] { text(cc) }, null,
				null, "id"), c -> {
				ShoppingCar car = new ShoppingCar();
				car.setId(c.getInt(c.getColumnIndexOrThrow("id")));
				car.setCc(c.getString(c.getColumnIndexOrThrow("cc")));
				car.setSoftName(c.getString(c.getColumnIndexOrThrow("softName")));
				car.setSoftId(c.getString(c.getColumnIndexOrThrow("softId")));
				car.setVersion(c.getString(c.getColumnIndexOrThrow("version")));
				car.setPrice(c.getString(c.getColumnIndexOrThrow("price")));
				car.setTotalPrice(c.getString(c.getColumnIndexOrThrow("totalPrice")));
				car.setCurrencyId(c.getString(c.getColumnIndexOrThrow("currencyId")));
				car.setSerialNo(c.getString(c.getColumnIndexOrThrow("serialNo")));
				car.setBuyType(c.getString(c.getColumnIndexOrThrow("buyType")));
				car.setIcon(c.getString(c.getColumnIndexOrThrow("icon")));
				car.setSoftPackageId(c.getString(c.getColumnIndexOrThrow("softPackageId")));
				car.setDate(c.getString(c.getColumnIndexOrThrow("date")));
				return car;
			});
	}

	/** True when the user's cart holds the program for that serial number already. */
	public boolean addShoppingCarBefore(ShoppingCar car, SQLiteDatabase database) {
		return DatabaseUtils.queryNumEntries(db(database), DBHelper.TABLE_SHOPPING_CAR,
				"cc = ? AND serialNo = ? AND softId = ?",
				new String[] { text(car.getCc()), text(car.getSerialNo()), text(car.getSoftId()) }) > 0;
	}

	/** Adds an item to the cart (dated now when it has no date); true when stored. */
	public boolean addShoppingCar(ShoppingCar car, SQLiteDatabase database) {
		ContentValues values = new ContentValues();
		values.put("cc", text(car.getCc()));
		values.put("softName", car.getSoftName());
		values.put("softId", text(car.getSoftId()));
		values.put("version", car.getVersion());
		values.put("price", car.getPrice());
		values.put("totalPrice", car.getTotalPrice());
		values.put("currencyId", car.getCurrencyId());
		values.put("serialNo", text(car.getSerialNo()));
		values.put("buyType", car.getBuyType());
		values.put("icon", car.getIcon());
		values.put("softPackageId", car.getSoftPackageId());
		values.put("date", car.getDate() != null ? car.getDate() : now("yyyy-MM-dd HH:mm"));
		long id = db(database).insert(DBHelper.TABLE_SHOPPING_CAR, null, values);
		if (id != -1) {
			// The new row id is written back so that deleteShoppingCar can remove this exact row.
			car.setId((int) id);
		}
		return id != -1;
	}

	/** Removes items from the cart (by row id, or by user, serial number and program); the number removed. */
	public int deleteShoppingCar(List<ShoppingCar> cars, SQLiteDatabase database) {
		SQLiteDatabase db = db(database);
		int count = 0;
		for (ShoppingCar car : cars) {
			// An id of 0 or less has no stored row behind it, so the item is matched by user,
			// serial number and program. That may remove several rows.
			if (car.getId() > 0) {
				count += db.delete(DBHelper.TABLE_SHOPPING_CAR, "id = ?", new String[] { String.valueOf(car.getId()) });
			} else {
				count += db.delete(DBHelper.TABLE_SHOPPING_CAR, "cc = ? AND serialNo = ? AND softId = ?",
						new String[] { text(car.getCc()), text(car.getSerialNo()), text(car.getSoftId()) });
			}
		}
		return count;
	}

	// ******************** payments ********************

	/** Records a PayPal pay key (status "0" until the server confirms it); false when it is stored already. */
	public boolean addPayKey(String cc, String serialNo, String orderSN, String paykey, String status,
			SQLiteDatabase database) {
		if (paykey == null || paykey.trim().length() == 0) {
			return false;
		}
		ContentValues values = new ContentValues();
		values.put("cc", cc);
		values.put("serialNo", serialNo);
		values.put("orderSN", orderSN);
		values.put("paykey", paykey.trim());
		values.put("status", status);
		// paykey is UNIQUE, so a key already stored returns false and keeps its old status.
		return db(database).insertWithOnConflict(DBHelper.TABLE_PAY_KEY, null, values,
				SQLiteDatabase.CONFLICT_IGNORE) != -1;
	}

	/** Marks a pay key as confirmed by the server; the number of rows changed. */
	public int updatePayKey(String paykey, SQLiteDatabase database) {
		ContentValues values = new ContentValues();
		// status is text. queryPayKey matches the string PAY_KEY_UNCHECKED, so a key stored with
		// any other status is never listed.
		values.put("status", PAY_KEY_CHECKED);
		return db(database).update(DBHelper.TABLE_PAY_KEY, values, "paykey = ?", new String[] { text(paykey) });
	}

	/** The pay keys of a user that the server has not confirmed yet. */
	public List<String> queryPayKey(String cc, SQLiteDatabase database) {
		return rows(db(database).query(DBHelper.TABLE_PAY_KEY, new String[] { "paykey" }, "cc = ? AND status = ?",
				new String[] { text(cc), PAY_KEY_UNCHECKED }, null, null, "id"), c -> c.getString(0));
	}

	/** Every stored pay key. */
	public List<PayKeyAll> queryPayKeyAll(SQLiteDatabase database) {
		return rows(db(database).query(DBHelper.TABLE_PAY_KEY,
				new String[] { "cc", "serialNo", "orderSN", "paykey", "status" }, null, null, null, null, "id"), c -> {
				PayKeyAll key = new PayKeyAll();
				key.setCc(c.getString(0));
				key.setSerialNo(c.getString(1));
				key.setOrderSN(c.getString(2));
				key.setPaykey(c.getString(3));
				key.setStatus(c.getString(4));
				return key;
			});
	}

	/**
	 * Keeps a Google Play purchase whose check by the server failed, for a later check; the row id,
	 * -1 when it could not be stored.
	 */
	public Long insertToCallBack(SQLiteDatabase database, String originalJson, String signature) {
		// originalJson is NOT NULL in call_back, so null is turned away with the same -1 a failed
		// insert gives.
		if (originalJson == null) {
			return -1L;
		}
		ContentValues values = new ContentValues();
		values.put("originalJson", originalJson);
		values.put("signature", signature);
		values.put("createTime", now("yyyy-MM-dd HH:mm:ss"));
		return db(database).insert(DBHelper.TABLE_CALL_BACK, null, values);
	}

	// ******************** reports ********************

	/**
	 * Records a report file of the logged-in user; type "0" local report, "1" playback, "2" remote
	 * report. True when stored.
	 */
	public boolean addReport(String reportName, String creationTime, String serialNo, String reportPath, String type,
			SQLiteDatabase database) {
		ContentValues values = new ContentValues();
		// A null CCKey setting is stored as "".
		values.put("cc", text(MySharedPreferences.getStringValue(context, "CCKey")));
		values.put("serialNo", serialNo);
		values.put("reportName", reportName);
		values.put("reportPath", reportPath);
		values.put("type", type);
		values.put("creationTime", creationTime);
		return db(database).insert(DBHelper.TABLE_REPORT, null, values) != -1;
	}

	/** The reports of a user of one type. */
	public List<Report> queryReport(String cc, String type, SQLiteDatabase database) {
		return reports("cc = ? AND type = ?", new String[] { text(cc), text(type) }, database);
	}

	/** The reports of one type, of every user. */
	public List<Report> queryRemoteDiagReport(String type, SQLiteDatabase database) {
		return reports("type = ?", new String[] { text(type) }, database);
	}

	private List<Report> reports(String selection, String[] args, SQLiteDatabase database) {
		return rows(db(database).query(DBHelper.TABLE_REPORT,
				new String[] { "id", "reportName", "reportPath", "creationTime" }, selection, args, null, null, "id"), c -> {
				Report report = new Report();
				report.setId(String.valueOf(c.getInt(0)));
				report.setReportName(c.getString(1));
				report.setReportPath(c.getString(2));
				// A missing creation time reads as "".
				report.setCreationTime(text(c.getString(3)));
				return report;
			});
	}

	/** Removes a report record; the number removed. */
	public int deleteReport(int id, SQLiteDatabase database) {
		return db(database).delete(DBHelper.TABLE_REPORT, "id = ?", new String[] { String.valueOf(id) });
	}

	/** Renames a report record; the number of rows changed. */
	public int UpdateReport(String id, String reportName, String reportPath, SQLiteDatabase database) {
		ContentValues values = new ContentValues();
		values.put("reportName", reportName);
		values.put("reportPath", reportPath);
		return db(database).update(DBHelper.TABLE_REPORT, values, "id = ?", new String[] { text(id) });
	}

	/** The operation history of a user, newest first. */
	public List<OperatingRecordInfo> getOperatingRecord(String cc, SQLiteDatabase database) {
		return rows(db(database).query(DBHelper.TABLE_OPERATING_RECORD,
				new String[] { "id", "cc", "serialNo", "content", "creationTime" }, "cc = ?", new String[] { text(cc) },
				null, null, "id DESC"), c -> {
				OperatingRecordInfo info = new OperatingRecordInfo();
				info.setId(String.valueOf(c.getInt(0)));
				info.setCc(c.getString(1));
				info.setSerialNo(c.getString(2));
				info.setContent(c.getString(3));
				info.setCreationTime(c.getString(4));
				return info;
			});
	}

	// ******************** drafts and contacts ********************

	/** Saves a "follow product" draft; true when a row was added. */
	public boolean addDrafts(Drafts drafts, SQLiteDatabase database) {
		if (drafts == null) {
			return false;
		}
		ContentValues values = new ContentValues();
		values.put("serialNo", drafts.getSerialNo());
		values.put("password", drafts.getPassword());
		values.put("name", drafts.getName());
		values.put("phoneNum", drafts.getPhoneNum());
		values.put("serviceCycle", drafts.getServiceCycle());
		return db(database).insert(DBHelper.TABLE_DRAFTS, null, values) != -1;
	}

	/** The saved "follow product" drafts, in order. */
	public List<Drafts> queryDrafts(SQLiteDatabase database) {
		return rows(db(database).query(DBHelper.TABLE_DRAFTS,
				new String[] { "id", "serialNo", "password", "name", "phoneNum", "serviceCycle" }, null, null, null,
				null, "id"), c -> {
				Drafts drafts = new Drafts();
				drafts.setId(c.getInt(0));
				drafts.setSerialNo(c.getString(1));
				drafts.setPassword(c.getString(2));
				drafts.setName(c.getString(3));
				drafts.setPhoneNum(c.getString(4));
				drafts.setServiceCycle(c.getString(5));
				return drafts;
			});
	}

	/** Removes a draft; the number removed. */
	public int deleteDrafts(int id, SQLiteDatabase database) {
		return db(database).delete(DBHelper.TABLE_DRAFTS, "id = ?", new String[] { String.valueOf(id) });
	}

	/** The stored contacts, by sort key. */
	public List<Contact> getContactsList() {
		// Contacts always use the helper's connection, never a caller's database.
		return rows(getConnection().query(DBHelper.TABLE_CONTACT,
				new String[] { "id", "name", "nickName", "remark", "signature", "purikuraUrl", "sortKey" }, null, null,
				null, null, "sortKey, id"), c -> {
				Contact contact = new Contact();
				contact.setId(String.valueOf(c.getLong(0)));
				contact.setName(c.getString(1));
				contact.setNickName(c.getString(2));
				contact.setRemark(c.getString(3));
				contact.setSignature(c.getString(4));
				contact.setPurikuraUrl(c.getString(5));
				contact.setSortKey(c.getString(6));
				return contact;
			});
	}

	/** Replaces the stored contacts with the friend list (id, names, remark, signature, head picture path). */
	public void saveContacts(List<Contact> contacts) {
		SQLiteDatabase db = getConnection();
		db.beginTransaction();
		try {
			// The delete and the inserts share a transaction. If an exception is thrown (e.g. an
			// id that Long.valueOf cannot parse), the previous contacts stay.
			db.delete(DBHelper.TABLE_CONTACT, null, null);
			for (Contact contact : contacts) {
				ContentValues values = new ContentValues();
				values.put("id", Long.valueOf(contact.getId()));
				values.put("name", contact.getName());
				values.put("nickName", contact.getNickName());
				values.put("remark", contact.getRemark());
				values.put("signature", contact.getSignature());
				values.put("purikuraUrl", contact.getPurikuraUrl());
				// A duplicate id fails this insert (-1) and that contact is dropped without
				// notice.
				db.insert(DBHelper.TABLE_CONTACT, null, values);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
}
