/*
 * Links the add view, number text and time text of a phone-number row to
 * InterceCallNumAdapter.ViewHolder, and clears them on unbind. igAdd is found as a plain View, so
 * any widget type is accepted, while the two text fields must be TextViews. A second unbind throws
 * IllegalStateException.
 */
package com.alderel.watch.international.dolphin.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.masscom.gpskidwatch.R;

public class InterceCallNumAdapter$ViewHolder_ViewBinding implements Unbinder {
  private InterceCallNumAdapter.ViewHolder target;

  public InterceCallNumAdapter$ViewHolder_ViewBinding(InterceCallNumAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.igAdd = Utils.findRequiredView(source, R.id.interce_add_contact, "field 'igAdd'");
    target.tvNum = Utils.findRequiredViewAsType(source, R.id.interce_num_tx, "field 'tvNum'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.interce_time_tx, "field 'tvTime'", TextView.class);
  }

  @Override
  public void unbind() {
    InterceCallNumAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.igAdd = null;
    target.tvNum = null;
    target.tvTime = null;
  }
}
