/*
 * Binds the function details activity to the base presenter with no requests or logic of its own.
 */
package com.alderel.watch.international.dolphin.presenter3;

import com.alderel.watch.international.dolphin.presenter.base.BasePresenter;
import com.alderel.watch.international.dolphin.ui.activity.FunctionDetailsActivity;

public class FunctionDetailsPresenter extends BasePresenter<FunctionDetailsActivity> {
    public FunctionDetailsPresenter(FunctionDetailsActivity view) {
        super(view);
    }
}
