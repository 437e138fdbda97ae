/*
 * Has the shape of a ButterKnife Unbinder for AlarmAdapter$ViewHolder. The constructor looks up
 * the required tv_time TextView in source. Because target is never assigned, unbind always reaches
 * the IllegalStateException branch.
 */
package com.alderel.watch.international.dolphin.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.masscom.gpskidwatch.R;

public class AlarmAdapter$ViewHolder_ViewBinding implements Unbinder {
    private AlarmAdapter$ViewHolder target;
    public AlarmAdapter$ViewHolder_ViewBinding(AlarmAdapter$ViewHolder target, View source) {
        TextView timeView = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'mTvTime'", TextView.class);
        throw null;
    }
    @Override
    public void unbind() {
        if (this.target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        throw null;
    }
}
