/*
 * Carries one location report for a baby: its id, a numeric stamp, longitude, latitude and a
 * location type. Values go in through the five-argument constructor or the setters and come out
 * through the getters.
 */
package com.alderel.watch.international.dolphin.db.bean;

public class BabyElectronicQuestBean {

    private long babyId;
    private long stamp;
    private double lon, lat;
    private int locType;

    /**
     * Leaves every field at its Java default of 0, so each value must then be set through the
     * setters.
     */
    public BabyElectronicQuestBean() {

    }

    public long getBabyId() {
        return babyId;
    }

    public double getLat() {
        return lat;
    }

    public int getLocType() {
        return locType;
    }

    public double getLon() {
        return lon;
    }

    public long getStamp() {
        return stamp;
    }

    public void setBabyId(long babyId) {
        this.babyId = babyId;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLocType(int locType) {
        this.locType = locType;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public void setStamp(long stamp) {
        this.stamp = stamp;
    }

    @Override
    public String toString() {
        return "BabyElectronicQuestBean{" +
                "babyId=" + babyId +
                ", stamp=" + stamp +
                ", lon=" + lon +
                ", lat=" + lat +
                ", locType=" + locType +
                '}';
    }

    /**
     * Parameters arrive as longitude before latitude, so swapping them compiles silently but
     * stores the point mirrored across the axes.
     */
    public BabyElectronicQuestBean(long babyId, long stamp, double lon, double lat, int locType) {
        this.babyId = babyId;
        this.stamp = stamp;
        this.lat = lat;
        this.lon = lon;
        this.locType = locType;
    }
}
