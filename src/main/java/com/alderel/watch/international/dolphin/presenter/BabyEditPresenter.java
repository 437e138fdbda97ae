/*
 * Sends a baby's deletion, profile update and portrait upload through HttpUtils, and reports each
 * outcome to the edit activity. Each request's ResponseCallback hands the parsed response to the
 * same view method on both success and business error, so the activity has to inspect the response
 * to tell them apart. The view is fetched again and null-checked inside every callback because the
 * reply arrives later and the activity may be gone. Null is passed as the error callback, so this
 * presenter gets no transport-failure hook.
 */
package com.alderel.watch.international.dolphin.presenter;

import android.text.TextUtils;

import com.alderel.watch.international.dolphin.module.bean.BabyBean;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseBabyDeletBean;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseBabyUpdateBean;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseUploadPic;
import com.alderel.watch.international.dolphin.presenter.base.BasePresenter;
import com.alderel.watch.international.dolphin.ui.activity.BabyEditActivity;
import com.alderel.watch.international.dolphin.util.LogUtils;
import com.alderel.watch.international.dolphin.cache2.HttpUtils;
import com.alderel.watch.international.dolphin.cache2.HttpUtils.ResponseCallback;

import java.io.File;

public class BabyEditPresenter extends BasePresenter<BabyEditActivity> {

    public BabyEditPresenter(BabyEditActivity activity) {
        super(activity);
    }

    /**
     * The baby id is captured and returned with the result, so the activity knows which baby the
     * reply concerns. It is sent as a decimal string, for example 42 becomes "42".
     */
    public void deleteBaby(String token, long babyId) {
        HttpUtils.deleteBaby(token, String.valueOf(babyId), new ResponseCallback<ResponseBabyDeletBean>(getView(), ResponseBabyDeletBean.class) {
            @Override
            protected void onBusinessError(ResponseBabyDeletBean response) {
                // The base handler runs first, then the view receives the same response object.
                super.onBusinessError(response);
                if (getView() != null) {
                    getView().onDeleteBabyResult(babyId, response);
                }
            }

            @Override
            protected void onSuccess(ResponseBabyDeletBean response) {
                if (getView() != null) {
                    getView().onDeleteBabyResult(babyId, response);
                }
            }
        }, null);
    }

    /**
     * Needs a non-empty token and a non-null baby, otherwise nothing is sent and only a log line
     * is written. The id and gender are converted with String.valueOf, and the other fields are
     * passed as they are.
     */
    public void updateBabyInfo(String token, BabyBean babyBean) {
        if (!TextUtils.isEmpty(token) && babyBean != null) {
            HttpUtils.updateBaby(token, String.valueOf(babyBean.getId()), babyBean.getName(), String.valueOf(babyBean.getGender()), babyBean.getBirthday(), babyBean.getPhone(), babyBean.getOtherPhone(), babyBean.getPortraitUrl(), new ResponseCallback<ResponseBabyUpdateBean>(getView(), ResponseBabyUpdateBean.class) {
                @Override
                protected void onBusinessError(ResponseBabyUpdateBean response) {
                    super.onBusinessError(response);
                    if (getView() != null) {
                        getView().onUpdateBabyResult(response);
                    }
                }

                @Override
                protected void onSuccess(ResponseBabyUpdateBean response) {
                    if (getView() != null) {
                        getView().onUpdateBabyResult(response);
                    }
                }
            }, null);
        } else {
            // the token itself is not logged, only whether it is empty
            LogUtils.error(tag, String.format("updateBabyInfo: token  =%s babyBean = %s", TextUtils.isEmpty(token) ? token : "***", babyBean));
        }
    }

    /**
     * Logs first, then returns without any callback unless the token, the baby and an existing
     * file are all present. This method only uploads the picture: it returns the reply and the
     * baby id to the activity and does not change the baby record itself.
     */
    public void updateMemberPortrait(String token, final BabyBean baby, File protrailFile) {
        LogUtils.error(tag, "updateMemberPotrait: token = " + (TextUtils.isEmpty(token) ? token : "***") + " protrailFile = " + protrailFile);
        if (TextUtils.isEmpty(token) || baby == null || protrailFile == null || !protrailFile.exists()) {
            return;
        }
        HttpUtils.uploadPic(this, token, protrailFile, new ResponseCallback<ResponseUploadPic>(getView(), ResponseUploadPic.class) {
            @Override
            protected void onBusinessError(ResponseUploadPic response) {
                super.onBusinessError(response);
                if (getView() != null) {
                    getView().onUploadPicResult(baby.getId(), response);
                }
            }

            @Override
            protected void onSuccess(ResponseUploadPic response) {
                // A null success response is dropped, so the view is never called for it.
                if (response == null) {
                    return;
                }
                if (getView() != null) {
                    getView().onUploadPicResult(baby.getId(), response);
                }
            }
        }, null);
    }
}
