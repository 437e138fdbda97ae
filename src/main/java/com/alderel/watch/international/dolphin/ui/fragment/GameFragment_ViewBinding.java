/*
 * Looks up switch_disable_game as a SwitchButton and stores it in GameFragment's switch field;
 * unbind clears it and throws if already cleared. GameFragment's initListeners reads that field,
 * so binding must come first.
 */
package com.alderel.watch.international.dolphin.ui.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alderel.watch.international.dolphin.ui.view.SwitchButton;

import vn.masscom.gpskidwatch.R;

public class GameFragment_ViewBinding implements Unbinder {
  private GameFragment target;

  public GameFragment_ViewBinding(GameFragment target, View source) {
    this.target = target;

    target.mSWDisableGame = Utils.findRequiredViewAsType(source, R.id.switch_disable_game, "field 'mSWDisableGame'", SwitchButton.class);
  }

  @Override
  public void unbind() {
    GameFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSWDisableGame = null;
  }
}
