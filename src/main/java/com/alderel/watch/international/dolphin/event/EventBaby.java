/*
 * Wraps one BabyBean in a public field.
 */
package com.alderel.watch.international.dolphin.event;

import com.alderel.watch.international.dolphin.module.bean.BabyBean;

public class EventBaby {
    public BabyBean baby;

    public EventBaby(BabyBean baby) {
        this.baby = baby;
    }
}
