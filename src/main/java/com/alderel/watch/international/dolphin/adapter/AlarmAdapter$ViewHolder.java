/*
 * Empty view holder that passes null to the BaseListAdapter.BaseViewHolder constructor.
 */
package com.alderel.watch.international.dolphin.adapter;

import com.alderel.watch.international.dolphin.adapter.base.BaseListAdapter;

public class AlarmAdapter$ViewHolder extends BaseListAdapter.BaseViewHolder {
    protected AlarmAdapter$ViewHolder() {
        super(null);
    }
}
