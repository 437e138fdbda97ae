/*
 * Connects the contacts fragment's list view, add-contact row and call-in tip to views found by id
 * under the root, and nulls all three in unbind. The tip is looked up without a class check, while
 * the other two must match their declared types.
 */
package com.alderel.watch.international.dolphin.ui.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.masscom.gpskidwatch.R;

public class ContactsFragment_ViewBinding implements Unbinder {
    private ContactsFragment target;

    public ContactsFragment_ViewBinding(ContactsFragment target, View source) {
        this.target = target;

        target.mLvContacts = Utils.findRequiredViewAsType(source, R.id.lv_contacts, "field 'mLvContacts'", ListView.class);
        target.mLlAddContacts = Utils.findRequiredViewAsType(source, R.id.ll_add_contacts, "field 'mLlAddContacts'", LinearLayout.class);
        target.callInTip = Utils.findRequiredView(source, R.id.call_in_tip, "field 'callInTip'");
    }

    @Override
    public void unbind() {
        ContactsFragment target = this.target;
        // A second unbind throws, because the first call already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mLvContacts = null;
        target.mLlAddContacts = null;
        target.callInTip = null;
    }
}
