/*
 * Callback that reports a clicked view together with its position.
 */
package com.alderel.watch.international.dolphin.model;

import android.view.View;

public interface OnItemClickListener {
	public void onItemClick(View view, int position);
}
