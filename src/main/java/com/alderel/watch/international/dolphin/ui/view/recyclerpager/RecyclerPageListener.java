/*
 * Callback that receives the view and its newly selected page index.
 */
package com.alderel.watch.international.dolphin.ui.view.recyclerpager;

import android.view.View;

public interface RecyclerPageListener {

    void onPageSelected(View view, int page);
}
