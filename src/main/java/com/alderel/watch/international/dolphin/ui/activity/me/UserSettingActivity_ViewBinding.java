/*
 * ButterKnife binder for UserSettingActivity: the constructor finds the phone text view, password
 * row and exit view by id in the given root, throwing if any is missing or, for the first two, of
 * the wrong type. mExit is looked up as a plain View, so no type check applies to it. unbind nulls
 * all three fields, and a second call throws because the target is already cleared.
 */
package com.alderel.watch.international.dolphin.ui.activity.me;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.masscom.gpskidwatch.R;

public class UserSettingActivity_ViewBinding implements Unbinder {
    private UserSettingActivity target;

    public UserSettingActivity_ViewBinding(UserSettingActivity target, View source) {
        this.target = target;

        target.mPhone = Utils.findRequiredViewAsType(source, R.id.usersetting_phone, "field 'mPhone'", TextView.class);
        target.mPsw = Utils.findRequiredViewAsType(source, R.id.usersetting_psw, "field 'mPsw'", RelativeLayout.class);
        target.mExit = Utils.findRequiredView(source, R.id.usersetting_exit, "field 'mExit'");
    }

    @Override
    public void unbind() {
        UserSettingActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mPhone = null;
        target.mPsw = null;
        target.mExit = null;
    }
}
