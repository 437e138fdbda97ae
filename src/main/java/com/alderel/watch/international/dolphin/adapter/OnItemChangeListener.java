/*
 * Callback that passes a row's root view, an int instance and a change flag.
 */
package com.alderel.watch.international.dolphin.adapter;

import android.view.View;

public interface OnItemChangeListener {
    void onItemChanged(View root, int instance, boolean isChange);
}
