/*
 * Binds each BabyBean to a row layout chosen by the caller. convert writes the bean's name into
 * et_name and asks ImageLoadUtil to load that bean's avatar into iv_icon, using the base adapter's
 * context.
 */
package com.alderel.watch.international.dolphin.adapter;


import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.alderel.watch.international.dolphin.module.bean.BabyBean;
import com.alderel.watch.international.dolphin.util.ImageLoadUtil;

import java.util.List;

import vn.masscom.gpskidwatch.R;

public class BabyAdapter extends BaseQuickAdapter<BabyBean> {


    public BabyAdapter(int layoutResId, List<BabyBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BabyBean item) {
        helper.setText(R.id.et_name, item.name);
        ImageLoadUtil.loadUserAvatar(mContext, item, helper.getView(R.id.iv_icon));
    }
}
