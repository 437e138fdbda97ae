/*
 * Holds one location report for a baby: request and location type codes, coordinates, mcc and a
 * timestamp. Accessors return fields as stored, except getStamp, which multiplies the stamp by
 * 1000. toString prints the raw stamp and omits mcc.
 */
package com.alderel.watch.international.dolphin.module.bean.tcp;

/**
 * 紧急定位的返回类
 */
public class EmergencyLocationBean {
    //请求类型：1：sos2:查询当前位置
    public final static int REQ_TYPE_SOS = 0x01;
    /**
     * reqType codes: 1 for SOS and 2 for a current-position query.
     */
    public final static int REQ_TYPE_LOC = 0x02;

    /**
     * locType codes 0 to 2, in the order given on the locType field.
     */
    public final static int LOC_TYPE_STATION = 0;
    public final static int LOC_TYPE_WIFI = 1;
    public final static int LOC_TYPE_GPS = 2;

    /**
     * Private, reached only through getMcc and setMcc, and not printed by toString.
     */
    private int mcc;
    /**
     * 0:村级定位 1:wifi定位 2:gps定位
     */
    public int locType;
    public int reqType;
    /**
     * 宝贝id
     */
    public long babyId;
    /**
     * 时间戳
     */
    public long stamp;
    /**
     * 经度
     */
    public double lon;
    /**
     * 纬度
     */
    public double lat;

    public long getBabyId() {
        return babyId;
    }

    public double getLat() {
        return lat;
    }

    /**
     * 0:村级定位 1:wifi定位 2:gps定位
     */
    public int getLocType() {
        return locType;
    }

    public double getLon() {
        return lon;
    }

    public int getMcc() {
        return mcc;
    }

    public int getReqType() {
        return reqType;
    }

    /**
     * A stored 1500 comes back as 1500000. Passing this result to setStamp would scale it again on
     * the next read.
     */
    public long getStamp() {
        return stamp * 1000;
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

    public void setMcc(int mcc) {
        this.mcc = mcc;
    }

    public void setReqType(int reqType) {
        this.reqType = reqType;
    }

    public void setStamp(long stamp) {
        this.stamp = stamp;
    }

    @Override
    public String toString() {
        return "EmergencyLocationBean{" +
                "babyId=" + babyId +
                ", stamp=" + stamp +
                ", lon=" + lon +
                ", lat=" + lat +
                ", locType=" + locType +
                ", reqType=" + reqType +
                '}';
    }
}
