/*
 * Holds a version string and five text fields about an update, each with a getter and setter.
 * Nothing is parsed, compared or validated, and every field stays null until its setter runs.
 */
package com.alderel.watch.international.dolphin.module;

public class UpdateInfoBean {

    /**
     * Kept as text, so no numeric version comparison happens in this class.
     */
    private String version;

    private String modifyDesc;

    private String updateDesc;

    private String updatePreTip;

    private String updatingTip;

    private String failureTip;

    public String getFailureTip() {
        return failureTip;
    }

    public String getModifyDesc() {
        return modifyDesc;
    }

    public String getUpdateDesc() {
        return updateDesc;
    }

    public String getUpdatePreTip() {
        return updatePreTip;
    }

    public String getUpdatingTip() {
        return updatingTip;
    }

    public String getVersion() {
        return version;
    }

    public void setFailureTip(String failureTip) {
        this.failureTip = failureTip;
    }

    public void setModifyDesc(String modifyDesc) {
        this.modifyDesc = modifyDesc;
    }

    public void setUpdateDesc(String updateDesc) {
        this.updateDesc = updateDesc;
    }

    public void setUpdatePreTip(String updatePreTip) {
        this.updatePreTip = updatePreTip;
    }

    public void setUpdatingTip(String updatingTip) {
        this.updatingTip = updatingTip;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
