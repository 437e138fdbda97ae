/*
 * Connects LocationModeFragment to its layout. The three check icons are stored in its fields, and
 * the three mode rows get click listeners that call its onClick. The row views are kept here only
 * so unbind can remove their listeners; unbind also nulls the icon fields and throws on a second
 * call.
 */
package com.alderel.watch.international.dolphin.ui.fragment;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.masscom.gpskidwatch.R;

public class LocationModeFragment_ViewBinding implements Unbinder {
  private LocationModeFragment target;

  /**
   * Kept to detach the row's listener in unbind.
   */
  private View viewModeFrequency;

  private View viewModeNormal;

  private View viewModeLow;

  public LocationModeFragment_ViewBinding(final LocationModeFragment target, View source) {
    this.target = target;

    View view;
    target.mIvLocationFrequency = Utils.findRequiredViewAsType(source, R.id.iv_location_frequency, "field 'mIvLocationFrequency'", ImageView.class);
    target.mIvLocationNormal = Utils.findRequiredViewAsType(source, R.id.iv_location_normal, "field 'mIvLocationNormal'", ImageView.class);
    target.mIvLocationLow = Utils.findRequiredViewAsType(source, R.id.iv_location_low, "field 'mIvLocationLow'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_location_mode_frequency, "method 'onClick'");
    viewModeFrequency = view;
    // DebouncingOnClickListener ignores a click that arrives before the main thread has processed
    // the previous one, so rapid repeat taps are reduced to one call to onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_location_mode_normal, "method 'onClick'");
    viewModeNormal = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_location_mode_low, "method 'onClick'");
    viewModeLow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    LocationModeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvLocationFrequency = null;
    target.mIvLocationNormal = null;
    target.mIvLocationLow = null;

    // Listeners are removed so the rows no longer call into the fragment after unbind.
    viewModeFrequency.setOnClickListener(null);
    viewModeFrequency = null;
    viewModeNormal.setOnClickListener(null);
    viewModeNormal = null;
    viewModeLow.setOnClickListener(null);
    viewModeLow = null;
  }
}
