/*
 * Shows the user's invitation code and a QR code for its link, and lets the user share both.
 * initView shows a loading dialog, asks the presenter for invitation data and sets up the
 * toolbar's back and share buttons. initData finds the tip texts and the QR image.
 * onInvitedResponse takes the reply and dismisses the dialog; on error code 0 it fills the texts,
 * renders the QR bitmap and builds the share text that the share button later sends. Tapping the
 * QR image asks for the data again.
 */
package com.alderel.watch.international.dolphin.ui.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bertsir.zbar.utils.QRUtils;

import com.alderel.watch.international.dolphin.presenter.InvitedPresenter;
import com.alderel.watch.international.dolphin.util.CommonUtils;
import com.alderel.watch.international.dolphin.cache2.ErrorMessages;
import com.alderel.watch.international.dolphin.module.bean.InvitedBean;
import com.alderel.watch.international.dolphin.module.bean.MemberInfoBean;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseInvitedBean;
import com.alderel.watch.international.dolphin.ui.activity.base.BaseActivity;
import com.alderel.watch.international.dolphin.ui.view.TntToolbar;

import vn.masscom.gpskidwatch.R;

public class InvitedActivity extends BaseActivity<InvitedPresenter> implements View.OnClickListener {

    private ImageView ivQrCode;
    private TextView tvTip, tvTipContext;

    private String qrUrl;
    private String shareContext;
    /**
     * Stays null until a reply with error code 0 arrives; the share button does nothing while it
     * is null.
     */
    Bitmap bitmapQR;
    InvitedBean invitedBean;

    @Override
    protected void initView() {
        loadingDialog.show();
        presenter.queryInvitedList();

        TntToolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.getIvLeft().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            toolbar.getTitle().setText(R.string.invite);

            ImageView ivRight = toolbar.getIvRight();
            ivRight.setVisibility(View.VISIBLE);
            ivRight.setImageResource(R.drawable.ic_share_dark);
            ivRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context!=null && bitmapQR!=null) {
                        try {
                            CommonUtils.shareImage(context,getString(R.string.invite), getString(R.string.invite), shareContext, bitmapQR);
                        } catch (Exception e) {
                            showToast(getString(R.string.failedForm,getString(R.string.appShare)));
                        }
                    }
                }
            });
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        ivQrCode = findViewById(R.id.qrcode_img);
        tvTip = findViewById(R.id.tip_msg);
        tvTipContext = findViewById(R.id.tip_msg_context);
        ivQrCode.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_invited;
    }

    @Override
    public InvitedPresenter getPresenter() {
        return new InvitedPresenter(this);
    }

    public void onInvitedResponse(ResponseInvitedBean response) {
        loadingDialog.dismiss();
        // A null response or null data only dismisses the dialog; the current texts and QR code
        // remain.
        if (response != null && response.getData() != null) {
            invitedBean = response.getData();

            if (response.getErrcode() == 0) {
                MemberInfoBean memberInfoBean = CommonUtils.getMemberInfo(context);
                qrUrl = invitedBean.url;
                // The pattern's arguments, in order, are the stored member's name, the invitation
                // code and the invitation link.
                shareContext = getString(R.string.inviteContentForm, memberInfoBean.getName(),invitedBean.code,invitedBean.url);
                tvTip.setText(getString(R.string.inviteCodeForm,invitedBean.code));
                tvTipContext.setText(getString(R.string.inviteMethordForm,getString(R.string.appNameKidwatch)));

                // Encodes the invitation link with the launcher icon drawn as the QR code's logo;
                // this same bitmap is what the share button sends.
                bitmapQR = QRUtils.getInstance().createQRCodeAddLogo(qrUrl, BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher_hero));
                ivQrCode.setImageBitmap(bitmapQR);
            } else {
                // The error code maps to a string resource; a non-positive id means no mapping, so
                // the generic load-failure text is shown.
                int toastId = ErrorMessages.getResId(response.errcode);
                if (toastId > 0) {
                    showToastResource(toastId);
                } else {
                    showToast(getString(R.string.loadFailed));
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.qrcode_img) {
            // Re-requests the invitation data, this time without showing the loading dialog.
            presenter.queryInvitedList();
        }
    }
}
