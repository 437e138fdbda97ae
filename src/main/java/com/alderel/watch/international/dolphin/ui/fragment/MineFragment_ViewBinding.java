/*
 * ButterKnife view binder for MineFragment. The constructor looks up each view of the fragment's
 * layout by id, checks its type and writes it into the matching field, and unbind clears those
 * fields again. The constructor must run before the fragment touches any bound field.
 */
package com.alderel.watch.international.dolphin.ui.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alderel.watch.international.dolphin.ui.view.CircleImageView;
import com.alderel.watch.international.dolphin.ui.view.TntToolbar;
import com.alderel.watch.international.dolphin.ui.view.iconItem.IconItemView;

import vn.masscom.gpskidwatch.R;

public class MineFragment_ViewBinding implements Unbinder {
  private MineFragment target;

  public MineFragment_ViewBinding(MineFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field, when the id is missing from the layout or
    // the view has another type, so a layout mismatch fails at bind time instead of as a later
    // null.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", TntToolbar.class);
    target.mMineSetting = Utils.findRequiredViewAsType(source, R.id.my_setting, "field 'mMineSetting'", IconItemView.class);
    target.mTvFamily = Utils.findRequiredViewAsType(source, R.id.tv_family, "field 'mTvFamily'", IconItemView.class);
    target.mAbout = Utils.findRequiredViewAsType(source, R.id.my_about, "field 'mAbout'", IconItemView.class);
    target.mHelp = Utils.findRequiredViewAsType(source, R.id.my_help, "field 'mHelp'", IconItemView.class);
    target.mIcon = Utils.findRequiredViewAsType(source, R.id.write_info_icon, "field 'mIcon'", CircleImageView.class);
    target.mNikename = Utils.findRequiredViewAsType(source, R.id.user_nikename, "field 'mNikename'", TextView.class);
    target.story_item = Utils.findRequiredViewAsType(source, R.id.story_item, "field 'story_item'", IconItemView.class);
    target.music_item = Utils.findRequiredViewAsType(source, R.id.music_item, "field 'music_item'", IconItemView.class);
  }

  @Override
  public void unbind() {
    MineFragment target = this.target;
    // A second unbind throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields leaves the fragment holding no views after unbinding.
    target.mToolbar = null;
    target.mMineSetting = null;
    target.mTvFamily = null;
    target.mAbout = null;
    target.mHelp = null;
    target.mIcon = null;
    target.mNikename = null;
    target.story_item = null;
    target.music_item = null;
  }
}
