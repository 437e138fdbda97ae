/*
 * Carries a list of alarms together with one selected alarm, its id and an enabled flag.
 */
package com.alderel.watch.international.dolphin.event;

import com.alderel.watch.international.dolphin.module.bean.AlarmBean;

import java.util.List;

//返回闹钟列表数据
public class EventAlarmList {
    public int alarmId;
    public AlarmBean alarm;
    public boolean enabled;
    public List<AlarmBean> alarms;

    /**
     * The argument order is alarmId, alarm, alarms, enabled; the constructor stores the list
     * reference as passed.
     */
    public EventAlarmList(int alarmId, AlarmBean alarm, List<AlarmBean> alarms, boolean enabled) {
        this.alarmId = alarmId;
        this.alarm = alarm;
        this.enabled = enabled;
        this.alarms = alarms;
    }
}
