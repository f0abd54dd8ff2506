package com.renvenix.easydiag.app.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.renvenix.easydiag.mvp.model.entity.DiagSoftInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The local download table: one row per download task (taskId) with the software data and its
 * download state, per box serial number (deviceId) and system language.
 */
public class DiagSoftDao extends SQLiteOpenHelper {
    private static final String DB_NAME = "diag_soft.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "diag_soft";
    /**
     * The order of these names must match the indexes 0 to 26 read in query(). Adding a column
     * means changing both, plus onCreate and save().
     */
    private static final String COLUMNS = "taskId, softId, deviceId, product_id, softName, softApplicableAreaId, "
            + "softPackageId, fileSize, iconUrl, downloadFlag, autoBit, is_son, super_softPackageId, diagVehicleType, "
            + "lanId, serverCurrentTime, versionDetailId, softUpdateTime, versionNo, client_type, updatetime, "
            + "localPath, downloadSize, status, downloadStatus, progress, systemLan";

    private static DiagSoftDao instance;
    private final Context appContext;

    private DiagSoftDao(Context appContext) {
        super(appContext, DB_NAME, null, DB_VERSION);
        this.appContext = appContext;
    }

    public static synchronized DiagSoftDao getInstance(Context context) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // The instance is rebuilt only when the application context differs from the one it was
        // made with.
        if (instance == null || instance.appContext != appContext) {
            instance = new DiagSoftDao(appContext);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // taskId is an INTEGER PRIMARY KEY, so it is also the rowid. save() with CONFLICT_REPLACE
        // overwrites the row of the same task.
        db.execSQL("CREATE TABLE " + TABLE + " (taskId INTEGER PRIMARY KEY, softId INTEGER, deviceId TEXT, "
                + "product_id INTEGER, softName TEXT, softApplicableAreaId INTEGER, softPackageId TEXT, "
                + "fileSize INTEGER, iconUrl TEXT, downloadFlag TEXT, autoBit TEXT, is_son INTEGER, "
                + "super_softPackageId TEXT, diagVehicleType TEXT, lanId INTEGER, serverCurrentTime TEXT, "
                + "versionDetailId INTEGER, softUpdateTime TEXT, versionNo TEXT, client_type TEXT, updatetime INTEGER, "
                + "localPath TEXT, downloadSize INTEGER, status INTEGER, downloadStatus INTEGER, progress INTEGER, "
                + "systemLan TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade drops the download state and local path of every task.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    /** Every row of the box in this language. */
    public synchronized List<DiagSoftInfo> querySoftList(String sn, String lan) {
        // A null serial matches rows saved with a null or "" deviceId, because save() stores null
        // as "".
        return query("deviceId = ? AND systemLan = ?", text(sn), lan(lan));
    }

    /** The rows of the box in this language whose download status is the given one. */
    public synchronized List<DiagSoftInfo> querySoftListByStatus(String sn, int downloadStatus, String lan) {
        return query("deviceId = ? AND downloadStatus = ? AND systemLan = ?", text(sn), String.valueOf(downloadStatus), lan(lan));
    }

    /** The rows of one product for the box in this language. */
    public synchronized List<DiagSoftInfo> queryByProduct(String sn, int productId, String lan) {
        return query("deviceId = ? AND product_id = ? AND systemLan = ?", text(sn), String.valueOf(productId), lan(lan));
    }

    /** Inserts the task's row, or replaces the row with the same taskId. */
    public synchronized void save(DiagSoftInfo info) {
        ContentValues values = new ContentValues();
        values.put("taskId", info.getTaskId());
        values.put("softId", info.getSoftId());
        values.put("deviceId", text(info.getDeviceId()));
        values.put("product_id", info.getProduct_id());
        values.put("softName", info.getSoftName());
        values.put("softApplicableAreaId", info.getSoftApplicableAreaId());
        values.put("softPackageId", info.getSoftPackageId());
        values.put("fileSize", info.getFileSize());
        values.put("iconUrl", info.getIconUrl());
        values.put("downloadFlag", info.getDownloadFlag());
        values.put("autoBit", info.getAutoBit());
        values.put("is_son", info.getIs_son());
        values.put("super_softPackageId", info.getSuper_softPackageId());
        values.put("diagVehicleType", info.getDiagVehicleType());
        values.put("lanId", info.getLanId());
        values.put("serverCurrentTime", info.getServerCurrentTime());
        values.put("versionDetailId", info.getVersionDetailId());
        values.put("softUpdateTime", info.getSoftUpdateTime());
        values.put("versionNo", info.getVersionNo());
        values.put("client_type", info.getClient_type());
        values.put("updatetime", info.getUpdatetime());
        values.put("localPath", info.getLocalPath());
        values.put("downloadSize", info.getDownloadSize());
        values.put("status", info.getStatus());
        values.put("downloadStatus", info.getDownloadStatus());
        values.put("progress", info.getProgress());
        values.put("systemLan", lan(info.getSystemLan()));
        // A null taskId lets SQLite pick a new one. That id is not written back to info, so a
        // later save inserts yet another row.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Removes the task's row; true when a row was removed. */
    public synchronized boolean deleteSoft(DiagSoftInfo info) {
        // A null info, or a task without an id, removes nothing.
        if (info == null || info.getTaskId() == null) {
            return false;
        }
        return getWritableDatabase().delete(TABLE, "taskId = ?", new String[]{String.valueOf(info.getTaskId())}) > 0;
    }

    private List<DiagSoftInfo> query(String where, String... args) {
        List<DiagSoftInfo> list = new ArrayList<>();
        // ORDER BY rowid sorts by taskId, because the INTEGER PRIMARY KEY column is the rowid.
        Cursor c = getReadableDatabase().rawQuery("SELECT " + COLUMNS + " FROM " + TABLE + " WHERE " + where + " ORDER BY rowid", args);
        try {
            while (c.moveToNext()) {
                DiagSoftInfo info = new DiagSoftInfo();
                info.setTaskId(c.getLong(0));
                // softId stays null when the column is NULL. The other integer columns read NULL
                // as 0.
                info.setSoftId(c.isNull(1) ? null : c.getLong(1));
                info.setDeviceId(c.getString(2));
                info.setProduct_id(c.getInt(3));
                info.setSoftName(c.getString(4));
                info.setSoftApplicableAreaId(c.getInt(5));
                info.setSoftPackageId(c.getString(6));
                info.setFileSize(c.getInt(7));
                info.setIconUrl(c.getString(8));
                info.setDownloadFlag(c.getString(9));
                info.setAutoBit(c.getString(10));
                info.setIs_son(c.getInt(11));
                info.setSuper_softPackageId(c.getString(12));
                info.setDiagVehicleType(c.getString(13));
                info.setLanId(c.getInt(14));
                info.setServerCurrentTime(c.getString(15));
                info.setVersionDetailId(c.getInt(16));
                info.setSoftUpdateTime(c.getString(17));
                info.setVersionNo(c.getString(18));
                info.setClient_type(c.getString(19));
                info.setUpdatetime(c.getInt(20));
                info.setLocalPath(c.getString(21));
                info.setDownloadSize(c.getInt(22));
                info.setStatus(c.getInt(23));
                info.setDownloadStatus(c.getInt(24));
                info.setProgress(c.getInt(25));
                info.setSystemLan(c.getString(26));
                list.add(info);
            }
        } finally {
            c.close();
        }
        return list;
    }

    private static String text(String value) {
        // null is stored and searched as "", so null and empty match each other.
        return value == null ? "" : value;
    }

    /** Rows are stored with "zh" for "hk", as the list presenters set them. */
    private static String lan(String lan) {
        // For example, querySoftList(sn, "hk") returns the rows saved with "zh", and a row saved
        // with "hk" is stored as "zh".
        return "hk".equals(lan) ? "zh" : text(lan);
    }
}
