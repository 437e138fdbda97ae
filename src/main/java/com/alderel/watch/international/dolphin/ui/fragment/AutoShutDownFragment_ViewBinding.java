/*
 * Connects AutoShutDownFragment's annotated fields to views in its inflated layout, and gives both
 * time rows and the save button click handlers that forward to the fragment's onClick. unbind
 * reverses all of this. The switch is bound here, but its listener is set by the fragment.
 */
package com.alderel.watch.international.dolphin.ui.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alderel.watch.international.dolphin.ui.view.SwitchButton;

import vn.masscom.gpskidwatch.R;

public class AutoShutDownFragment_ViewBinding implements Unbinder {
    /**
     * Non-null between construction and unbind; unbind uses null to detect a second call.
     */
    private AutoShutDownFragment target;

    /**
     * Kept so that unbind can detach the click listeners after the fragment's fields are cleared.
     */
    private View viewRlItemStartTime;
    private View viewRlItemEndTime;
    private View viewBtnSave;

    public AutoShutDownFragment_ViewBinding(final AutoShutDownFragment target, View source) {
        this.target = target;

        View view;
        // The required-view lookups throw if the id is missing or has the wrong type, and the
        // quoted text names the field in that error.
        target.mSwitch = Utils.findRequiredViewAsType(source, R.id.switch_time_close, "field 'mSwitch'", SwitchButton.class);
        target.mTvStartTime = Utils.findRequiredViewAsType(source, R.id.tv_start_time, "field 'mTvStartTime'", TextView.class);
        view = Utils.findRequiredView(source, R.id.rl_item_start_time, "field 'mRlItemStartTime' and method 'onClick'");
        target.mRlItemStartTime = Utils.castView(view, R.id.rl_item_start_time, "field 'mRlItemStartTime'", RelativeLayout.class);
        viewRlItemStartTime = view;
        // The debouncing listener drops rapid repeat clicks before forwarding the view, so
        // onClick's switch can tell the rows apart by id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mTvEndTime = Utils.findRequiredViewAsType(source, R.id.tv_end_time, "field 'mTvEndTime'", TextView.class);
        view = Utils.findRequiredView(source, R.id.rl_item_end_time, "field 'mRlItemEndTime' and method 'onClick'");
        target.mRlItemEndTime = Utils.castView(view, R.id.rl_item_end_time, "field 'mRlItemEndTime'", RelativeLayout.class);
        viewRlItemEndTime = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mLlSpofsInfo = Utils.findRequiredViewAsType(source, R.id.ll_spofs_info, "field 'mLlSpofsInfo'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.btn_save, "field 'mBtnSave' and method 'onClick'");
        target.mBtnSave = Utils.castView(view, R.id.btn_save, "field 'mBtnSave'", Button.class);
        viewBtnSave = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        // A second unbind throws rather than failing on the view fields that are already null.
        AutoShutDownFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mSwitch = null;
        target.mTvStartTime = null;
        target.mRlItemStartTime = null;
        target.mTvEndTime = null;
        target.mRlItemEndTime = null;
        target.mLlSpofsInfo = null;
        target.mBtnSave = null;

        // Listeners are removed before the references are dropped, so the views no longer call
        // into a cleared fragment.
        viewRlItemStartTime.setOnClickListener(null);
        viewRlItemStartTime = null;
        viewRlItemEndTime.setOnClickListener(null);
        viewRlItemEndTime = null;
        viewBtnSave.setOnClickListener(null);
        viewBtnSave = null;
    }
}
