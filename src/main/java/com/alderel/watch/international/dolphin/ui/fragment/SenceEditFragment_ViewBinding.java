/*
 * Connects the edit screen's layout to SenceEditFragment. The constructor looks up each required
 * view in the source view by resource id and stores seven of them in the fragment's fields. It
 * also puts a debouncing click listener on seven views, and every listener forwards to the
 * fragment's single onClick, so that method must tell the views apart by id. The views that carry
 * listeners are kept in private fields so unbind can detach them later. unbind clears everything
 * once, and a second call throws IllegalStateException.
 */
package com.alderel.watch.international.dolphin.ui.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.masscom.gpskidwatch.R;

public class SenceEditFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  private SenceEditFragment target;

  /**
   * Each of these View fields keeps a view that has a click listener, only so unbind can remove
   * that listener again.
   */
  private View viewBtnDelete;

  private View viewStartTime;

  private View viewEndTime;

  private View viewMute;

  private View viewDisturbed;

  private View viewBtnEdit;

  private View viewWeek;

  public SenceEditFragment_ViewBinding(final SenceEditFragment target, View source) {
    this.target = target;

    target.mIvMuteToggle = Utils.findRequiredViewAsType(source, R.id.iv_mute, "field 'mIvMuteToggle'", ImageView.class);
    target.mIvDisturbedToggle = Utils.findRequiredViewAsType(source, R.id.iv_disturbed, "field 'mIvDisturbedToggle'", ImageView.class);
    View view;
    // The description string appears in ButterKnife's error if the layout lacks this id, so it
    // names both the field and the click method bound here.
    view = Utils.findRequiredView(source, R.id.btn_delete, "field 'mBtnDelete' and method 'onClick'");
    target.mBtnDelete = Utils.castView(view, R.id.btn_delete, "field 'mBtnDelete'", Button.class);
    viewBtnDelete = view;
    // DebouncingOnClickListener ignores a tap that arrives right after another debounced tap, so
    // quick double taps on these views do not reach onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mTvStartTime = Utils.findRequiredViewAsType(source, R.id.tv_start_time, "field 'mTvStartTime'", TextView.class);
    target.mTvEndTime = Utils.findRequiredViewAsType(source, R.id.tv_end_time, "field 'mTvEndTime'", TextView.class);
    target.mTvRepeatWeek = Utils.findRequiredViewAsType(source, R.id.tv_repeat_week, "field 'mTvRepeatWeek'", TextView.class);
    target.mTvTimezoneMismatchTip = Utils.findRequiredViewAsType(source, R.id.timezone_mismatch_tip, "field 'mTvTimezoneMismatchTip'", TextView.class);
    // The time, mute, disturbed, edit and week rows are bound only for clicks, so the fragment has
    // no field for them.
    view = Utils.findRequiredView(source, R.id.rl_item_start_time, "method 'onClick'");
    viewStartTime = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_item_end_time, "method 'onClick'");
    viewEndTime = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_mute, "method 'onClick'");
    viewMute = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_disturbed, "method 'onClick'");
    viewDisturbed = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_edit, "method 'onClick'");
    viewBtnEdit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_week, "method 'onClick'");
    viewWeek = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    SenceEditFragment target = this.target;
    // Guards against a second unbind, which would otherwise fail later on the already-nulled
    // listener fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before its fields, so this binder holds no reference to the fragment
    // afterwards.
    this.target = null;

    target.mIvMuteToggle = null;
    target.mIvDisturbedToggle = null;
    target.mBtnDelete = null;
    target.mTvStartTime = null;
    target.mTvEndTime = null;
    target.mTvRepeatWeek = null;
    target.mTvTimezoneMismatchTip = null;

    // Removing each listener drops the anonymous listener's reference to the fragment, so the
    // views no longer call back into it.
    viewBtnDelete.setOnClickListener(null);
    viewBtnDelete = null;
    viewStartTime.setOnClickListener(null);
    viewStartTime = null;
    viewEndTime.setOnClickListener(null);
    viewEndTime = null;
    viewMute.setOnClickListener(null);
    viewMute = null;
    viewDisturbed.setOnClickListener(null);
    viewDisturbed = null;
    viewBtnEdit.setOnClickListener(null);
    viewBtnEdit = null;
    viewWeek.setOnClickListener(null);
    viewWeek = null;
  }
}
