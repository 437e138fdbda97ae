/*
 * Holds a Wi-Fi scan confirmation read from JSON by Gson: an instruction string plus a params
 * object carrying the babyId and the scanned networks as WifiBean entries. In the sample above,
 * each entry has ssid, rssi and auth.
 */
package com.alderel.watch.international.dolphin.module.bean.tcp;

import com.google.gson.annotations.SerializedName;
import com.alderel.watch.international.dolphin.module.bean.WifiBean;

import java.util.List;

public class WifiScanCnfBean {
    /**
     * instruction : scan_cnf
     * params : {"babyId":"babyId","wifis":[{"ssid":"ssid","rssi":-88,"auth":2},{"ssid":"ssid","rssi":-66,"auth":2}]}
     */

    @SerializedName("instruction")
    private String instruction;
    /**
     * Null when the JSON has no params key, so getParams().getWifis() needs a null check first.
     */
    @SerializedName("params")
    private ParamsBean params;

    public String getInstruction() {
        return instruction;
    }

    public ParamsBean getParams() {
        return params;
    }

    public void setInstruction(String instruction) {
        this.instruction = instruction;
    }

    public void setParams(ParamsBean params) {
        this.params = params;
    }

    public static class ParamsBean {
        /**
         * babyId : babyId
         * wifis : [{"ssid":"ssid","rssi":-88,"auth":2},{"ssid":"ssid","rssi":-66,"auth":2}]
         */

        @SerializedName("babyId")
        private String babyId;
        /**
         * Null if the key is absent, and an empty list if it holds [].
         */
        @SerializedName("wifis")
        private List<WifiBean> wifis;

        public String getBabyId() {
            return babyId;
        }

        /**
         * Returns the bean's own list, not a copy, so edits by the caller change the bean.
         */
        public List<WifiBean> getWifis() {
            return wifis;
        }

        public void setBabyId(String babyId) {
            this.babyId = babyId;
        }

        public void setWifis(List<WifiBean> wifis) {
            this.wifis = wifis;
        }
    }
}
