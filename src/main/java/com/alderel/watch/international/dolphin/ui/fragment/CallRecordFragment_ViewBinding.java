/*
 * Connects the four view fields of a CallRecordFragment to views looked up by id under the
 * inflated root, and sets them back to null in unbind. Each lookup throws, naming the field in its
 * message, if the id is missing or the view has a different type.
 */
package com.alderel.watch.international.dolphin.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.masscom.gpskidwatch.R;

public class CallRecordFragment_ViewBinding implements Unbinder {
    private CallRecordFragment target;

    public CallRecordFragment_ViewBinding(CallRecordFragment target, View source) {
        this.target = target;

        target.mRvCallRecord = Utils.findRequiredViewAsType(source, R.id.rv_call_record, "field 'mRvCallRecord'", RecyclerView.class);
        target.mLayoutCallRecord = Utils.findRequiredViewAsType(source, R.id.layout_call_record, "field 'mLayoutCallRecord'", LinearLayout.class);
        target.mLayoutNoCallRecord = Utils.findRequiredViewAsType(source, R.id.layout_no_call_record, "field 'mLayoutNoCallRecord'", RelativeLayout.class);
        target.mIvBad = Utils.findRequiredViewAsType(source, R.id.iv_bad, "field 'mIvBad'", ImageView.class);
    }

    @Override
    public void unbind() {
        CallRecordFragment target = this.target;
        // unbind can succeed only once per binding; a second call finds target already cleared and
        // throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRvCallRecord = null;
        target.mLayoutCallRecord = null;
        target.mLayoutNoCallRecord = null;
        target.mIvBad = null;
    }
}
