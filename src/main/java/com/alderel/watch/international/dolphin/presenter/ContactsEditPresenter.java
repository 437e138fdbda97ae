/*
 * Adds, edits and deletes a child's contacts for ContactsEditActivity through HttpUtils, using the
 * token read from the Context each caller passes in. For both success and business errors, each
 * request reports its response to one view method. Add and edit send phone, portrait id, nickname
 * and the other phone, with ids turned into strings by concatenation. Thrown failures come back
 * through this class's onError, which forwards them to handleError.
 */
package com.alderel.watch.international.dolphin.presenter;

import android.content.Context;

import com.alderel.watch.international.dolphin.module.bean.ContactAddBean;
import com.alderel.watch.international.dolphin.module.bean.ContactEditBean;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseContactAddBean;
import com.alderel.watch.international.dolphin.presenter.base.BasePresenter;
import com.alderel.watch.international.dolphin.ui.activity.ContactsEditActivity;
import com.alderel.watch.international.dolphin.util.CommonUtils;
import com.alderel.watch.international.dolphin.cache2.HttpUtils;

public class ContactsEditPresenter extends BasePresenter<ContactsEditActivity> implements HttpUtils.ErrorCallback {
    public ContactsEditPresenter(ContactsEditActivity view) {
        super(view);
    }


    /**
     * Deletes the contact with this id. The reply is parsed as the plain HttpUtils.ResponseBean,
     * and the view gets it either way.
     */
    public void deleteContact(Context mContext, long id) {
        HttpUtils.deleteContact(CommonUtils.getToken(mContext), id + "",
                new HttpUtils.ResponseCallback<HttpUtils.ResponseBean>(getView(), HttpUtils.ResponseBean.class) {
                    @Override
                    protected void onBusinessError(HttpUtils.ResponseBean response) {
                        super.onBusinessError(response);
                        if (getView() != null) {
                            getView().onDeleteContactResult(response);
                        }
                    }

                    @Override
                    protected void onSuccess(HttpUtils.ResponseBean response) {
                        if (getView() != null) {
                            getView().onDeleteContactResult(response);
                        }
                    }
                }, this);
    }

    /**
     * Creates a contact under the child babyId from the fields of contactAddBean; the portrait id
     * is sent as a string, so 5 becomes "5".
     */
    public void addContact(Context mContext, long babyId, ContactAddBean contactAddBean) {
        HttpUtils.addContact(CommonUtils.getToken(mContext),
                babyId + "",
                contactAddBean.phone,
                contactAddBean.portraitId + "",
                contactAddBean.nickName,
                contactAddBean.otherPhone,
                new HttpUtils.ResponseCallback<ResponseContactAddBean>(getView(), ResponseContactAddBean.class) {
                    @Override
                    protected void onSuccess(ResponseContactAddBean response) {
                        if (null != getView()) {
                            getView().onAddContactResult(response);
                        }
                    }


                    @Override
                    protected void onBusinessError(ResponseContactAddBean response) {

                        // Here business errors skip super.onBusinessError, unlike delete and edit,
                        // and go straight to the view.
                        if (null != getView()) {
                            getView().onAddContactResult(response);
                        }
                    }
                }, this);

    }

    /**
     * Updates the existing contact identified by contactEditBean.id with the same set of fields
     * used when adding.
     */
    public void editContact(Context mContext, ContactEditBean contactEditBean) {
        HttpUtils.updateContact(CommonUtils.getToken(mContext),
                contactEditBean.id + "",
                contactEditBean.phone,
                contactEditBean.portraitId + "",
                contactEditBean.nickName,
                contactEditBean.otherPhone,
                new HttpUtils.ResponseCallback<HttpUtils.ResponseBean>(getView(), HttpUtils.ResponseBean.class) {
                    @Override
                    protected void onBusinessError(HttpUtils.ResponseBean response) {
                        super.onBusinessError(response);
                        if (getView() != null) {
                            getView().onEditContactResult(response);
                        }
                    }

                    @Override
                    protected void onSuccess(HttpUtils.ResponseBean response) {
                        if (getView() != null) {
                            getView().onEditContactResult(response);
                        }
                    }
                }, this);
    }

    /**
     * Shared ErrorCallback for all three requests; it forwards to the view only while the view is
     * attached.
     */
    @Override
    public void onError(Throwable e) {
        if (getView() != null) {
            getView().handleError(e);
        }
    }
}
