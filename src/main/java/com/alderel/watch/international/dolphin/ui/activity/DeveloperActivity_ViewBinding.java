/*
 * Binds DeveloperActivity's view fields: the constructor looks up each id in the given root view
 * and writes the result into the matching package-private field, and unbind clears every field and
 * the stored target. A binding can be unbound only once.
 */
package com.alderel.watch.international.dolphin.ui.activity;

import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.masscom.gpskidwatch.R;

public class DeveloperActivity_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; set to null in unbind so a second call can be detected.
   */
  private DeveloperActivity target;

  public DeveloperActivity_ViewBinding(DeveloperActivity target, View source) {
    this.target = target;

    // Required lookups raise an error naming the field given in the string when the id is absent;
    // the typed variant also casts the found view to the class passed.
    target.logFunSwitch = Utils.findRequiredViewAsType(source, R.id.log_fun_switch, "field 'logFunSwitch'", SwitchCompat.class);
    target.logFunLayout = Utils.findRequiredView(source, R.id.log_fun_layout, "field 'logFunLayout'");
    target.logPrintSwitch = Utils.findRequiredViewAsType(source, R.id.log_print_switch, "field 'logPrintSwitch'", SwitchCompat.class);
    target.logSaveSwitch = Utils.findRequiredViewAsType(source, R.id.log_save_switch, "field 'logSaveSwitch'", SwitchCompat.class);
    target.logSaveJCSwitch = Utils.findRequiredViewAsType(source, R.id.log_save_jc_switch, "field 'logSaveJCSwitch'", SwitchCompat.class);
    target.shareJcLogFiles = Utils.findRequiredView(source, R.id.share_jc_log_files, "field 'shareJcLogFiles'");
    target.shareLogFiles = Utils.findRequiredView(source, R.id.share_log_files, "field 'shareLogFiles'");
    target.shareCrashLogFiles = Utils.findRequiredView(source, R.id.share_crash_log_files, "field 'shareCrashLogFiles'");
    target.delJcLogFiles = Utils.findRequiredView(source, R.id.del_jc_log_files, "field 'delJcLogFiles'");
    target.delLogFiles = Utils.findRequiredView(source, R.id.del_log_files, "field 'delLogFiles'");
    target.delCrashLogFiles = Utils.findRequiredView(source, R.id.del_crash_log_files, "field 'delCrashLogFiles'");
    target.callAccountEdit = Utils.findRequiredViewAsType(source, R.id.callAccountEdit, "field 'callAccountEdit'", EditText.class);
    target.callBtn = Utils.findRequiredView(source, R.id.callBtn, "field 'callBtn'");
    target.historyTrackOriginBtnShowSwitch = Utils.findRequiredViewAsType(source, R.id.history_track_origin_btn_show_switch, "field 'historyTrackOriginBtnShowSwitch'", SwitchCompat.class);
    target.chinaServerSwitch = Utils.findRequiredViewAsType(source, R.id.china_server_switch, "field 'chinaServerSwitch'", SwitchCompat.class);
  }

  @Override
  public void unbind() {
    DeveloperActivity target = this.target;
    // A second unbind throws IllegalStateException instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After these assignments any use of the views in DeveloperActivity sees null, so unbind must
    // come after the last listener or lookup touches them.
    target.logFunSwitch = null;
    target.logFunLayout = null;
    target.logPrintSwitch = null;
    target.logSaveSwitch = null;
    target.logSaveJCSwitch = null;
    target.shareJcLogFiles = null;
    target.shareLogFiles = null;
    target.shareCrashLogFiles = null;
    target.delJcLogFiles = null;
    target.delLogFiles = null;
    target.delCrashLogFiles = null;
    target.callAccountEdit = null;
    target.callBtn = null;
    target.historyTrackOriginBtnShowSwitch = null;
    target.chinaServerSwitch = null;
  }
}
