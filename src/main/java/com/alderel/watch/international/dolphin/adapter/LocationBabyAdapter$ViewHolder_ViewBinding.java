/*
 * Binding for LocationBabyAdapter$ViewHolder against a row that contains a CircleImageView with id
 * iv_icon.
 */
package com.alderel.watch.international.dolphin.adapter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alderel.watch.international.dolphin.ui.view.CircleImageView;

import vn.masscom.gpskidwatch.R;

public class LocationBabyAdapter$ViewHolder_ViewBinding implements Unbinder {
  private LocationBabyAdapter$ViewHolder target;

  public LocationBabyAdapter$ViewHolder_ViewBinding(LocationBabyAdapter$ViewHolder holder,
      View source) {
    // Throws if iv_icon is missing from the source view or is not a CircleImageView.
    CircleImageView ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'mIvIcon'", CircleImageView.class);
    throw null;
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    throw null;
  }
}
