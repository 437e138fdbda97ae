/*
 * Binds the icon, toggle label, badge and title views of a function row to
 * FunctionsAdapter.ViewHolder fields, and nulls them on unbind. ivToggle is looked up as a
 * TextView, matching the holder's field type. unbind clears the stored holder on its first call,
 * so a second call throws IllegalStateException.
 */
package com.alderel.watch.international.dolphin.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.masscom.gpskidwatch.R;

public class FunctionsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private FunctionsAdapter.ViewHolder target;

  public FunctionsAdapter$ViewHolder_ViewBinding(FunctionsAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if its id is missing from the row or the view has another type.
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
    target.ivToggle = Utils.findRequiredViewAsType(source, R.id.iv_toggle, "field 'ivToggle'", TextView.class);
    target.ivBadge = Utils.findRequiredViewAsType(source, R.id.iv_badge, "field 'ivBadge'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    FunctionsAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivIcon = null;
    target.ivToggle = null;
    target.ivBadge = null;
    target.tvTitle = null;
  }
}
