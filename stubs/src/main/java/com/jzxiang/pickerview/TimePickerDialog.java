// Stand-in for the jzxiang pickerview's TimePickerDialog: a DialogFragment over the platform
// DatePicker/TimePicker that calls back with the chosen time in milliseconds. The wheel colours,
// sizes, unit labels and the cyclic switch only style the library's wheels and are not used here.
package com.jzxiang.pickerview;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import androidx.fragment.app.DialogFragment;

import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;

import java.util.Calendar;

public class TimePickerDialog extends DialogFragment {
    private Builder builder = new Builder();

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(builder.currentMillis);
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        final DatePicker datePicker = builder.type == Type.HOURS_MINS ? null : new DatePicker(getActivity());
        final TimePicker timePicker = builder.type == Type.YEAR_MONTH_DAY ? null : new TimePicker(getActivity());
        if (datePicker != null) {
            // Min and max bound only the date picker. The time picker does not check them, so a
            // time outside the range can be chosen on the first or last day, or with HOURS_MINS.
            // The library's wheels limit the hours and minutes too.
            if (builder.minMillis != null) datePicker.setMinDate(builder.minMillis);
            if (builder.maxMillis != null) datePicker.setMaxDate(builder.maxMillis);
            datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            layout.addView(datePicker);
        }
        if (timePicker != null) {
            timePicker.setIs24HourView(true);
            timePicker.setHour(calendar.get(Calendar.HOUR_OF_DAY));
            timePicker.setMinute(calendar.get(Calendar.MINUTE));
            layout.addView(timePicker);
        }
        return new AlertDialog.Builder(getActivity())
                .setTitle(builder.title)
                .setView(layout)
                .setNegativeButton(builder.cancelText, null)
                .setPositiveButton(builder.sureText, (dialog, which) -> {
                    if (datePicker != null) {
                        calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                    }
                    if (timePicker != null) {
                        calendar.set(Calendar.HOUR_OF_DAY, timePicker.getHour());
                        calendar.set(Calendar.MINUTE, timePicker.getMinute());
                    }
                    calendar.set(Calendar.SECOND, 0);
                    calendar.set(Calendar.MILLISECOND, 0);
                    if (builder.callBack != null) {
                        builder.callBack.onDateSet(TimePickerDialog.this, calendar.getTimeInMillis());
                    }
                })
                .create();
    }

    public static class Builder {
        private OnDateSetListener callBack;
        /**
         * Texts that are never set stay null, and AlertDialog shows no button for a null label.
         * Without setSureStringId there is then no confirm button and the callback can never fire.
         * The library falls back to default labels instead.
         */
        private String cancelText;
        private String sureText;
        private String title;
        private Type type = Type.ALL;
        private Long minMillis;
        private Long maxMillis;
        private long currentMillis = System.currentTimeMillis();

        public Builder setCallBack(OnDateSetListener listener) {
            callBack = listener;
            return this;
        }

        public Builder setCancelStringId(String text) {
            cancelText = text;
            return this;
        }

        public Builder setSureStringId(String text) {
            sureText = text;
            return this;
        }

        public Builder setTitleStringId(String text) {
            title = text;
            return this;
        }

        public Builder setType(Type type) {
            this.type = type;
            return this;
        }

        public Builder setMinMillseconds(long millis) {
            minMillis = millis;
            return this;
        }

        public Builder setMaxMillseconds(long millis) {
            maxMillis = millis;
            return this;
        }

        public Builder setCurrentMillseconds(long millis) {
            currentMillis = millis;
            return this;
        }

        public Builder setThemeColor(int color) {
            return this;
        }

        public Builder setCyclic(boolean cyclic) {
            return this;
        }

        public Builder setWheelItemTextNormalColor(int color) {
            return this;
        }

        public Builder setWheelItemTextSelectorColor(int color) {
            return this;
        }

        public Builder setWheelItemTextSize(int size) {
            return this;
        }

        public Builder setYearText(String text) {
            return this;
        }

        public Builder setMonthText(String text) {
            return this;
        }

        public Builder setDayText(String text) {
            return this;
        }

        public Builder setHourText(String text) {
            return this;
        }

        public Builder setMinuteText(String text) {
            return this;
        }

        public TimePickerDialog build() {
            TimePickerDialog dialog = new TimePickerDialog();
            dialog.builder = this;
            return dialog;
        }
    }
}
