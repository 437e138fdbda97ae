/*
 * Groups a ranking result: tops, a list of TopsBean entries, and owner, a single TopsBean held
 * apart from that list. Both are set through plain setters, and toString prints both fields.
 */
package com.alderel.watch.international.dolphin.module.bean;

import java.io.Serializable;
import java.util.List;

public class NationalRankInfo implements Serializable
{


    private TopsBean owner;
    private List<TopsBean> tops;


    public TopsBean getOwner ()
    {
        return owner;
    }

    public List<TopsBean> getTops ()
    {
        return tops;
    }

    public void setOwner (TopsBean owner)
    {
        this.owner = owner;
    }

    public void setTops (List<TopsBean> tops)
    {
        this.tops = tops;
    }

    @Override
    public String toString ()
    {
        return "NationalRankInfo{" +
                "owner=" + owner +
                ", tops=" + tops +
                '}';
    }
}
