/*
 * Has no members; the type alone signals a refresh.
 */
package com.alderel.watch.international.dolphin.event;

public class EventRefresh {
}
