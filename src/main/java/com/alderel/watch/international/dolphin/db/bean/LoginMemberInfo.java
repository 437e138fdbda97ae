/*
 * Holds one cached login session as public fields: token and its expire value, openid, the
 * member's phone, id and name, family id, login and update times, and two spare text fields.
 * Nothing is filled or checked here.
 */
package com.alderel.watch.international.dolphin.db.bean;

public class LoginMemberInfo {

    public String token;
    public int expire;
    public String openid;
    public String member_phone;
    public long member_id;
    public String member_name;
    public long family_id;
    public long  login_time;
    public long  update_time;
     public String ext1;
     public String ext2;

    @Override
    public String toString() {
        // The member_id field prints under the label mMemberId, and expire is wrapped in quotes
        // even though it is an int.
        return "LoginMemberInfo{" +
                "token='" + token + '\'' +
                ", expire='" + expire + '\'' +
                ", openid='" + openid + '\'' +
                ", member_phone='" + member_phone + '\'' +
                ", mMemberId=" + member_id +
                ", member_name='" + member_name + '\'' +
                ", family_id=" + family_id +
                ", login_time=" + login_time +
                ", update_time=" + update_time +
                ", ext1='" + ext1 + '\'' +
                ", ext2='" + ext2 + '\'' +
                '}';
    }
}
