/*
 * Binds the search screen's views into FriendSeachFragment fields and clears them again. The
 * constructor looks up each id in the source view and assigns it to the target, and unbind nulls
 * those same fields. Binding has to come before unbind, and unbind may run only once.
 */
package com.alderel.watch.international.dolphin.ui.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.masscom.gpskidwatch.R;

public class FriendSeachFragment_ViewBinding implements Unbinder {
  private FriendSeachFragment target;

  /**
   * Each lookup throws if the id is absent from source. The typed lookups also fail when the view
   * is not of the named class, so a layout change shows up here at bind time, with the quoted
   * field name in the message.
   */
  public FriendSeachFragment_ViewBinding(FriendSeachFragment target, View source) {
    this.target = target;

    target.searchTitleLayout = Utils.findRequiredView(source, R.id.search_title_layout, "field 'searchTitleLayout'");
    target.borderView = Utils.findRequiredView(source, R.id.border_view, "field 'borderView'");
    target.mIvBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'mIvBack'", ImageView.class);
    target.mEtSeach = Utils.findRequiredViewAsType(source, R.id.et_seach, "field 'mEtSeach'", EditText.class);
    target.mBtnSeach = Utils.findRequiredViewAsType(source, R.id.btn_seach, "field 'mBtnSeach'", TextView.class);
    target.mRlSeachFriendList = Utils.findRequiredViewAsType(source, R.id.rl_seach_friend_list, "field 'mRlSeachFriendList'", RecyclerView.class);
    target.mLayoutFriendNotFound = Utils.findRequiredView(source, R.id.layout_friend_not_found, "field 'mLayoutFriendNotFound'");
  }

  @Override
  public void unbind() {
    FriendSeachFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchTitleLayout = null;
    target.borderView = null;
    target.mIvBack = null;
    target.mEtSeach = null;
    target.mBtnSeach = null;
    target.mRlSeachFriendList = null;
    target.mLayoutFriendNotFound = null;
  }
}
