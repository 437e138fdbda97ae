/*
 * Key-value cache kept in a SQLite table and reached through a single shared instance built from
 * the application context. The constructor opens the writable database through DatabaseHelper.
 * saveCache writes a key's value with its update time and validity period, and getCache reads it
 * back, treating expired or empty entries as missing. getObject parses the cached value as JSON.
 * The row-level insertRow, queryRows and updateRow are synchronized on the instance and log each
 * call.
 */
package com.alderel.watch.international.dolphin.cache;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.alderel.watch.international.dolphin.db.bean.CacheDate;
import com.alderel.watch.international.dolphin.util.JsonUtil;
import com.alderel.watch.international.dolphin.util.LogUtils;

import java.util.Arrays;

/**
 * 数据库操作工具类
 */
public class CacheManager {

    @SuppressLint("StaticFieldLeak")
    private static CacheManager instance;
    private final String tag = CacheManager.class.getSimpleName();
    private Context context;
    private DatabaseHelper helper;
    /**
     * Static, set in the constructor; insertRow and updateRow reopen it when it is null, while
     * queryRows uses it as it stands.
     */
    private static SQLiteDatabase database;

    private CacheManager(Context context) {
        // Holding the application context keeps the singleton from referencing an Activity for its
        // whole life.
        this.context = context.getApplicationContext();
        this.helper = new DatabaseHelper(this.context);
        // 创建或打开 数据库
        database = this.helper.getWritableDatabase();
    }

