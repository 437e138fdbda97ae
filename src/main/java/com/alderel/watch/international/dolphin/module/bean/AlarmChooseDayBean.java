/*
 * Pairs a day label with a selected flag, both set at construction and changeable through setters.
 * It is Serializable so it can be passed whole, and toString prints both values.
 */
package com.alderel.watch.international.dolphin.module.bean;

import java.io.Serializable;

public class AlarmChooseDayBean implements Serializable,Cloneable{

    private String day;
    private boolean isChoose;

    public AlarmChooseDayBean(String day, boolean isChoose) {
        this.day = day;
        this.isChoose = isChoose;
    }

    public String getDay() {
        return day;
    }

    public boolean isChoose() {
        return isChoose;
    }

    public void setChoose(boolean choose) {
        isChoose = choose;
    }

    public void setDay(String day) {
        this.day = day;
    }

    @Override
    public String toString() {
        return "AlarmChooseDayBean{" +
                "day='" + day + '\'' +
                ", isChoose=" + isChoose +
                '}';
    }
}
