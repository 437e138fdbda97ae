/*
 * Carries a scene bean with an int type, the same shape as EventSceneChange.
 */
package com.alderel.watch.international.dolphin.event;

import com.alderel.watch.international.dolphin.module.bean.SenceBean;

public class EventSceneUpdate {
    public int type;
    public SenceBean scene;

    public EventSceneUpdate(int type, SenceBean scene) {
        this.type = type;
        this.scene = scene;
    }
}
