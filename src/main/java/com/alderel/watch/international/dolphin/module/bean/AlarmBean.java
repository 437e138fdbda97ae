/*
 * Holds one alarm: an id, a time string in yyyyMMddHHmm form, repeat and state values, a
 * seven-character days string, and a ring index into a fixed table of five names.
 * getTimeMillseconds parses the time with that pattern, and clone gives a shallow copy, which is
 * enough because every field is a primitive or a string.
 */
package com.alderel.watch.international.dolphin.module.bean;

import com.alderel.watch.international.dolphin.util.LogUtils;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * 描述：  用于闹钟
 */

public class AlarmBean implements Serializable,Cloneable{

    private static final String TAG = AlarmBean.class.getSimpleName();

    /**
     * Seven zero characters, and the days field starts with this value.
     */
    public static final String NOT_REPEAT = "0000000";

    public final static int STATE_CLOSE_0 = 0;
    public final static int STATE_OPEN_1 = 1;

    public String days = NOT_REPEAT;


    public int id;

    /**
     * 格式为yyyyMMddHHmm
     */
    public String time;

    public int repeat;

    /**
     * Compared against STATE_CLOSE_0 and STATE_OPEN_1; the setter does not check the value.
     */
    public int state;


    private final static String[] sRingName = {
            "Get Up",
            "Bell",
            "Lovely",
            "Piano",
            "Sleep",
    };

    public static int getRingCount() {
        return sRingName.length;
    }

    /**
     * Out-of-range ids return "unknow": with five names, ids 0 to 4 map to a name, while 5 or -1
     * do not.
     */
    public static String getRingNameById(int id) {
        if (id < 0 || id >= sRingName.length) {
            return "unknow";
        } else {
            return sRingName[id];
        }
    }

    public int ringId;


    public static final String TIME_FORMAT = "yyyyMMddHHmm";

    public String getDays() {
        return days;
    }

    public int getId() {
        return id;
    }

    public int getRepeat() {
        return repeat;
    }

    public int getRingId() {
        return ringId;
    }

    public int getState() {
        return state;
    }

    public String getTime() {
        return time;
    }

    public long getTimeMillseconds(){
        return (parseTimeStr(time));
    }

    /**
     * Builds a new formatter on each call, in the default time zone and locale. A parse failure is
     * logged and returns 0, so 0 means the time could not be read.
     */
    public long parseTimeStr(String timeStr){

        SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat(TIME_FORMAT);

        try {
            return mSimpleDateFormat.parse(timeStr).getTime();
        } catch (ParseException e) {
            LogUtils.error(TAG, e.toString(), null);
        }
        return 0;
    }
    public void setDays(String days) {
        this.days = days;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setRepeat(int repeat) {
        this.repeat = repeat;
    }

    public void setRingId(int ringId) {
        this.ringId = ringId;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public AlarmBean() {
    }

    @Override
    public String toString() {
        return "AlarmBean{" +
                "id=" + id +
                ", time='" + time + '\'' +
                ", repeat=" + repeat +
                ", days='" + days + '\'' +
                ", state=" + state +
                ", ringId=" + ringId +
                '}';
    }

    public AlarmBean(int id, String time, int repeat, String days, int state, int ringId) {
        this.id = id;
        this.time = time;
        this.repeat = repeat;
        this.days = days;
        this.state = state;
        this.ringId = ringId;
    }

    /**
     * Shallow copy via Object.clone. The catch and null return are not reached because the class
     * implements Cloneable.
     */
    @Override
    public AlarmBean clone() {
        try{
            return (AlarmBean) super.clone();
        }catch(CloneNotSupportedException e)
        {
            e.printStackTrace();
        }
        return null;
    }
}
