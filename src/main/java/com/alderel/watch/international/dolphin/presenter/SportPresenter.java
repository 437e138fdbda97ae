/*
 * Only binds SportFragment to BasePresenter; it adds no requests or state.
 */
package com.alderel.watch.international.dolphin.presenter;

import com.alderel.watch.international.dolphin.presenter.base.BasePresenter;
import com.alderel.watch.international.dolphin.ui.fragment.SportFragment;

/**
 * 运动界面 Presenter
 */
public class SportPresenter extends BasePresenter<SportFragment> {
    public SportPresenter(SportFragment view) {
        super(view);
    }
}
