/*
 * Connects SenceModelFragment's layout to its four view fields by resource id, failing with
 * ButterKnife's error if any id is missing. No listeners are set here, so the fragment attaches
 * them itself. unbind may run only once: it clears the target, nulls the fields, and throws
 * IllegalStateException on a second call.
 */
package com.alderel.watch.international.dolphin.ui.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.masscom.gpskidwatch.R;

public class SenceModelFragment_ViewBinding implements Unbinder {
  private SenceModelFragment target;

  public SenceModelFragment_ViewBinding(SenceModelFragment target, View source) {
    this.target = target;

    target.mRvSenceList = Utils.findRequiredViewAsType(source, R.id.rv_sence_list, "field 'mRvSenceList'", RecyclerView.class);
    target.mHaveDataLayout = Utils.findRequiredViewAsType(source, R.id.sence_have_data_layout, "field 'mHaveDataLayout'", LinearLayout.class);
    target.mFbAdd = Utils.findRequiredView(source, R.id.fb_add, "field 'mFbAdd'");
    target.mLayoutSenceListNull = Utils.findRequiredViewAsType(source, R.id.layout_sence_list_null, "field 'mLayoutSenceListNull'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    SenceModelFragment target = this.target;
    // Throws if unbind already ran, because target is null by then.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvSenceList = null;
    target.mHaveDataLayout = null;
    target.mFbAdd = null;
    target.mLayoutSenceListNull = null;
  }
}
