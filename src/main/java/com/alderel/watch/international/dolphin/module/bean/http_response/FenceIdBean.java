/*
 * Wraps one long fence id, which reads 0 until set, with a toString that renders it as
 * FenceIdBean{fenceId=N}.
 */
package com.alderel.watch.international.dolphin.module.bean.http_response;

import java.io.Serializable;

public class FenceIdBean implements Serializable {
    private long fenceId;

    public long getFenceId() {
        return fenceId;
    }

    public void setFenceId(long fenceId) {
        this.fenceId = fenceId;
    }

    @Override
    public String toString() {
        return "FenceIdBean{" +
                "fenceId=" + fenceId +
                '}';
    }
}
