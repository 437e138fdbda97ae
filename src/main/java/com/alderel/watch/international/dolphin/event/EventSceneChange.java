/*
 * Carries a scene bean with an int type describing the change.
 */
package com.alderel.watch.international.dolphin.event;

import com.alderel.watch.international.dolphin.module.bean.SenceBean;

public class EventSceneChange {
    public int type;
    public SenceBean scene;

    public EventSceneChange(int type, SenceBean scene) {
        this.type = type;
        this.scene = scene;
    }
}
