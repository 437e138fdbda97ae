/*
 * Holds one Wi-Fi operation confirmation read from JSON through Gson's @SerializedName mapping.
 * instruction is compared against INSTRUCTION_AUTH_CNF, INSTRUCTION_ADD_CNF or
 * INSTRUCTION_DEL_CNF. authRes and opRes hold result codes compared against the AUTH_RES_* and
 * OP_RES_* constants. babyId is a String here.
 */
package com.alderel.watch.international.dolphin.module.bean.tcp;

import com.google.gson.annotations.SerializedName;

public class WifiOpCnfBean {
    /**
     * Auth results run from 1 to 4. An auth_res key absent from the JSON leaves authRes at 0,
     * which matches none of them.
     */
    public static final int AUTH_RES_OK = 1;
    public static final int AUTH_RES_NOT_FOUND = 2;
    public static final int AUTH_RES_PASSWORD_ERROR = 3;
    public static final int AUTH_RES_AUTHENTICATION_FAILED = 4;
    /**
     * AUTH_RES_OK and OP_RES_OK are both 1, so a check must read opRes, not authRes, against
     * these.
     */
    public static final int OP_RES_OK = 1;
    public static final int OP_RES_FAILED = 2;
    public static final String INSTRUCTION_AUTH_CNF = "auth_cnf";
    public static final String INSTRUCTION_ADD_CNF = "add_cnf";
    public static final String INSTRUCTION_DEL_CNF = "del_cnf";

    /**
     * instruction : auth_cnf
     * babyId : babyId
     * ssid : ssid
     * bssid : bssid
     * auth_res : 1 - 4
     * op_res : 1 or 2
     */

    @SerializedName("instruction")
    private String instruction;
    /**
     * Only auth_res and op_res differ from their Java names; the other annotations repeat the
     * field name.
     */
    @SerializedName("babyId")
    private String babyId;
    @SerializedName("ssid")
    private String ssid;
    @SerializedName("bssid")
    private String bssid;
    @SerializedName("auth_res")
    private int authRes;
    @SerializedName("op_res")
    private int opRes;

    public int getAuthRes() {
        return authRes;
    }

    public String getBabyId() {
        return babyId;
    }

    public String getBssid() {
        return bssid;
    }

    public String getInstruction() {
        return instruction;
    }

    public int getOpRes() {
        return opRes;
    }

    public String getSsid() {
        return ssid;
    }

    public void setAuthRes(int authRes) {
        this.authRes = authRes;
    }

    public void setBabyId(String babyId) {
        this.babyId = babyId;
    }

    public void setBssid(String bssid) {
        this.bssid = bssid;
    }

    public void setInstruction(String instruction) {
        this.instruction = instruction;
    }

    public void setOpRes(int opRes) {
        this.opRes = opRes;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    /**
     * Labels use the Java names authRes and opRes, not the JSON keys.
     */
    @Override
    public String toString() {
        return "WifiOpCnfBean{" +
                "instruction='" + instruction + '\'' +
                ", babyId='" + babyId + '\'' +
                ", ssid='" + ssid + '\'' +
                ", bssid='" + bssid + '\'' +
                ", authRes=" + authRes +
                ", opRes=" + opRes +
                '}';
    }
}
