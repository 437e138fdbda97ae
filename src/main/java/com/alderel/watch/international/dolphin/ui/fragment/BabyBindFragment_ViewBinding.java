/*
 * Assigns BabyBindFragment's four annotated views from the inflated layout and clears them in
 * unbind. No click handlers are bound here, because the fragment sets its own listeners.
 */
package com.alderel.watch.international.dolphin.ui.fragment;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.masscom.gpskidwatch.R;

public class BabyBindFragment_ViewBinding implements Unbinder {
    private BabyBindFragment target;

    public BabyBindFragment_ViewBinding(BabyBindFragment target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view has a different type, naming the
        // field in the message.
        target.mRvBabys = Utils.findRequiredViewAsType(source, R.id.rv_babys, "field 'mRvBabys'", RecyclerView.class);
        target.mLayoutBabyHasBind = Utils.findRequiredViewAsType(source, R.id.layout_baby_has_bind, "field 'mLayoutBabyHasBind'", LinearLayout.class);
        target.mLayoutDeviceHasBind = Utils.findRequiredViewAsType(source, R.id.layout_device_has_bind, "field 'mLayoutDeviceHasBind'", LinearLayout.class);
        target.mLayoutDeviceQrCodeInvalid = Utils.findRequiredViewAsType(source, R.id.layout_device_qr_code_invalid, "field 'mLayoutDeviceQrCodeInvalid'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        // Clearing target first makes a second call throw instead of silently doing nothing.
        BabyBindFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mRvBabys = null;
        target.mLayoutBabyHasBind = null;
        target.mLayoutDeviceHasBind = null;
        target.mLayoutDeviceQrCodeInvalid = null;
    }
}
