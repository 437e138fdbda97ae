/*
 * Has no fields; the type alone signals a connection.
 */
package com.alderel.watch.international.dolphin.event;

public class EventConnected {

    public EventConnected(  ) {
    }
}
