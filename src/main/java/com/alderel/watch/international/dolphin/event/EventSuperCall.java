/*
 * Wraps one super-call bean from the tcp bean package.
 */
package com.alderel.watch.international.dolphin.event;

import com.alderel.watch.international.dolphin.module.bean.tcp.SuperCallBean;

public class EventSuperCall {
    public SuperCallBean superCall;
    public EventSuperCall(SuperCallBean superCall) {
        this.superCall = superCall;
    }
}
