/*
 * One chat list item: send or receive direction, content type, message text and a time in
 * milliseconds.
 */
package com.alderel.watch.international.dolphin.module.bean;


public class ChatMsgBean {
    public static final int ITEM_TYPE_SEND = 0;
    public static final int ITEM_TYPE_RECEIVE = 1;

    /**
     * Defaults to ITEM_TYPE_SEND, which only the one-argument constructor relies on.
     */
    public int itemType = ITEM_TYPE_SEND;
    // 消息类型
    public int contentType;
    public CharSequence msg;
    // 时间（毫秒）
    public long time;

    public ChatMsgBean(int itemType, long time, int contentType, CharSequence msg) {
        this.itemType = itemType;
        this.time = time;
        this.contentType = contentType;
        this.msg = msg;
    }

    /**
     * Stamps the current time and leaves contentType at 0.
     */
    public ChatMsgBean(int itemType, CharSequence msg) {
        this.itemType = itemType;
        this.time = System.currentTimeMillis();
        this.msg = msg;
    }

    /**
     * Message-only form, giving sent direction, the current time and contentType 0.
     */
    public ChatMsgBean(CharSequence msg) {
        this.time = System.currentTimeMillis();
        this.msg = msg;
    }
}
