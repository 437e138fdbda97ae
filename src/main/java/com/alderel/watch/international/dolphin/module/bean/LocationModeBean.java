/*
 * Carries one mode as a free string; the three MODE_ constants are the codes defined for it, and
 * mode is null until set.
 */
package com.alderel.watch.international.dolphin.module.bean;

import java.io.Serializable;

public class LocationModeBean implements Serializable {
    public static final String MODE_FREQUENCY = "0";// 高频
    public static final String MODE_NORMAL = "1";// 正常
    public static final String MODE_LOW = "2"; // 低频
    public String mode;
}
