/*
 * Wraps a single FenceBean passed in at construction. The getter returns that same reference, and
 * the setter replaces it, null included.
 */
package com.alderel.watch.international.dolphin.module.bean;

/**
 * @Description: Bean类-婴儿电子栅栏
 */
public class EditBabyElectronicBarBean {
    private FenceBean mBabyElectronicFenceBean;
    public EditBabyElectronicBarBean(FenceBean mBabyElectronicFenceBean){
        this.mBabyElectronicFenceBean=mBabyElectronicFenceBean;
    }

    public FenceBean getmBabyElectronicBarBean() {
        return mBabyElectronicFenceBean;
    }

    public void setmBabyElectronicBarBean(FenceBean mBabyElectronicFenceBean) {
        this.mBabyElectronicFenceBean = mBabyElectronicFenceBean;
    }
}
