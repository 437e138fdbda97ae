/*
 * Has no members; the type alone signals a disconnection.
 */
package com.alderel.watch.international.dolphin.event;

public class EventDisconnected {
}
