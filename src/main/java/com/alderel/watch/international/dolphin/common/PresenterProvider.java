/*
 * Lets an implementer hand out its presenter, typed to a BasePresenter subclass.
 */
package com.alderel.watch.international.dolphin.common;

import com.alderel.watch.international.dolphin.presenter.base.BasePresenter;

public interface PresenterProvider<P extends BasePresenter> {
	P getPresenter();
}
