/*
 * Sends the member's edited profile to the server through HttpUtils and returns the reply to the
 * edit activity together with the member id. Success and business-error replies share one view
 * method. The presenter registers itself as the ErrorCallback for transport failures.
 */
package com.alderel.watch.international.dolphin.presenter;

import android.text.TextUtils;

import com.alderel.watch.international.dolphin.module.bean.MemberInfoBean;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseMemberUpdate;
import com.alderel.watch.international.dolphin.presenter.base.BasePresenter;
import com.alderel.watch.international.dolphin.ui.activity.me.UserInfoEditAllActivity;
import com.alderel.watch.international.dolphin.util.LogUtils;
import com.alderel.watch.international.dolphin.cache2.HttpUtils;
import com.alderel.watch.international.dolphin.cache2.HttpUtils.ErrorCallback;
import com.alderel.watch.international.dolphin.cache2.HttpUtils.ResponseCallback;

public class UserInfoEditAllPresenter extends BasePresenter<UserInfoEditAllActivity> implements ErrorCallback {

    public UserInfoEditAllPresenter(UserInfoEditAllActivity activity) {
        super(activity);
    }


    /**
     * Needs a non-empty token and a non-null member, otherwise only a log line is written and the
     * view gets no callback.
     */
    public void updateMemberInfo(String token, final MemberInfoBean memberInfo) {
        if (!TextUtils.isEmpty(token) && memberInfo != null) {
            // The sos field becomes a boolean where only 1 counts as true, so 0, 2 or any other
            // value is sent as false. The member id is not part of the request; it is read from
            // the captured bean only when the reply arrives.
            HttpUtils.updateMember(token, memberInfo.getName(), memberInfo.getNickName(), memberInfo.getPhone(), memberInfo.getOtherPhone(), memberInfo.getSos() == 1, memberInfo.getPortraitUrl(), new ResponseCallback<ResponseMemberUpdate>(getView(), ResponseMemberUpdate.class) {
                @Override
                protected void onBusinessError(ResponseMemberUpdate response) {
                    if (getView() != null) {
                        getView().onUpdateMemberInfo(memberInfo.getId(), response);
                    }
                }

                @Override
                protected void onSuccess(ResponseMemberUpdate response) {
                    if (getView() != null) {
                        getView().onUpdateMemberInfo(memberInfo.getId(), response);
                    }
                }
            }, this);
        } else {
            // the token itself is not logged, only whether it is empty
            LogUtils.error(tag, String.format("updateBabyInfo: token  =%s memberBean = %s", TextUtils.isEmpty(token) ? token : "***", memberInfo));
        }
    }

    /**
     * Transport failures end here with no action, so the activity is not told when the request
     * never reaches the server.
     */
    @Override
    public void onError(Throwable e) {

    }
}
