/*
 * Wraps a list of FenceBean. The field and constructor are package-private, so only code in this
 * package can build or read it.
 */
package com.alderel.watch.international.dolphin.module.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 电子围栏列表
 */
public class BabyElectronicBarListBean implements Serializable{
    List<FenceBean> mElectronicList;

    BabyElectronicBarListBean(List<FenceBean> mElectronicList) {
        this.mElectronicList = mElectronicList;
    }

}
