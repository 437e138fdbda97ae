/*
 * Drives a tip bar found inside a given view. It looks up the bar, its text and its close button
 * by id, shows a message on a chosen background color or hides the bar, and the close button hides
 * it.
 */
package com.alderel.watch.international.dolphin.util;

import android.view.View;
import android.widget.TextView;

import vn.masscom.gpskidwatch.R;

/**
 * A simple bar can show warning information for a view.
 */
public class TipBar {
    private View tipBar;
    private TextView tipText;
    private View closeButton;

    /**
     * The close button must exist in contextView, since its listener is set unconditionally; if
     * the bar is missing, show and hide do nothing.
     */
    public TipBar(View contextView) {
        this.tipBar = contextView.findViewById(R.id.tip_bar);
        this.tipText = contextView.findViewById(R.id.tip_tv_text);
        this.closeButton = contextView.findViewById(R.id.tip_btn_close);
        this.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
    }

    public void hide() {
        if (tipBar == null) {
            return;
        }
        tipBar.setVisibility(View.GONE);
    }

    /**
     * Text and color are set before the bar becomes visible, so it never appears with stale
     * content.
     */
    public void show(String msg, int bkColor) {
        if (tipBar == null) {
            return;
        }
        tipText.setText(msg);
        tipBar.setBackgroundColor(bkColor);
        tipBar.setVisibility(View.VISIBLE);
    }

    public void showWarning(String msg) {
        // A warning differs from show only in its fixed background color value.
        show(msg, -640966);
    }
}
