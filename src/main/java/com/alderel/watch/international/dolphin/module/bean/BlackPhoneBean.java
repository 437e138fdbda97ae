/*
 * Carries one blacklisted phone number with the time of its last call, both kept as strings that
 * the class neither parses nor checks.
 */
package com.alderel.watch.international.dolphin.module.bean;

import java.io.Serializable;

/**
 * 黑名单号码
 */
public class BlackPhoneBean implements Serializable {

    private static final String TAG = BlackPhoneBean.class.getSimpleName();
    private String callTime; // 上次打电话的时间
    private String phone; // 黑名单电话号码

    public String getCallTime() {
        return callTime;
    }

    public String getPhone() {
        return phone;
    }

    public void setCallTime(String callTime) {
        this.callTime = callTime;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    @Override
    public String toString() {
        // Each string is wrapped in quotes, so a null field prints as 'null' and looks the same as
        // the literal text null.
        return "BlackPhoneBean{" +
                "callTime='" + callTime + '\'' +
                ", phone='" + phone + '\'' +
                '}';
    }
}
