/*
 * Settings record with public fields: a days string defaulting to seven set flags, a state, and
 * on/off values defaulting to 700 and 2200.
 */
package com.alderel.watch.international.dolphin.module.bean;

import java.io.Serializable;

public class SpofsBean implements Serializable
{

    public static final int STATE_OPEN = 1;
    public static final int STATE_CLOSE = 0;
    public String days = "1111111";
    public int state;
    public int on = 700;
    public int off = 2200;
    public int id;
}
