/*
 * Carries a list of friend babies in a private field readable only through getFriends. toString
 * labels the output EvenFriends with the list under mFriends.
 */
package com.alderel.watch.international.dolphin.event;

import com.alderel.watch.international.dolphin.module.bean.BabyBean;

import java.util.ArrayList;

public class EventFriends {
    private ArrayList<BabyBean> friends;

    public EventFriends(ArrayList<BabyBean> friends) {
        this.friends = friends;
    }

    public ArrayList<BabyBean> getFriends() {
        return friends;
    }

    @Override
    public String toString() {
        return "EvenFriends{" +
                "mFriends=" + friends +
                '}';
    }
}
