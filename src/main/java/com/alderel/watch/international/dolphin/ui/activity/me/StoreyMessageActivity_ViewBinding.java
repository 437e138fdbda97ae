/*
 * Binds the three annotated view fields of the story list screen to views found by id in a source
 * view, and clears them again on unbind. A lookup throws with the field named in its message when
 * the id is missing or the view has another type.
 */
package com.alderel.watch.international.dolphin.ui.activity.me;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.masscom.gpskidwatch.R;

public class StoreyMessageActivity_ViewBinding implements Unbinder {
  private StoreyMessageActivity target;

  public StoreyMessageActivity_ViewBinding(StoreyMessageActivity target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.store_message_recycleview, "field 'mRecyclerView'", RecyclerView.class);
    target.classify_pic = Utils.findRequiredViewAsType(source, R.id.classify_pic, "field 'classify_pic'", ImageView.class);
    target.classify_title = Utils.findRequiredViewAsType(source, R.id.classify_title, "field 'classify_title'", TextView.class);
  }

  @Override
  public void unbind() {
    StoreyMessageActivity target = this.target;
    // A second unbind throws, because the first one drops the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.classify_pic = null;
    target.classify_title = null;
  }
}
