/*
 * Shows an AlertDialog with a message and a single OK button. It reuses ConfirmDialog.wrap, so a
 * null listener makes OK only close the dialog.
 */
package com.alderel.watch.international.dolphin.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import vn.masscom.gpskidwatch.R;

/**
 * A message with one OK button.
 */
public class MessageDialog {

    /**
     * @param listener runs when OK is pressed; may be null
     */
    public static AlertDialog show(Context context, String message, final View.OnClickListener listener) {
        // No title is set, and the shown dialog is returned so the caller can dismiss it.
        return new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(R.string.ok, ConfirmDialog.wrap(listener))
                .show();
    }
}