    /**
     * Double-checked locking: only the first call builds the instance, and the context passed on
     * later calls is ignored.
     */
    public static CacheManager getInstance(Context context) {
        if (null == instance) {
            synchronized (CacheManager.class) {
                if (null == instance) {
                    instance = new CacheManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * 根据key 查询缓存
     * @param key key
     * @return CacheDate
     */
    public CacheDate getCache(String key) {
        // An empty key is a miss without touching the database.
        if (TextUtils.isEmpty(key)) {
            return null;
        }

        CacheDate cacheDate = new CacheDate();
        String table = DatabaseHelper.TABLE_CACHE;
        String[] columns = new String[]{"value", "update_time", "valid_time"};
        String selection = "key=?";
        String[] args = new String[]{key};

        // Each exit path below closes this cursor before returning.
        Cursor cursor = queryRows(table, columns, selection, args, null);
        if (cursor != null) {
            cacheDate.setKey(key);
            try {
                if (cursor.moveToFirst()) {
                    cacheDate.setValue(cursor.getString(cursor.getColumnIndex("value")));
                    cacheDate.setUpdateTime(cursor.getLong(cursor.getColumnIndex("update_time")));
                    cacheDate.setValidTime(cursor.getLong(cursor.getColumnIndex("valid_time")));
                    // A validTime of 0 or less never expires; otherwise, with updateTime 1000 and
                    // validTime 500, the entry is returned up to 1499 and treated as missing from
                    // 1500 on.
                    if (cacheDate.getValidTime() > 0 && System.currentTimeMillis() >= cacheDate.getUpdateTime() + cacheDate.getValidTime()) {
                        LogUtils.error(tag, String.format("Query [ Date Invalid ] key>>>%s", key));
                        cursor.close();
                        return null;
                    }
                } else {
                    cursor.close();
                    return null;
                }
            } catch (Exception e) {
                // Any failure while reading the row, such as a missing column, is logged and
                // reported as a miss.
                LogUtils.error(tag, String.format("Failed to Query key>>>%s; ErrorMsg:%s", key, e.getLocalizedMessage()));
                cursor.close();
                return null;
            }
            cursor.close();
        }
        // A stored null or empty value, as deleteKey writes, also counts as a miss.
        return TextUtils.isEmpty(cacheDate.getValue()) ? null : cacheDate;
    }

    public <T> T getObject(String key, Class<T> t) {
        CacheDate cacheDate = getCache(key);
        if (cacheDate == null || TextUtils.isEmpty(cacheDate.getValue())) {
            return null;
        }
        // Reached only on a hit with a non-empty value; the result is whatever
        // JsonUtil.parseObject yields for the class.
        return JsonUtil.parseObject(cacheDate.getValue(), t);
    }

    /**
     * @param table 表名tableName
     * @param values ContentValues
     * @return 成功   long  插入表的id
     * failed long < 0
     */
    public synchronized long insertRow(String table, ContentValues values) {
        LogUtils.verbose(tag, String.format("insert>>>tableName:%s; values:%s", table, values));
        if (database == null) {
            database = helper.getWritableDatabase();
        }
        long id = database.insert(table, null, values);
        // SQLiteDatabase.insert returns -1 on failure; the id is returned either way so callers
        // can test it.
        if (id <= 0) {
            LogUtils.error(tag, String.format("Failed to insert row into%s; values:%s", table, values));
        }
        return id;
    }

    /**
     * @param table   表名tableName
     * @param columns 列名数组columns
     * @param selection 查询语句selection  eg:username=? and password=?
     * @param selectionArgs 查询语句参数 eg: new String[]{username, password}
     * @param orderBy 将表列名(s)排序orderBy
     * @return Cursor
     */
    public synchronized Cursor queryRows(String table, String[] columns, String selection, String[] selectionArgs, String orderBy) {
        LogUtils.verbose(tag, String.format("query>>>tableName:%s; projection:%s; selection:%s; selectionArgs:%s; sortOrder:%s", table, Arrays.toString(columns), selection, Arrays.toString(selectionArgs), orderBy));
        // The caller owns the returned cursor and must close it, as getCache does.
        return database.query(table, columns, selection, selectionArgs, null, null, orderBy);
    }

    public void deleteKeys(String[] keys) {
        if (keys != null && keys.length > 0) {
            for (String k : keys) {
                deleteKey(k);
            }
        }
    }

    /**
     * The row stays in the table with a null value, so getCache reports a miss; an empty key
     * returns false.
     */
    public boolean deleteKey(String key) {
        // 以空值覆盖该key的缓存
        return saveCache(new CacheDate(key, null, 0, 0));
    }

    public boolean saveCache(CacheDate cacheDate) {
        if (cacheDate != null && !TextUtils.isEmpty(cacheDate.getKey())) {
            ContentValues values = new ContentValues();
            values.put("key", cacheDate.getKey());
            values.put("value", cacheDate.getValue());
            values.put("update_time", cacheDate.getUpdateTime());
            values.put("valid_time", cacheDate.getValidTime());
            boolean result;
            // Updates the existing row first and inserts only when no row matched, which keeps one
            // row per key under the table's unique key column.
            result = updateRow(DatabaseHelper.TABLE_CACHE, values, "key=?", new String[]{cacheDate.getKey()}) > 0;
            // insert gives -1 on failure, so a failed insert makes the result false.
            return result || (insertRow(DatabaseHelper.TABLE_CACHE, values) >= 0);
        } else {
            return false;
        }
    }

    /**
     * @param table 表名tableName
     * @param values ContentValues values
     * @param selection selection 查询语句selection  eg:username=? and password=?
     * @param selectionArgs 查询语句参数 eg: new String[]{username, password}
     * @return 更新的行数
     */
    public synchronized int updateRow(String table, ContentValues values, String selection, String[] selectionArgs) {
        LogUtils.verbose(tag, String.format("tableName:%s; selection:%s; selectionArgs:%s", table, selection, Arrays.toString(selectionArgs)));
        if (database == null) {
            database = helper.getWritableDatabase();
        }
        // Holds the number of rows changed, and 0 means no row matched the selection.
        int id = database.update(table, values, selection, selectionArgs);
        if (id <= 0) {
            LogUtils.error(tag, String.format("Failed to update row into:%s; selection:%s; selectionArgs:%s", table, selection, Arrays.toString(selectionArgs)));
        }
        return id;
    }
}
