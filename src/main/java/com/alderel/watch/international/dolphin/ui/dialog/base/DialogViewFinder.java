/*
 * Looks up views under one root and offers chained setters, so a dialog's view listener can fill
 * several views in one expression.
 */
package com.alderel.watch.international.dolphin.ui.dialog.base;

import android.view.View;
import android.widget.TextView;

/**
 * Finds the views of a dialog's layout by id.
 */
public class DialogViewFinder {
    private final View rootView;

    public DialogViewFinder(View rootView) {
        this.rootView = rootView;
    }

    public View getView(int id) {
        return rootView.findViewById(id);
    }

    /**
     * The view must exist and be a TextView, or the cast or the call throws.
     */
    public DialogViewFinder setText(int id, CharSequence text) {
        ((TextView) getView(id)).setText(text);
        return this;
    }

    /**
     * One listener for all the given views.
     */
    public DialogViewFinder setOnClickListener(View.OnClickListener listener, int... ids) {
        for (int id : ids) {
            // Every id must exist under the root, since a missing view comes back null here.
            getView(id).setOnClickListener(listener);
        }
        return this;
    }
}
