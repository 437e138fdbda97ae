/*
 * Holds one public int that receivers read directly.
 */
package com.alderel.watch.international.dolphin.event;

/**
 * 简单的通知事件,带一个int参数
 */
public class EventValue {

    public int value;

    public EventValue(int value) {
        this.value = value;
    }


}
