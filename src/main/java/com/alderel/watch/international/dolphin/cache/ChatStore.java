/*
 * Stores chat messages, friend requests and message-tip flags in SQLite tables whose names end in
 * an account suffix: the uuid given to setUuid or, when that is empty, the open id from
 * CommonUtils.getOpenId. A lazily created singleton owns one DatabaseHelper, and setUuid asks it
 * to create that account's tables, so it belongs before reads and writes for a new account. Public
 * methods build a table name, then either call the generic insertRow, updateRows and deleteRows
 * wrappers or query directly and map cursor rows into ChatInfoBean, FriendRequestBean or
 * ChatMsgTipBean. When no suffix can be found, the table-building methods log an error and return
 * early with null, false, -1, an empty list or nothing.
 */
package com.alderel.watch.international.dolphin.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.alderel.watch.international.dolphin.db.bean.FriendRequestBean;
import com.alderel.watch.international.dolphin.util.CommonUtils;
import com.alderel.watch.international.dolphin.util.LogUtils;
import com.alderel.watch.international.dolphin.module.bean.tcp.ChatInfoBean;
import com.alderel.watch.international.dolphin.module.bean.tcp.ChatMsgTipBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ChatStore {

	/**
	 * Created on the first getInstance call and then kept; the Context passed to later calls is
	 * ignored.
	 */
	private static ChatStore instance;
	private DatabaseHelper dbHelper;
	private final String tag = ChatStore.class.getSimpleName();
	private Context context;
	/**
	 * Table suffix for the current account; while it is null or empty, each method looks up the
	 * open id again on every call.
	 */
	private String uuid;

	/**
	 * Projection used when reading the chat table; the names, including the "iamge_loc_url"
	 * spelling, must stay identical to the keys written by insertChatRow and toContentValues and
	 * read by cursorToChatInfo.
	 */
	private static final String[] chatColumns = new String[] { "msg_id", "chat_type", "from_uid", "to_uid", "stamp", "content_type", "voice_length", "text", "emoji_id", "small_url",
			"large_url", "iamge_loc_url", "record_path", "state_sended", "state_readed", "ext1", "ext2", "video_url", "video_size", "video_length", "preview_url" };

	/**
	 * Projection order matters: getFriendRequests reads its columns by position 0 to 3 in this
	 * order.
	 */
	private static final String[] friendRequestColumns = new String[] { "req_id", "user_id", "baby_id", "friend_id" };

	private ChatStore(Context context) {
		dbHelper = new DatabaseHelper(context);
		// Kept so the open id fallback can be resolved whenever uuid is empty.
		this.context = context;
	}

	/**
	 * Double-checked locking: the outer test skips the lock once the instance exists, and the
	 * inner test stops two threads that both saw null from each building one.
	 */
	public static ChatStore getInstance(Context context) {
		if (instance == null) {
			synchronized (ChatStore.class) {
				if (instance == null) {
					instance = new ChatStore(context);
				}
			}
		}
		return instance;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
		// Tables are per account, so each new uuid needs its own tables created before they are
		// used.
		dbHelper.createTables(uuid);
	}

	// 删除记录，返回删除的行数
	public int deleteRows(String table, String whereClause, String[] whereArgs) {
		// With a null whereClause, SQLiteDatabase.delete removes every row; the return value is
		// the count removed.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		return db.delete(table, whereClause, whereArgs);
	}

	// 删除好友申请记录
	public void deleteFriendRequest(String reqId) {
		// Resolve the table suffix, set uuid first and open id second; for example, a suffix of
		// "abc" gives friend_request_table_abc.
		String nowUuid = uuid;
		if (TextUtils.isEmpty(nowUuid)) {
			nowUuid = CommonUtils.getOpenId(context);
		}
		if (TextUtils.isEmpty(nowUuid)) {
			LogUtils.error(tag, "uuid is null");
			return;
		}
		String table_name = String.format("friend_request_table_%s", nowUuid);
		// Deletion is by req_id alone; the logged count is 0 when no row matched.
		LogUtils.info("delete = " + deleteRows(table_name, "req_id = ? ", new String[] { reqId }));
	}

	// 向表插入记录，返回插入的记录id
	public long insertRow(String table, String nullColumnHack, ContentValues values) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// SQLiteDatabase.insert returns the new row id, or -1 when the insert fails.
		return db.insert(table, nullColumnHack, values);
	}

	public int updateRows(String table, ContentValues values, String whereClause, String[] whereArgs) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Returns the number of rows changed, 0 when the where clause matches nothing.
		return db.update(table, values, whereClause, whereArgs);
	}

	/**
	 * Maps a full table name back to its projection by rebuilding the two known names for the
	 * current suffix; any other table, including the msg_tip table, gets null, which makes a query
	 * return all columns.
	 */
	private String[] getColumnsForTable(String table) {
		if (table == null)
			return null;
		String nowUuid = uuid;
		if (TextUtils.isEmpty(nowUuid)) {
			nowUuid = CommonUtils.getOpenId(context);
		}
		if (TextUtils.isEmpty(nowUuid)) {
			LogUtils.error(tag, "uuid is null");
			return null;
		}
		String[] columns = null;
		String chat_table = String.format("chat_table_%s", nowUuid);
		String friend_request_table = String.format("friend_request_table_%s", nowUuid);
		if (table.equals(chat_table)) {
			columns = chatColumns;
		} else if (table.equals(friend_request_table)) {
			columns = friendRequestColumns;
		}
		return columns;
	}

	private void insertChatInfo(ChatInfoBean chatInfo) {
		if (chatInfo == null) {
			return;
		}
		// Flattens the bean and its nested content, video fields included, into insertChatRow's
		// parameter list; the argument order must follow that signature exactly.
		insertChatRow(chatInfo.id, chatInfo.chat_type, chatInfo.from_uid, chatInfo.to_uid, chatInfo.stamp, chatInfo.content_type, chatInfo.content.voice_length, chatInfo.content.text,
				chatInfo.content.id, chatInfo.content.small_url, chatInfo.content.large_url, chatInfo.image_loc_url, chatInfo.content.record_path, chatInfo.state_sended, chatInfo.state_readed,
				chatInfo.ext1, chatInfo.ext2, chatInfo.getContent().getVideoUrl(), chatInfo.getContent().getVideoSize(), chatInfo.getContent().getVideoLength(), chatInfo.getContent()
						.getPreviewUrl());
	}

	/**
	 * Writes one chat row without checking whether msg_id already exists; saveChatInfo is the path
	 * that avoids duplicates.
	 */
	public void insertChatRow(String id, int chat_type, long from_uid, long to_uid, long stamp, int content_type, int voice_length, String text, String emoji_id, String small_url,
			String large_url, String image_loc_url, String record_path, int state_sended, int state_readed, String ext1, String ext2, String video_url, long video_size, int video_length,
			String preview_url) {
		String nowUuid = uuid;
		if (TextUtils.isEmpty(nowUuid)) {
			nowUuid = CommonUtils.getOpenId(context);
		}
		if (TextUtils.isEmpty(nowUuid)) {
			LogUtils.error(tag, "uuid is null");
			return;
		}
		String table = String.format("chat_table_%s", nowUuid);
		ContentValues values = new ContentValues();
		values.put("msg_id", id);
		values.put("chat_type", chat_type);
		values.put("from_uid", from_uid);
		values.put("to_uid", to_uid);
		values.put("stamp", stamp);
		values.put("content_type", content_type);
		values.put("voice_length", voice_length);
		values.put("text", text);
		values.put("emoji_id", emoji_id);
		values.put("small_url", small_url);
		values.put("large_url", large_url);
		// The key keeps the table's "iamge_loc_url" spelling even though the parameter is
		// image_loc_url.
		values.put("iamge_loc_url", image_loc_url);
		values.put("record_path", record_path);
		values.put("state_sended", state_sended);
		values.put("state_readed", state_readed);
		values.put("ext1", ext1);
		values.put("ext2", ext2);
		// 视频
		values.put("video_url", video_url);
		values.put("video_size", video_size);
		values.put("video_length", video_length);
		values.put("preview_url", preview_url);
		insertRow(table, null, values);
	}

	public void insertFriendRequest(String req_id, long user_id, long baby_id, long friend_id) {
		// Duplicates are detected by the user, baby and friend ids together, not by req_id, so a
		// second request between the same three ids is dropped.
		if (hasFriendRequest(user_id, baby_id, friend_id)) {
			return;
		}
		String nowUuid = uuid;
		if (TextUtils.isEmpty(nowUuid)) {
			nowUuid = CommonUtils.getOpenId(context);
		}
		if (TextUtils.isEmpty(nowUuid)) {
			LogUtils.error(tag, "uuid is null");
			return;
		}
		String table = String.format("friend_request_table_%s", nowUuid);
		ContentValues values = new ContentValues();
		values.put("req_id", req_id);
		values.put("user_id", user_id);
		values.put("baby_id", baby_id);
		values.put("friend_id", friend_id);
		insertRow(table, null, values);
	}

	/**
	 * Builds values for updates only; the four video columns are left out, so updateChatInfo keeps
	 * whatever video values the row already holds.
	 */
	private ContentValues toContentValues(ChatInfoBean chatInfo) {
		ContentValues values = new ContentValues();
		values.put("msg_id", chatInfo.id);
		values.put("chat_type", chatInfo.chat_type);
		values.put("from_uid", chatInfo.from_uid);
		values.put("to_uid", chatInfo.to_uid);
		values.put("stamp", chatInfo.stamp);
		values.put("content_type", chatInfo.content_type);
		values.put("voice_length", chatInfo.content.voice_length);
		values.put("text", chatInfo.content.text);
		values.put("emoji_id", chatInfo.content.id);
		values.put("small_url", chatInfo.content.small_url);
		values.put("large_url", chatInfo.content.large_url);
		values.put("iamge_loc_url", chatInfo.image_loc_url);
		values.put("record_path", chatInfo.content.record_path);
		values.put("state_sended", chatInfo.state_sended);
		values.put("state_readed", chatInfo.state_readed);
		values.put("ext1", chatInfo.ext1);
		values.put("ext2", chatInfo.ext2);
		return values;
	}

	/**
	 * Reads by column name, so the cursor must sit on a row and include every column written here,
	 * which the full chatColumns projection provides.
	 */
	private ChatInfoBean cursorToChatInfo(Cursor cursor) {
		if (cursor == null)
			return null;
		ChatInfoBean chatInfo = new ChatInfoBean();
		chatInfo.id = cursor.getString(cursor.getColumnIndex("msg_id"));
		chatInfo.chat_type = cursor.getInt(cursor.getColumnIndex("chat_type"));
		chatInfo.from_uid = cursor.getLong(cursor.getColumnIndex("from_uid"));
		chatInfo.to_uid = cursor.getLong(cursor.getColumnIndex("to_uid"));
		chatInfo.stamp = cursor.getLong(cursor.getColumnIndex("stamp"));
		chatInfo.content_type = cursor.getInt(cursor.getColumnIndex("content_type"));
		chatInfo.image_loc_url = cursor.getString(cursor.getColumnIndex("iamge_loc_url"));
		chatInfo.state_sended = cursor.getInt(cursor.getColumnIndex("state_sended"));
		chatInfo.state_readed = cursor.getInt(cursor.getColumnIndex("state_readed"));
		chatInfo.ext1 = cursor.getString(cursor.getColumnIndex("ext1"));
		chatInfo.ext2 = cursor.getString(cursor.getColumnIndex("ext2"));
		chatInfo.content.voice_length = cursor.getInt(cursor.getColumnIndex("voice_length"));
		chatInfo.content.text = cursor.getString(cursor.getColumnIndex("text"));
		chatInfo.content.id = cursor.getString(cursor.getColumnIndex("emoji_id"));
		chatInfo.content.small_url = cursor.getString(cursor.getColumnIndex("small_url"));
		chatInfo.content.large_url = cursor.getString(cursor.getColumnIndex("large_url"));
		chatInfo.content.record_path = cursor.getString(cursor.getColumnIndex("record_path"));

		chatInfo.content.setVideoUrl(cursor.getString(cursor.getColumnIndex("video_url")));
		chatInfo.content.setVideoSize(cursor.getLong(cursor.getColumnIndex("video_size")));
		chatInfo.content.setVideoLength(cursor.getInt(cursor.getColumnIndex("video_length")));
		chatInfo.content.setPreviewUrl(cursor.getString(cursor.getColumnIndex("preview_url")));

		return chatInfo;
	}

	/**
	 * Deletes every row of the current account's chat table; friend request and tip tables are
	 * untouched.
	 */
	public void clearChatTable() {
		String nowUuid = uuid;
		if (TextUtils.isEmpty(nowUuid)) {
			nowUuid = CommonUtils.getOpenId(context);
		}
		if (TextUtils.isEmpty(nowUuid)) {
			LogUtils.error(tag, "uuid is null");
			return;
		}
		String table = String.format("chat_table_%s", nowUuid);
		deleteRows(table, null, null);
	}

	public int updateChatInfo(ChatInfoBean chatinfo) {
		if (chatinfo == null)
			return -1;
		String nowUuid = uuid;
		if (TextUtils.isEmpty(nowUuid)) {
			nowUuid = CommonUtils.getOpenId(context);
		}
		if (TextUtils.isEmpty(nowUuid)) {
			LogUtils.error(tag, "uuid is null");
			return -1;
		}

		String table = String.format("chat_table_%s", nowUuid);
		// Matches on msg_id, sender and receiver together, with the numbers passed as strings; the
		// result is the count of rows changed, 0 when none matched.
		return updateRows(table, toContentValues(chatinfo), "msg_id = ? AND from_uid = ? AND to_uid = ?", new String[] { chatinfo.id + "", chatinfo.from_uid + "", chatinfo.to_uid + "" });
	}

	/**
	 * Collects both directions of a conversation with two queries, uid1 to uid2 then uid2 to uid1,
	 * and merges them into one list sorted by stamp, oldest first.
	 */
	public List<ChatInfoBean> getChatInfosBetween(long uid1, long uid2, int count) {
		String nowUuid = uuid;
		if (TextUtils.isEmpty(nowUuid)) {
			nowUuid = CommonUtils.getOpenId(context);
		}
		List<ChatInfoBean> chatInfos = new ArrayList<>();
		if (TextUtils.isEmpty(nowUuid)) {
			LogUtils.error(tag, "uuid is null");
			return chatInfos;
		}
		String table = String.format("chat_table_%s", nowUuid);
		String[] columns = getColumnsForTable(table);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.query(table, columns, "from_uid = ? AND to_uid = ?", new String[] { uid1 + "", uid2 + "" }, null, null, null, null);
		if (cursor == null)
			return chatInfos;
		while (cursor.moveToNext()) {
			chatInfos.add(cursorToChatInfo(cursor));
		}
		// Each cursor is closed before the next query reuses the variable.
		cursor.close();
		cursor = db.query(table, columns, "from_uid = ? AND to_uid = ?", new String[] { uid2 + "", uid1 + "" }, null, null, null, null);
		if (cursor == null)
			return chatInfos;
		while (cursor.moveToNext()) {
			chatInfos.add(cursorToChatInfo(cursor));
		}
		cursor.close();
		Collections.sort(chatInfos, new Comparator<ChatInfoBean>() {
			@Override
			public int compare(ChatInfoBean lhs, ChatInfoBean rhs) {
				// The difference is only tested for zero; the sign comes from the direct
				// comparison, so a very large gap between stamps cannot reverse the order. Stamps
				// 5 and 3 compare as 1.
				long res = lhs.stamp - rhs.stamp;
				if (res == 0) {
					return 0;
				}
				return lhs.stamp < rhs.stamp ? -1 : 1;
			}
		});
		return chatInfos;
	}

	/**
	 * Returns every message whose receiver is uid, in the order the database yields them, with no
	 * sorting.
	 */
	public List<ChatInfoBean> getChatInfosToUser(long uid, int count) {
		String nowUuid = uuid;
		if (TextUtils.isEmpty(nowUuid)) {
			nowUuid = CommonUtils.getOpenId(context);
		}
		List<ChatInfoBean> chatInfos = new ArrayList<>();
		if (TextUtils.isEmpty(nowUuid)) {
			LogUtils.error(tag, "uuid is null");
			return chatInfos;
		}
		String table = String.format("chat_table_%s", nowUuid);
		String[] columns = getColumnsForTable(table);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.query(table, columns, "to_uid = ?", new String[] { uid + "" }, null, null, null, null);
		if (cursor == null)
			return chatInfos;
		while (cursor.moveToNext()) {
			chatInfos.add(cursorToChatInfo(cursor));
		}
		cursor.close();
		return chatInfos;
	}

	public ChatInfoBean getChatInfoById(String msgId) {
		String nowUuid = uuid;
		if (TextUtils.isEmpty(nowUuid)) {
			nowUuid = CommonUtils.getOpenId(context);
		}
		if (TextUtils.isEmpty(nowUuid)) {
			LogUtils.error(tag, "uuid is null");
			return null;
		}
		ChatInfoBean chatInfo = null;
		String table = String.format("chat_table_%s", nowUuid);
		String[] columns = getColumnsForTable(table);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// msg_id is the only filter; if several rows share it, the first one returned wins.
		Cursor cursor = db.query(table, columns, "msg_id = ?", new String[] { msgId }, null, null, null, null);
		if (cursor == null)
			return null;
		if (cursor.moveToFirst()) {
			chatInfo = cursorToChatInfo(cursor);
		}
		cursor.close();
		return chatInfo;
	}

	public boolean hasChatMessage(String msgId) {
		String nowUuid = uuid;
		if (TextUtils.isEmpty(nowUuid)) {
			nowUuid = CommonUtils.getOpenId(context);
		}
		// The table name is built before the empty check, but it is only used after that check
		// passes.
		String table = String.format("chat_table_%s", nowUuid);
		if (TextUtils.isEmpty(nowUuid)) {
			LogUtils.error(tag, "uuid is null");
			return false;
		}

		// Only msg_id is fetched because the caller just needs to know whether a row exists.
		Cursor cursor = dbHelper.getReadableDatabase().query(table, new String[] { "msg_id" }, "msg_id = ?", new String[] { msgId }, null, null, null, null);
		boolean res = cursor.moveToFirst();
		cursor.close();
		return res;
	}

	public boolean hasFriendRequest(long user_id, long baby_id, long friend_id) {
		String nowUuid = uuid;
		if (TextUtils.isEmpty(nowUuid)) {
			nowUuid = CommonUtils.getOpenId(context);
		}
		if (TextUtils.isEmpty(nowUuid)) {
			LogUtils.error(tag, "uuid is null");
			return false;
		}
		String table = String.format("friend_request_table_%s", nowUuid);
		Cursor cursor = dbHelper.getReadableDatabase().query(table, new String[] { "user_id", "baby_id", "friend_id" }, "user_id = ? AND baby_id = ? AND friend_id = ?",
				new String[] { user_id + "", baby_id + "", friend_id + "" }, null, null, null, null);
		// On a fresh cursor, moveToNext is true exactly when at least one row matched.
		boolean res = cursor.moveToNext();
		cursor.close();
		return res;
	}

	/**
	 * Finds requests whose friend_id equals the given id; returns null when no suffix is found or
	 * the query gives no cursor, and an empty list when nothing matches.
	 */
	public List<FriendRequestBean> getFriendRequests(long user_id) {
		String nowUuid = uuid;
		if (TextUtils.isEmpty(nowUuid)) {
			nowUuid = CommonUtils.getOpenId(context);
		}
		if (TextUtils.isEmpty(nowUuid)) {
			LogUtils.error(tag, "uuid is null");
			return null;
		}

		String table = String.format("friend_request_table_%s", nowUuid);
		Cursor cursor = dbHelper.getReadableDatabase().query(table, new String[] { "req_id", "user_id", "baby_id", "friend_id" }, "friend_id = ?", new String[] { user_id + "" }, null, null,
				null);
		if (cursor == null)
			return null;
		List<FriendRequestBean> reqBeans = new ArrayList<>();
		while (cursor.moveToNext()) {
			FriendRequestBean bean = new FriendRequestBean();
			// Values are read by position, matching the projection order req_id, user_id, baby_id,
			// friend_id.
			bean.id = cursor.getString(0);
			bean.user_id = cursor.getInt(1);
			bean.baby_id = cursor.getLong(2);
			bean.friend_id = cursor.getLong(3);
			reqBeans.add(bean);
		}
		cursor.close();
		return reqBeans;
	}

	public void saveChatInfo(ChatInfoBean chatinfo) {
		if (chatinfo == null)
			return;
		// Upsert keyed on msg_id: an existing message is updated in place, and an unknown one is
		// inserted with all its fields.
		if (hasChatMessage(chatinfo.getId())) {
			// 已有该消息记录 修改消息
			updateChatInfo(chatinfo);
		} else {
			// 新增消息
			insertChatInfo(chatinfo);
		}
	}

	/* 保存聊天信息 */
	public void addChatMsgTip(ChatMsgTipBean chatMsgTipBean) {
		if (chatMsgTipBean == null) {
			return;
		}
		// The tip table holds a uid and a msg_tip_flag per row; this method always inserts, and
		// updateChatMsgTip is the path that changes an existing row.
		long uid = chatMsgTipBean.uid;
		int msg_tip_flag = chatMsgTipBean.msg_tip_flag;
		LogUtils.debug(tag, "AddChatMsgTip 保存聊天信息" + chatMsgTipBean);
		String nowUuid = uuid;
		if (TextUtils.isEmpty(nowUuid)) {
			nowUuid = CommonUtils.getOpenId(context);
		}
		if (TextUtils.isEmpty(nowUuid)) {
			LogUtils.error(tag, "uuid is null");
			return;
		}
		String table = String.format("msg_tip_request_table_%s", nowUuid);
		ContentValues values = new ContentValues();
		values.put("uid", uid);
		values.put("msg_tip_flag", msg_tip_flag);
		// The returned row id, or -1 on failure, is only logged.
		long insert = insertRow(table, null, values);
		LogUtils.log(tag, "老虎=ad=insert=result" + insert, null);
	}

	public void updateChatMsgTip(ChatMsgTipBean chatMsgTipBean) {
		if (chatMsgTipBean == null) {
			return;
		}
		String nowUuid = uuid;
		if (TextUtils.isEmpty(nowUuid)) {
			nowUuid = CommonUtils.getOpenId(context);
		}
		if (TextUtils.isEmpty(nowUuid)) {
			LogUtils.error(tag, "uuid is null");
			return;
		}
		String table = String.format("msg_tip_request_table_%s", nowUuid);
		ContentValues values = new ContentValues();
		values.put("uid", chatMsgTipBean.uid);
		values.put("msg_tip_flag", chatMsgTipBean.msg_tip_flag);
		// Every row with this uid is overwritten; when none exists the count is 0 and nothing is
		// inserted.
		long insert = updateRows(table, values, "uid = ?", new String[] { chatMsgTipBean.uid + "" });
		LogUtils.log(tag, "老虎=ad=update=result" + insert, null);
	}

	public ChatMsgTipBean getChatMsgTip(long uid) {
		String nowUuid = uuid;
		if (TextUtils.isEmpty(nowUuid)) {
			nowUuid = CommonUtils.getOpenId(context);
		}
		if (TextUtils.isEmpty(nowUuid)) {
			LogUtils.error(tag, "uuid is null");
			return null;
		}
		ChatMsgTipBean msgTipBean = null;
		String table = String.format("msg_tip_request_table_%s", nowUuid);
		// No projection is defined for the tip table, so this yields null and the query returns
		// all columns.
		String[] columns = getColumnsForTable(table);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.query(table, columns, "uid = ?", new String[] { uid + "" }, null, null, null, null);
		if (cursor == null)
			return null;
		// If several rows share the uid, the loop keeps the last one read; with no rows the result
		// stays null.
		while (cursor.moveToNext()) {
			msgTipBean = new ChatMsgTipBean(cursor.getLong(cursor.getColumnIndex("uid")), cursor.getInt(cursor.getColumnIndex("msg_tip_flag")));
		}
		cursor.close();
		return msgTipBean;
	}
}
