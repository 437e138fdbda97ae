/*
 * Connects the five widgets of a friend-request row to the fields of
 * FriendRequestListAdapter.ViewHolder, and later clears them. The constructor looks up each view
 * by its id inside the row view and stores the holder. unbind may run only once: it clears the
 * stored holder first, so a second call throws IllegalStateException. It then nulls every field so
 * the holder stops referencing the row's views.
 */
package com.alderel.watch.international.dolphin.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alderel.watch.international.dolphin.ui.view.CircleImageView;

import vn.masscom.gpskidwatch.R;

public class FriendRequestListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private FriendRequestListAdapter.ViewHolder target;

  public FriendRequestListAdapter$ViewHolder_ViewBinding(FriendRequestListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has a different type; the
    // quoted field name is used only in that error message.
    target.mIvIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'mIvIcon'", CircleImageView.class);
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
    target.mIvSex = Utils.findRequiredViewAsType(source, R.id.iv_sex, "field 'mIvSex'", ImageView.class);
    target.mBtnAgree = Utils.findRequiredViewAsType(source, R.id.btn_agree, "field 'mBtnAgree'", Button.class);
    target.mBtnDisAgree = Utils.findRequiredViewAsType(source, R.id.btn_disagree, "field 'mBtnDisAgree'", Button.class);
  }

  @Override
  public void unbind() {
    FriendRequestListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvIcon = null;
    target.mTvName = null;
    target.mIvSex = null;
    target.mBtnAgree = null;
    target.mBtnDisAgree = null;
  }
}
