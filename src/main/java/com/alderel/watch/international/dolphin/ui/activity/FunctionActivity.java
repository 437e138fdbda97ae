package com.alderel.watch.international.dolphin.ui.activity;

import com.alderel.watch.international.dolphin.presenter.base.BasePresenter;
import com.alderel.watch.international.dolphin.ui.activity.base.BaseActivity;

/**
 * 功能页面
 */

public abstract class FunctionActivity<P extends BasePresenter> extends BaseActivity<P> {
}
