/*
 * Lets the user type a command and send it through RechargePresenter, from either the send button
 * or the keyboard's send action. sendRecharge checks the text, shows the loading dialog and hands
 * the text to the presenter. The dialog is closed again in onSendRechargeSuccess or
 * onSendFinished, and each shows the outcome as a toast.
 */
package com.alderel.watch.international.dolphin.ui.fragment;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import butterknife.BindView;

import com.alderel.watch.international.dolphin.presenter3.RechargePresenter;
import com.alderel.watch.international.dolphin.cache2.ErrorMessages;
import com.alderel.watch.international.dolphin.ui.fragment.base.BaseMvpFragment;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseSendRecharge;

import cn.dreamtobe.kpswitch.util.KeyboardUtil;

import vn.masscom.gpskidwatch.R;

public class RechargeFragment
        extends BaseMvpFragment<RechargePresenter>
        implements View.OnClickListener {

    @BindView(R.id.et_recharge)
    AppCompatEditText et_recharge;
    @BindView(R.id.btn_send)
    Button btn_send;

    /**
     * Rejects empty input and any text that does not start with an asterisk. "*123#" is sent,
     * while "123#" only shows the illegal-command toast and never opens the loading dialog.
     */
    private void sendRecharge() {
        if (TextUtils.isEmpty(et_recharge.getText())) {
            showToastRes(R.string.inputBlankErr);
            return;
        }
        if (!et_recharge.getText().toString().startsWith("*")) {
            showToastRes(R.string.illegalCommond);
            return;
        }
        loadingDialog.show();
        presenter.sendRecharge(et_recharge.getText().toString());
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        et_recharge.setImeOptions(EditorInfo.IME_ACTION_SEND);
        // The send action sends and hides the keyboard, while next and done only hide it. Any
        // other action is consumed only when it comes from the Enter key, which hides the keyboard
        // without sending. Everything else returns false so the field handles it as usual.
        et_recharge.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    sendRecharge();
                } else if (actionId != EditorInfo.IME_ACTION_NEXT
                        && actionId != EditorInfo.IME_ACTION_DONE) {
                    if (event == null || event.getKeyCode() != KeyEvent.KEYCODE_ENTER) {
                        return false;
                    }
                }
                KeyboardUtil.hideKeyboard(v);
                return true;
            }
        });
        btn_send.setOnClickListener(this);
    }

    @Override
    protected void initViews() {
        super.initViews();
        setTitleRes(R.string.recharge);
    }

    @Override
    public RechargePresenter getPresenter() {
        return new RechargePresenter(this);
    }

    /**
     * Closes the dialog opened in sendRecharge and shows the text ErrorMessages picks for the
     * server response.
     */
    public void onSendRechargeSuccess(ResponseSendRecharge response) {
        loadingDialog.dismiss();
        showToast(ErrorMessages.getErrorMessage(context, response));
    }

    /**
     * Shows a generic success message built from the successForm and send strings.
     */
    public void onSendFinished() {
        loadingDialog.dismiss();
        showToast(getString(R.string.successForm, getString(R.string.send)));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_send:
                sendRecharge();
                break;
            default:
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_recharge;
    }
}
