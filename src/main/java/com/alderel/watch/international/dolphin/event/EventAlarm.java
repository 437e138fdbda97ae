/*
 * Carries one alarm bean with its id and enabled flag.
 */
package com.alderel.watch.international.dolphin.event;

import com.alderel.watch.international.dolphin.module.bean.AlarmBean;

//返回单个闹钟信息
public class EventAlarm {
    public int alarmId;
    public AlarmBean alarm;
    public boolean enabled;

    /**
     * The argument order is alarmId, enabled, alarm, which differs from the field order.
     */
    public EventAlarm(int alarmId, boolean enabled, AlarmBean alarm) {
        this.enabled = enabled;
        this.alarm = alarm;
        this.alarmId = alarmId;
    }
}
