/*
 * Holds a single enabled flag as the string "1" (ENABLED, the default) or "0" (DISENABLED).
 */
package com.alderel.watch.international.dolphin.module.bean;

import java.io.Serializable;

public class GameSettingBean implements Serializable {
    public static final String DISENABLED = "0";
    public static final String ENABLED = "1";

    public String enabled = ENABLED;

    @Override
    public String toString() {
        return "GameSettingBean{" +
                "enabled='" + enabled + '\'' +
                '}';
    }
}
