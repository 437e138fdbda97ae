/*
 * Starts a bare activity whose only content is an AlertDialog, so an alert can be raised from a
 * context that has no window. show packs the title, body and follow-up intent as extras, and
 * onCreate reads them back. Every way of closing the alert (OK, Cancel or back) runs the dismiss
 * listener, which finishes the activity.
 */
package com.alderel.watch.international.dolphin.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import vn.masscom.gpskidwatch.R;

/**
 * An alert that can be raised from a service (SOS, leaving a fence, push messages): OK opens the
 * given intent, Cancel only closes the alert.
 */
public class DialogActivity extends Activity {
    private static final String EXTRA_TITLE = "extra_title";
    private static final String EXTRA_BODY = "extra_body";
    private static final String EXTRA_INTENT = "extra_intent";

    public static void show(Context context, String title, String body, Intent intent) {
        Intent dialogIntent = new Intent(context, DialogActivity.class);
        dialogIntent.putExtra(EXTRA_TITLE, title);
        dialogIntent.putExtra(EXTRA_BODY, body);
        // The target intent travels as a Parcelable extra, and a null target makes OK only close
        // the alert.
        dialogIntent.putExtra(EXTRA_INTENT, intent);
        // Callers pass the application context.
        dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(dialogIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Final so that the OK listener can reach it.
        final Intent target = getIntent().getParcelableExtra(EXTRA_INTENT);
        // The dialog is built anew each time onCreate runs, including after recreation.
        new AlertDialog.Builder(this)
                .setTitle(getIntent().getStringExtra(EXTRA_TITLE))
                .setMessage(getIntent().getStringExtra(EXTRA_BODY))
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (target != null) {
                            // Started from this activity just before it finishes in onDismiss.
                            startActivity(target);
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finish();
                    }
                })
                .show();
    }
}
