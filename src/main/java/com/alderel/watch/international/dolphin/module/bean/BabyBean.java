/*
 * Describes one child profile and its bound watch: identity, contact numbers, portrait, birthday
 * and device fields, with feature checks driven by the device type. dataChange compares another
 * copy with this one by id and most profile fields. The birthday helpers convert between
 * millisecond values and the "yyyy-MM-dd HH:mm:ss" text held in birthday. Other phone numbers are
 * kept as one semicolon-joined string, with list helpers in both directions, and clone gives a
 * shallow copy.
 */
package com.alderel.watch.international.dolphin.module.bean;

import android.text.TextUtils;

import com.alderel.watch.international.dolphin.model.PersonInfo;
import com.alderel.watch.international.dolphin.util.LogUtils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class BabyBean implements Cloneable, Serializable,PersonInfo {

    private static final String TAG = BabyBean.class.getSimpleName();
    /**
     * Shared by setBirthday(long) and getBirthdayDate, and so by every birthday helper. Locale.US
     * keeps the digits and fields in a fixed form regardless of device language.
     */
    private static final SimpleDateFormat BIRTHDAY_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    /**
     * Results of dataChange: 0 for a null or different-id input, 1 for any difference, and -1 when
     * all compared fields match.
     */
    public final static int DATA_INVALID_DATA = 0;
    public final static int DATA_CHANGE = 1;
    public final static int DATA_SAME = -1;

    public final static int GENDER_BOY = 0;
    public final static int GENDER_GIRL = 1;

    /**
     * Device type names compared case-insensitively against deviceType by the isSupport methods;
     * these are instance fields, not static constants.
     */
    public String deviceType_WS100 = "WS100";
    public String deviceType_WS101 = "WS101";
    public String deviceType_WS200 = "WS200";
    public String deviceType_WS300 = "WS300";
    public String deviceType_M100 = "M100";
    public String deviceType_WS301 = "WS301";
    public String deviceType_WS400 = "WS400";

    public long id;
    public String name;

    public int gender;
    public int portraitId;
    public int weight;
    public int height;
    public String portraitUrl;
    public String phone;
    public String otherPhone;
    public String birthday;
    public String deviceId;
    public String deviceType;
    public int timezone;

    /**
     * Fixed at 1 for every baby profile.
     */
    public int getMemberType() {
        return 1;
    }

    /**
     * Only a device type equal to WS400, ignoring case, supports video calls; a null deviceType
     * gives false.
     */
    public boolean isSupportVideoCall() {
        return deviceType_WS400.equalsIgnoreCase(deviceType);
    }

    /**
     * 是否支持充值
     */
    public boolean isSupportRecharge() {
        return true;
    }

    public boolean isSupportAutoAnswer() {
        return true;
    }

    public boolean isSupportSmsManage() {
        return true;
    }

    /**
     * 是否支持游戏中心
     */
    public boolean isSupportGameCenter() {
        // Like the other exclusion checks, a null or unknown deviceType gives true here; only
        // WS400 is excluded.
        return !deviceType_WS400.equalsIgnoreCase(deviceType);
    }

    /**
     * 是否支持运动
     */
    public boolean isSupportSport() {
        // Excludes WS200, WS300 and WS301, so every other type, including WS400, reports sport
        // support.
        return !deviceType_WS200.equalsIgnoreCase(deviceType)
                && !deviceType_WS300.equalsIgnoreCase(deviceType)
                && !deviceType_WS301.equalsIgnoreCase(deviceType);
    }

    /**
     * 是否支持闹钟
     */
    public boolean isSupportAlarm() {
        return !deviceType_WS400.equalsIgnoreCase(deviceType);
    }

    /**
     * 是否支持音乐
     */
    public boolean isSupportMusic() {
        return !deviceType_WS400.equalsIgnoreCase(deviceType);
    }

    /**
     * 是否支持故事
     */
    public boolean isSupportStory() {
        return !deviceType_WS400.equalsIgnoreCase(deviceType);
    }

    /**
     * 是否支持图片
     */
    public boolean isSupportPicture() {
        // Excludes only WS300 and WS301.
        return !deviceType_WS300.equalsIgnoreCase(deviceType)
                && !deviceType_WS301.equalsIgnoreCase(deviceType);
    }

    /**
     * Fields are compared one by one, with TextUtils.equals treating two null strings as equal;
     * deviceType and timezone are not compared. For example, an input with the same id that
     * differs only in height gives DATA_CHANGE, while one differing only in timezone gives
     * DATA_SAME.
     */
    public int dataChange(BabyBean familyInfo) {

        if (familyInfo == null
                || familyInfo.getId() != this.getId()) {
            return DATA_INVALID_DATA;
        }

        if (familyInfo.getId() == this.getId()
                && TextUtils.equals(familyInfo.getName(), this.getName())
                && familyInfo.getGender() == this.getGender()
                && TextUtils.equals(familyInfo.getBirthday(), this.getBirthday())
                && TextUtils.equals(familyInfo.getPhone(), this.getPhone())
                && familyInfo.getPortraitId() == this.getPortraitId()
                && TextUtils.equals(familyInfo.getPortraitUrl(), this.getPortraitUrl())
                && familyInfo.getWeight() == this.getWeight()
                && familyInfo.getHeight() == this.getHeight()
                && TextUtils.equals(familyInfo.getOtherPhone(), this.getOtherPhone())
                && TextUtils.equals(familyInfo.getDeviceId(), this.getDeviceId())) {
            return DATA_SAME;
        }

        return DATA_CHANGE;
    }

    /**
     * Formats the timestamp in the default time zone with the shared pattern. Sub-second
     * milliseconds are dropped, so after setBirthday(t), getBirthdayMillinsecond returns t rounded
     * down to the whole second.
     */
    public void setBirthday(long time) {
        birthday = BIRTHDAY_DATE_FORMAT.format(time);
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getBirthday() {
        return birthday;
    }

    /**
     * Parses birthday with the shared pattern and reformats it with the given pattern. When
     * birthday cannot be parsed, the millisecond value 0 is formatted instead of throwing.
     */
    public String getBirthday(String format) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format, Locale.US);
        return simpleDateFormat.format(getBirthdayMillinsecond());
    }

    /**
     * Parses birthday once to check and again to read. Returns 0 when birthday is null or not in
     * the shared pattern.
     */
    public long getBirthdayMillinsecond() {
        if (getBirthdayDate() != null)
            return getBirthdayDate().getTime();
        return 0;
    }

    /**
     * Catches every Throwable, so a null or malformed birthday gives null rather than an
     * exception; the stack trace is printed.
     */
    private Date getBirthdayDate() {
        try {
            return BIRTHDAY_DATE_FORMAT.parse(birthday);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public int getGender() {
        return gender;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }


    /**
     * 宝贝没有昵称一说, 直接用name 代替
     */

    @Override
    public String getNickName() {
        return name;
    }

    public String getOtherPhone() {
        return otherPhone;
    }

    /**
     * Splits on ';'. String.split drops trailing empty entries but keeps inner ones: "111;;333"
     * gives three entries with an empty middle one, "111;" gives one, and ";" gives none and so
     * null. A fresh ArrayList is returned, so callers may change it.
     */
    public List<String> getOtherPhoneList() {
        if (otherPhone == null || otherPhone.length() == 0) {
            return null;
        }
        String[] phones = otherPhone.split(";");
        if (phones.length > 0) {
            return new ArrayList<>(Arrays.asList(phones));
        }
        return null;
    }

    public String getPhone() {
        return phone;
    }

    @Override
    public String getPortrait() {
        return this.getPortraitUrl();
    }

    public int getPortraitId() {
        return portraitId;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }

    public int getTimezone() {
        return timezone;
    }

    public int getWeight() {
        return weight;
    }

    /**
     * A profile counts as bound when deviceId is neither null nor empty.
     */
    public boolean hasBinded() {
        return !TextUtils.isEmpty(deviceId);
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOtherPhone(String otherPhone) {
        this.otherPhone = otherPhone;
    }

    /**
     * 设置其它号码
     * 用英文分号;隔开
     */
    public void setOtherPhones(List<String> phones) {
        // Null entries become empty strings, and the separator goes only between entries: ["111",
        // null, "333"] gives "111;;333". A null or empty list sets otherPhone to null. A trailing
        // null entry is lost when getOtherPhoneList splits the result, since the joined string
        // then ends in ';'.
        if (phones != null && phones.size() > 0) {
            StringBuilder other = new StringBuilder();
            for (int i = 0; i < phones.size(); i++) {
                String phoneTmp = phones.get(i);
                if (phoneTmp == null) {
                    phoneTmp = "";
                }
                if (i == phones.size() - 1) {
                    other.append(phoneTmp);
                } else {
                    other.append(phoneTmp).append(";");
                }
            }
            this.otherPhone = other.toString();
        } else {
            this.otherPhone = null;
        }
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPortraitId(int portraitId) {
        this.portraitId = portraitId;
    }

    public void setPortraitUrl(String portraitUrl) {
        this.portraitUrl = portraitUrl;
    }

    public void setTimezone(int timezone) {
        this.timezone = timezone;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    @Override
    public String toString() {
        // Formats with the default locale, so the %d fields follow that locale's digit style.
        return String.format(Locale.getDefault(),
                "BabyBean{" +
                        "id=%d, " +
                        "name='%s', " +
                        "gender=%d, " +
                        "birthday='%s', " +
                        "phone='%s', " +
                        "portraitId=%d, " +
                        "portraitUrl='%s', " +
                        "weight=%d, " +
                        "height=%d, " +
                        "otherPhone='%s', " +
                        "deviceId='%s', " +
                        "deviceType='%s', " +
                        "timezone=%d}",
                id, name, gender, birthday, phone, portraitId, portraitUrl, weight, height,
                otherPhone, deviceId, deviceType, timezone);
    }

    /**
     * Shallow copy via Object.clone; since every field is a primitive or string, assigning fields
     * on the copy leaves the original unchanged. The null return is not reached because the class
     * implements Cloneable.
     */
    @Override
    public BabyBean clone() {
        try {
            return (BabyBean) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            LogUtils.error(TAG, "克隆失败");
        }
        return null;
    }

}
