/*
 * Wraps one BabyBean under the field name babyInfo.
 */
package com.alderel.watch.international.dolphin.event;

import com.alderel.watch.international.dolphin.module.bean.BabyBean;

public class EventBabyInfo {
    public BabyBean babyInfo;

    public EventBabyInfo(BabyBean babyInfo) {
        this.babyInfo = babyInfo;
    }

}
