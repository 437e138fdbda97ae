/*
 * Binds the phrase editor's field by id into mEtText and clears it on unbind; a missing view fails
 * the bind, and a second unbind throws because target is already null.
 */
package com.alderel.watch.international.dolphin.ui.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alderel.watch.international.dolphin.ui.view.IconEditText;

import vn.masscom.gpskidwatch.R;

public class TextTemplatesEditFragment_ViewBinding implements Unbinder {
  private TextTemplatesEditFragment target;

  public TextTemplatesEditFragment_ViewBinding(TextTemplatesEditFragment target, View source) {
    this.target = target;

    target.mEtText = Utils.findRequiredViewAsType(source, R.id.et_text, "field 'mEtText'", IconEditText.class);
  }

  @Override
  public void unbind() {
    TextTemplatesEditFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEtText = null;
  }
}
