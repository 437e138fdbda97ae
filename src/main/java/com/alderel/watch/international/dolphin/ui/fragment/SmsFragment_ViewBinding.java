/*
 * Binds SmsFragment's view fields to the views in the inflated layout and clears them again,
 * following the ButterKnife Unbinder pattern. The constructor looks up each field by id in source,
 * and unbind sets the same fields back to null.
 */
package com.alderel.watch.international.dolphin.ui.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.masscom.gpskidwatch.R;

public class SmsFragment_ViewBinding implements Unbinder {
    private SmsFragment b;

    /**
     * findRequiredView and findRequiredViewAsType throw when no view has the id, and the
     * description string names the field in that error; the typed form also checks the view's
     * class.
     */
    public SmsFragment_ViewBinding(SmsFragment target, View source) {
        this.b = target;

        target.sms_invited_flipper = Utils.findRequiredViewAsType(source, R.id.sms_invited_flipper, "field 'sms_invited_flipper'", ViewFlipper.class);
        target.sms_enable_switch = Utils.findRequiredViewAsType(source, R.id.sms_enable_switch, "field 'sms_enable_switch'", SwitchCompat.class);
        target.btn_clear_msm = Utils.findRequiredViewAsType(source, R.id.btn_clear_msm, "field 'btn_clear_msm'", Button.class);
        target.mRvMsmList = Utils.findRequiredViewAsType(source, R.id.msm_recycleview, "field 'mRvMsmList'", RecyclerView.class);
        target.mUnReceLayout = Utils.findRequiredView(source, R.id.msm_unrecevice_layout, "field 'mUnReceLayout'");
        target.mUnMessagelayout = Utils.findRequiredView(source, R.id.msn_unmessage, "field 'mUnMessagelayout'");
        target.mOpenRecevice = Utils.findRequiredView(source, R.id.open_receive_msm, "field 'mOpenRecevice'");
    }

    @Override
    public void unbind() {
        SmsFragment target = this.b;
        // A second unbind finds b null and throws, because the first call released the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.b = null;

        target.sms_invited_flipper = null;
        target.sms_enable_switch = null;
        target.btn_clear_msm = null;
        target.mRvMsmList = null;
        target.mUnReceLayout = null;
        target.mUnMessagelayout = null;
        target.mOpenRecevice = null;
    }
}
