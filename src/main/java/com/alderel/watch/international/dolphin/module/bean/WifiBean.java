/*
 * Holds one Wi-Fi network entry, with each field bound by Gson's @SerializedName to a snake_case
 * JSON key such as auth_mode or passwd_needed. Getters and setters pass values in and out with no
 * checks, so the int flags hold whatever numbers the JSON or the caller supplies.
 */
package com.alderel.watch.international.dolphin.module.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WifiBean implements Serializable {

    /**
     * These flag values are plain ints, and nothing in this class compares passwdNeeded or type
     * against them.
     */
    public static final int PASSWORD_NEEDED = 1;
    public static final int PASSWORD_NO_NEEDED = 0;
    public static final int WIFI_TYPE_OP_ADD = 0;
    public static final int WIFI_TYPE_SCAN = 0;

    /**
     * Interface fields are implicitly public static final, and the interface has package access,
     * so only code in this package can name these strings; authMode is a free String not tied to
     * them.
     */
    interface AuthMode {
        String OPEN = "OPEN";
        String WEP = "WEP";
        String WPA = "WPA";
        String WPA_PSK = "WPA-PSK";
        String WPA2 = "WPA2";
        String WPA2_PSK = "WPA2-PSK";
        String WAPI = "WAPI";
        String WAPI_PSK = "WAPI-PSK";
    }

    @SerializedName("auth_mode")
    private String authMode;
    /**
     * available and is_available are separate JSON keys held in separate fields, so setting one
     * leaves the other unchanged.
     */
    @SerializedName("available")
    private int available;
    @SerializedName("bssid")
    private String bssid;
    @SerializedName("is_available")
    private int isAvailable;
    @SerializedName("passwd_needed")
    private int passwdNeeded;
    @SerializedName("rssi")
    private int rssi;
    @SerializedName("ssid")
    private String ssid;
    @SerializedName("type")
    private int type;



    public String getAuthMode() {
        return authMode;
    }

    public int getAvailable() {
        return available;
    }

    public String getBssid() {
        return bssid;
    }

    public int getIsAvailable() {
        return isAvailable;
    }

    public int getPasswdNeeded() {
        return passwdNeeded;
    }

    public int getRssi() {
        return rssi;
    }

    public String getSsid() {
        return ssid;
    }

    public int getType() {
        return type;
    }

    public void setAuthMode(String authMode) {
        this.authMode = authMode;
    }

    public void setAvailable(int available) {
        this.available = available;
    }

    public void setBssid(String bssid) {
        this.bssid = bssid;
    }

    public void setIsAvailable(int isAvailable) {
        this.isAvailable = isAvailable;
    }

    public void setPasswdNeeded(int passwdNeeded) {
        this.passwdNeeded = passwdNeeded;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public void setType(int type) {
        this.type = type;
    }

}
