/*
 * Binds FriendRequestFragment's single list field to rl_friend_request_list in the inflated view
 * and sets it back to null on unbind; a second unbind throws IllegalStateException.
 */
package com.alderel.watch.international.dolphin.ui.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.masscom.gpskidwatch.R;

public class FriendRequestFragment_ViewBinding implements Unbinder {
  private FriendRequestFragment target;

  public FriendRequestFragment_ViewBinding(FriendRequestFragment target, View source) {
    this.target = target;

    // Throws if the id is missing or the view is not a RecyclerView.
    target.mRlFriendRequestList = Utils.findRequiredViewAsType(source, R.id.rl_friend_request_list, "field 'mRlFriendRequestList'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    FriendRequestFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRlFriendRequestList = null;
  }
}
