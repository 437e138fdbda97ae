/*
 * Wraps a single int target in a serializable bean. It reads 0 until setTarget is called.
 */
package com.alderel.watch.international.dolphin.module;

import java.io.Serializable;

/**
 * Data of the sport target reply: the daily step target.
 */
public class getSportTagBean implements Serializable {
    private int target;

    public int getTarget() {
        return target;
    }

    public void setTarget(int target) {
        this.target = target;
    }
}
