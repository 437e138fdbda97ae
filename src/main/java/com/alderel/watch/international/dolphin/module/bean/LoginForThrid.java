/*
 * Holds a login response parsed by fastjson: an int status under the key "status", checked against
 * the Status constants, and a LoginResultBean under the key "info". toString prints both.
 */
package com.alderel.watch.international.dolphin.module.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class LoginForThrid implements Serializable
{


    @JSONField(name = "status")
    private int status;
    @JSONField(name = "info")
    private LoginResultBean info;

    public LoginResultBean getInfo()
    {
        return info;
    }

    public int getStatus()
    {
        return status;
    }

    public void setInfo(LoginResultBean info)
    {
        this.info = info;
    }

    public void setStatus(int status)
    {
        this.status = status;
    }

    @Override
    public String toString()
    {
        return "LoginForThrid{" +
                "status=" + status +
                ", info=" + info +
                '}';
    }

    /**
     * Possible values of status. They are plain int constants, so status stays a raw int after
     * parsing.
     */
    public interface Status
    {
        int NOT_EXIST = 0;
        int EXIST = 1;
    }
}
