/*
 * Wraps one video call state received from the other party.
 */
package com.alderel.watch.international.dolphin.event;

import com.alderel.watch.international.dolphin.module.bean.tcp.ReceiveVideoCallOtherState;

public class EventVideoCallState {

    public ReceiveVideoCallOtherState callState;

    public EventVideoCallState(ReceiveVideoCallOtherState callState) {
        this.callState = callState;
    }
}
