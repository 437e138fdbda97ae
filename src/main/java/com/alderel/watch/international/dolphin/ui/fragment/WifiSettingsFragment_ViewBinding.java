/*
 * Binds seven views of WifiSettingsFragment by id from a source view, and later clears them. The
 * constructor finds each required view and assigns it to the matching field; ButterKnife's Utils
 * throws if a view is missing or has the wrong type. unbind sets the fields back to null and may
 * run only once.
 */
package com.alderel.watch.international.dolphin.ui.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.masscom.gpskidwatch.R;

public class WifiSettingsFragment_ViewBinding implements Unbinder {
  private WifiSettingsFragment target;

  public WifiSettingsFragment_ViewBinding(WifiSettingsFragment target, View source) {
    this.target = target;

    target.flow_size_txt = Utils.findRequiredViewAsType(source, R.id.flow_size_txt, "field 'flow_size_txt'", TextView.class);
    target.wifi_tip_top = Utils.findRequiredViewAsType(source, R.id.wifi_tip_top, "field 'wifi_tip_top'", TextView.class);
    target.wifi_recycler = Utils.findRequiredViewAsType(source, R.id.wifi_recycler, "field 'wifi_recycler'", RecyclerView.class);
    target.waiting_layout = Utils.findRequiredViewAsType(source, R.id.waiting_layout, "field 'waiting_layout'", LinearLayout.class);
    // tv_wifi_not_found is bound as a plain View, matching its field type, so no type check
    // applies to it.
    target.tv_wifi_not_found = Utils.findRequiredView(source, R.id.tv_wifi_not_found, "field 'tv_wifi_not_found'");
    target.op_add_wifi = Utils.findRequiredViewAsType(source, R.id.op_add_wifi, "field 'op_add_wifi'", Button.class);
    target.help_txt = Utils.findRequiredViewAsType(source, R.id.help_txt, "field 'help_txt'", TextView.class);
  }

  @Override
  public void unbind() {
    WifiSettingsFragment target = this.target;
    // A second unbind throws, because the first one already cleared target. target is cleared
    // before the fields are nulled, so the binding stops referencing the fragment.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.flow_size_txt = null;
    target.wifi_tip_top = null;
    target.wifi_recycler = null;
    target.waiting_layout = null;
    target.tv_wifi_not_found = null;
    target.op_add_wifi = null;
    target.help_txt = null;
  }
}
