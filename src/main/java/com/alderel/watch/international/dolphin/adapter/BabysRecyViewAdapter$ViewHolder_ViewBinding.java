/*
 * Attaches the CircleImageView with id baby_icon to the baby list holder's ivIcon field. unbind
 * nulls that field and clears the stored holder, refusing any later call.
 */
package com.alderel.watch.international.dolphin.adapter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alderel.watch.international.dolphin.ui.view.CircleImageView;

import vn.masscom.gpskidwatch.R;

public class BabysRecyViewAdapter$ViewHolder_ViewBinding implements Unbinder {
  private BabysRecyViewAdapter.ViewHolder target;

  public BabysRecyViewAdapter$ViewHolder_ViewBinding(BabysRecyViewAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.baby_icon, "field 'ivIcon'", CircleImageView.class);
  }

  @Override
  public void unbind() {
    BabysRecyViewAdapter.ViewHolder target = this.target;
    // After the first unbind the target is null, so a repeat call throws instead of clearing
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivIcon = null;
  }
}
