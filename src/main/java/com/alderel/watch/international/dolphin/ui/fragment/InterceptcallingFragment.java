/*
 * Lets the user turn blocking of strangers' calls on or off for the selected baby and lists the
 * blocked numbers. initViews loads the white-list setting. Its success callback sets the switch
 * and, when the setting is enabled, loads the black list, whose callback fills the adapter and
 * picks which tip layout is visible. Flipping the switch saves the setting, and a successful save
 * of "1" reloads the black list. Every callback ignores a null response or one for a baby that is
 * no longer selected, and tapping a listed number opens the contact editor to add it.
 */
package com.alderel.watch.international.dolphin.ui.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alderel.watch.international.dolphin.BabyHolder;
import com.alderel.watch.international.dolphin.adapter.InterceCallNumAdapter;
import com.alderel.watch.international.dolphin.module.bean.BabyBean;
import com.alderel.watch.international.dolphin.module.bean.BlackPhoneBean;
import com.alderel.watch.international.dolphin.module.bean.ContactBean;
import com.alderel.watch.international.dolphin.module.bean.WhiteListSettingBean;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseBlackBean;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseWhiteListSetttingBean;
import com.alderel.watch.international.dolphin.presenter3.InterceptCallPresenter;
import com.alderel.watch.international.dolphin.cache2.ErrorMessages;
import com.alderel.watch.international.dolphin.cache2.HttpUtils.ResponseBean;
import com.alderel.watch.international.dolphin.ui.activity.ContactsEditActivity;
import com.alderel.watch.international.dolphin.ui.activity.FunctionDetailsActivity;
import com.alderel.watch.international.dolphin.ui.fragment.base.BaseMvpFragment;
import com.alderel.watch.international.dolphin.ui.view.SwitchButton;

import java.util.ArrayList;

import vn.masscom.gpskidwatch.R;

/**
 * 拦截陌生来电
 */
public class InterceptcallingFragment extends BaseMvpFragment<InterceptCallPresenter> implements InterceCallNumAdapter.OnAddContactListener, View.OnClickListener, com.alderel.watch.international.dolphin.ui.view.SwitchButton.OnCheckedChangeListener {

