/*
 * Wires UserInfoActivity's six view fields to its layout. The constructor looks up each view by id
 * in the given root and casts it to the field's type. unbind nulls every field so the activity no
 * longer holds the views.
 */
package com.alderel.watch.international.dolphin.ui.activity.loginregist;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alderel.watch.international.dolphin.ui.view.CircleImageView;
import com.alderel.watch.international.dolphin.ui.view.IconEditText;

import vn.masscom.gpskidwatch.R;

public class UserInfoActivity_ViewBinding implements Unbinder {
  private UserInfoActivity target;

  public UserInfoActivity_ViewBinding(UserInfoActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing from the layout, naming the field in
    // its message.
    target.mHeadReLyout = Utils.findRequiredViewAsType(source, R.id.write_info_head_layout, "field 'mHeadReLyout'", RelativeLayout.class);
    target.mIcon = Utils.findRequiredViewAsType(source, R.id.write_info_icon, "field 'mIcon'", CircleImageView.class);
    target.mName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'mName'", IconEditText.class);
    target.mType = Utils.findRequiredViewAsType(source, R.id.et_nick_name, "field 'mType'", IconEditText.class);
    // mJoin is declared as a plain View, so it is looked up without a type cast.
    target.mJoin = Utils.findRequiredView(source, R.id.write_info_join, "field 'mJoin'");
    target.mToolbarIvLeft = Utils.findRequiredViewAsType(source, R.id.toolbar_iv_left, "field 'mToolbarIvLeft'", ImageView.class);
  }

  @Override
  public void unbind() {
    UserInfoActivity target = this.target;
    // Calling unbind twice throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHeadReLyout = null;
    target.mIcon = null;
    target.mName = null;
    target.mType = null;
    target.mJoin = null;
    target.mToolbarIvLeft = null;
  }
}
