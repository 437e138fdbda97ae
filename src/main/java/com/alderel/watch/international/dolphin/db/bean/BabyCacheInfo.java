/*
 * Holds one cached baby record as public, mutable fields covering profile, linked device, online
 * and power values, last location with its type and stamp, owning family and update time, plus two
 * spare text fields. Nothing is validated or defaulted, so unset numbers stay 0 and unset strings
 * stay null. toString renders every field into one line.
 */
package com.alderel.watch.international.dolphin.db.bean;

public class BabyCacheInfo {


    public long baby_id;
    public String name;
    public int gender;
    public String birthday;
    public String phone;
    public int portrait_id;
    public String portrai_url;
    public String localPortait_url;
    public int weight;
    public int height;
    public String other_phone;
    public String device_id;
    public int online;
    public int power;
    public int locType;
    public double lon;
    public double lat;
    public String stamp;
    public long family_id;
    public long update_time;
    public String ext1;
    public String ext2;


    @Override
    public String toString() {
        // Text fields are wrapped in single quotes, while stamp is printed bare even though it is
        // a String. The phone field appears under the label btn_fun_call_phone, so log searches
        // must use that label.
        return "BabyCacheInfo{" +
                "baby_id=" + baby_id +
                ", name='" + name + '\'' +
                ", gender=" + gender +
                ", birthday='" + birthday + '\'' +
                ", btn_fun_call_phone='" + phone + '\'' +
                ", portrait_id=" + portrait_id +
                ", portrai_url='" + portrai_url + '\'' +
                ", localPortait_url='" + localPortait_url + '\'' +
                ", weight=" + weight +
                ", height=" + height +
                ", other_phone='" + other_phone + '\'' +
                ", device_id='" + device_id + '\'' +
                ", online=" + online +
                ", power=" + power +
                ", locType=" + locType +
                ", lon=" + lon +
                ", lat=" + lat +
                ", stamp=" + stamp +
                ", family_id=" + family_id +
                ", update_time=" + update_time +
                ", ext1='" + ext1 + '\'' +
                ", ext2='" + ext2 + '\'' +
                '}';
    }

}
