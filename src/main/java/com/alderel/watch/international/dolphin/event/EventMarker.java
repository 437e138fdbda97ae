/*
 * Has no members; the type alone is the signal.
 */
package com.alderel.watch.international.dolphin.event;

public class EventMarker {
}
