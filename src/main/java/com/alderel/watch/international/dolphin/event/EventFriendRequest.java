/*
 * Wraps one received FriendRequestBean. toString embeds that bean's own toString, or "null" when
 * it is absent.
 */
package com.alderel.watch.international.dolphin.event;

import com.alderel.watch.international.dolphin.db.bean.FriendRequestBean;

/**
 * 收到好友请求
 */
public class EventFriendRequest {

    public FriendRequestBean requestBean;

    public EventFriendRequest(FriendRequestBean requestBean) {
        this.requestBean = requestBean;
    }

    @Override
    public String toString() {
        return "EventFriendRequest{" +
                "requestBean=" + requestBean +
                '}';
    }
}
