/*
 * Holds the auto-answer flag as the string "1" (ENABLED) or "0" (DISENABLED). A new instance
 * starts enabled, and nothing stops other strings being assigned.
 */
package com.alderel.watch.international.dolphin.module.bean;

import java.io.Serializable;

/**
 * 使用了自动接听的模式后，通过该bean 记录是否状态
 */
public class AutoAnswerSettingBean implements Serializable {
//     Enabled 0:不允许自动接听 1:允许自动接听

    public final static String ENABLED = "1";

    public final static String DISENABLED = "0";

    public String enabled = ENABLED;

    @Override
    public String toString() {
        return "AutoAnswerSettingBean{" +
                "enabled='" + enabled + '\'' +
                '}';
    }
}
