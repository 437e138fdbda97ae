/*
 * Holds a contact list entry (id, name, sort spell, user and group ids, device type, unread count
 * and last contact time) and sorts by its spell text. getHeadBitmap marks the head as queried,
 * then asks openPhoto to read the photo blob for contactId from the system contacts provider and
 * decodes it. The flag is set before the query, so it stays true even when no photo is found.
 */
package com.alderel.watch.international.dolphin.module.bean;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.ContactsContract;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Serializable;

public class ContactInfo implements Serializable, Comparable<ContactInfo> {
    public int contactId;
    private String name;
    private String spell; // 拼音
    private long userId;
    private int groupId;
    private int device_type; // 设备类型
    private int unReadCount; // 未读数量
    private long lastestStamp; // 最后联系时间
    private boolean headQueried; // 头像是否读取过

    public int getContactId() {
        return contactId;
    }

    public int getDevice_type() {
        return device_type;
    }

    public int getGroupId() {
        return groupId;
    }

    /**
     * Returns null when the query finds no row or no blob. decodeStream also returns null for
     * bytes it cannot decode as an image.
     */
    public Bitmap getHeadBitmap(Context context) {
        setHeadQueried(true);
        InputStream is = openPhoto(context, contactId);
        if (is != null) {
            return BitmapFactory.decodeStream(is);
        }
        return null;
    }

    public long getLastestStamp() {
        return lastestStamp;
    }

    public String getName() {
        return name;
    }

    public String getSpell() {
        return spell;
    }

    public int getUnReadCount() {
        return unReadCount;
    }

    public long getUserId() {
        return userId;
    }

    public boolean isHeadQueried() {
        return headQueried;
    }

    public InputStream openPhoto (Context context, int raw_id) {
        // Limits the selection to photo-type rows for this raw contact id. getHeadBitmap passes
        // contactId here, so contactId is used as a raw contact id.
        String where = ContactsContract.Data.MIMETYPE + "='" + ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE + "' and " + ContactsContract.CommonDataKinds.Photo.RAW_CONTACT_ID + "=" + raw_id + " and " + ContactsContract.CommonDataKinds.Photo.PHOTO_FILE_ID + "!='null'";
        // Only the PHOTO column is requested, so the blob is read from index 0.
        Cursor cursor = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI, new String[]{ContactsContract.CommonDataKinds.Photo.PHOTO}, where, null, null);
        // ContentResolver.query can return null; that case yields no stream.
        if (cursor == null) {
            return null;
        }
        // The blob is held in its own byte array, so the returned stream stays readable after the
        // finally block closes the cursor.
        try {
            // When several rows match, only the first one is used.
            if (!cursor.moveToFirst()) {
                return null;
            }
            byte[] bb = cursor.getBlob(0);
            if (null == bb) {
                return null;
            }
            return new ByteArrayInputStream(bb);
        } finally {
            cursor.close();
        }
    }

    public void setContactId(int contactId) {
        this.contactId = contactId;
    }

    public void setDevice_type(int device_type) {
        this.device_type = device_type;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setHeadQueried(boolean headQueried) {
        this.headQueried = headQueried;
    }

    public void setLastestStamp(long lastestStamp) {
        this.lastestStamp = lastestStamp;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSpell(String spell) {
        this.spell = spell;
    }

    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        return "ContactInfo{" +
                "contactId=" + contactId +
                ", name='" + name + '\'' +
                ", spell='" + spell + '\'' +
                ", userId=" + userId +
                ", groupId=" + groupId +
                ", device_type=" + device_type +
                ", unReadCount=" + unReadCount +
                ", lastestStamp=" + lastestStamp +
                ", headQueried=" + headQueried +
                '}';
    }

    @Override
    public int compareTo(ContactInfo o) {
        // A contact with an empty spell sorts after one that has a spell. When both are empty,
        // this returns 0.
        if (TextUtils.isEmpty(spell)) {
            return TextUtils.isEmpty(o.getSpell()) ? 0 : 1;
        }
        if (TextUtils.isEmpty(o.getSpell())) {
            return -1;
        }
        // String.compareTo orders by UTF-16 code units, so case matters: "Zhang" sorts before "a"
        // because 'Z' is 90 and 'a' is 97.
        return getSpell().compareTo(o.getSpell());
    }
}
