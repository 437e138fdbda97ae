/*
 * Lists the current baby's contacts and opens an editor to add a new contact or edit a tapped one.
 * initViews caches the baby from BabyHolder in a field and requests its contacts; loadData
 * requests them again using that same cached baby. The presenter replies through onContactsLoaded
 * or onContactsError. Both callbacks dismiss the loading dialog and drop replies whose baby id
 * differs from the cached baby's id.
 */
package com.alderel.watch.international.dolphin.ui.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.alderel.watch.international.dolphin.BabyHolder;
import com.alderel.watch.international.dolphin.adapter.ContactsAdapter;
import com.alderel.watch.international.dolphin.presenter3.ContactsPresenter;
import com.alderel.watch.international.dolphin.ui.fragment.base.BaseMvpFragment;
import com.alderel.watch.international.dolphin.util.LogUtils;
import com.alderel.watch.international.dolphin.cache2.ErrorMessages;
import com.alderel.watch.international.dolphin.module.bean.BabyBean;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseContactsBean;
import com.alderel.watch.international.dolphin.ui.activity.ContactsEditActivity;
import com.alderel.watch.international.dolphin.ui.activity.FunctionDetailsActivity;

import vn.masscom.gpskidwatch.R;

/**
 * 通讯录
 */

public class ContactsFragment extends BaseMvpFragment<ContactsPresenter> implements View.OnClickListener, AdapterView.OnItemClickListener {
    @BindView(R.id.lv_contacts)
    ListView mLvContacts;
    @BindView(R.id.ll_add_contacts)
    LinearLayout mLlAddContacts;
    @BindView(R.id.call_in_tip)
    View callInTip;

    private ContactsAdapter adapter;
    /**
     * Snapshot taken in initViews and reused for reloading, for filtering replies and for
     * launching the editor. It stays null when no baby was selected.
     */
    private BabyBean baby;
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_contacts;
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        mLlAddContacts.setOnClickListener(this);
        mLvContacts.setOnItemClickListener(this);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // The dialog is shown before the baby check; only a presenter callback dismisses it.
        loadingDialog.show();
        adapter = new ContactsAdapter(context);
        mLvContacts.setAdapter(adapter);

        baby = BabyHolder.getBaby();
        if(baby!=null) {
            presenter.loadContacts(context,baby.id);
        }

        initToolbar();

        // The call-in tip is always hidden on this screen.
        callInTip.setVisibility(View.GONE);
    }

    @Override
    protected void loadData() {
        super.loadData();
        LogUtils.debug("devtag重新star");
        // Uses the cached field rather than reading BabyHolder again. If this runs before
        // initViews has set baby, nothing is loaded.
        if(baby!=null) {
            presenter.loadContacts(context,baby.getId());//重新加载
        }
    }

    @Override
    public ContactsPresenter getPresenter() {
        return new ContactsPresenter(this);
    }
    /**
     * 加载列表失败回调
     */
    public void onContactsError(long babyId,ResponseContactsBean contactsBean) {

            loadingDialog.dismiss();

            // Ignores a null reply, or one for a baby other than the cached one, after the dialog
            // has been closed.
            if (contactsBean == null || baby == null || baby.id != babyId) {
                return;
            }

            int resId = ErrorMessages.getResId(contactsBean.errcode);
            // A positive resource id selects the mapped server message; otherwise a generic
            // load-failed toast is shown.
            if (resId > 0) {
                showToastRes(resId);
            } else {
                showToast(getString(R.string.loadFailed));
            }

    }

    /**
     * 加载列表成功回调
     */
    public void onContactsLoaded(long babyId, ResponseContactsBean contactsBean) {
            loadingDialog.dismiss();
        LogUtils.info("devtag=="+contactsBean.toString());
            // A reply for a different baby id leaves the list unchanged.
            if(baby == null || baby.id != babyId) {
                return;
            }

            // Null data keeps whatever items the adapter already shows.
            if(contactsBean.data != null)
                adapter.setItems(contactsBean.data);
    }

    private void initToolbar() {
        FunctionDetailsActivity detailsActivity = getDetailsActivity();
        if(detailsActivity != null) {
            TextView tvTitle = detailsActivity.getTitleView();
            ImageView ivIcon = detailsActivity.initLeftIcon();
            ivIcon.setOnClickListener(this);
            if(tvTitle != null) {
                tvTitle.setText(getString(R.string.addressBook));
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.ll_add_contacts:
                //添加联系人
                startActivity(ContactsEditActivity.newIntent(context, baby, null, ContactsEditActivity.ContactAction.ADD));
                break;

            case R.id.toolbar_iv_left:
                closeActivity();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the adapter's item list directly, so that list must be in the same
        // order as the ListView rows.
        startActivity(ContactsEditActivity.newIntent(context, baby, adapter.getItems().get(position), ContactsEditActivity.ContactAction.EDIT));
    }
}
