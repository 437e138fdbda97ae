/*
 * Carries a single enabled flag as the string "1" or "0", defaulting to "1". Both constants are
 * static but not final.
 */
package com.alderel.watch.international.dolphin.module.bean;

import java.io.Serializable;

public class WhiteListSettingBean implements Serializable
{
    public static String ENABLED = "1";
    public static String DISENABLED = "0";
    public String enabled = ENABLED;

    @Override
    public String toString()
    {
        return "WhiteListSettingBean{" +
                "enabled='" + enabled + '\'' +
                '}';
    }
}
