/*
 * Wraps one FenceBean, set at construction and replaceable later. The class is not Serializable.
 * The accessors are named mBabyElectronicBarBean even though the field is
 * mBabyElectronicFenceBean.
 */
package com.alderel.watch.international.dolphin.module.bean;

public class PreviewBabyElectronicBarBean
{
    private FenceBean mBabyElectronicFenceBean;

    public PreviewBabyElectronicBarBean(FenceBean mBabyElectronicFenceBean)
    {
        this.mBabyElectronicFenceBean = mBabyElectronicFenceBean;
    }

    public FenceBean getmBabyElectronicBarBean()
    {
        return mBabyElectronicFenceBean;
    }

    public void setmBabyElectronicBarBean(FenceBean babyElectronicFenceBean)
    {
        this.mBabyElectronicFenceBean = babyElectronicFenceBean;
    }


}
