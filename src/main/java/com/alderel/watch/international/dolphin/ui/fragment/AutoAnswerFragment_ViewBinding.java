package com.alderel.watch.international.dolphin.ui.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.alderel.watch.international.dolphin.ui.view.SwitchButton;

import vn.masscom.gpskidwatch.R;

/**
 * Assigns the fragment's bound view fields from the inflated layout.
 */
public class AutoAnswerFragment_ViewBinding implements Unbinder {
  private AutoAnswerFragment target;

  public AutoAnswerFragment_ViewBinding(AutoAnswerFragment target, View source) {
    this.target = target;

    target.mSWautoAnswer = butterknife.c.c_2.c(source, R.id.switch_auto_answer, "field 'mSWautoAnswer'", SwitchButton.class);
    target.mTvClose = butterknife.c.c_2.c(source, R.id.auto_answer_close, "field 'mTvClose'", TextView.class);
    target.mOpenLayou = butterknife.c.c_2.c(source, R.id.auto_answer_reclelayout, "field 'mOpenLayou'", LinearLayout.class);
    target.mRecycleView = butterknife.c.c_2.c(source, R.id.auto_answer_recyecleview, "field 'mRecycleView'", RecyclerView.class);
  }

  /**
   * Nulls the bound fields. Calling it again after clearing throws IllegalStateException.
   */
  @Override
  public void a() {
    AutoAnswerFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSWautoAnswer = null;
    target.mTvClose = null;
    target.mOpenLayou = null;
    target.mRecycleView = null;
  }
}
