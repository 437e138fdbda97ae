/*
 * Holds one baby's online state: babyId plus a status compared with STATUS_OFF_LINE (0) or
 * STATUS_ON_LINE (1); the setters store any value without checks.
 */
package com.alderel.watch.international.dolphin.module.bean.tcp;

/**
 * 检测宝贝 上下线
 */
public class BabyOnOffLineBean {
    /**
     * 宝贝未上线
     */
    public static final int STATUS_OFF_LINE = 0;
    /**
     * 宝贝上线了
     */
    public static final int STATUS_ON_LINE = 1;

    public long babyId;
    public int status;

    public long getBabyId() {
        return babyId;
    }

    public int getStatus() {
        return status;
    }

    public void setBabyId(long babyId) {
        this.babyId = babyId;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
