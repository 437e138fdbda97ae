/*
 * Connects WifiAddFragment's view fields to the views in an inflated layout and clears them again.
 * The constructor assigns each field from source by id; a missing id, or a view of the wrong class
 * for the typed lookups, throws. unbind sets every field and the target to null, so calling it a
 * second time throws IllegalStateException.
 */
package com.alderel.watch.international.dolphin.ui.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.masscom.gpskidwatch.R;

public class WifiAddFragment_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and unbind.
   */
  private WifiAddFragment target;

  public WifiAddFragment_ViewBinding(WifiAddFragment target, View source) {
    this.target = target;

    target.et_name = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'et_name'", EditText.class);
    target.et_pwd = Utils.findRequiredViewAsType(source, R.id.et_pwd, "field 'et_pwd'", EditText.class);
    target.safe_btn = Utils.findRequiredViewAsType(source, R.id.safe_btn, "field 'safe_btn'", Spinner.class);
    target.name_layout = Utils.findRequiredView(source, R.id.name_layout, "field 'name_layout'");
    target.safe_layout = Utils.findRequiredView(source, R.id.safe_layout, "field 'safe_layout'");
    target.pwd_layout = Utils.findRequiredView(source, R.id.pwd_layout, "field 'pwd_layout'");
    target.tip_tv = Utils.findRequiredViewAsType(source, R.id.tip_tv, "field 'tip_tv'", TextView.class);
  }

  @Override
  public void unbind() {
    WifiAddFragment target = this.target;
    // A second unbind fails here instead of silently nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.et_name = null;
    target.et_pwd = null;
    target.safe_btn = null;
    target.name_layout = null;
    target.safe_layout = null;
    target.pwd_layout = null;
    target.tip_tv = null;
  }
}
