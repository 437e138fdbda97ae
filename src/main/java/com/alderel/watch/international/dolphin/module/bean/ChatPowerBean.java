/*
 * Holds a device id with a current and a previous power value. The constructor sets all three
 * together, and the setters change them one at a time.
 */
package com.alderel.watch.international.dolphin.module.bean;

import java.io.Serializable;

public class ChatPowerBean implements Serializable {
    public long babyId;
    public int power;
    public int historyPower;

    /**
     * This is the only constructor, so all three values are required at creation; there is no
     * no-argument form.
     */
    public ChatPowerBean(long babyId, int power, int historyPower) {
        this.babyId = babyId;
        this.power = power;
        this.historyPower = historyPower;
    }

    public long getBabyId() {
        return babyId;
    }

    public int getHistoryPower() {
        return historyPower;
    }

    public int getPower() {
        return power;
    }

    public void setBabyId(long babyId) {
        this.babyId = babyId;
    }

    public void setHistoryPower(int historyPower) {
        this.historyPower = historyPower;
    }

    public void setPower(int power) {
        this.power = power;
    }

    @Override
    public String toString() {
        // Prints both power values side by side, so a change is visible in one log line.
        return "ChatPowerBean{" +
                "babyId=" + babyId +
                ", power=" + power +
                ", historyPower=" + historyPower +
                '}';
    }
}
