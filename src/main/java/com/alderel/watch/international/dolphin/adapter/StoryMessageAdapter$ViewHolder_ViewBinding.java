/*
 * Connects the eight view fields of StoryMessageAdapter.ViewHolder to the views of a story row,
 * looking each one up by id with its expected type. unbind clears the same eight fields and the
 * stored holder.
 */
package com.alderel.watch.international.dolphin.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alderel.watch.international.dolphin.ui.view.CircleImageView;

import vn.masscom.gpskidwatch.R;

public class StoryMessageAdapter$ViewHolder_ViewBinding implements Unbinder {
  private StoryMessageAdapter.ViewHolder target;

  public StoryMessageAdapter$ViewHolder_ViewBinding(StoryMessageAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has a different type; the quoted field
    // name is used in that error.
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.story_message_ig, "field 'ivIcon'", CircleImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.story_message_title, "field 'tvTitle'", TextView.class);
    target.tvLongTime = Utils.findRequiredViewAsType(source, R.id.story_message_long, "field 'tvLongTime'", TextView.class);
    target.tvSize = Utils.findRequiredViewAsType(source, R.id.story_message_size, "field 'tvSize'", TextView.class);
    target.tvCreatTime = Utils.findRequiredViewAsType(source, R.id.story_message_create_time, "field 'tvCreatTime'", TextView.class);
    target.mPush = Utils.findRequiredViewAsType(source, R.id.story_message_push, "field 'mPush'", ImageView.class);
    target.mPushLayout = Utils.findRequiredViewAsType(source, R.id.story_message_rigth_layout, "field 'mPushLayout'", LinearLayout.class);
    target.play_status = Utils.findRequiredViewAsType(source, R.id.play_status, "field 'play_status'", ImageView.class);
  }

  @Override
  public void unbind() {
    StoryMessageAdapter.ViewHolder target = this.target;
    // A second unbind finds target already null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so the binding no longer holds the holder.
    this.target = null;

    target.ivIcon = null;
    target.tvTitle = null;
    target.tvLongTime = null;
    target.tvSize = null;
    target.tvCreatTime = null;
    target.mPush = null;
    target.mPushLayout = null;
    target.play_status = null;
  }
}
