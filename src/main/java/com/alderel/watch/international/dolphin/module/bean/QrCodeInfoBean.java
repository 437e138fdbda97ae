/*
 * Holds a deviceId string and reports whether it is usable.
 */
package com.alderel.watch.international.dolphin.module.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class QrCodeInfoBean implements Serializable
{
    private String deviceId;

    public String getDeviceId()
    {
        return deviceId;
    }

    /**
     * True only when deviceId is neither null nor of length 0. A whitespace-only value still
     * counts as legal.
     */
    public boolean isLegalQrCode()
    {
        return !TextUtils.isEmpty(deviceId);
    }

    public void setDeviceId(String deviceId)
    {
        this.deviceId = deviceId;
    }

    @Override
    public String toString()
    {
        return "QrCodeInfoBean{" +
                "deviceId='" + deviceId + '\'' +
                '}';
    }
}
