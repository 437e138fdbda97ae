/*
 * Sends member delete, profile update and portrait upload requests and reports each outcome to the
 * edit activity. Each method checks its inputs first and returns without a request when the token
 * is empty or a required argument is missing. Success and business-error replies both go to the
 * same view method along with the member id, so the activity must tell them apart from the
 * response. Transport errors go to onError, which forwards them to handleError.
 */
package com.alderel.watch.international.dolphin.presenter;

import android.text.TextUtils;

import com.alderel.watch.international.dolphin.module.bean.MemberInfoBean;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseFamilyRemoveFamilyBean;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseMemberUpdate;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseUploadPic;
import com.alderel.watch.international.dolphin.presenter.base.BasePresenter;
import com.alderel.watch.international.dolphin.ui.activity.MemberEditActivity;
import com.alderel.watch.international.dolphin.util.LogUtils;
import com.alderel.watch.international.dolphin.cache2.HttpUtils;
import com.alderel.watch.international.dolphin.cache2.HttpUtils.ResponseCallback;

import java.io.File;

/**
 * 添加成员、成员 编辑界面 Presenter
 */
public class MemberEditPresenter extends BasePresenter<MemberEditActivity> implements HttpUtils.ErrorCallback {

    public MemberEditPresenter(MemberEditActivity view) {
        super(view);
    }

    /**
     * 删除 成员
     */
    public void deleteMember(String token, final long memberId) {
        LogUtils.info(tag, "deletedMember: token = " + token + " mMemberId = " + memberId);
        // TextUtils.isEmpty treats null as empty, so a null or empty token returns here with no
        // request and no view callback.
        if (TextUtils.isEmpty(token)) return;

        // The activity itself serves as the callback's context, and memberId is final so the
        // callbacks can tag their reply with it.
        HttpUtils.removeFamilyMember(token, String.valueOf(memberId), new ResponseCallback<ResponseFamilyRemoveFamilyBean>(getView(), ResponseFamilyRemoveFamilyBean.class) {
            @Override
            protected void onBusinessError(ResponseFamilyRemoveFamilyBean reps) {
                if (getView() != null) getView().onDeletedMember(memberId, reps);
            }

            @Override
            protected void onSuccess(ResponseFamilyRemoveFamilyBean reps) {
                if (getView() != null) getView().onDeletedMember(memberId, reps);
            }
        }, this);
    }

    /**
     * 更新成员信息
     */
    public void updateMemberInfo(String token, final MemberInfoBean memberBean) {
        if (TextUtils.isEmpty(token) || memberBean == null) {
            LogUtils.error(tag, String.format("updateBabyInfo: token  =%s memberBean = %s", token, memberBean));
            return;
        }

        // The sos field becomes a boolean: 1 maps to true and any other value to false.
        // memberBean's id is not sent here; it only labels the view callback.
        HttpUtils.updateMember(token, memberBean.getName(), memberBean.getNickName(), memberBean.getPhone(), memberBean.getOtherPhone(), memberBean.getSos() == 1, memberBean.getPortraitUrl(), new ResponseCallback<ResponseMemberUpdate>(getView(), ResponseMemberUpdate.class) {
                    @Override
                    protected void onBusinessError(ResponseMemberUpdate reps) {
                        if (getView() != null) getView().onUpdateMemberInfo(memberBean.getId(), reps);
                    }

                    @Override
                    protected void onSuccess(ResponseMemberUpdate reps) {
                        if (getView() != null) getView().onUpdateMemberInfo(memberBean.getId(), reps);
                    }
                }
                , this);
    }

    /**
     * 更新成员头像
     */
    public void updateMemberPortrait(String token, final MemberInfoBean memberBean, final File potrailFile) {
        // The portrait file must exist on disk; otherwise the inputs are logged and nothing is
        // uploaded.
        if (TextUtils.isEmpty(token) || memberBean == null || potrailFile == null || !potrailFile.exists()) {
            LogUtils.error(tag, String.format("updateMemberPotrait: token = %s, memberBean = %s, potrailFile = %s", token, memberBean, potrailFile));
            return;
        }
        HttpUtils.uploadPic(this, token, potrailFile, new ResponseCallback<ResponseUploadPic>(getView(), ResponseUploadPic.class) {
                    @Override
                    protected void onBusinessError(ResponseUploadPic reps) {
                        // Only the upload result is handed over, together with the member id;
                        // nothing here changes memberBean's portrait URL.
                        if (getView() != null) getView().onUpdateMemberPortrait(memberBean.getId(), reps);
                    }

                    @Override
                    protected void onSuccess(ResponseUploadPic reps) {
                        if (getView() == null) return;
                        getView().onUpdateMemberPortrait(memberBean.getId(), reps);
                    }
                }
                , this);
    }

    @Override
    public void onError(Throwable ex) {
        // Transport failures from all three requests end here.
        if (getView() != null) getView().handleError(ex);
    }
}
