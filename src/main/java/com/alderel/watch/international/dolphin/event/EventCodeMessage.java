/*
 * Carries an int code with accompanying text in public fields.
 */
package com.alderel.watch.international.dolphin.event;

public class EventCodeMessage {
    public int code;
    public String text;

    public EventCodeMessage(int code, String text) {
        this.code = code;
        this.text = text;
    }
}
