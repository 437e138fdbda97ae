/*
 * Carries a list of friend requests, stored as the exact list reference passed in.
 */
package com.alderel.watch.international.dolphin.event;

import com.alderel.watch.international.dolphin.db.bean.FriendRequestBean;

import java.util.List;

public class EventFriendRequestList {
    public List<FriendRequestBean> requests;
    public EventFriendRequestList(List<FriendRequestBean> requests) {
        this.requests = requests;
    }
}
