/*
 * Holds one location point: raw lat/lon, a "yyyy-MM-dd HH:mm:ss" time string, a source type and
 * optional start and end millis. addLoc merges further points into a weighted running average,
 * which getLat and getLon prefer over the raw values. addType records up to three distinct
 * sources, and getTypesStr turns them into localized labels joined by " & ". getStamp uses endTime
 * when it is set and otherwise parses time.
 */
package com.alderel.watch.international.dolphin.module.bean;

import android.content.Context;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Locale;

import vn.masscom.gpskidwatch.R;

public class LocBean implements Serializable {
    public static final int LOC_TYPE_STATION = 0;
    public static final int LOC_TYPE_WIFI = 1;
    public static final int LOC_TYPE_GPS = 2;
    public static final int LOC_TYPE_UNKOWN = 3;
    private static final String YYYY_MM_DD_HH_MM_SS = "yyyy-MM-dd HH:mm:ss";
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat(YYYY_MM_DD_HH_MM_SS, Locale.US);
    private double lat;
    private double lon;
    private String time;
    /**
     * Field initializers run before any setter, so lat and lon are still 0 here. Both averages
     * therefore start at 0, the unset state that addLoc checks for.
     */
    private double avgLat = lat;
    private double avgLon = lon;
    /**
     * Counts the stored point itself as one sample.
     */
    private int countLoc = 1;
    private int locType;
    private int mcc;
    /**
     * -1 marks startTime and endTime as unset.
     */
    private long startTime = -1;
    private long endTime = -1;
    /**
     * Up to three source types. -1 marks an empty slot, and filled slots are always packed at the
     * front.
     */
    private int[] types = new int[]{-1, -1, -1};

    public double getAvgLat() {
        return avgLat;
    }

    public double getAvgLon() {
        return avgLon;
    }

    public int getCountLoc() {
        return countLoc;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    /**
     * The average is used only while it is non-zero; otherwise the raw lat is returned.
     */
    public double getLat() {
        return avgLat != 0 ? avgLat : lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public int getLocType() {
        return locType;
    }

    public void setLocType(int locType) {
        this.locType = locType;
    }

    /**
     * Same fallback rule as getLat.
     */
    public double getLon() {
        return avgLon != 0 ? avgLon : lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public int getMcc() {
        return mcc;
    }

    public void setMcc(int mcc) {
        this.mcc = mcc;
    }

    /**
     * Only a positive endTime counts. Otherwise time is parsed, and null or bad text gives 0.
     */
    public long getStamp() {
        if (endTime > 0) {
            return endTime;
        } else {
            try {
                return DATE_FORMAT.parse(time).getTime();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    public void setStamp(long stamp) {
        time = DATE_FORMAT.format(stamp);
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int[] getTypes() {
        return types;
    }

    /**
     * Stops at the first slot that already holds type or is free. Example: [2, -1, -1] with
     * addType(1) becomes [2, 1, -1], and a later addType(2) changes nothing. Once all three slots
     * are filled, further types are dropped.
     */
    public void addType(int type) {
        for (int i = 0; i < types.length; i++) {
            if (types[i] == type) {
                break;
            } else if (types[i] == -1) {
                types[i] = type;
                break;
            }
        }
    }

    public void addLoc(double lon, double lat) {
        addLoc(lon, lat, 1);
    }

    /**
     * locCount weights the new point as that many samples. Example: with a stored lat of 10 and
     * countLoc 1, addLoc(lon, 20, 1) gives (10·1 + 20·1)/2 = 15 and countLoc 2; addLoc(lon, 30, 2)
     * then gives (15·2 + 30·2)/4 = 22.5 and countLoc 4.
     */
    public void addLoc(double lon, double lat, int locCount) {
        // an unset average starts from the stored point
        if (avgLat == 0) {
            avgLat = this.lat;
        }

        if (avgLon == 0) {
            avgLon = this.lon;
        }
        // Both averages use the old countLoc, so countLoc must be increased only after both are
        // computed.
        avgLat = (avgLat * countLoc + lat * locCount) / (countLoc + locCount);
        avgLon = (avgLon * countLoc + lon * locCount) / (countLoc + locCount);
        countLoc += locCount;
    }

    /**
     * With no recorded types, falls back to the single locType: GPS, WIFI, or the station label
     * for any other value, LOC_TYPE_UNKOWN included. Otherwise each filled slot is labelled the
     * same way and joined; for example, [2, 1, -1] gives the GPS label, " & ", then the WiFi
     * label.
     */
    public String getTypesStr(Context context) {
        if (types[0] == -1) {
            return getLocType() == LOC_TYPE_GPS ? context.getString(R.string.gpsLocation) : getLocType() == LOC_TYPE_WIFI ? context.getString(R.string.wifiLocation) : context.getString(R.string.stationLocation);
        } else {
            StringBuilder str = new StringBuilder();
            for (int i = 0; i < types.length; i++) {
                if (types[i] == -1) {
                    break;
                } else {
                    str.append(types[i] == LOC_TYPE_GPS ? context.getString(R.string.gpsLocation) : (types[i] == LOC_TYPE_WIFI ? context.getString(R.string.wifiLocation) : context.getString(R.string.stationLocation)));

                    // Adds the separator only when a next slot exists and is filled, so there is
                    // no trailing " & ".
                    if (i != types.length - 1 && types[i + 1] != -1) {
                        str.append(" & ");
                    }
                }
            }

            return str.toString();
        }
    }

    @Override
    public String toString() {
        return "LocBean{" +
                "lon=" + lon +
                ", lat=" + lat +
                ", locType=" + locType +
                ", time='" + time + '\'' +
                ", avgLat=" + avgLat +
                ", avgLon=" + avgLon +
                ", countLoc=" + countLoc +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", types=" + Arrays.toString(types) +
                '}';
    }
}
