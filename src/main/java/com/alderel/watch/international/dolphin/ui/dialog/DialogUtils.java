/*
 * Creates, without showing it, an untitled Dialog whose content is the given layout.
 */
package com.alderel.watch.international.dolphin.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/**
 * Plain dialogs built from a layout.
 */
public class DialogUtils {

    /**
     * The layout is set at once, so its views can be found before the dialog is shown.
     */
    public static Dialog createDialog(Context context, int layoutId) {
        Dialog dialog = new Dialog(context);
        // requestWindowFeature must come before setContentView, or the platform throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layoutId);
        return dialog;
    }
}
