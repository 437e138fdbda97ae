/*
 * Carries the session data of a login result: token, expire, openid and memberId. The fields are
 * public, and fastjson can also reach them through the getters and setters. LoginForThrid holds
 * one of these as its info payload.
 */
package com.alderel.watch.international.dolphin.module.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class LoginResultBean implements Serializable
{
    public int expire;

    /**
     * Bound explicitly to the JSON key memberId. The other fields carry no annotation.
     */
    @JSONField(name = "memberId")
    public long memberId;
    public String openid;
    public String token;

    public int getExpire()
    {
        return expire;
    }

    public long getMemberId()
    {
        return memberId;
    }

    public String getOpenid()
    {
        return openid;
    }

    public String getToken()
    {
        return token;
    }

    public void setExpire(int expire)
    {
        this.expire = expire;
    }

    public void setMemberId(long memberId)
    {
        this.memberId = memberId;
    }

    public void setOpenid(String openid)
    {
        this.openid = openid;
    }

    public void setToken(String token)
    {
        this.token = token;
    }

    /**
     * The output lists token, expire and openid under the label BabyBean, and memberId is not
     * included.
     */
    @Override
    public String toString()
    {
        return "BabyBean{" +
                "token='" + token + '\'' +
                ", expire=" + expire +
                ", openid='" + openid + '\'' +
                '}';
    }
}
