/*
 * Stores one string cache entry as a key, a value, an update time and a valid time. It also offers
 * static helpers that build cache keys from paths and a formatter that turns epoch milliseconds
 * into compact timestamps. Both times start at the sentinel -1, and getUpdateTime replaces any
 * non-positive value with the current clock.
 */
package com.alderel.watch.international.dolphin.db.bean;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * @Description: 缓存值
 */
public class CacheDate {
    /**
     * Runs from year to milliseconds with no separators, giving 17 digits that sort in time order
     * as plain strings.
     */
    public static final String timePattern = "yyyyMMddHHmmssSSS";

    /**
     * The value -1 marks "not set"; getUpdateTime treats this and any other value of 0 or below as
     * unset.
     */
    public static  final  long DEF_UPATE_TIME= -1 ;
    public static  final  long DEF_VALID_TIME= -1 ;
    //缓存key
    private String  key ;
    //缓存值
    private String  value ;
    //缓存更新时间
    private long updateTime = DEF_UPATE_TIME;
    //缓存有效时长
    private long validTime = DEF_VALID_TIME;


    /**
     * Delegates with a null flag, so the result is only the key with slashes replaced.
     */
    public static String  genKey(String key){
       return genKey(key,null);
    }
    /**
     * Every '/' becomes '_', and a non-empty flag is appended after one more '_', so ("user/info",
     * "42") gives "user_info_42", and ("user/info", "") gives "user_info". A null key throws
     * NullPointerException at replace.
     */
    public static String  genKey(String key,String flag){
        String cacheKey=key.replace('/','_');
        if(!TextUtils.isEmpty(flag)){
            cacheKey=cacheKey+"_"+flag;
        }
        return  cacheKey;
    }
    public CacheDate()
    {

    }
    public CacheDate(String  key ,String value)
    {
        this.key=key;
        this.value=value;
    }
    public CacheDate(String  key ,String value, long updateTime,long validTime)
    {
        this.key=key;
        this.value=value;
        this.updateTime=updateTime;
        this.validTime=validTime;
    }
    public String getKey() {
        return key;
    }

    public long getUpdateTime() {
        // An unset (-1) or zero update time reads as the moment of the call, so repeated calls on
        // such an entry return different values.
        return  updateTime <=0 ? System.currentTimeMillis():updateTime;
    }

    public long getValidTime() {
        return validTime;
    }

    public String getValue() {
        return value;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setValidTime(long validTime) {
        this.validTime = validTime;
    }

    public void setValue(String value) {
        this.value = value;
    }
    @SuppressLint("SimpleDateFormat")
    public String timeFormat(long time){
        // A new formatter is built on each call, so no instance is shared between threads. It
        // formats in the device's default time zone.
        SimpleDateFormat sdf=new SimpleDateFormat(timePattern);
        return  sdf.format(new Date(time));
    }
    @Override
    public String toString() {
        // The two numeric times are wrapped in quotes in the output.
        return "CacheDate{" +
                "key='" + key + '\'' +
                ", value='" + value + '\'' +
                ", updateTime='" + updateTime + '\'' +
                ", validTime='" + validTime + '\'' +
                '}';
    }
}
