/*
 * The constructor builds a centred horizontal row of an hour NumberPicker, a colon label and a
 * minute NumberPicker, and appends it to root. setTime and getTime write and read those two
 * pickers directly.
 */
package com.alderel.watch.international.dolphin.ui.view.timeselect;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Locale;

/**
 * Inline hour and minute wheels added to the given container view.
 */
public class TimeSelectPicker {

    private final NumberPicker hourPicker;
    private final NumberPicker minutePicker;

    /**
     * root must be a ViewGroup, or the cast below throws ClassCastException; the row goes after
     * its existing children.
     */
    public TimeSelectPicker(View root, TimeSelectType type) {
        LinearLayout row = new LinearLayout(root.getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER);
        ((ViewGroup) root).addView(row, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        hourPicker = createPicker(row, 23);
        TextView colon = new TextView(root.getContext());
        colon.setText(":");
        row.addView(colon);
        minutePicker = createPicker(row, 59);
    }

    private static NumberPicker createPicker(ViewGroup container, int max) {
        NumberPicker picker = new NumberPicker(container.getContext());
        picker.setMinValue(0);
        picker.setMaxValue(max);
        picker.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                // Locale.US keeps the digits ASCII whatever the device locale is; 7 shows as 07.
                return String.format(Locale.US, "%02d", value);
            }
        });
        container.addView(picker);
        return picker;
    }

    /**
     * Only the hour and minute are shown; the date fields are not used by HOURS_MINS.
     */
    public void setTime(int year, int month, int day, int hour, int minute) {
        hourPicker.setValue(hour);
        minutePicker.setValue(minute);
    }

    /**
     * The selected time as "HH:mm".
     */
    public String getTime() {
        // Example: hour 7 and minute 5 give 07:05.
        return String.format(Locale.US, "%02d:%02d", hourPicker.getValue(), minutePicker.getValue());
    }
}
