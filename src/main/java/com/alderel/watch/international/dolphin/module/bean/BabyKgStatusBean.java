/*
 * Holds six independent int flags, each with its own getter and setter. Being Serializable, the
 * whole object can be written out with all six values.
 */
package com.alderel.watch.international.dolphin.module.bean;

import java.io.Serializable;

/**
 * @Description: Bean类-是否应答来电，白名单模式，情景模式，Spof模式，短信模式，游戏模式
 */
public class BabyKgStatusBean implements Serializable {

    /**
     * Named values 0 and 1 for the flags. The setters accept any int, so a value outside these two
     * is stored unchanged.
     */
    public interface Statue {
        int CLOSE = 0;
        int OPEN = 1;
    }

    private int answerCall;
    private int game;
    private int scenes;
    private int sms;
    private int spof;
    private int whiteList;

    public int getAnswerCall() {
        return answerCall;
    }

    public int getGame() {
        return game;
    }

    public int getScenes() {
        return scenes;
    }

    public int getSms() {
        return sms;
    }

    public int getSpof() {
        return spof;
    }

    public int getWhiteList() {
        return whiteList;
    }

    public void setAnswerCall(int answerCall) {
        this.answerCall = answerCall;
    }

    public void setGame(int game) {
        this.game = game;
    }

    public void setScenes(int scenes) {
        this.scenes = scenes;
    }

    public void setSms(int sms) {
        this.sms = sms;
    }

    public void setSpof(int spof) {
        this.spof = spof;
    }

    public void setWhiteList(int whiteList) {
        this.whiteList = whiteList;
    }

    @Override
    public String toString() {
        // Prints the fields in a different order from their declaration, so log output follows
        // this order rather than the getters.
        return "BabyKgStatusBean{" +
                "answerCall=" + answerCall +
                ", whiteList=" + whiteList +
                ", scenes=" + scenes +
                ", spof=" + spof +
                ", sms=" + sms +
                ", game=" + game +
                '}';
    }
}
