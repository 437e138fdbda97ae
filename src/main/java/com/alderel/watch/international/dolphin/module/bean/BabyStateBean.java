/*
 * Holds one device's reported state: id, online flag, power level, charge text and a location
 * object. Fields are public and also have getters and setters, so both paths change the same
 * value.
 */
package com.alderel.watch.international.dolphin.module.bean;

import java.io.Serializable;

public class BabyStateBean implements Serializable {

    /**
     * Values meant for online. setOnline stores any int without checking it against these.
     */
    public static final int ONLINE = 1;
    public static final int OFFLINE = 0;

    /**
     * Texts meant for chargeState. The setter does not restrict it to these three, and null is
     * allowed.
     */
    public static final String CHANGE_STATE_CHANGE_ON = "charge on";
    public static final String CHANGE_STATE_CHANGE_FULL = "charge full";
    public static final String CHANGE_STATE_CHANGE_OFF = "charge off";

    public long babyId;

    public int online;

    public int power;

    public String chargeState;

    /**
     * Starts as a fresh LocBean, so getLoc returns non-null until setLoc or direct assignment puts
     * null there.
     */
    public LocBean loc = new LocBean();

    public long getBabyId() {
        return babyId;
    }

    public String getChargeState() {
        return chargeState;
    }

    public LocBean getLoc() {
        return loc;
    }

    public int getOnline() {
        return online;
    }

    public int getPower() {
        return power;
    }

    public void setBabyId(long babyId) {
        this.babyId = babyId;
    }

    public void setChargeState(String chargeState) {
        this.chargeState = chargeState;
    }

    public void setLoc(LocBean loc) {
        this.loc = loc;
    }

    public void setOnline(int online) {
        this.online = online;
    }

    public void setPower(int power) {
        this.power = power;
    }

    @Override
    public String toString() {
        // String concatenation prints null for a null chargeState or loc instead of throwing.
        return "BabyStateBean{" +
                "babyId=" + babyId +
                ", online=" + online +
                ", power=" + power +
                ", chargeState='" + chargeState + '\'' +
                ", loc=" + loc +
                '}';
    }
}
