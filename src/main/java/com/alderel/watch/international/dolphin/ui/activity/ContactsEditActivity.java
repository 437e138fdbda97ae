/*
 * Screen for adding a contact to a BabyBean, or for viewing, editing or deleting an existing one.
 * The Intent from newIntent carries the baby, the contact and a ContactAction, and onCreate reads
 * them before the base setup runs. initData then finds the views, sets the toolbar for the action
 * and fills the fields. Save and delete pass the work to ContactsEditPresenter. The three public
 * result methods handle each reply by showing a toast or dialog, and they close the screen when
 * errcode is 0. The contact's isEdit flag decides whether the fields can be changed.
 */
package com.alderel.watch.international.dolphin.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.alderel.watch.international.dolphin.module.bean.BabyBean;
import com.alderel.watch.international.dolphin.module.bean.ContactAddBean;
import com.alderel.watch.international.dolphin.module.bean.ContactBean;
import com.alderel.watch.international.dolphin.module.bean.ContactEditBean;
import com.alderel.watch.international.dolphin.module.bean.MemberInfoBean;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseContactAddBean;
import com.alderel.watch.international.dolphin.presenter.ContactsEditPresenter;
import com.alderel.watch.international.dolphin.ui.activity.base.BaseActivity;
import com.alderel.watch.international.dolphin.ui.view.DeleteEditText;
import com.alderel.watch.international.dolphin.ui.view.TntToolbar;
import com.alderel.watch.international.dolphin.util.AppSettings;
import com.alderel.watch.international.dolphin.cache2.ErrorMessages;
import com.alderel.watch.international.dolphin.cache2.HttpUtils.ResponseBean;

import java.io.Serializable;
import java.util.List;

import vn.masscom.gpskidwatch.R;

public class ContactsEditActivity extends BaseActivity<ContactsEditPresenter> implements View.OnClickListener {
    public enum ContactAction {
        ADD,
        EDIT
    }

    private static final String TAG = ContactsEditActivity.class.getSimpleName();
    private TntToolbar toolbar;
    private DeleteEditText nameEdit;
    private DeleteEditText phoneEdit;
    private Button deleteButton;

    private LinearLayout otherPhoneLayout;
    private DeleteEditText otherPhoneEdit;

    private BabyBean baby;
    /**
     * With no extras, action stays EDIT and contact stays an empty ContactBean, so a bare launch
     * opens the edit layout.
     */
    private ContactAction action = ContactAction.EDIT;
    private ContactBean contact = new ContactBean();

    private void initViews() {
        toolbar = findViewById(R.id.toolbar);
        nameEdit = findViewById(R.id.et_name);
        phoneEdit = findViewById(R.id.et_phone);
        deleteButton = findViewById(R.id.btn_delete);
        otherPhoneLayout = findViewById(R.id.other_phone_layout);
        otherPhoneEdit = findViewById(R.id.other_phone);
    }

    /**
     * Uses the nickname first. Without one it uses the name in the stored member info for the
     * screen's contact id, and falls back to the phone number when there is no member info.
     */
    private String getDisplayName(ContactBean contactBean) {
        if (contact == null) {
            return null;
        }
        String name = null;
        if (!TextUtils.isEmpty(contactBean.getNickName())) {
            name = contactBean.getNickName();
        } else {
            MemberInfoBean memberInfo = AppSettings.getInstance(context).getMemberInfo(contact.getId());
            if (memberInfo == null) {
                name = contactBean.getPhone();
            } else {
                name = memberInfo.getName();
            }
        }
        return name;
    }

    public static Intent newIntent(Context context, BabyBean baby, ContactBean contact, ContactAction action) {
        Intent intent = new Intent(context, ContactsEditActivity.class);
        intent.putExtra("BABY", baby);
        intent.putExtra("contact", contact);
        intent.putExtra("action", action);
        return intent;
    }

