/*
 * Keeps app-wide settings in one lazily created singleton. Keyed strings and Serializable objects
 * go to a file-backed store, and baby, family and member records go to a cache manager. Boolean
 * flags are stored as "1" or "0" strings and read back with a default chosen per flag when the key
 * is empty. Per-baby data uses keys made by appending the numeric id to a fixed prefix. Firmware
 * update state is tied to whichever baby the cache reports as selected, so getInstance must run
 * with a Context before any accessor.
 */
package com.alderel.watch.international.dolphin.util;

import android.content.Context;
import android.text.TextUtils;

import com.alderel.watch.international.dolphin.cache2.CacheManager;
import com.alderel.watch.international.dolphin.module.bean.AutoAnswerSettingBean;
import com.alderel.watch.international.dolphin.module.bean.BabyBean;
import com.alderel.watch.international.dolphin.module.bean.CallRecordBean;
import com.alderel.watch.international.dolphin.module.bean.FamilyBean;
import com.alderel.watch.international.dolphin.module.bean.GameSettingBean;
import com.alderel.watch.international.dolphin.module.bean.MemberInfoBean;
import com.alderel.watch.international.dolphin.module.bean.WhiteListSettingBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AppSettings {
    /**
     * Holds strings, ints and Serializable objects under string keys, rooted in the app's files
     * directory.
     */
    private final FileStorage storage;
    private final CacheManager database;
    /**
     * Shared by getInstance and peekInstance; stays null until the first getInstance call.
     */
    private static AppSettings instance;

    /**
     * Only the Context from the first getInstance call reaches this constructor; later calls
     * ignore their argument.
     */
    private AppSettings(Context c) {
        storage = FileStorage.create(c.getFilesDir());
        database = CacheManager.getInstance(c);
    }

    /**
     * Returns the instance if it has already been created, otherwise null.
     */
    public static AppSettings peekInstance() {
        return instance;
    }

    /**
     * The outer null check skips the lock once the instance exists, and the inner check inside the
     * synchronized block stops two threads that both saw null from each building one.
     */
    public static AppSettings getInstance(Context c) {
        if (instance == null) {
            synchronized (AppSettings.class) {
                if (instance == null) {
                    instance = new AppSettings(c);
                }
            }
        }
        return instance;
    }

    public void setLocalLanguage(String language) {
        putString("LocalLanguage", language);
    }

    public String getLocalLanguage() {
        return getString("LocalLanguage");
    }

    public String getString(String key) {
        return storage.getString(key);
    }

    public void putString(String key, String value) {
        this.storage.putString(key, value);
    }

    public void setLogSaveSwitch(boolean isOpen) {
        putString("log_save_switch", isOpen ? "1" : "0");
    }

    /**
     * An unset or empty value reads as false, and any stored value other than exactly "1" is also
     * false.
     */
    public boolean isLogSaveOn() {
        String logSaveSwitch = getString("log_save_switch");
        return TextUtils.isEmpty(logSaveSwitch) ? false : "1".equals(logSaveSwitch);
    }

    public void setLogPrintSwitch(boolean isOpen) {
        putString("log_print_switch", isOpen ? "1" : "0");
    }

    /**
     * Unlike the save switch, an unset key defaults to true, so printing stays on until
     * setLogPrintSwitch(false) stores "0".
     */
    public boolean isLogPrintOn() {
        String logPrintSwitch = getString("log_print_switch");
        return TextUtils.isEmpty(logPrintSwitch) ? true : "1".equals(logPrintSwitch);
    }

    public void setLogFunSwitch(boolean isOpen) {
        putString("log_fun_switch", isOpen ? "1" : "0");
    }

    /**
     * Also defaults to true when nothing has been stored.
     */
    public boolean isLogFunOn() {
        String logSwitch = getString("log_fun_switch");
        return TextUtils.isEmpty(logSwitch) ? true : "1".equals(logSwitch);
    }
    public void setLogSaveJcSwitch(boolean isOpen) {
        putString("log_save_jc_switch", isOpen ? "1" : "0");
    }

    /**
     * Defaults to false when unset; only the exact string "1" turns it on, as with the flags
     * below.
     */
    public boolean isLogSaveJcOn() {
        String log168Switch = getString("log_save_jc_switch");
        return TextUtils.isEmpty(log168Switch) ? false : "1".equals(log168Switch);
    }

    public void setChinaServerSwitch(boolean isOn) {
        putString("china_server_switch", isOn ? "1" : "0");
    }

    public boolean isChinaServerSwitchOn() {
        String chinaServerSwitch = getString("china_server_switch");
        return TextUtils.isEmpty(chinaServerSwitch) ? false : "1".equals(chinaServerSwitch);
    }

    public void setDevelopFunEnable(boolean isEnable) {
        putString("develop_fun_enable", isEnable ? "1" : "0");
    }

    public boolean isDevelopFunEnabled() {
        String res = getString("develop_fun_enable");
        return TextUtils.isEmpty(res) ? false : "1".equals(res);
    }


    public void setHistoryTrackOriginBtnShow(boolean isEnable) {
        putString("history_track_origin_btn_show_switch", isEnable ? "1" : "0");
    }

    public boolean isHistoryTrackOriginBtnShown() {
        String value = getString("history_track_origin_btn_show_switch");
        return TextUtils.isEmpty(value) ? false : "1".equals(value);
    }

    public void saveInterceptCallingConfig(long babyId, WhiteListSettingBean config) {
        // The id is appended with no separator, so babyId 42 gives the key
        // "intercept_calling_config42"; the auto-answer and game keys below follow the same
        // pattern.
        String key = "intercept_calling_config" + babyId;
        storage.put(key, config);
    }

    public void saveAutoAnswerSetting(long babyId, AutoAnswerSettingBean config) {
        String key = "auto_answer_config" + babyId;
        storage.put(key, config);
    }

    public void saveGameSetting(long babyId, GameSettingBean config) {
        String key = "game_setting_config" + babyId;
        storage.put(key, config);
    }


    /**
     * Inserting goes through saveSelectedBaby, the record getCurrentBaby reads back with
     * getSelectedBaby, while updateBaby uses the plain saveBaby.
     */
    public void insertBaby(BabyBean babyBean) {
        this.database.saveSelectedBaby(babyBean);
    }

    public void updateBaby(BabyBean babyBean) {
        this.database.saveBaby(babyBean);
    }
    public BabyBean getBaby(long babyId) { return this.database.getBaby(babyId); }
    public FamilyBean getFamily() {
        return this.database.getFamily();
    }
    public BabyBean getCurrentBaby() {
        return this.database.getSelectedBaby();
    }
    public void saveFamily(FamilyBean familyBean){
        this.database.saveFamily(familyBean);
    }
    public MemberInfoBean getMemberInfo(long userId) {
        return this.database.getMember(userId);
    }

    public void saveObject(String key, Serializable object) {
        this.storage.put(key, object);
    }

    /**
     * Does nothing when no baby is selected. For baby id 7 the keys are "7UpdatingProgress" and
     * "7UpdateVersionName", which are the same keys clearUpdateState(7) removes.
     */
    public void saveUpdateState(int percent, String firmwareInfo) {
        BabyBean baby = this.getCurrentBaby();
        if (baby != null) {
            // Both entries pass 30 * 60 * 1000 = 1,800,000 as the third argument.
            storage.putInt(baby.id + "UpdatingProgress", percent, 30 * 60 * 1000);
            storage.putString(baby.id + "UpdateVersionName", firmwareInfo, 30 * 60 * 1000);
        }
    }

    /**
     * Returns -1 when no baby is selected or no progress is stored; otherwise it unboxes the
     * object that saveUpdateState wrote with putInt.
     */
    public int getUpdatingProgress() {
        BabyBean baby = this.getCurrentBaby();
        if (baby != null) {
            Object percentObj = storage.get(baby.id + "UpdatingProgress");
            if (percentObj != null) {
                return (int) percentObj;
            }
        }
        return -1;
    }

    /**
     * Returns "" when no baby is selected; otherwise it returns whatever storage gives back for
     * the key.
     */
    public String getUpdateVersionName() {
        BabyBean baby = this.getCurrentBaby();
        if (baby != null) {
            return storage.getString(baby.id + "UpdateVersionName");
        }
        return "";
    }

    /**
     * Takes an explicit id rather than using the current baby, so it can clear state for a baby
     * that is no longer selected.
     */
    public void clearUpdateState(long babyId) {
        storage.remove(babyId + "UpdatingProgress");
        storage.remove(babyId + "UpdateVersionName");
    }

    public List<CallRecordBean> getCallRecords(long babyId) {
        String key = "call_record" + babyId;
        // Unchecked cast of whatever saveCallRecords last stored under "call_record" plus the id.
        return (List<CallRecordBean>) storage.get(key);
    }

    public void saveCallRecords(long babyId, ArrayList<CallRecordBean> callRecords) {
        String key = "call_record" + babyId;
        storage.put(key, callRecords);
    }

    /**
     * PushManager.disableAutoInit calls this with the user's open id and with an empty key, each
     * time with an empty value.
     */
    public void saveServerValue(String key, String value){
        this.database.saveFirebaseToken(key,value);
    }
}
