package com.mibevik.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The x431frame database (x431frame.db) and its schema:
 * car_icon (vehicle brands per region), soft_id (package id to server soft id), car_version (the
 * program versions stored per serial number and language), serial_number, download_version (the
 * firmware version), shopping_car, pay_key (PayPal pay keys to check), call_back (Google Play
 * purchases the server has not confirmed), report, operating_record, drafts, contact.
 */
public class DBHelper extends SQLiteOpenHelper {
	public static final String DB_NAME = "x431frame.db";
	/**
	 * onUpgrade drops every table, so raising this number erases all stored data.
	 */
	public static final int DB_VERSION = 1;

	public static final String TABLE_CAR_ICON = "car_icon";
	public static final String TABLE_SOFT_ID = "soft_id";
	public static final String TABLE_CAR_VERSION = "car_version";
	public static final String TABLE_SERIAL_NUMBER = "serial_number";
	public static final String TABLE_DOWNLOAD_VERSION = "download_version";
	public static final String TABLE_SHOPPING_CAR = "shopping_car";
	public static final String TABLE_PAY_KEY = "pay_key";
	public static final String TABLE_CALL_BACK = "call_back";
	public static final String TABLE_REPORT = "report";
	public static final String TABLE_OPERATING_RECORD = "operating_record";
	public static final String TABLE_DRAFTS = "drafts";
	public static final String TABLE_CONTACT = "contact";

	/** Every table, in the order deleteAllTable empties them. */
	public static final String[] TABLES = { TABLE_CAR_ICON, TABLE_SOFT_ID, TABLE_CAR_VERSION, TABLE_SERIAL_NUMBER,
			TABLE_DOWNLOAD_VERSION, TABLE_SHOPPING_CAR, TABLE_PAY_KEY, TABLE_CALL_BACK, TABLE_REPORT,
			TABLE_OPERATING_RECORD, TABLE_DRAFTS, TABLE_CONTACT };

	public DBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// There is no unique key, so the same brand can be stored more than once. softPackageId
		// compares without case.
		db.execSQL("CREATE TABLE " + TABLE_CAR_ICON + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " softPackageId TEXT NOT NULL COLLATE NOCASE, name TEXT, name_zh TEXT, icon TEXT,"
				+ " areaId INTEGER NOT NULL DEFAULT 0, sortKey TEXT)");
		// The primary key, compared without case, gives each package one soft id and is what
		// saveSoftId replaces on.
		db.execSQL("CREATE TABLE " + TABLE_SOFT_ID + " (softPackageId TEXT PRIMARY KEY COLLATE NOCASE,"
				+ " softId INTEGER NOT NULL)");
		// The UNIQUE key is the row that addToCarVer replaces. softId 0 means the soft id is not
		// known yet.
		db.execSQL("CREATE TABLE " + TABLE_CAR_VERSION + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " serialNo TEXT NOT NULL, softPackageId TEXT NOT NULL COLLATE NOCASE,"
				+ " softId INTEGER NOT NULL DEFAULT 0, versionNo TEXT NOT NULL, lanName TEXT NOT NULL,"
				+ " areaId INTEGER NOT NULL DEFAULT 0, path TEXT,"
				+ " UNIQUE (serialNo, softPackageId, versionNo, lanName))");
		// The primary key makes addSerialNo's CONFLICT_IGNORE report a serial number that is
		// stored already.
		db.execSQL("CREATE TABLE " + TABLE_SERIAL_NUMBER + " (serialNo TEXT PRIMARY KEY, cc TEXT)");
		db.execSQL("CREATE TABLE " + TABLE_DOWNLOAD_VERSION + " (id INTEGER PRIMARY KEY, version TEXT)");
		db.execSQL("CREATE TABLE " + TABLE_SHOPPING_CAR + " (id INTEGER PRIMARY KEY AUTOINCREMENT, cc TEXT,"
				+ " softName TEXT, softId TEXT, version TEXT, price TEXT, totalPrice TEXT, currencyId TEXT,"
				+ " serialNo TEXT, buyType TEXT, icon TEXT, softPackageId TEXT, date TEXT)");
		// UNIQUE paykey lets addPayKey report a duplicate key.
		db.execSQL("CREATE TABLE " + TABLE_PAY_KEY + " (id INTEGER PRIMARY KEY AUTOINCREMENT, cc TEXT,"
				+ " serialNo TEXT, orderSN TEXT, paykey TEXT NOT NULL UNIQUE, status TEXT)");
		db.execSQL("CREATE TABLE " + TABLE_CALL_BACK + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " originalJson TEXT NOT NULL, signature TEXT, createTime TEXT)");
		db.execSQL("CREATE TABLE " + TABLE_REPORT + " (id INTEGER PRIMARY KEY AUTOINCREMENT, cc TEXT,"
				+ " serialNo TEXT, reportName TEXT, reportPath TEXT, type TEXT, creationTime TEXT)");
		db.execSQL("CREATE TABLE " + TABLE_OPERATING_RECORD + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " cc TEXT, serialNo TEXT, content TEXT, creationTime TEXT)");
		db.execSQL("CREATE TABLE " + TABLE_DRAFTS + " (id INTEGER PRIMARY KEY AUTOINCREMENT, serialNo TEXT,"
				+ " password TEXT, name TEXT, phoneNum TEXT, serviceCycle TEXT)");
		// id is not AUTOINCREMENT: it is the friend's id from the friend list.
		db.execSQL("CREATE TABLE " + TABLE_CONTACT + " (id INTEGER PRIMARY KEY, name TEXT, nickName TEXT,"
				+ " remark TEXT, signature TEXT, purikuraUrl TEXT, sortKey TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		for (String table : TABLES) {
			// Every table is dropped before onCreate, since CREATE TABLE fails on a table that
			// exists.
			db.execSQL("DROP TABLE IF EXISTS " + table);
		}
		onCreate(db);
	}
}
