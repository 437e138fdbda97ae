/*
 * Binds FriendFragment's view fields by finding each id in the inflated root view and casting the
 * view to the field's type, then clears them again on unbind. The constructor assigns all eight
 * fields. unbind sets the same eight fields to null and works only once per binding object.
 */
package com.alderel.watch.international.dolphin.ui.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alderel.watch.international.dolphin.ui.view.iconItem.IconItemView;

import vn.masscom.gpskidwatch.R;

public class FriendFragment_ViewBinding implements Unbinder {
  private FriendFragment target;

  public FriendFragment_ViewBinding(FriendFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the quoted field when the id is missing or
    // the view has another type, so layout ids and field types must stay in step.
    target.mLayoutAddFriend = Utils.findRequiredViewAsType(source, R.id.layout_add_friend, "field 'mLayoutAddFriend'", LinearLayout.class);
    target.mRlFriendsList = Utils.findRequiredViewAsType(source, R.id.rl_friends_list, "field 'mRlFriendsList'", RecyclerView.class);
    target.mLayoutFriend = Utils.findRequiredViewAsType(source, R.id.layout_friend, "field 'mLayoutFriend'", LinearLayout.class);
    target.mLayoutFriendEmpty = Utils.findRequiredViewAsType(source, R.id.layout_friend_empty, "field 'mLayoutFriendEmpty'", RelativeLayout.class);
    target.mItFriendRequest = Utils.findRequiredViewAsType(source, R.id.item_friend_request,
        "field 'mItFriendRequest'", IconItemView.class);
    target.mLayoutFriendRequest = Utils.findRequiredViewAsType(source, R.id.layout_friend_request, "field 'mLayoutFriendRequest'", RelativeLayout.class);
    // mBtnAddFriend is declared as a plain View, so findRequiredView needs no cast.
    target.mBtnAddFriend = Utils.findRequiredView(source, R.id.btn_add_friend, "field 'mBtnAddFriend'");
    target.mFriendRequestNum = Utils.findRequiredViewAsType(source, R.id.friend_request_num, "field 'mFriendRequestNum'", TextView.class);
  }

  @Override
  public void unbind() {
    FriendFragment target = this.target;
    // target is cleared by the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLayoutAddFriend = null;
    target.mRlFriendsList = null;
    target.mLayoutFriend = null;
    target.mLayoutFriendEmpty = null;
    target.mItFriendRequest = null;
    target.mLayoutFriendRequest = null;
    target.mBtnAddFriend = null;
    target.mFriendRequestNum = null;
  }
}