    @BindView(R.id.switch_intercept_call)
    SwitchButton mSwitchIntercept;
    @BindView(R.id.intercecalling_close_layout)
    LinearLayout mCloseTipLayout;
    @BindView(R.id.intercecalling_open_layout)
    LinearLayout mOpenTipLayout;
    @BindView(R.id.intercpt_num_tips)
    TextView mOpenNullNnmTx;
    @BindView(R.id.intercpt_recycleview)
    RecyclerView mRecycleview;
    @BindView(R.id.interce_no_numlayout)
    LinearLayout mNoInterceLayou;
    @BindView(R.id.call_in_tip)
    View callInTip;
    /**
     * Adapter for the black list; created in initRecyclerView and fed by onLoadBlackListSuccess.
     */
    private InterceCallNumAdapter adapter;
    /**
     * Last loaded black list; null until the first successful load.
     */
    private ArrayList<BlackPhoneBean> blackList;
    /**
     * True until the first successful block-status save, whose toast is skipped.
     */
    private boolean initialToastPending = true;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_interceptcalling;
    }

    private void initRecyclerView() {
        // The switch listener is attached here, before any load, so it is already active when
        // onLoadWhiteListSuccess calls setChecked.
        mSwitchIntercept.setOnCheckedChangeListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        mRecycleview.setLayoutManager(linearLayoutManager);
        adapter = new InterceCallNumAdapter(context);
        mRecycleview.setAdapter(adapter);
        adapter.setOnAddContactListener(this);
    }

    private void initToolbar() {
        // Does nothing when getDetailsActivity returns null. Otherwise the left toolbar icon is
        // routed to onClick, which closes the activity.
        FunctionDetailsActivity activity = getDetailsActivity();
        if (activity != null) {
            TextView tvTitle = activity.getTitleView();
            View leftView = activity.initLeftIcon();
            leftView.setOnClickListener(this);
            if (tvTitle != null) {
                tvTitle.setText(getString(R.string.blockStranger));
            }
        }
    }

    /**
     * Takes View visibility constants for the open tip, the close tip and the no-number layout, in
     * that order.
     */
    private void setTipVisibility(int open, int close, int notNull) {
        mOpenTipLayout.setVisibility(open);
        mCloseTipLayout.setVisibility(close);
        mNoInterceLayou.setVisibility(notNull);
    }

    @Override
    protected void initViews() {
        super.initViews();
        initToolbar();
        initRecyclerView();
        BabyBean babyBean = BabyHolder.getBaby();
        if (babyBean != null) {
            presenter.loadWhiteListSetting(context, babyBean.id);
        }
        // The incoming-call tip is hidden on every open.
        callInTip.setVisibility(View.GONE);
    }

    @Override
    public InterceptCallPresenter getPresenter() {
        return new InterceptCallPresenter(this);
    }

    public void onLoadBlackListError(ResponseBlackBean response, long babyId) {
        // Closes the loading dialog shown by onSaveBlockStatusSuccess, then reports the failure:
        // errcode 1113 through showNetworkError, a mapped code through its string resource, and
        // anything else as load-failed.
        loadingDialog.dismiss();
        BabyBean currentBaby = BabyHolder.getBaby();
        if (response == null || currentBaby == null || currentBaby.id != babyId) {
            return;
        }
        int strResId = ErrorMessages.getResId(response.errcode);
        if (response.errcode == 1113) {
            showNetworkError();
        } else if (strResId > 0) {
            showToastRes(strResId);
        } else {
            showToast(getString(R.string.loadFailed));
        }
    }

    public void onLoadBlackListSuccess(ResponseBlackBean response, long babyId) {
        loadingDialog.dismiss();
        BabyBean currentBaby = BabyHolder.getBaby();
        if (response == null || currentBaby == null || currentBaby.id != babyId) {
            return;
        }
        // The list is reset first, so a response with null data ends in the empty-state branch
        // below. Non-null data replaces blackList with the response's own list. For example, three
        // entries take the first branch and zero take the second.
        if (blackList == null) {
            blackList = new ArrayList<>();
        } else {
            blackList.clear();
        }
        if (response.data != null) {
            blackList = (ArrayList<BlackPhoneBean>) response.data;
        }
        // A non-empty list shows the open tip, the list and its hint. An empty one shows only the
        // no-number layout and hides the list and its hint.
        if (blackList.size() > 0) {
            /*有黑名单*/
            setTipVisibility(View.VISIBLE, View.GONE, View.GONE);
            mRecycleview.setVisibility(View.VISIBLE);
            mOpenNullNnmTx.setVisibility(View.VISIBLE);
        } else {
            /*没有黑名单*/
            setTipVisibility(View.GONE, View.GONE, View.VISIBLE);
            mRecycleview.setVisibility(View.GONE);
            mNoInterceLayou.setVisibility(View.VISIBLE);
            mOpenNullNnmTx.setVisibility(View.GONE);
        }
        adapter.setItems(blackList);
    }

    public void onLoadWhiteListError(long babyId, ResponseWhiteListSetttingBean response) {
        // No loading dialog is touched here, since initViews shows none for this request.
        BabyBean currentBaby = BabyHolder.getBaby();
        if (response == null || currentBaby == null || currentBaby.id != babyId) {
            return;
        }
        int strResId = ErrorMessages.getResId(response.errcode);
        if (response.errcode == 1113) {
            showNetworkError();
        } else if (strResId > 0) {
            showToastRes(strResId);
        } else {
            showToast(getString(R.string.loadFailed));
        }
    }

    public void onLoadWhiteListSuccess(long babyId, ResponseWhiteListSetttingBean response) {
        BabyBean currentBaby = BabyHolder.getBaby();
        if (response == null || currentBaby == null || currentBaby.id != babyId) {
            return;
        }
        // With data, the switch follows whether enabled equals ENABLED. When it is on, the black
        // list is loaded; when it is off, only the close tip is shown. Without data the switch is
        // just unchecked and no tip visibility changes.
        if (response.data != null) {
            WhiteListSettingBean whiteListSettingBean = (WhiteListSettingBean) response.data;
            boolean enable = WhiteListSettingBean.ENABLED.equals(whiteListSettingBean.enabled);
            mSwitchIntercept.setChecked(enable);
            if (enable) {
                BabyBean babyBean = BabyHolder.getBaby();
                if (babyBean != null) {
                    presenter.loadBlackList(context, babyBean.id);
                }
            } else {
                setTipVisibility(View.GONE, View.VISIBLE, View.GONE);
            }
        } else {
            mSwitchIntercept.setChecked(false);
        }
    }


    /**
     * value is the setting that was being saved. The error path does not use it and does not touch
     * the switch, which keeps the position the user gave it.
     */
    public void onSaveBlockStatusError(long babyId, ResponseBean response, String value) {
        BabyBean currentBaby = BabyHolder.getBaby();
        if (response == null || currentBaby == null || currentBaby.id != babyId) {
            return;
        }
        int strResId = ErrorMessages.getResId(response.errcode);
        if (response.errcode == 1113) {
            showNetworkError();
        } else if (strResId > 0) {
            showToastRes(strResId);
        } else {
            showToast(getString(R.string.saveFailed));
        }
    }

    public void onSaveBlockStatusSuccess(long babyId, ResponseBean response, String value) {
        BabyBean currentBaby = BabyHolder.getBaby();
        if (response == null || currentBaby == null || currentBaby.id != babyId) {
            return;
        }

        // A successful save of "1" reloads the black list with the loading dialog, which
        // onLoadBlackListSuccess or onLoadBlackListError later closes. This runs before the toast
        // check, so even the first save reloads.
        if ("1".equals(value)) {
            BabyBean baby = BabyHolder.getBaby();
            if (baby != null) {
                loadingDialog.show();
                presenter.loadBlackList(context, baby.id);
            }
        }
        // Only the first successful save after the fragment is created skips its toast. Every
        // later one shows blockOpened for "1" and blockClosed for any other value.
        if (initialToastPending) {
            initialToastPending = false;
            return;
        }
        if ("1".equals(value)) {
            showToast(getString(R.string.blockOpened));
        } else {
            showToast(getString(R.string.blockClosed));
        }
    }

    @Override
    public void onAddContactClick(BlackPhoneBean phoneBean) {
        // Only the phone number is copied into the new contact. It is passed with the current
        // BabyHolder baby to ContactsEditActivity in ADD mode.
        ContactBean contactBean = new ContactBean();
        contactBean.setPhone(phoneBean.getPhone());
        BabyBean babyBean = BabyHolder.getBaby();
        startActivity(ContactsEditActivity.newIntent(context, babyBean, contactBean, ContactsEditActivity.ContactAction.ADD));
    }

    @Override
    public void onClick(View v) {
        // Only the toolbar's left icon is handled; other ids fall through.
        switch (v.getId()) {
            case R.id.toolbar_iv_left:
                closeActivity();
                break;
        }
    }

    @Override
    public void onCheckedChanged(SwitchButton view, boolean isChecked) {

        // Turning on only sends the save; the tips and list change later, when
        // onSaveBlockStatusSuccess reloads the black list. Turning off shows the close tip at
        // once, whether or not a baby is selected for the save.
        if (isChecked) {
            BabyBean baby = BabyHolder.getBaby();
            if (baby != null) {
                presenter.saveWhiteListSetting(context, baby.id, WhiteListSettingBean.ENABLED);
            }
        } else {
            BabyBean baby = BabyHolder.getBaby();
            setTipVisibility(View.GONE, View.VISIBLE, View.GONE);
            if (baby != null) {
                presenter.saveWhiteListSetting(context, baby.id, WhiteListSettingBean.DISENABLED);
            }
        }
    }
}
