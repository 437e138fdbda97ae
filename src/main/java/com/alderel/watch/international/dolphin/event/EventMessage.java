/*
 * Holds one text message in a private field, read only through getMessage.
 */
package com.alderel.watch.international.dolphin.event;

/**
 * 这个类用于通知消息
 */
public class EventMessage {

    private String message;

    public EventMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

}
