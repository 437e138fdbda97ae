/*
 * Holds an update description parsed by fastjson. It has three version strings (swVersion,
 * version, currentVesion), two description texts (modifyDesc, updateDesc), three tip texts
 * (updatePreTip, updatingTip, failureTip) and a createTime. Every field has a plain getter and
 * setter.
 */
package com.alderel.watch.international.dolphin.module.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class WatchUpInfoBean implements Serializable
{


    /**
     * Each JSONField name equals its field name. This pins the JSON key, so renaming the Java
     * field alone does not change what gets bound.
     */
    @JSONField(name = "modifyDesc")
    private String modifyDesc;
    @JSONField(name = "swVersion")
    private String swVersion;
    @JSONField(name = "version")
    private String version;
    /**
     * The JSON key is currentVesion, exactly as spelled here. Changing the name in the annotation
     * stops this field from binding.
     */
    @JSONField(name = "currentVesion")
    private String currentVesion;
    @JSONField(name = "failureTip")
    private String failureTip;
    @JSONField(name = "updateDesc")
    private String updateDesc;
    @JSONField(name = "updatePreTip")
    private String updatePreTip;
    /**
     * Typed Object, so fastjson binds whatever JSON value arrives, for example a number or a
     * string. Callers must check the runtime type before using it.
     */
    @JSONField(name = "createTime")
    private Object createTime;
    @JSONField(name = "updatingTip")
    private String updatingTip;

    public Object getCreateTime()
    {
        return createTime;
    }

    public String getCurrentVesion()
    {
        return currentVesion;
    }

    public String getFailureTip()
    {
        return failureTip;
    }

    public String getModifyDesc()
    {
        return modifyDesc;
    }

    public String getSwVersion()
    {
        return swVersion;
    }

    public String getUpdateDesc()
    {
        return updateDesc;
    }

    public String getUpdatePreTip()
    {
        return updatePreTip;
    }

    public String getUpdatingTip()
    {
        return updatingTip;
    }

    public String getVersion()
    {
        return version;
    }

    public void setCreateTime(Object createTime)
    {
        this.createTime = createTime;
    }

    public void setCurrentVesion(String currentVesion)
    {
        this.currentVesion = currentVesion;
    }

    public void setFailureTip(String failureTip)
    {
        this.failureTip = failureTip;
    }

    public void setModifyDesc(String modifyDesc)
    {
        this.modifyDesc = modifyDesc;
    }

    public void setSwVersion(String swVersion)
    {
        this.swVersion = swVersion;
    }

    public void setUpdateDesc(String updateDesc)
    {
        this.updateDesc = updateDesc;
    }

    public void setUpdatePreTip(String updatePreTip)
    {
        this.updatePreTip = updatePreTip;
    }

    public void setUpdatingTip(String updatingTip)
    {
        this.updatingTip = updatingTip;
    }

    public void setVersion(String version)
    {
        this.version = version;
    }
}
