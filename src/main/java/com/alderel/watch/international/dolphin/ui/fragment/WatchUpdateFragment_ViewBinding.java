/*
 * Connects WatchUpdateFragment's view fields to the views in an inflated layout and clears them
 * again. The constructor looks up each id in source: findRequiredView throws when an id is
 * missing, and the typed variant also checks the view's class. unbind sets every field and the
 * target to null, so a second call throws IllegalStateException.
 */
package com.alderel.watch.international.dolphin.ui.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alderel.watch.international.dolphin.ui.view.DownloadProgressButton;

import vn.masscom.gpskidwatch.R;

public class WatchUpdateFragment_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null marks the bindings as already cleared.
   */
  private WatchUpdateFragment target;

  public WatchUpdateFragment_ViewBinding(WatchUpdateFragment target, View source) {
    this.target = target;

    target.lastVersionLayout = Utils.findRequiredView(source, R.id.last_version_layout, "field 'lastVersionLayout'");
    target.findNewVersionLayout = Utils.findRequiredView(source, R.id.find_new_version_layout, "field 'findNewVersionLayout'");
    target.modifyDesc = Utils.findRequiredViewAsType(source, R.id.modify_desc, "field 'modifyDesc'", TextView.class);
    target.downloadProgressBtn = Utils.findRequiredViewAsType(source, R.id.download_progress_btn, "field 'downloadProgressBtn'", DownloadProgressButton.class);
    target.updateDesc = Utils.findRequiredViewAsType(source, R.id.update_desc, "field 'updateDesc'", TextView.class);
    target.currentVersion = Utils.findRequiredViewAsType(source, R.id.current_version, "field 'currentVersion'", TextView.class);
  }

  @Override
  public void unbind() {
    WatchUpdateFragment target = this.target;
    // Guards against calling unbind twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lastVersionLayout = null;
    target.findNewVersionLayout = null;
    target.modifyDesc = null;
    target.downloadProgressBtn = null;
    target.updateDesc = null;
    target.currentVersion = null;
  }
}