    private void initToolbar() {
        // Adding always gets a save button. Editing gets one only when the contact allows editing,
        // so a read-only contact shows no save action.
        if (ContactAction.ADD.equals(action)) {
            toolbar.getTitle().setText(getString(R.string.addContact));
            toolbar.setRightButton(getString(R.string.save), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onSaveClicked();
                }
            });
        } else {
            toolbar.getTitle().setText(getString(R.string.editContact));
            if (contact != null && contact.isEdit()) {
                toolbar.setRightButton(getString(R.string.save), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onSaveClicked();
                    }
                });
            }
        }
    }

    private void initData() {
        if (contact == null) {
            return;
        }
        // Editability is applied before the fields are filled. fillContact may then change the
        // visibility of the other-phone row again.
        setEditable(contact.isEdit());
        fillContact(contact);
    }

    private void onDeleteClicked(View view) {
        // Deleting needs a baby; without one the click does nothing. The confirm text shows the
        // nickname, and the presenter gets the contact id only after the user confirms.
        if (baby == null) {
            return;
        }
        showConfirmDialog(getString(R.string.tips),
                getString(R.string.deletePhoneContactForm, contact.nickName), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        presenter.deleteContact(context, contact.id);
                    }
                }, null);
    }

    private void onSaveClicked() {
        if (contact == null) {
            return;
        }
        if (baby == null) {
            return;
        }
        // Fields are trimmed, so spaces alone count as blank. Name and phone are required; the
        // other phone may be empty.
        String name = nameEdit.getText().toString().trim();
        String phone = phoneEdit.getText().toString().trim();
        String otherPhone = otherPhoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            showToast(getString(R.string.inputBlankErr));
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            showToast(getString(R.string.inputBlankErr));
            return;
        }
        // Adding sends a new record under the baby's id with portrait 0. Editing sends the
        // contact's id and keeps its current portrait.
        if (ContactAction.ADD.equals(action)) {
            ContactAddBean contactAddBean = new ContactAddBean();
            contactAddBean.nickName = name;
            contactAddBean.phone = phone;
            contactAddBean.portraitId = 0;
            contactAddBean.otherPhone = otherPhone;
            presenter.addContact(context, baby.getId(), contactAddBean);
        } else {
            ContactEditBean contactEditBean = new ContactEditBean();
            contactEditBean.nickName = name;
            contactEditBean.phone = phone;
            contactEditBean.id = contact.getId();
            contactEditBean.portraitId = contact.getPortraitId();
            contactEditBean.otherPhone = otherPhone;
            presenter.editContact(context, contactEditBean);
        }
    }

    @Override
    public ContactsEditPresenter getPresenter() {
        return new ContactsEditPresenter(this);
    }

    private void fillContact(ContactBean contact) {
        if (contact == null) {
            return;
        }
        nameEdit.setText(getDisplayName(contact));
        nameEdit.setSelection(nameEdit.getText().length());
        phoneEdit.setText(contact.getPhone());
        List<String> otherPhoneList = contact.getOtherPhoneList();
        if (otherPhoneList != null && otherPhoneList.size() > 0) {
            otherPhoneLayout.setVisibility(View.VISIBLE);
            // Only the first other phone is shown, whatever the list size.
            if (otherPhoneList.size() == 1) {
                otherPhoneEdit.setText(otherPhoneList.get(0));
            } else {
                otherPhoneEdit.setText(otherPhoneList.get(0));
            }
        } else {
            // With no other phones, the row is shown when adding so one can be entered, and hidden
            // when editing.
            if (ContactAction.ADD.equals(action)) {
                otherPhoneLayout.setVisibility(View.VISIBLE);
            } else {
                otherPhoneLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_contacts_edit;
    }

    @Override
    protected void initView() {
        super.initView();
        deleteButton.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        initViews();
        initToolbar();
        initData();
    }

    public void onDeleteContactResult(ResponseBean responseBean) {
        if (responseBean == null) {
            return;
        }
        // The error resource is looked up for every code. It is used only when positive; otherwise
        // a generic failure text appears.
        int errorId = ErrorMessages.getResId(responseBean.errcode);
        if (responseBean.getErrcode() == 0) {
            showToast(getString(R.string.successForm, getString(R.string.delete)));
            finish();
        } else if (responseBean.getErrcode() == 1113) {
            showDeviceErrorDialog();
        } else {
            if (errorId > 0) {
                showToastResource(errorId);
            } else {
                showToast(getString(R.string.failedForm, getString(R.string.delete)));
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_delete) {
            onDeleteClicked(v);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Extras are read before super.onCreate, so baby, contact and action are set for any setup
        // that call starts. A missing or wrongly typed extra keeps the field's default.
        Intent intent = getIntent();
        Serializable serializableBaby = intent.getSerializableExtra("BABY");
        if (serializableBaby != null && serializableBaby instanceof BabyBean) {
            baby = (BabyBean) serializableBaby;
        }
        Serializable serializableContact = intent.getSerializableExtra("contact");
        if (serializableContact != null && serializableContact instanceof ContactBean) {
            contact = (ContactBean) serializableContact;
        }
        Serializable serializableAction = intent.getSerializableExtra("action");
        if (serializableAction != null && serializableAction instanceof ContactAction) {
            action = (ContactAction) serializableAction;
        }
        super.onCreate(savedInstanceState);
    }

    /**
     * Follows the same errcode rules as the delete result, with edit wording.
     */
    public void onEditContactResult(ResponseBean responseBean) {
        if (responseBean == null) {
            return;
        }
        int errorId = ErrorMessages.getResId(responseBean.errcode);
        int errcode = responseBean.errcode;
        if (errcode == 0) {
            showToast(getString(R.string.successForm, getString(R.string.edit)));
            finish();
        } else if (errcode == 1113) {
            showDeviceErrorDialog();
        } else {
            if (errorId > 0) {
                showToastResource(errorId);
            } else {
                showToast(getString(R.string.failedForm, getString(R.string.edit)));
            }
        }
    }


    public void setEditable(boolean isEdit) {
        // The delete button shows only for an existing contact in EDIT mode that allows editing.
        // It is hidden in ADD mode and for a read-only contact.
        deleteButton.setVisibility(!ContactAction.EDIT.equals(action) || !isEdit ?
                View.GONE : View.VISIBLE);
        otherPhoneLayout.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        nameEdit.setEnabled(isEdit);
        phoneEdit.setEnabled(isEdit);
        otherPhoneEdit.setEnabled(isEdit);
        nameEdit.setIsHideDelete(!isEdit);
        phoneEdit.setIsHideDelete(!isEdit);
        otherPhoneEdit.setEnabled(isEdit);
    }

    /**
     * Add results have their own response type and texts but the same errcode rules. A 0 shows
     * success and closes, 1113 opens the device error dialog, and any other code shows the mapped
     * message or a generic add failure.
     */
    public void onAddContactResult(ResponseContactAddBean responseBean) {
        if (responseBean == null) {
            return;
        }
        int errorId = ErrorMessages.getResId(responseBean.errcode);
        if (responseBean.getErrcode() == 0) {
            showToast(getString(R.string.opSuccess));
            finish();
        } else if (responseBean.errcode == 1113) {
            showDeviceErrorDialog();
        } else {
            if (errorId > 0) {
                showToastResource(errorId);
            } else {
                showToast(getString(R.string.addFailed));
            }
        }
    }
}
