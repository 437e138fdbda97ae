/*
 * Pairs a member id with an agree value; AGREE is 1.
 */
package com.alderel.watch.international.dolphin.module.bean;

import java.io.Serializable;

public class FriendConfirmBean implements Serializable {

    public static final int AGREE = 1;

    public int agree;
    public long memberId;
}
