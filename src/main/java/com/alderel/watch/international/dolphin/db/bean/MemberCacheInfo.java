/*
 * Holds one cached family-member record as public, mutable fields: id, name, phone numbers,
 * portrait id with remote and local portrait paths, nickname, family id, update time and two spare
 * text fields. Unset values stay at 0 or null.
 */
package com.alderel.watch.international.dolphin.db.bean;

public class MemberCacheInfo {
    public long memberId;
    public String name;
    public String phone;
    public int  portraitId;
    public String  portraiUrl;
    public String  localPortaitUrl;
    public String  nickname;
    public String  otherPhone;
    public long familyId;
    public long  updateTime;
    public String ext1;
    public String ext2;
    @Override
    public String toString() {
        // The phone field appears under the label btn_fun_call_phone, so log searches must use
        // that label.
        return "MemberCacheInfo{" +
                "memberId=" + memberId +
                ", name='" + name + '\'' +
                ", btn_fun_call_phone='" + phone + '\'' +
                ", portraitId=" + portraitId +
                ", portraiUrl='" + portraiUrl + '\'' +
                ", localPortaitUrl='" + localPortaitUrl + '\'' +
                ", nickname='" + nickname + '\'' +
                ", otherPhone='" + otherPhone + '\'' +
                ", familyId=" + familyId +
                ", updateTime=" + updateTime +
                ", ext1='" + ext1 + '\'' +
                ", ext2='" + ext2 + '\'' +
                '}';
    }

}
