/*
 * Holds one contact: id, edit flag, name, portrait id and URL, a main phone, and extra phones kept
 * as one semicolon-separated string. getOtherPhoneList and setOtherPhones convert between that
 * string and a list, while setOtherPhone writes the raw string directly. isEdit() reports true
 * only when the flag equals EDITABLE.
 */
package com.alderel.watch.international.dolphin.module.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 联系人
 */

public class ContactBean implements Serializable {

    public static final int NON_EDITABLE = 0; // 不可编辑
    public static final int EDITABLE = 1; // 可以编辑

    public long id; // 联系人id
    /**
     * New contacts start editable. Any int other than 1, not only 0, makes isEdit() false.
     */
    public int isEdit = EDITABLE; // 是否支持编辑
    public String nickName; // 联系人名字
    public int portraitId; // 联系人头像ID编号
    public String portraitUrl; // 联系人头像地址
    public String phone; // 主号码
    public String otherPhone; // 其他号码，分号隔开多个号码

    public long getId() {
        return id;
    }

    public String getNickName() {
        return nickName;
    }

    public String getOtherPhone() {
        return otherPhone;
    }


    /**
     * 获取其他号码列表
     */
    public List<String> getOtherPhoneList() {
        // Null or empty text gives null, not an empty list.
        if(otherPhone != null && otherPhone.length() != 0) {
            // split drops trailing empty pieces: "a;b;" gives [a, b], and ";" alone gives no
            // pieces, which ends in the null return below. Inner empty pieces stay, so "a;;b"
            // gives [a, , b].
            String[] split = otherPhone.split(";");
            if(split != null && split.length > 0) {
                // A new list is built on each call, so changing it does not touch otherPhone.
                List<String> list = new ArrayList<>();
                for(String str : split) {
                    list.add(str);
                }
                return list;
            }
        }
        return null;
    }

    public String getPhone() {
        return phone;
    }

    public int getPortraitId() {
        return portraitId;
    }

    public void setOtherPhones(List<String> otherPhones) {
        // A null or empty list clears otherPhone to null, which getOtherPhoneList then also
        // reports as null.
        if(otherPhones != null && otherPhones.size() > 0) {
            StringBuilder builder = new StringBuilder();
            for(int i = 0; i < otherPhones.size(); i++) {
                String s = otherPhones.get(i);
                // Null entries become empty text so that each entry keeps its own slot: [a, null,
                // b] becomes "a;;b".
                if(s == null) {
                    s = "";
                }
                // No separator follows the last entry. A trailing null or empty entry is lost on
                // reading back: [a, null] gives "a;", which splits to [a].
                if(i == otherPhones.size() - 1) {
                    builder.append(s);
                } else {
                    builder.append(s).append(";");
                }
            }

            this.otherPhone = builder.toString();
        } else {
            this.otherPhone = null;
        }
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }

    public static int getEDITABLE() {
        return EDITABLE;
    }

    public static int getNonEditable() {
        return NON_EDITABLE;
    }

    /**
     *  是否可以编辑
     */
    public boolean isEdit() {
        return isEdit == EDITABLE;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIsEdit(int isEdit) {
        this.isEdit = isEdit;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setOtherPhone(String otherPhone) {
        this.otherPhone = otherPhone;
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

    @Override
    public String toString() {
        // In this output the main number is labelled btn_fun_call_phone, not phone.
        return "ContactBean{" +
                "id=" + id +
                ", nickName='" + nickName + '\'' +
                ", portraitId=" + portraitId +
                ", portraitUrl='" + portraitUrl + '\'' +
                ", btn_fun_call_phone='" + phone + '\'' +
                ", otherPhone='" + otherPhone + '\'' +
                ", isEdit=" + isEdit +
                '}';
    }
}
