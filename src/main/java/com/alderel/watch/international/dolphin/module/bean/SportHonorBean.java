/*
 * Holds one earned honor as an int code together with its gainTime as a long. It has plain getters
 * and setters and a toString, and gainTime is stored without conversion.
 */
package com.alderel.watch.international.dolphin.module.bean;

import java.io.Serializable;

public class SportHonorBean implements Serializable
{


    private int honor;
    private long gainTime;

    public long getGainTime ()
    {
        return gainTime;
    }

    public int getHonor ()
    {
        return honor;
    }

    public void setGainTime (long gainTime)
    {
        this.gainTime = gainTime;
    }

    public void setHonor (int honor)
    {
        this.honor = honor;
    }

    @Override
    public String toString ()
    {
        return "SportHonorBean{" +
                "honor=" + honor +
                ", gainTime=" + gainTime +
                '}';
    }
}
