/*
 * Wraps one chat information bean received from the tcp bean package.
 */
package com.alderel.watch.international.dolphin.event;

import com.alderel.watch.international.dolphin.module.bean.tcp.ChatInfoBean;

public class EventChatInfo {
    public ChatInfoBean chatInfo;

    public EventChatInfo(ChatInfoBean chatInfo) {
        this.chatInfo = chatInfo;
    }
}
