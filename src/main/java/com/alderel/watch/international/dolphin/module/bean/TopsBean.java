/*
 * Holds one ranking entry: name, step count, portrait URL, babyId and rank. NationalRankInfo uses
 * this type both for its list of top entries and for its single owner entry. Every value is stored
 * as set; this class does not derive rank from step.
 */
package com.alderel.watch.international.dolphin.module.bean;

import java.io.Serializable;

public class  TopsBean implements Serializable
{
    private String name;
    private int step;
    private String portraitUrl;
    private long babyId;
    private int rank;

    public String getName ()
    {
        return name;
    }

    public int getStep ()
    {
        return step;
    }

    public String getPortraitUrl ()
    {
        return portraitUrl;
    }

    public long getBabyId ()
    {
        return babyId;
    }

    public int getRank ()
    {
        return rank;
    }

    public void setName (String name)
    {
        this.name = name;
    }

    public void setStep (int step)
    {
        this.step = step;
    }

    public void setPortraitUrl (String portraitUrl)
    {
        this.portraitUrl = portraitUrl;
    }

    public void setBabyId (long babyId)
    {
        this.babyId = babyId;
    }

    public void setRank (int rank)
    {
        this.rank = rank;
    }
}
