/*
 * ButterKnife binder for AutoAnswerFragment: the constructor finds the switch, closed text, list
 * layout and recycler by id in source and assigns them to the fragment. A missing view, or one of
 * the wrong type, fails with the quoted field name. unbind nulls those fields and may run only
 * once.
 */
package com.alderel.watch.international.dolphin.ui.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alderel.watch.international.dolphin.ui.view.SwitchButton;

import vn.masscom.gpskidwatch.R;

public class AutoAnswerFragment_ViewBinding implements Unbinder {
  private AutoAnswerFragment target;

  public AutoAnswerFragment_ViewBinding(AutoAnswerFragment target, View source) {
    this.target = target;

    target.mSWautoAnswer = Utils.findRequiredViewAsType(source, R.id.switch_auto_answer, "field 'mSWautoAnswer'", SwitchButton.class);
    target.mTvClose = Utils.findRequiredViewAsType(source, R.id.auto_answer_close, "field 'mTvClose'", TextView.class);
    target.mOpenLayou = Utils.findRequiredViewAsType(source, R.id.auto_answer_reclelayout, "field 'mOpenLayou'", LinearLayout.class);
    target.mRecycleView = Utils.findRequiredViewAsType(source, R.id.auto_answer_recyecleview, "field 'mRecycleView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    AutoAnswerFragment target = this.target;
    // target is cleared just below, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSWautoAnswer = null;
    target.mTvClose = null;
    target.mOpenLayou = null;
    target.mRecycleView = null;
  }
}
