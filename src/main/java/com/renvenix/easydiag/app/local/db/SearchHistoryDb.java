package com.renvenix.easydiag.app.local.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.renvenix.easydiag.mvp.model.entity.SearchHistoryInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Software-search history: one row per search word, numbered in the order they were added.
 */
public class SearchHistoryDb extends SQLiteOpenHelper {
    private static final String DB_NAME = "search_history.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "search_history";

    private static SearchHistoryDb instance;
    private final Context appContext;

    private SearchHistoryDb(Context appContext) {
        super(appContext, DB_NAME, null, DB_VERSION);
        this.appContext = appContext;
    }

    public static synchronized SearchHistoryDb getInstance(Context context) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // The helper is built once per application context. A call with a different context
        // replaces the held helper.
        if (instance == null || instance.appContext != appContext) {
            instance = new SearchHistoryDb(appContext);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT never reuses an id, even after deletes, so id order stays the order of
        // adding.
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, content TEXT NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table, so every saved search is lost on upgrade.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    /** Every entry, oldest first. */
    public synchronized List<SearchHistoryInfo> queryAll() {
        return read(getReadableDatabase().rawQuery("SELECT id, content FROM " + TABLE + " ORDER BY id", null));
    }

    public synchronized List<SearchHistoryInfo> queryByContent(String content) {
        return read(getReadableDatabase().rawQuery("SELECT id, content FROM " + TABLE + " WHERE content = ? ORDER BY id",
                new String[]{content == null ? "" : content}));
    }

    /** Adds the entry as the newest one (its id, if any, is not used). */
    public synchronized void insert(SearchHistoryInfo info) {
        ContentValues values = new ContentValues();
        // The column is NOT NULL, so a null word is stored as an empty one.
        values.put("content", info.getContent() == null ? "" : info.getContent());
        getWritableDatabase().insert(TABLE, null, values);
    }

    /**
     * With an id, only that row goes. Without one, every row holding the same word is removed.
     */
    public synchronized void delete(SearchHistoryInfo info) {
        if (info.getId() != null) {
            getWritableDatabase().delete(TABLE, "id = ?", new String[]{String.valueOf(info.getId())});
        } else {
            getWritableDatabase().delete(TABLE, "content = ?", new String[]{info.getContent() == null ? "" : info.getContent()});
        }
    }

    /** Empties the history; true once it is empty. */
    public synchronized boolean deleteAll() {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(TABLE, null, null);
        // Counts again after deleting, so false means rows were still there.
        return DatabaseUtils.queryNumEntries(db, TABLE) == 0;
    }

    private static List<SearchHistoryInfo> read(Cursor cursor) {
        List<SearchHistoryInfo> list = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                list.add(new SearchHistoryInfo(cursor.getLong(0), cursor.getString(1)));
            }
        } finally {
            // Closed even when reading throws.
            cursor.close();
        }
        return list;
    }
}
