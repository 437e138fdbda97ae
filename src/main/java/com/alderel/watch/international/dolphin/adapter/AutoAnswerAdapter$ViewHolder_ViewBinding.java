/*
 * ButterKnife binder for AutoAnswerAdapter.ViewHolder. The constructor finds the add-contact icon
 * and the number and time texts by id, and fails when one is missing or of the wrong type. unbind
 * clears those fields and the target. A second unbind throws IllegalStateException.
 */
package com.alderel.watch.international.dolphin.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.masscom.gpskidwatch.R;

public class AutoAnswerAdapter$ViewHolder_ViewBinding implements Unbinder {
    private AutoAnswerAdapter.ViewHolder target;
    public AutoAnswerAdapter$ViewHolder_ViewBinding(AutoAnswerAdapter.ViewHolder target, View source) {
        // Kept so unbind knows whose fields to clear.
        this.target = target;
        target.igAdd = Utils.findRequiredViewAsType(source, R.id.interce_add_contact, "field 'igAdd'", ImageView.class);
        target.tvNum = Utils.findRequiredViewAsType(source, R.id.interce_num_tx, "field 'tvNum'", TextView.class);
        target.tvTime = Utils.findRequiredViewAsType(source, R.id.interce_time_tx, "field 'tvTime'", TextView.class);
    }
    @Override
    public void unbind() {
        AutoAnswerAdapter.ViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared first, so any later unbind call fails the null check above.
        this.target = null;
        target.igAdd = null;
        target.tvNum = null;
        target.tvTime = null;
    }
}
