/*
 * Describes one entry of a feature list: a fixed id, a display name, an icon resource id, an
 * associated Class, an optional switch state, a counter and an extra Bundle. Ids come from the
 * nested ID constants. Only the id is final; every other field can be changed through setters or
 * directly, since most are public.
 */
package com.alderel.watch.international.dolphin.module.bean;

import android.os.Bundle;

public class FunctionBean {
    private final int mId;
    public String name;
    public int iconId;
    /**
     * Raw Class with no type bound; nothing here instantiates it or checks it.
     */
    public Class clazz;
    /**
     * Whether a switch is shown. It is read back through is_switch rather than a get-style name.
     */
    public boolean mShowSwitch;
    /**
     * Stored as an int, not a boolean; this class gives it no meaning beyond storage.
     */
    public int mSwitchToggle;
    public int newInfoCount;
    private Bundle bundle;
    private int isOut;

    /**
     * newInfoCount starts at 0 and bundle at null; neither is a constructor argument.
     */
    public FunctionBean(int id, String name, int iconId, Class clazz, boolean showSwitch, int switchToggle, int isOut) {
        this.mId = id;
        this.name = name;
        this.iconId = iconId;
        this.clazz = clazz;
        this.mSwitchToggle = switchToggle;
        this.mShowSwitch = showSwitch;
        this.isOut = isOut;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    public Class getClazz() {
        return clazz;
    }

    public void setClazz(Class clazz) {
        this.clazz = clazz;
    }

    public int getIconId() {
        return iconId;
    }

    public void setIconId(int resId) {
        this.iconId = resId;
    }

    public int getId() {
        return mId;
    }

    public int getIsOut() {
        return isOut;
    }

    public void setIsOut(int isOut) {
        this.isOut = isOut;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getNewInfoCount() {
        return newInfoCount;
    }

    public void setNewInfoCount(int newInfoCount) {
        this.newInfoCount = newInfoCount;
    }

    public int getSwitchToggle() {
        return mSwitchToggle;
    }

    public void setSwitchToggle(int mSwitchToggle) {
        this.mSwitchToggle = mSwitchToggle;
    }

    public boolean is_switch() {
        return mShowSwitch;
    }

    public void setShowSwitch(boolean showSwitch) {
        this.mShowSwitch = showSwitch;
    }

    @Override
    public String toString() {
        return "FunctionBean{" +
                "mId=" + mId +
                ", name='" + name + '\'' +
                ", iconId=" + iconId +
                ", clazz=" + clazz +
                ", mShowSwitch=" + mShowSwitch +
                ", mSwitchToggle=" + mSwitchToggle +
                ", newInfoCount=" + newInfoCount +
                ", bundle=" + bundle +
                ", isOut=" + isOut +
                '}';
    }

    /**
     * Constant ids passed as the first constructor argument, numbered 0 to 22 with no gaps.
     */
    public interface ID {
        int CONTACTS = 0;
        int INTERCEPT_CALLING = 1;
        int CALL_RECORD = 2;
        int AUTO_ANSWER = 3;
        int SUPER_CALL = 4;
        int FRIEND = 5;
        int ALARM = 6;
        int SENCE = 7;
        int LOCATION_MODE = 8;
        int SPORT = 9;
        int TEXT_TEMPLATES = 10;
        int FOTA = 11;
        int REMOTE_SHUTDOWN = 12;
        int UNBIND = 13;
        int MSG_MANAGE = 14;
        int WIFI = 15;
        int AUTO_ON_OFF = 16;
        int RECHARGE = 17;
        int GAME = 18;
        int CALL_PHONE = 19;
        int STORY = 20;
        int MUSIC = 21;
        int VIDEO_CALL = 22;
    }
}
