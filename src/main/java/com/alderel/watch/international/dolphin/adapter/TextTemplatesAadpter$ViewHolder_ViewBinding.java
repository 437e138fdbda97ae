/*
 * Binding helper for TextTemplatesAadpter$ViewHolder. The constructor looks up the required
 * tv_text view as a TextView in the source layout, and unbind first checks whether a target is
 * still held.
 */
package com.alderel.watch.international.dolphin.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.masscom.gpskidwatch.R;

public class TextTemplatesAadpter$ViewHolder_ViewBinding implements Unbinder {
  private TextTemplatesAadpter$ViewHolder target;

  public TextTemplatesAadpter$ViewHolder_ViewBinding(TextTemplatesAadpter$ViewHolder target, View source) {
    TextView textView = Utils.findRequiredViewAsType(source, R.id.tv_text, "field 'mTvText'", TextView.class);
    throw null;
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    throw null;
  }
}
