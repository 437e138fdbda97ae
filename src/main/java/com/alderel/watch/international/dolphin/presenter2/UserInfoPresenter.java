/*
 * Loads and updates the signed-in member's profile for the user-info screen, including uploading a
 * new portrait image. Updates are checked locally first: a blank token or a null member, or for
 * portraits a missing file, is logged with the presenter's tag, and the call returns without
 * sending a request. Replies go back to the view with the member's id. For updates and uploads,
 * success and business-error replies share the same view method. Transport failures from every
 * request arrive at onError.
 */
package com.alderel.watch.international.dolphin.presenter2;

import android.content.Context;
import android.text.TextUtils;

import com.alderel.watch.international.dolphin.module.bean.MemberInfoBean;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseGetMemberInfoBean;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseMemberUpdate;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseUploadPic;
import com.alderel.watch.international.dolphin.presenter.base.BasePresenter;
import com.alderel.watch.international.dolphin.ui.activity.loginregist.UserInfoActivity;
import com.alderel.watch.international.dolphin.util.LogUtils;
import com.alderel.watch.international.dolphin.cache2.ErrorMessages;
import com.alderel.watch.international.dolphin.cache2.HttpUtils;

import java.io.File;

public class UserInfoPresenter extends BasePresenter<UserInfoActivity> implements HttpUtils.ErrorCallback {

    public UserInfoPresenter(UserInfoActivity view) {
        super(view);
    }

    public void loadMemberInfo(Context context, String token) {
        HttpUtils.getSelfInfo(token, new HttpUtils.ResponseCallback<ResponseGetMemberInfoBean>(getView(), ResponseGetMemberInfoBean.class) {
            @Override
            protected void onBusinessError(ResponseGetMemberInfoBean bean) {
                LogUtils.error("onError: \u4e0d\u53ef\u80fd\u53d1\u751f\u7684\uff0c\u600e\u4e48\u53ef\u80fd");
                UserInfoActivity activity = getView();
                if (activity != null) {
                    activity.onMemberInfoFailed(bean);
                }
            }

            @Override
            protected void onSuccess(ResponseGetMemberInfoBean bean) {
                // errcode 0 goes to onMemberInfoLoaded; any other code shows a message instead of
                // calling a view failure method.
                if (bean.errcode == 0) {
                    UserInfoActivity activity = getView();
                    if (activity != null) {
                        activity.onMemberInfoLoaded(bean);
                    }

                } else {
                    LogUtils.error("\u4e0d\u4f1a\u5427\u521a\u521a\u767b\u9646\u5b8c\u5c31\u51fa\u9519\uff0c\u90a3\u4e2a\u624b\u8fd9\u4e48\u5feb");
                    // The text comes from ErrorMessages: a positive resource id is shown as a
                    // resource toast, while 0 or a negative id falls back to the server's errmsg.
                    // Nothing is shown if the view is gone.
                    int resId = ErrorMessages.getResId(bean.errcode);
                    if (getView() == null) {
                        return;
                    }
                    if (resId > 0) {
                        getView().showToastResource(resId);
                    } else {
                        getView().showToast(bean.errmsg);
                    }
                }
            }
        }, this);

    }

    public void updateMemberInfo(String token, final MemberInfoBean memberBean) {
        // Both checks run before any request, so an empty token or a null bean only produces an
        // error log with the two values formatted in.
        if (TextUtils.isEmpty(token) || memberBean == null) {
            LogUtils.errorWithTag(tag, String.format("updateBabyInfo: token  =%s memberBean = %s", token, memberBean));
            return;
        }
        // The sos field is sent as a boolean: only a value of 1 counts as true, so 0, 2 or any
        // other number is sent as false.
        HttpUtils.updateMember(token,
                memberBean.getName(), memberBean.getNickName(),
                memberBean.getPhone(),
                memberBean.getOtherPhone(),
                memberBean.getSos() == 1,
                memberBean.getPortraitUrl(),
                new HttpUtils.ResponseCallback<ResponseMemberUpdate>(getView(), ResponseMemberUpdate.class) {

                    @Override
                    protected void onSuccess(ResponseMemberUpdate bean) {

                        if (getView() != null) {
                            // memberBean is final so its id can be read when the reply arrives;
                            // the view receives that id with either kind of reply.
                            getView().onMemberInfoUpdated(memberBean.getId(), bean);
                        }
                    }

                    @Override
                    protected void onBusinessError(ResponseMemberUpdate bean) {
                        if (getView() != null) {

                            getView().onMemberInfoUpdated(memberBean.getId(), bean);
                        }
                    }
                }, this);
    }

    public void updatePortrait(String token, final MemberInfoBean memberBean, File potrailFile) {
        // The file must exist on disk at call time; a null or missing file stops the upload in the
        // same way a blank token does.
        if (TextUtils.isEmpty(token) || memberBean == null || potrailFile == null || !potrailFile.exists()) {
            LogUtils.errorWithTag(tag, String.format("updateMemberPotrait: token = %s, memberBean = %s, potrailFile = %s", token, memberBean, potrailFile));
            return;
        }
        // uploadPic is given this presenter as its first argument as well as its error callback;
        // this method only uploads the file and sends no profile update.
        HttpUtils.uploadPic(this, token, potrailFile, new HttpUtils.ResponseCallback<ResponseUploadPic>(getView(), ResponseUploadPic.class) {
            @Override
            protected void onSuccess(ResponseUploadPic bean) {
                if (getView() == null) {
                    return;
                }
                getView().onPortraitUploaded(memberBean.getId(), bean);
            }

            @Override
            protected void onBusinessError(ResponseUploadPic bean) {
                if (getView() != null) {
                    getView().onPortraitUploaded(memberBean.getId(), bean);
                }
            }

        }, this);
    }

    @Override
    public void onError(Throwable t) {
        if (getView() != null) {
            getView().handleError(t);
        }
    }
}
