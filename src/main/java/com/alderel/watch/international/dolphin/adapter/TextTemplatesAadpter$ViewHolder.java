/*
 * Holder type for the text-template adapter; its protected no-argument constructor passes null to
 * the base holder's constructor.
 */
package com.alderel.watch.international.dolphin.adapter;

import com.alderel.watch.international.dolphin.adapter.base.BaseListAdapter;

public class TextTemplatesAadpter$ViewHolder extends BaseListAdapter.BaseViewHolder {
    protected TextTemplatesAadpter$ViewHolder() {
        super(null);
    }
}
