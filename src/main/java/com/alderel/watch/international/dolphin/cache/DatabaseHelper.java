/*
 * Opens the local SQLite database and defines its tables. onCreate builds the shared cache table
 * that CacheManager reads and writes, keyed by a unique text key. createTables adds three per-user
 * tables for chat messages, friend requests and message-tip flags, each named with the uid as a
 * suffix. It creates each table only when isTableExists finds none of that name. onUpgrade leaves
 * existing tables as they are.
 */
package com.alderel.watch.international.dolphin.cache;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.alderel.watch.international.dolphin.util.LogUtils;

public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String tag = DatabaseHelper.class.getSimpleName();
    /**
     * 数据库name
     */
    public static final String DATABASE_NAME = "tinnotech.db";
    /**
     * 数据库版本
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * 缓存表名字
     */
    public static final String TABLE_CACHE = "cache_data_table";

    /**
     * 构造函数
     *
     * @param context         上下文
     */
    public DatabaseHelper(Context context) {
        // Only the name and version are fixed here; SQLiteOpenHelper creates the file and runs
        // onCreate on the first getWritableDatabase or getReadableDatabase call, not in the
        // constructor.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The unique key column allows one row per key; CacheManager.saveCache updates before it
        // inserts so repeated saves of a key stay within that constraint.
        String cacheTable = "CREATE TABLE " + TABLE_CACHE + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "key TEXT UNIQUE, "
                + "value TEXT, "
                + "update_time TEXT, "
                + "valid_time TEXT )";
        // 执行创建
        LogUtils.debug(tag, "onCreate: 创建 缓存数据表" + cacheTable);
        db.execSQL(cacheTable);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Counts sqlite_master rows of type table with the trimmed name, and any count above 0 means
     * the table exists; an empty name or a query error gives false.
     */
    private boolean isTableExists(SQLiteDatabase db, String tabName) {
        if (TextUtils.isEmpty(tabName)) {
            return false;
        }
        Cursor c = null;
        try {
            String sql = "select count(*) as c from Sqlite_master  where type ='table' and name =? ";
            c = db.rawQuery(sql, new String[]{tabName.trim()});
            if (c.moveToNext()) {
                if (c.getInt(0) > 0) {
                    LogUtils.debug(tag, "tableIsExist: 检查数据表已存在 -> " + tabName);
                    return true;
                }
            }
            c.close();
        } catch (Exception e) {
            return false;
        } finally {
            // Closes the cursor on every path, including the early true return.
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
        return false;
    }

    /**
     * Can be called again for the same uid because existing tables are left alone; for uid "42"
     * the tables are chat_table_42, friend_request_table_42 and msg_tip_request_table_42.
     */
    public void createTables(String uid) {
        LogUtils.info(tag, "createTable:" + uid);
        SQLiteDatabase db = getReadableDatabase();
        // 聊天记录表
        String chatTableName = DatabaseHelper.TABLE_CHAT + "_%s";
        // The %s placeholder is filled with the uid once for this existence check and again inside
        // the CREATE TABLE text, so both name the same table.
        if (!isTableExists(db, String.format(chatTableName, uid))) {
            String chat = String.format("CREATE TABLE " + chatTableName + " ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "msg_id VARCHAR, "                                    // 消息体 ID
                    + "chat_type INTEGER, "
                    + "from_uid INTEGER, "
                    + "to_uid INTEGER,"
                    + "stamp INTEGER, "
                    + "content_type INTEGER, "
                    + "voice_length INTEGER, "
                    + "text VARCHAR, "
                    + "emoji_id VARCHAR, "
                    + "small_url VARCHAR, "
                    + "large_url VARCHAR, "
                    + "iamge_loc_url VARCHAR, "
                    + "record_path VARCHAR, "
                    + "state_sended VARCHAR, "
                    + "state_readed VARCHAR, "
                    + "ext1 VARCHAR, "
                    + "ext2 VARCHAR, "
                    + "video_url VARCHAR, "                                // 视频url
                    + "video_size VARCHAR, "                               // 视频大小
                    + "video_length VARCHAR, "                             // 视频时长
                    + "preview_url VARCHAR )", uid);                       // 预览图
            LogUtils.info(tag, "onCreate: 创建 聊天数据表" + chat);
            db.execSQL(chat);
        }

        // 好友请求表
        String friendRequestTableName = DatabaseHelper.TABLE_FRIEND_REQUEST + "_%s";
        if (!isTableExists(db, String.format(friendRequestTableName, uid))) {
            String friendRequest = String.format("CREATE TABLE " + friendRequestTableName + " ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "req_id VARCHAR, "
                    + "user_id INTEGER, "
                    + "baby_id INTEGER, "
                    + "friend_id INTEGER)", uid);
            LogUtils.info(tag, "onCreate: 创建 好友请求消息表" + friendRequest);
            db.execSQL(friendRequest);
        }

        // 消息推送图标标识表
        String tableTipRequest = DatabaseHelper.TABLE_MSG_TIP_REQUEST + "_%s";
        if (!isTableExists(db, String.format(tableTipRequest, uid))) {
            String imgTip = String.format("CREATE TABLE " + tableTipRequest + " ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "uid INTEGER, "
                    + "msg_tip_flag INTEGER )", uid);                     // 消息通知图标显示标识
            LogUtils.info(tag, "onCreate: 创建 缓存数据表" + imgTip);
            db.execSQL(imgTip);
        }
    }

    /**
     * Private prefixes for the per-user tables; createTables appends an underscore and the uid to
     * each.
     */
    private static final String TABLE_CHAT = "chat_table";
    private static final String TABLE_FRIEND_REQUEST = "friend_request_table";
    // 消息推送存储表
    private static final String TABLE_MSG_TIP_REQUEST = "msg_tip_request_table";

}
