/*
 * Static helpers that turn timestamps, durations, clock values and alarm weekday strings into
 * display text, and that compare or adjust times. Most formatters build a new SimpleDateFormat
 * with Locale.US on each call. The localized duration and weekday helpers read their strings from
 * app resources through a Context. The day, minute and year comparisons read both timestamps in a
 * default Calendar, and the offset helpers turn whole hours into milliseconds.
 */
package com.alderel.watch.international.dolphin.util;

import android.content.Context;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import vn.masscom.gpskidwatch.R;

public class DateUtils {

    public static SimpleDateFormat getGmtDateFormat(int gmt, String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.US);

        // Builds an id from the sign and absolute value, so 7 gives "GMT+7", -3 gives "GMT-3" and
        // 0 gives "GMT+0".
        String timeZoneId = "GMT" + (gmt >= 0 ? "+" : "-") + Math.abs(gmt);
        sdf.setTimeZone(TimeZone.getTimeZone(timeZoneId));

        return sdf;
    }

    public static SimpleDateFormat getDateFormat(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US);
    }

    public static String formatDuration(long millis) {
        // Minutes are not wrapped at 60. For example, 125000 ms gives 125 s, which is 2 minutes
        // and 5 seconds, formatted as "02'05''".
        long second = millis / 1000;
        long s = second % 60;

        long minute = second / 60;
        String m = minute >= 10 ? minute + "" : "0" + minute;
        String ss = s >= 10 ? s + "" : "0" + s;
        return m + "'" + ss + "''";
    }

    // 结果格式：3时5分8秒、20分10秒、53秒
    public static String formatDurationLocalized(Context context, int durationSecond) {

        // For 3788 seconds: s is 8, minute is 63, m is 3 and hour is 1. Hours and minutes appear
        // only when above zero, but seconds are always appended, even when zero.
        int s = durationSecond % 60;
        int minute = durationSecond / 60;
        int m = minute % 60;
        int hour = minute / 60;

        StringBuilder sb = new StringBuilder();
        if (hour > 0) {
            sb.append(context.getResources().getString(R.string.hourForm, hour));
        }

        if (m > 0) {
            sb.append(context.getResources().getString(R.string.minForm, m));
        }

        sb.append(context.getResources().getString(R.string.secondForm, s));
        return sb.toString();
    }

    /**
     * hhmm holds hour * 100 + minute, so 705 gives "07:05".
     */
    public static String formatHourMinute(int hhmm) {
        return String.format(Locale.US, "%02d:%02d", hhmm / 100, hhmm % 100);
    }

    public static String formatTime(long millis, String timeFormat) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(timeFormat, Locale.US);
        return dateFormat.format(new Date(millis));
    }

    public static String getDatePattern() {
        String language = AppSettings.peekInstance().getLocalLanguage();
        // Any language string containing "vi" gets the day-first pattern; every other language
        // gets the ISO-like one.
        if (language.contains("vi")) {
            return "dd/MM/yyyy";
        } else {
            return "yyyy-MM-dd";
        }

    }

    // 周一、周二、周三、周四、周五、周六、周日
    public static String[] CHINESE_WEEK_DAYS = new String[] {
            "一", "二", "三", "四", "五", "六", "日"
    };

    public static String TIME_FORMAT = "HH:mm";

    public static String DATE_FORMAT = "MM-dd";

    public static Date toDate(long timeStamp) {
        return new Date(timeStamp);
    }

    /**
     * 获取使用惯例表示的闹钟星期数据
     */
    public static String formatRepeatDays(Context context, String repeatDays) {
        // Index 0 of repeatDays is Monday and index 6 is Sunday, matching getWeekdayName. A value
        // such as "1010000" lists Monday and Wednesday.
        String result = "";
        // 单次单次闹钟:
        // 后台存储的是0000000或没有设置的数据
        if (TextUtils.isEmpty(repeatDays) || "0000000".equals(repeatDays)) {
            result = context.getString(R.string.single);
            // 每天循环闹钟
        } else if ("1111111".equals(repeatDays)) {
            result = context.getString(R.string.everyday);
            // 周一到周五循环的工作日闹钟
        } else if ("1111100".equals(repeatDays)) {
            result = context.getString(R.string.workday);
        } else {
            StringBuilder builder = new StringBuilder();
            // Here repeatDays must hold at least seven characters, since charAt reads indexes 0 to
            // 6.
            for (int i = 0; i < 7; i++) {
                if ('1' == repeatDays.charAt(i)) {
                    builder.append(getWeekdayName(context, i)).append(" ");
                }
            }
            // This path returns directly, so custom selections keep a trailing space after the
            // last day name.
            return builder.toString();
        }
        return result;
    }

    private static String getWeekdayName(Context context, int day) {
        String result = "";
        switch (day) {
            case 0:

                result = context.getString(R.string.Mon);
                break;
            case 1:

                result = context.getString(R.string.Tues);
                break;
            case 2:

                result = context.getString(R.string.Wed);
                break;
            case 3:

                result = context.getString(R.string.Thur);
                break;
            case 4:

                result = context.getString(R.string.Fri);
                break;
            case 5:

                result = context.getString(R.string.Sat);
                break;
            case 6:

                result = context.getString(R.string.Sun);
                break;
        }
        return result;
    }

    public static boolean isSameDay(long time1, long time2) {
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTimeInMillis(time1);

        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTimeInMillis(time2);

        // Year, month and day-of-month must all match, so the same date in different years is not
        // the same day.
        boolean sameYear = calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR);
        boolean sameMonth = calendar1.get(Calendar.MONTH) == calendar2.get(Calendar.MONTH);
        boolean sameDay = calendar1.get(Calendar.DAY_OF_MONTH) == calendar2.get(Calendar.DAY_OF_MONTH);

        return sameYear && sameMonth && sameDay;
    }

    public static boolean isSameMinute(long time1, long time2) {
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTimeInMillis(time1);

        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTimeInMillis(time2);

        // The minute check is built on isSameDay, and then the hour and minute must also match.
        boolean sameDay = DateUtils.isSameDay(time1, time2);
        boolean sameDayOfMonth = calendar1.get(Calendar.DAY_OF_MONTH) == calendar2.get(Calendar.DAY_OF_MONTH);
        boolean sameHour = calendar1.get(Calendar.HOUR_OF_DAY) == calendar2.get(Calendar.HOUR_OF_DAY);
        boolean sameMinute = calendar1.get(Calendar.MINUTE) == calendar2.get(Calendar.MINUTE);

        return sameDay && sameDayOfMonth && sameHour && sameMinute;
    }

    public static boolean isSameYear(long time1, long time2) {
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTimeInMillis(time1);

        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTimeInMillis(time2);

        return calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR);
    }

    // 以小时设置默认时区的偏移
    public static TimeZone setTimezoneOffset(int offsetHours) {
        TimeZone tz = TimeZone.getDefault();
        // Hours become milliseconds; for example, 8 becomes 28,800,000, and that raw offset is set
        // on the returned zone.
        int offsetMillis = offsetHours * 60 * 60 * 1000;
        tz.setRawOffset(offsetMillis);
        return tz;
    }

    // 以小时设置默认时区的偏移，返回设置前后的偏移差（毫秒）
    public static int setTimezoneOffsetAndGetDelta(int offsetHours) {
        TimeZone tz = TimeZone.getDefault();
        int previous = tz.getRawOffset();

        int offsetMillis = offsetHours * 60 * 60 * 1000;
        tz.setRawOffset(offsetMillis);

        // Result is old offset minus new offset. For example, going from 7 hours (25,200,000) to 8
        // gives -3,600,000.
        return previous - tz.getRawOffset();
    }

    public static int getTimezoneOffsetHours() {
        int offsetMillis = TimeZone.getDefault().getRawOffset();
        // Integer division truncates partial hours, so a +5:30 offset (19,800,000 ms) reports 5.
        return offsetMillis / 60 / 60 / 1000;
    }

    /**
     * 获取几天前的日期
     */
    public static String getDateDaysAgo(int day) {
        SimpleDateFormat dft = new SimpleDateFormat("yyyyMMdd");
        Date beginDate = new Date();
        Calendar date = Calendar.getInstance();
        date.setTime(beginDate);
        // The Calendar is lenient, so subtracting past day 1 rolls back into the previous month or
        // year.
        date.set(Calendar.DATE, date.get(Calendar.DATE) - day);
        try {
            // Formatting and then re-parsing with yyyyMMdd drops the time of day before the final
            // format.
            beginDate = dft.parse(dft.format(date.getTime()));
        } catch (ParseException e) {
            e.printStackTrace();
            beginDate = null;
        }
        return dft.format(beginDate);
    }

    /**
     * 获取今天是星期几（星期天为一周的第一天）
     *
     * @return 1-7分别表示 星期天到星期六
     */
    public static int getDayOfWeek() {
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.DAY_OF_WEEK);
    }
}
