/*
 * Presenter for the user settings activity that only handles errors: onError passes the throwable
 * to the activity's handleError if the activity is still attached.
 */
package com.alderel.watch.international.dolphin.presenter;

import com.alderel.watch.international.dolphin.presenter.base.BasePresenter;
import com.alderel.watch.international.dolphin.ui.activity.me.UserSettingActivity;
import com.alderel.watch.international.dolphin.cache2.HttpUtils.ErrorCallback;

public class UserSettingPresenter extends BasePresenter<UserSettingActivity> implements ErrorCallback {

    public UserSettingPresenter(UserSettingActivity activity) {
        super(activity);
    }

    @Override
    public void onError(Throwable e) {
        if (getView()!=null){
            getView().handleError(e);
        }
    }
}
