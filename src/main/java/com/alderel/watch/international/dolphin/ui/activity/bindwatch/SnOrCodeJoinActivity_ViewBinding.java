/*
 * Connects SnOrCodeJoinActivity's input field to its layout. The constructor looks up et_input in
 * the given view and stores it as an EditText on the activity, and unbind clears that field.
 */
package com.alderel.watch.international.dolphin.ui.activity.bindwatch;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.masscom.gpskidwatch.R;

public class SnOrCodeJoinActivity_ViewBinding implements Unbinder {
  private SnOrCodeJoinActivity target;

  public SnOrCodeJoinActivity_ViewBinding(SnOrCodeJoinActivity target, View source) {
    this.target = target;

    target.mEt_input = Utils.findRequiredViewAsType(source, R.id.et_input, "field 'mEt_input'", EditText.class);
  }

  @Override
  public void unbind() {
    SnOrCodeJoinActivity target = this.target;
    // A second unbind throws, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEt_input = null;
  }
}
