/*
 * Lets the user join a family with an invitation code and a nickname. initData prefills the code
 * from the launching intent and the nickname from stored member data. The toolbar's submit button
 * runs submitJoinRequest, which checks both fields and sends them with the stored token to the
 * presenter. onJoinFamilyResult then either opens the main screen, posts three bus events and
 * closes, or shows an error toast.
 */
package com.alderel.watch.international.dolphin.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alderel.watch.international.dolphin.presenter2.JoinFamilyPresenter;
import com.alderel.watch.international.dolphin.util.CommonUtils;
import com.alderel.watch.international.dolphin.cache2.ErrorMessages;
import com.alderel.watch.international.dolphin.event2.RxBus;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseFamilyJoinFamily;
import com.alderel.watch.international.dolphin.ui.activity.base.BaseActivity;
import com.alderel.watch.international.dolphin.ui.view.IconEditText;
import com.alderel.watch.international.dolphin.ui.view.TntToolbar;

import vn.masscom.gpskidwatch.R;

public class JoinFamilyByInvitedCodeActivity extends BaseActivity<JoinFamilyPresenter> {

    private TntToolbar toolbar;
    private IconEditText etInvitedCode, etNickName;

    /**
     * Stops at the first empty field with a toast naming it; only when both fields hold text is
     * the loading dialog shown and the request sent.
     */
    private void submitJoinRequest() {
        if (TextUtils.isEmpty(etInvitedCode.getText())) {
            showToast(getString(R.string.emptyErrForm, getString(R.string.joinCode)));
            return;
        }
        if (TextUtils.isEmpty(etNickName.getText())) {
            showToast(getString(R.string.emptyErrForm, getString(R.string.nickname)));
            return;
        }

        // The stored token is what the presenter receives as the user id.
        String uid = CommonUtils.getToken(context);
        String joinCode = etInvitedCode.getText().toString();
        String nickName = etNickName.getText().toString();
        loadingDialog.show();
        presenter.joinFamily(uid, joinCode, nickName);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ativity_join_family_by_invited_code;
    }


    @Override
    protected void initView() {
        super.initView();

        // toolbar is assigned in initData, so this relies on initData having run first; otherwise
        // the call fails on a null field.
        toolbar.setRightButton(getString(R.string.submit), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitJoinRequest();
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        toolbar = findViewById(R.id.toolbar);
        etInvitedCode = findViewById(R.id.et_invited_code);
        etNickName = findViewById(R.id.et_nick_name);

        String invitedCode = getIntent().getStringExtra("extra_invited_code");//邀请码
        etInvitedCode.setText(invitedCode);

        String nickName = CommonUtils.getMemberNickName(context);
        etNickName.setText(nickName);
    }

    @Override
    public JoinFamilyPresenter getPresenter() {
        return new JoinFamilyPresenter(this);
    }

    public void onJoinFamilyResult(ResponseFamilyJoinFamily response) {
        loadingDialog.dismiss();
        if (response == null) {
            return;
        }
        // Looked up for every reply but used only on failure.
        int toastId = ErrorMessages.getResId(response.errcode);
        if (response.getErrcode() == 0) {
            openActivity(MainActivity.class);
            // Three string events go out on the bus, for whichever subscribers listen for them,
            // before this screen finishes.
            RxBus.getInstance().post("http_member_join_family");
            RxBus.getInstance().post("forcebinddestory");
            RxBus.getInstance().post("zbardestory");

            JoinFamilyByInvitedCodeActivity.this.finish();
        } else {
            if (toastId > 0) {
                showToastResource(toastId);
            } else {
                // When no resource is mapped, the server's own message is shown as is.
                showToast(response.errmsg);
            }
        }
    }
}
