/*
 * Account settings page that shows the stored member email in mPhone, with a row that opens
 * UpdatePasswordActivity and an exit view that asks for confirmation before logging out. Clicks on
 * all three bound views go to onClick, which acts only on the password and exit ids.
 */
package com.alderel.watch.international.dolphin.ui.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alderel.watch.international.dolphin.presenter.UserSettingPresenter;
import com.alderel.watch.international.dolphin.ui.activity.UpdatePasswordActivity;
import com.alderel.watch.international.dolphin.ui.activity.base.BaseActivity;
import com.alderel.watch.international.dolphin.util.CommonUtils;

import vn.masscom.gpskidwatch.R;

public class UserSettingActivity extends BaseActivity<UserSettingPresenter> implements View.OnClickListener {

    @BindView(R.id.usersetting_phone)
    TextView mPhone;

    @BindView(R.id.usersetting_psw)
    RelativeLayout mPsw;

    @BindView(R.id.usersetting_exit)
    View mExit;



    @Override
    protected int getLayoutId() {
        return R.layout.activity_usersetting;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    protected void initView() {
        super.initView();
        mPhone.setOnClickListener(this);
        mPsw.setOnClickListener(this);
        mExit.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        showPhone();
    }

    @Override
    public UserSettingPresenter getPresenter() {
        return new UserSettingPresenter(this);
    }

    private void showLogoutDialog() {
        showConfirmDialog(getString(R.string.tips),
                getString(R.string.logOutContent),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Runs only on confirmation; the null passed after this listener gives the
                        // other button no action of its own.
                        CommonUtils.logout(UserSettingActivity.this, 1);
                    }
                }, null
        );
    }

    /**
     * 显示手机号
     */
    private void showPhone() {
        // When no email is stored, the layout's own text stays.
        if (!TextUtils.isEmpty(CommonUtils.getMemberEmail(context))) {
            mPhone.setText(CommonUtils.getMemberEmail(context));
        }
    }
    @Override
    public void onClick(View view) {
        // mPhone also lands here but matches no case, so tapping it does nothing.
        switch (view.getId()) {
            case R.id.usersetting_exit:
                showLogoutDialog();
                break;
            case R.id.usersetting_psw:
                gotoUpdatePassword();
                break;
        }
    }

    /**
     * 跳转到修改密码页面
     */
    private void gotoUpdatePassword() {
        //跳转前把手机号带过去
        String phone = CommonUtils.getMemberEmail(context);

        // The stored email goes under the bundle key phone, so the password page gets the same
        // value this page displays.
        Bundle bundle = new Bundle();
        bundle.putString("phone", phone);

        Intent intent = new Intent(context, UpdatePasswordActivity.class);
        intent.putExtras(bundle);
        this.startActivity(intent);
    }


}
