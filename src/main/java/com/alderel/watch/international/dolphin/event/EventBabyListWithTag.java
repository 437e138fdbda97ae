/*
 * Pairs a list of babies with a string tag that lets receivers tell requests apart.
 */
package com.alderel.watch.international.dolphin.event;

import com.alderel.watch.international.dolphin.module.bean.BabyBean;

import java.util.List;

public class EventBabyListWithTag {
    public String tag;
    public List<BabyBean> babies;

    public EventBabyListWithTag(String tag, List<BabyBean> babies) {
        this.tag = tag;
        this.babies = babies;
    }
}
