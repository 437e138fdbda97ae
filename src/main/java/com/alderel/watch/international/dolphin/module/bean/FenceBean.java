/*
 * Models one geofence: a circle centre, a radius and an on/off status, plus a time window kept as
 * "yyyy-MM-dd HH:mm:ss" strings in start and end. The millisecond, date-only and "HH:mm" accessors
 * all parse or rewrite those two strings through three shared formatters, so every time edit reads
 * the stored text and writes it back. The partial setters (setDate, setStartTime, setEndTime)
 * build on the current value, so start and end should be set before them. Parse failures never
 * reach the caller; they come back as 0, "00:00" or ERROR_DATE.
 */
package com.alderel.watch.international.dolphin.module.bean;

import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.Marker;
import com.alderel.watch.international.dolphin.util.LogUtils;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class FenceBean implements Serializable {
    public static final int STATE_OPEN_1 = 1;
    public static final int STATE_CLOSE_0 = 0;
    public final static int RADIUS_300 = 300;
    public final static int RADIUS_500 = 500;
    public final static int RADIUS_1000 = 1000;
    public final static int MAP_TYPE_AMAP = 0;
    public final static int MAP_TYPE_BAIDU = 1;
    public final static int MAP_TYPE_GOOGLE = 2;
    public static final String NOT_REPEAT = "0000000";
    /**
     * Shared by all instances. The US locale keeps digits ASCII, so the fixed substring offsets
     * used by the getters line up with the formatted text.
     */
    private final static SimpleDateFormat FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    private final static SimpleDateFormat FORMAT_DATE = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    private final static SimpleDateFormat FORMAT_TIME = new SimpleDateFormat("HH:mm", Locale.US);
    /**
     * Returned by getDate when start is null or shorter than ten characters.
     */
    public static final String ERROR_DATE = "0000-00-00";
    private long id;
    private double latitude;
    private double longitude;
    private int radius = RADIUS_300;
    private int status = STATE_CLOSE_0;
    private String fenceName = "";
    private String start;
    private String end;
    /**
     * Map objects from the AMap library, stored and returned through setCi/getCi and
     * setMarker/getMarker; nothing in this class draws them.
     */
    private Circle ci;
    private Marker marker;
    private int mapType = MAP_TYPE_GOOGLE;
    /**
     * Default for days; this class never inspects the string's content.
     */
    private String days = NOT_REPEAT;
    private int repeat = 0;

    /**
     * Opens a window from now to two hours later. From 22:00 on, the end is clamped to 23:59 of
     * the same day so the window never crosses midnight. Example: at 22:30:15 the end becomes
     * 23:59:15 today instead of 00:30:15 tomorrow.
     */
    public FenceBean() {
        long cur = System.currentTimeMillis();
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(cur);
        long nextTwoHour = cur + 120 * 60 * 1000;
        // True only for hours 22 and 23 (24 - 22 = 2).
        if (24 - c.get(Calendar.HOUR_OF_DAY) <= 2) {
            c.set(Calendar.HOUR_OF_DAY, 23);
            c.set(Calendar.MINUTE, 59);
            nextTwoHour = c.getTimeInMillis();
        }
        setStartInMillis(cur);
        setEndInMillis(nextTwoHour);
    }

    /**
     * Leaves start and end null, so the time getters return their fallbacks until a window is set.
     */
    public FenceBean(long id, double latitude, double longitude, int radius, int status) {
        this.id = id;
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.status = status;
    }

    public Circle getCi() {
        return ci;
    }

    /**
     * Takes the first ten characters, which are the "yyyy-MM-dd" part of start.
     */
    public String getDate() {
        try {
            return start.substring(0, 10);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ERROR_DATE;
    }

    /**
     * Parses the date part alone, which gives midnight at the start of that day in the default
     * time zone.
     */
    public long getDateMillis() {
        try {
            return FORMAT_DATE.parse(getDate()).getTime();
        } catch (ParseException e) {
            LogUtils.error(e.getLocalizedMessage(), e);
        }

        return 0;
    }

    public String getDays() {
        return days;
    }

    public String getEnd() {
        return end;
    }

    /**
     * A null or unparsable end yields 0 and nothing is logged.
     */
    public long getEndInMillis() {
        try {
            return FORMAT.parse(this.end).getTime();
        } catch (Exception e) {
        }

        return 0;
    }

    /**
     * Characters 11 to 16 of "yyyy-MM-dd HH:mm:ss" are "HH:mm". A null or short end gives "00:00".
     */
    public String getEndTime() {
        try {
            return end.substring(11, 16);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "00:00";
    }

    public String getFenceName() {
        return fenceName;
    }

    public long getId() {
        return id;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public int getMapType() {
        return mapType;
    }

    public Marker getMarker() {
        return marker;
    }

    public int getRadius() {
        return radius;
    }

    public int getRepeat() {
        return repeat;
    }

    public String getStart() {
        return start;
    }

    public long getStartInMillis() {
        try {
            return FORMAT.parse(this.start).getTime();
        } catch (Exception e) {
        }

        return 0;
    }

    public String getStartTime() {
        try {
            return start.substring(11, 16);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "00:00";
    }

    public int getStatus() {
        return status;
    }

    public void setCi(Circle ci) {
        this.ci = ci;
    }

    /**
     * Moves both start and end to the calendar day of date while keeping each one's time of day,
     * so an 08:00–10:00 window stays 08:00–10:00 on the new day. If a stored value can't be
     * parsed, its millis read as 0 and that field is rebuilt from the epoch's time of day in the
     * local zone.
     */
    public void setDate(long date) {
        try {
            Calendar ic = Calendar.getInstance();
            ic.setTimeInMillis(date);
            int year = ic.get(Calendar.YEAR);
            int month = ic.get(Calendar.MONTH);
            int day = ic.get(Calendar.DAY_OF_MONTH);
            // Loads start's time of day before year, month and day are overwritten.
            ic.setTimeInMillis(getStartInMillis());
            ic.set(Calendar.YEAR, year);
            ic.set(Calendar.MONTH, month);
            ic.set(Calendar.DAY_OF_MONTH, day);
            setStart(FORMAT.format(ic.getTime()));
            ic.setTimeInMillis(getEndInMillis());
            ic.set(Calendar.YEAR, year);
            ic.set(Calendar.MONTH, month);
            ic.set(Calendar.DAY_OF_MONTH, day);
            setEnd(FORMAT.format(ic.getTime()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setDays(String days) {
        this.days = days;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public void setEndInMillis(long endInMillis) {
        try {
            this.end = FORMAT.format(endInMillis);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses "HH:mm" and applies the hour and minute to the day of the current end; the seconds
     * carry over from the old end. Example: an end at 10:00:30 given "11:45" becomes 11:45:30 on
     * the same day. Unparsable input leaves end unchanged.
     */
    public void setEndTime(String endTime) {
        try {
            Calendar ic = Calendar.getInstance();
            ic.setTime(FORMAT_TIME.parse(endTime));
            int hour = ic.get(Calendar.HOUR_OF_DAY);
            int minute = ic.get(Calendar.MINUTE);
            ic.setTimeInMillis(getEndInMillis());
            ic.set(Calendar.HOUR_OF_DAY, hour);
            ic.set(Calendar.MINUTE, minute);

            long endInMillis = ic.getTimeInMillis();

            this.end = FORMAT.format(endInMillis);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setFenceName(String fenceName) {
        this.fenceName = fenceName;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
    }

    public void setMarker(Marker marker) {
        this.marker = marker;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public void setRepeat(int repeat) {
        this.repeat = repeat;
    }

    public void setStart(String start) {
        this.start = start;
    }

    /**
     * The formatter takes a Number here, and the long autoboxes to one.
     */
    public void setStartInMillis(long InMillis) {
        try {
            this.start = FORMAT.format(InMillis);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works like setEndTime, but on start.
     */
    public void setStartTime(String startTime) {
        try {
            Calendar ic = Calendar.getInstance();
            ic.setTime(FORMAT_TIME.parse(startTime));
            int hour = ic.get(Calendar.HOUR_OF_DAY);
            int minute = ic.get(Calendar.MINUTE);
            ic.setTimeInMillis(getStartInMillis());
            ic.set(Calendar.HOUR_OF_DAY, hour);
            ic.set(Calendar.MINUTE, minute);

            long InMillis = ic.getTimeInMillis();

            this.start = FORMAT.format(InMillis);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Leaves out days, repeat and mapType.
     */
    @Override
    public String toString() {
        return String.format(Locale.US, "FenceBean{id=%d, fenceName='%s', latitude=%s, longitude=%s, radius=%d, status=%d, start='%s', end='%s', ci=%s, marker=%s}",
                id, fenceName, latitude, longitude, radius, status, start, end, ci, marker);
    }
}
