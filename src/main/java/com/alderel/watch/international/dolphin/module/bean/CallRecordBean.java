/*
 * Plain record of one call: time, who and what number, direction, duration, reject reason, scene
 * mode and position. All fields are public with no accessors. The int fields are meant to hold the
 * codes declared as constants here, though nothing enforces that.
 */
package com.alderel.watch.international.dolphin.module.bean;

import java.io.Serializable;

/**
 * 通话记录
 */

public class CallRecordBean implements Serializable {

    /**
     * Zero as an id value. A new instance's userId also starts at 0, so it equals this until it is
     * set.
     */
    public static final long UNKNOWN_ID = 0;

    // 未知类型
    public static final int CONTENT_TYPE_UNKNOWN = 0;
    // 联系人
    public static final int CONTENT_TYPE_CONTACT = 1;
    // 家庭成员
    public static final int CONTENT_TYPE_FAMILY = 2;
    // 朋友
    public static final int CONTENT_TYPE_FRIEND = 3;

    // 去电
    public static final int CALL_TYPE_OUT = 0;
    // 来电
    public static final int CALL_TYPE_IN = 1;
    // 超级呼叫
    public static final int CALL_TYPE_SUPERCALL = 2;

    // 拒接原因：未知号码
    public static final int REJECT_CAUSE_UNKNOWN_NUMBER = 4;
    // 拒接原因：网络确认失败
    public static final int REJECT_CAUSE_NETWORK_CONFIRMATION_FAILED = 1;
    // 拒接原因：系统升级中
    public static final int REJECT_CAUSE_SYSTEM_UPDATE = 2;
    // 拒接原因：情景模式-请勿打扰
    public static final int REJECT_CAUSE_SCENE_MODE_DONT_DISTURBED = 3;
    // 拒接原因：超级呼叫中
    public static final int REJECT_CAUSE_SUPER_CALLING = 5;
    // 拒接原因：超级呼叫不可用
    public static final int REJECT_CAUSE_SUPER_CALL_CANT_USE = 6;

    // 情景模式没有使用
    public static final int SCENE_MODE_NULL = 0;
    // 情景模式静音
    public static final int SCENE_MODE_MUTE = 1;
    // 情景模式请勿打扰
    public static final int SCENE_MODE_DONT_DISTURBED = 2;

    /**
     * Free text, and nothing in this class fixes or checks its format.
     */
    public String callTime; // 通话时间
    public long userId;
    public String userName;
    public String phone; // 电话号码
    public int contactType; // 联系人类型
    public int in; // 是否来电
    public int callPeriod; // 通话时长
    public int rejectCause; // 拒接原因
    public int sceneMode; // 情景模式
    /**
     * Longitude and latitude default to 0.0 when unset, which is also a valid coordinate, so an
     * unset position cannot be told apart from zero by value alone.
     */
    public double lon;
    public double lat;
    public int mcc;

    @Override
    public String toString() {
        // rejectCause and sceneMode print as raw numbers; compare them against the constants above
        // to read them.
        return "CallRecordBean{" +
                "callTime='" + callTime + '\'' +
                ", userId=" + userId +
                ", userName='" + userName + '\'' +
                ", phone='" + phone + '\'' +
                ", contactType=" + contactType +
                ", in=" + in +
                ", callPeriod=" + callPeriod +
                ", rejectCause=" + rejectCause +
                ", sceneMode=" + sceneMode +
                ", lon=" + lon +
                ", lat=" + lat +
                '}';
    }
}
