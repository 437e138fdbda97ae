/*
 * Binds the phrase list's SwipeRecyclerView by id into mRecyclerView and clears it on unbind; a
 * missing view or one of another type fails the bind, and a second unbind throws.
 */
package com.alderel.watch.international.dolphin.ui.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alderel.watch.international.dolphin.ui.dragrecyclerview.SwipeRecyclerView;

import vn.masscom.gpskidwatch.R;

public class TextTemplatesFragment_ViewBinding implements Unbinder {
  private TextTemplatesFragment target;

  public TextTemplatesFragment_ViewBinding(TextTemplatesFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", SwipeRecyclerView.class);
  }

  @Override
  public void unbind() {
    TextTemplatesFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
