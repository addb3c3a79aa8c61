/*
 * Keeps unsent payloads in an SQLite table so they survive restarts. save appends a row, loadAll
 * returns every row in id order, and delete removes one row by id. The database comes from the
 * SdkContext context captured at construction and is opened lazily by the helper.
 */
package analytics.core.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import analytics.core.SdkContext;
import analytics.core.storage.StoredEvent;

/**
 * 本地存储
 * 
 * 把未发送的事件保存在 SQLite 表中（数据库 "analytics_events.db"，表 "events"），
 * 应用重启后仍然保留。
 */
public final class LocalStorage {

    private static final String DB_NAME = "analytics_events.db";
    private static final String TABLE = "events";

    /**
     * The helper opens the database on the first getReadableDatabase or getWritableDatabase call,
     * and runs onCreate when the file is new.
     */
    private final SQLiteOpenHelper helper;

    /**
     * 使用 SdkContext 中的上下文打开数据库。
     * 
     * @param channel 渠道号（所有事件共用一张表，不使用）
     */
    public LocalStorage(String channel) {
        // Version 1 with an empty onUpgrade: raising the version number would leave the existing
        // table untouched.
        helper = new SQLiteOpenHelper(SdkContext.getInstance().getContext(), DB_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // AUTOINCREMENT keeps ids strictly increasing and never reused, so sorting by id
                // gives save order.
                db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, json TEXT NOT NULL)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /**
     * 保存一条上报数据
     * 
     * @param json 上报数据
     */
    public void save(String json) {
        ContentValues values = new ContentValues();
        values.put("json", json);
        helper.getWritableDatabase().insert(TABLE, null, values);
    }

    /**
     * 读取全部未发送事件，按保存顺序
     * 
     * @return 未发送事件列表
     */
    public List<StoredEvent> loadAll() {
        List<StoredEvent> events = new ArrayList<>();
        // The whole table is read into memory at once, and try-with-resources closes the cursor
        // even if reading throws.
        try (Cursor cursor = helper.getReadableDatabase().query(TABLE, new String[] {"id", "json"}, null, null, null, null, "id")) {
            while (cursor.moveToNext()) {
                events.add(new StoredEvent(cursor.getLong(0), cursor.getString(1)));
            }
        }
        return events;
    }

    /**
     * 删除一条已发送事件
     * 
     * @param id 行 ID
     */
    public void delete(long id) {
        // Deleting an id that is no longer present changes nothing.
        helper.getWritableDatabase().delete(TABLE, "id = ?", new String[] {String.valueOf(id)});
    }
}
