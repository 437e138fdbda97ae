/*
 * Binds the four views the medal fragment uses, by id from the inflated layout, into its fields
 * and clears them again on unbind. findRequiredViewAsType fails when a view is missing or of
 * another type, and unbind may run only once.
 */
package com.alderel.watch.international.dolphin.ui.fragment;

import android.view.View;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.masscom.gpskidwatch.R;

public class SportMedalFragment_ViewBinding implements Unbinder {
  private SportMedalFragment target;

  public SportMedalFragment_ViewBinding(SportMedalFragment target, View source) {
    this.target = target;

    target.sportMedalFlipper = Utils.findRequiredViewAsType(source, R.id.sport_medal_flipper, "field 'sportMedalFlipper'", ViewFlipper.class);
    target.sportMedalRecyclerView = Utils.findRequiredViewAsType(source, R.id.sport_medal_recycler_view, "field 'sportMedalRecyclerView'", RecyclerView.class);
    target.medalInfoIcon = Utils.findRequiredViewAsType(source, R.id.medal_info_icon, "field 'medalInfoIcon'", AppCompatImageView.class);
    target.medalInfoTitle = Utils.findRequiredViewAsType(source, R.id.medal_info_title, "field 'medalInfoTitle'", AppCompatTextView.class);
  }

  @Override
  public void unbind() {
    SportMedalFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first marks the binding as used, so a repeat call hits the check above and
    // throws.
    this.target = null;

    target.sportMedalFlipper = null;
    target.sportMedalRecyclerView = null;
    target.medalInfoIcon = null;
    target.medalInfoTitle = null;
  }
}
