/*
 * Loads a baby's contacts over HTTP and sorts them in place by the pinyin of each display name
 * before handing them to the fragment. The display name is the nickname, or the phone number when
 * the nickname is empty. Business errors go to onContactsError and transport errors to
 * handleError.
 */
package com.alderel.watch.international.dolphin.presenter3;

import android.content.Context;
import android.text.TextUtils;

import com.alderel.watch.international.dolphin.module.bean.ContactBean;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseContactsBean;
import com.alderel.watch.international.dolphin.presenter.base.BasePresenter;
import com.alderel.watch.international.dolphin.ui.fragment.ContactsFragment;
import com.alderel.watch.international.dolphin.util.CommonUtils;
import com.alderel.watch.international.dolphin.cache2.HttpUtils;

import java.util.Collections;
import java.util.Comparator;

import com.github.stuxuhai.jpinyin.PinyinFormat;
import com.github.stuxuhai.jpinyin.PinyinHelper;

public class ContactsPresenter extends BasePresenter<ContactsFragment> implements HttpUtils.ErrorCallback {

    /**
     * One stateless comparator, created once and reused for every sort.
     */
    private ContactComparator comparator;

    public ContactsPresenter(ContactsFragment view) {
        super(view);
        comparator = new ContactComparator();
    }

    public void loadContacts(Context context, final long babyId) {
        HttpUtils.getContactsOfBaby(CommonUtils.getToken(context), babyId + "", new HttpUtils.ResponseCallback<ResponseContactsBean>(getView().getContext(), ResponseContactsBean.class) {
            @Override
            protected void onSuccess(ResponseContactsBean responseContactsBean) {
                // Sorts the response list in place, so the fragment receives it already ordered; a
                // null list is passed on unsorted.
                if (responseContactsBean.data != null) Collections.sort(responseContactsBean.data, comparator);
                ContactsFragment fragment = getView();
                if (fragment != null) {
                    fragment.onContactsLoaded(babyId, responseContactsBean);
                }
            }

            @Override
            protected void onBusinessError(ResponseContactsBean responseContactsBean) {
                super.onBusinessError(responseContactsBean);
                ContactsFragment fragment = getView();
                if (fragment != null) {
                    fragment.onContactsError(babyId, responseContactsBean);
                }
            }
        }, this);
    }

    @Override
    public void onError(Throwable e) {
        ContactsFragment fragment = getView();
        if (fragment != null) {
            fragment.handleError(e);
        }
    }

    /**
     * Orders contacts by display name after converting it with PinyinHelper in tone-free mode, ignoring
     * case.
     */
    private static class ContactComparator implements Comparator<ContactBean> {
        @Override
        public int compare(ContactBean e1, ContactBean e2) {
            try {
                String n1 = getDisplayName(e1);
                String n2 = getDisplayName(e2);

                // Appending "" turns a null display name into the text "null", so a contact with
                // neither nickname nor phone sorts as that word instead of throwing.
                String fs = n1 + "";
                String ns = n2 + "";
                // compare by pinyin without tones
                PinyinFormat toneMode = PinyinFormat.WITHOUT_TONE;
                fs = PinyinHelper.convertToPinyinString(fs, "", toneMode);
                ns = PinyinHelper.convertToPinyinString(ns, "", toneMode);
                // Compares case-insensitively first, then breaks ties case-sensitively. For
                // example, "abc" and "ABC" match in upper case, and the second compareTo puts
                // "ABC" first because 'A' comes before 'a'.
                int ret = fs.toUpperCase().compareTo(ns.toUpperCase());
                if (ret == 0) {
                    ret = fs.compareTo(ns);
                }

                return ret;
            } catch (Exception exception) {
                // Any failure in conversion or comparison makes the pair compare as equal (0)
                // rather than ending the sort.
                exception.printStackTrace();
            }
            return 0;
        }
    }

    /**
     * Falls back to the phone when the nickname is null or empty; the result is null if the phone
     * is null too.
     */
    private static String getDisplayName(ContactBean e) {
        String name = e.nickName;
        if (TextUtils.isEmpty(name)) {
            name = e.phone;
        }
        return name;
    }


}
