/*
 * Carries an int code with its text, the same shape as EventCodeMessage.
 */
package com.alderel.watch.international.dolphin.event;

public class EventNamedValue {

    public int code;
    public String text;

    public EventNamedValue(int code, String text) {
        this.code = code;
        this.text = text;
    }
}
