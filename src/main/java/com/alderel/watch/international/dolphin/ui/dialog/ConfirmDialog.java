/*
 * Builds and shows an AlertDialog with OK and Cancel, turning view click listeners into the
 * dialog's button callback through wrap, which MessageDialog reuses.
 */
package com.alderel.watch.international.dolphin.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import vn.masscom.gpskidwatch.R;

/**
 * A question with OK and Cancel. An empty title shows no title.
 */
public class ConfirmDialog {

    /**
     * @param onConfirm runs when OK is pressed; may be null
     * @param onCancel  runs when Cancel is pressed; may be null
     */
    public static AlertDialog show(Context context, String title, String message,
                                   View.OnClickListener onConfirm, View.OnClickListener onCancel) {
        // The AlertDialog closes after either button runs its listener. The shown dialog is
        // returned so the caller can dismiss it.
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.ok, wrap(onConfirm))
                .setNegativeButton(R.string.cancel, wrap(onCancel))
                .show();
    }

    /**
     * Hands the pressed button to a view listener.
     */
    static DialogInterface.OnClickListener wrap(final View.OnClickListener listener) {
        // A null listener gives a callback that does nothing, so the button only closes the
        // dialog.
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    // The listener receives the pressed Button, looked up by its which code, as
                    // its view. The cast holds because only AlertDialogs use wrap.
                    listener.onClick(((AlertDialog) dialog).getButton(which));
                }
            }
        };
    }
}
