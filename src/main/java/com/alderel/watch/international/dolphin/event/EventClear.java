/*
 * Has no fields; receiving the type itself is the whole signal.
 */
package com.alderel.watch.international.dolphin.event;

public class  EventClear {

    public EventClear() {
    }
}
