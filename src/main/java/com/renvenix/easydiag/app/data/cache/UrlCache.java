package com.renvenix.easydiag.app.data.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.renvenix.easydiag.mvp.model.entity.UrlBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Local copy of the service-URL table (method key → address) that the config service returns.
 */
public class UrlCache extends SQLiteOpenHelper {
    private static final String DB_NAME = "url_cache.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "url";

    private static UrlCache instance;
    private final Context appContext;

    private UrlCache(Context appContext) {
        super(appContext, DB_NAME, null, DB_VERSION);
        this.appContext = appContext;
    }

    public static synchronized UrlCache getInstance(Context context) {
        // Holding the application context keeps the singleton from holding a screen. The instance
        // is rebuilt only when that context differs from the one it was made with.
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.appContext != appContext) {
            instance = new UrlCache(appContext);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // url_key is not unique. One key can hold several rows, which are read back in id
        // (insertion) order.
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, url_key TEXT NOT NULL, url_value TEXT)");
        db.execSQL("CREATE INDEX url_key_index ON " + TABLE + " (url_key)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade drops every cached address. They come back only with the next saveAll.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    public synchronized void clear() {
        getWritableDatabase().delete(TABLE, null, null);
    }

    /**
     * This appends without removing old rows, so saving a key twice gives two rows; call clear()
     * first to replace the table. Entries without a key are skipped, and all inserts commit
     * together or not at all.
     */
    public synchronized void saveAll(List<UrlBean> urls) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (UrlBean bean : urls) {
                if (bean == null || bean.getKey() == null) {
                    continue;
                }
                ContentValues values = new ContentValues();
                values.put("url_key", bean.getKey());
                values.put("url_value", bean.getValue());
                db.insert(TABLE, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public synchronized List<UrlBean> getAll() {
        return read(getReadableDatabase().rawQuery("SELECT url_key, url_value FROM " + TABLE + " ORDER BY id", null));
    }

    /** The entries of one key, in the order they were saved; empty when the key is unknown. */
    public synchronized List<UrlBean> queryByKey(String key) {
        // A null key is searched as "", so it matches only rows saved with an empty key.
        return read(getReadableDatabase().rawQuery(
                "SELECT url_key, url_value FROM " + TABLE + " WHERE url_key = ? ORDER BY id", new String[]{key == null ? "" : key}));
    }

    private static List<UrlBean> read(Cursor cursor) {
        List<UrlBean> list = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                UrlBean bean = new UrlBean();
                bean.setKey(cursor.getString(0));
                bean.setValue(cursor.getString(1));
                list.add(bean);
            }
        } finally {
            // The cursor is closed even when reading throws.
            cursor.close();
        }
        return list;
    }
}
