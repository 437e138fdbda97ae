/*
 * Single-method callback that receives the dialog together with a DialogViewFinder for looking up
 * its views.
 */
package com.alderel.watch.international.dolphin.ui.dialog.base;

/**
 * Called once the dialog's layout is inflated, to fill its views and hook up their clicks.
 */
public interface DialogViewListener {
    void onBindView(BaseDialog dialog, DialogViewFinder finder);
}
