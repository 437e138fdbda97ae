/*
 * Connects the image and name fields of StoryClassifyAdapter.ViewHolder to the image_pic and name
 * views of a row. unbind nulls both fields and the stored holder, and it throws if called again
 * once the holder is already cleared.
 */
package com.alderel.watch.international.dolphin.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.masscom.gpskidwatch.R;

public class StoryClassifyAdapter$ViewHolder_ViewBinding implements Unbinder {
  private StoryClassifyAdapter.ViewHolder target;

  public StoryClassifyAdapter$ViewHolder_ViewBinding(StoryClassifyAdapter.ViewHolder target, View source) {
    this.target = target;

    target.image_pic = Utils.findRequiredViewAsType(source, R.id.image_pic, "field 'image_pic'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
  }

  @Override
  public void unbind() {
    StoryClassifyAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image_pic = null;
    target.name = null;
  }
}
