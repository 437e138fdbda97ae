/*
 * Wraps one int code in a private field set only by the constructor.
 */
package com.alderel.watch.international.dolphin.event;

/**
 * 带code的事件通知
 */
public class EventCode {

    private int code;

    public EventCode(int code) {
        this.code = code;
    }

}
