/*
 * Presenter for DeveloperActivity with no behavior of its own; it only binds the view through the
 * BasePresenter constructor.
 */
package com.alderel.watch.international.dolphin.presenter;

import com.alderel.watch.international.dolphin.presenter.base.BasePresenter;
import com.alderel.watch.international.dolphin.ui.activity.DeveloperActivity;

public class DeveloperPresenter extends BasePresenter<DeveloperActivity> {


    public DeveloperPresenter(DeveloperActivity view) {
        super(view);
    }
}
