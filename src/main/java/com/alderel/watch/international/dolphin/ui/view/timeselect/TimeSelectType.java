/*
 * Single-value enum passed to TimeSelectPicker's constructor.
 */
package com.alderel.watch.international.dolphin.ui.view.timeselect;

/**
 * Which fields a TimeSelectPicker shows.
 */
public enum TimeSelectType {
    HOURS_MINS
}
