/*
 * Wraps one online/offline state bean for a baby in a public field.
 */
package com.alderel.watch.international.dolphin.event;

import com.alderel.watch.international.dolphin.module.bean.tcp.BabyOnOffLineBean;

public class EventBabyOnOffLine {
    public BabyOnOffLineBean babyOnOffLine;

    public EventBabyOnOffLine(BabyOnOffLineBean babyOnOffLine) {
        this.babyOnOffLine = babyOnOffLine;
    }
}
