/*
 * Carries a single baby id as a public long.
 */
package com.alderel.watch.international.dolphin.event;

public class EventBabyId {
    public long babyId;

    public EventBabyId(long babyId) {
        this.babyId = babyId;
    }
}
