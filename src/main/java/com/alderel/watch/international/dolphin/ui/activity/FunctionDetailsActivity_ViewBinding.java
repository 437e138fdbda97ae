/*
 * Connects the function view and the toolbar to the activity's fields by id, and nulls them on
 * unbind. A second unbind throws because target is already cleared.
 */
package com.alderel.watch.international.dolphin.ui.activity;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alderel.watch.international.dolphin.ui.view.TntToolbar;

import vn.masscom.gpskidwatch.R;

public class FunctionDetailsActivity_ViewBinding implements Unbinder {
    private FunctionDetailsActivity target;

    public FunctionDetailsActivity_ViewBinding(FunctionDetailsActivity target, View source) {
        this.target = target;

        target.mFunctionView = Utils.findRequiredViewAsType(source, R.id.function_view, "field 'mFunctionView'", LinearLayout.class);
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.tnt_toolbar, "field 'mToolbar'", TntToolbar.class);
    }

    @Override
    public void unbind() {
        FunctionDetailsActivity target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        target.mFunctionView = null;
        target.mToolbar = null;
    }
}
