/*
 * Manages a list of Wi-Fi networks and shows data usage. On each onStart it empties the shown
 * list, asks the presenter for data usage and starts a scan. Presenter callbacks then switch the
 * screen between the waiting, list and not-found states and update the shared wifiList. Tapping a
 * network opens its detail page if it is available, opens WifiAddFragment if a password is needed,
 * or else asks the presenter to add it and sets awaitingResult so later confirmations show toasts.
 * Deletion confirmations and successful authentication patch the entry with the matching BSSID in
 * wifiList, or start a new scan when no entry matches.
 */
package com.alderel.watch.international.dolphin.ui.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alderel.watch.international.dolphin.BabyHolder;
import com.alderel.watch.international.dolphin.adapter.WifiListAdapter;
import com.alderel.watch.international.dolphin.module.bean.BabyBean;
import com.alderel.watch.international.dolphin.module.bean.WifiBean;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseAddWifiBean;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseBabyFlowBean;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseDeleteWifiBean;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseScanWifiBean;
import com.alderel.watch.international.dolphin.module.bean.tcp.WifiOpCnfBean;
import com.alderel.watch.international.dolphin.module.bean.tcp.WifiScanCnfBean;
import com.alderel.watch.international.dolphin.presenter3.WifiSettingsPresenter;
import com.alderel.watch.international.dolphin.ui.activity.FunctionDetailsActivity;
import com.alderel.watch.international.dolphin.ui.activity.WifiDelActivity;
import com.alderel.watch.international.dolphin.ui.fragment.base.BaseMvpFragment;
import com.alderel.watch.international.dolphin.cache2.ErrorMessages;
import com.alderel.watch.international.dolphin.cache2.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import vn.masscom.gpskidwatch.R;

/**
 * WiFi上网fragment
 */
public class WifiSettingsFragment extends BaseMvpFragment<WifiSettingsPresenter> implements View.OnClickListener, WifiListAdapter.OnWifiActionListener {

    @BindView(R.id.flow_size_txt)
    TextView flow_size_txt;

    @BindView(R.id.wifi_tip_top)
    TextView wifi_tip_top;

    @BindView(R.id.wifi_recycler)
    RecyclerView wifi_recycler;

    @BindView(R.id.waiting_layout)
    LinearLayout waiting_layout;

    @BindView(R.id.tv_wifi_not_found)
    View tv_wifi_not_found;

    @BindView(R.id.op_add_wifi)
    Button op_add_wifi;

    @BindView(R.id.help_txt)
    TextView help_txt;

    /**
     * Only onWifiScanResult assigns this list, replacing it wholesale. The confirmation handlers
     * then patch it in place and push it back to the adapter.
     */
    List<WifiBean> wifiList;
    WifiListAdapter wifiAdapter;
    /**
     * Set only when onConnect starts a password-free add. While it is true, the operation and
     * authentication confirmations show toasts; when it is false they update state silently. Only
     * onWifiAuthConfirm clears it.
     */
    boolean awaitingResult = false;


    private void setupToolbar() {
        FunctionDetailsActivity details = getDetailsActivity();
        if (details != null) {
            TextView title = details.getTitleView();
            details.initLeftIcon().setOnClickListener(WifiSettingsFragment.this);
            if (title != null) {
                title.setText(getString(R.string.wifiSetting));
            }
        }
    }

    /**
     * Dismisses the dialog and logs every error. Code 1113 goes to showNetworkError instead of a
     * toast; other codes toast only when ErrorMessages maps them to an id above zero.
     */
    private void handleError(HttpUtils.ResponseBean bean) {
        // The dialog is dismissed first so it closes for every error code, including codes that
        // end up showing no toast.
        loadingDialog.dismiss();
        showMessage(bean.errcode + " | " + bean.errmsg);
        int resId = ErrorMessages.getResId(bean.errcode);
        if (bean.errcode == 1113) {
            showNetworkError();
        } else if (resId > 0) {
            showToastRes(resId);
        }
    }

    @Override
    protected void initLoadingDialog() {
        super.initLoadingDialog();
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        op_add_wifi.setOnClickListener(this);
        help_txt.setOnClickListener(this);
        // Presenter events are subscribed here together with the click listeners, and unsubscribed
        // in onDestroy.
        presenter.subscribeEvents();
    }

    @Override
    protected void initViews() {
        super.initViews();
        setupToolbar();
        wifi_recycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        // The adapter gets this fragment as its listener, so connect and delete actions on a row
        // come back to onConnect and onDelete.
        wifiAdapter = new WifiListAdapter(context, wifiList);
        wifi_recycler.setAdapter(wifiAdapter);
        // Each row gets 5 px of spacing below it, and the first row 5 px above as well.
        wifi_recycler.addItemDecoration(new SpacingItemDecoration(5));
        wifiAdapter.setListener(this);
    }
    /*----------------------------wifi流量-----------------------------------------------*/
    public void onBabyFlowError(ResponseBabyFlowBean bean) {
        handleError(bean);
    }

    public void showBabyFlow(ResponseBabyFlowBean bean) {
        ResponseBabyFlowBean.DataBean babyFlowInfo = bean.getData();
        if (babyFlowInfo != null) {
            flow_size_txt.setText(babyFlowInfo.getFlowStr());
        }
    }
    /*-main-----------------------------------------wifi配置-----------------------------------------------*/
    @Override
    public void onConnect(WifiBean wifi) {
        // A null network is ignored. isAvailable 1 opens WifiDelActivity for the current baby.
        // Otherwise passwdNeeded 1 opens WifiAddFragment with type_op false and the network bean,
        // and any other network is added directly.
        if(wifi==null){return;}
        if (wifi.getIsAvailable() == 1) {
            // head to detail
            BabyBean baby = BabyHolder.getBaby();
            startActivity(WifiDelActivity.newIntent(context, baby, wifi));
        } else {
            if (wifi.getPasswdNeeded() == 1) {
                //如果是加密的账号,转到加密界面
                Bundle bundle = new Bundle();
                bundle.putBoolean("type_op", false);
                bundle.putSerializable("type_wifi_bean", wifi);
                launchDetailsFragmentWithBundle(WifiAddFragment.class, bundle);
            } else {
                // head to add wifi
                presenter.addWifi(context, wifi.getSsid(), wifi.getBssid(), false, wifi.getAuthMode(), null, false);
                awaitingResult = true;
                loadingDialog.show();
            }
        }
    }

    public void onAddWifi(ResponseAddWifiBean bean) {
        handleError(bean);
    }

    public void onAddWifiAuthing(ResponseAddWifiBean bean) {
        showToast(getString(R.string.wifiAuthing));
    }

    public void onWifiOpConfirm(WifiOpCnfBean bean) {
        // Only an add started from onConnect reacts here. OP_RES_OK toasts waitWatchAuth and any
        // other result toasts addFailed. awaitingResult stays true, so the authentication
        // confirmation that follows is announced too.
        if (awaitingResult) {
            loadingDialog.dismiss();
            int opRes = bean.getOpRes();
            if (opRes == WifiOpCnfBean.OP_RES_OK) {
                showToast(getString(R.string.waitWatchAuth));
            } else {
                showToast(getString(R.string.addFailed));
            }
        }
    }

    public void onWifiAuthConfirm(WifiOpCnfBean bean) {

        // The result toasts appear only for awaited adds, but an AUTH_RES_OK updates the list in
        // every case.
        int authRes = bean.getAuthRes();
        if (authRes == WifiOpCnfBean.AUTH_RES_OK) {
            if (awaitingResult) {
                showToast(getString(R.string.wifiAuthOk));
            }

            boolean handled = false;
            // The null check in the loop condition covers a success that arrives before any scan
            // result. In that case handled stays false and a fresh scan is started instead.
            for (int i = 0; wifiList != null && i < wifiList.size(); i++) {
                WifiBean w = wifiList.get(i);
                if (w.getBssid().equals(bean.getBssid())) {
                    // Removing and re-inserting at the same index keeps the row in place. For
                    // example, a match at index 2 stays at index 2, now with isAvailable 1.
                    wifiList.remove(i);
                    w.setIsAvailable(1);
                    wifiList.add(i, w);
                    handled = true;
                    break;
                }
            }

            if (handled) {
                wifiAdapter.setWifis(wifiList);
            } else {
                presenter.scanWifi(context);
            }
        } else if (authRes == WifiOpCnfBean.AUTH_RES_NOT_FOUND) {
            if (awaitingResult) {
                showToast(getString(R.string.wifiAuthRes2));
            }
        } else if (authRes == WifiOpCnfBean.AUTH_RES_PASSWORD_ERROR) {
            if (awaitingResult) {
                showToast(getString(R.string.wifiAuthRes3));
            }
        } else if (authRes == WifiOpCnfBean.AUTH_RES_AUTHENTICATION_FAILED) {
            if (awaitingResult) {
                showToast(getString(R.string.wifiAuthRes4));
            }
        }
        // The flag is cleared after any authentication result, including codes not listed above,
        // so each awaited add announces only one authentication outcome.
        awaitingResult = false;
    }

    @Override
    public WifiSettingsPresenter getPresenter() {
        return new WifiSettingsPresenter(this);
    }

    @Override
    public void onDelete(WifiBean wifiBean) {
        presenter.deleteWifi(context, wifiBean.getSsid(), wifiBean.getBssid());
        // The dialog stays up until onWifiDeleteConfirm or handleError dismisses it.
        loadingDialog.show();
    }

    public void onDeleteWifi(ResponseDeleteWifiBean bean) {
        handleError(bean);
    }

    public void onDeleteWifiPending(ResponseDeleteWifiBean bean) {
        showToast(getString(R.string.deleting));
    }

    public void onWifiDeleteConfirm(WifiOpCnfBean bean) {
        // The dialog is dismissed for any delete result, but only OP_RES_OK changes the list and
        // shows the delete toast.
        loadingDialog.dismiss();
        int deleteRes = bean.getOpRes();

        if (deleteRes == WifiOpCnfBean.OP_RES_OK) {
            boolean handled = false;
            for (int i = 0; i < wifiList.size(); i++) {
                WifiBean w = wifiList.get(i);
                if (w.getBssid().equals(bean.getBssid())) {
                    wifiList.remove(i);
                    // This mirrors the authentication success path, but marks the matching row
                    // isAvailable 0. When no row has that BSSID, a new scan rebuilds the list.
                    w.setIsAvailable(0);
                    wifiList.add(i, w);
                    handled = true;
                    break;
                }
            }

            if (handled) {
                wifiAdapter.setWifis(wifiList);
            } else {
                presenter.scanWifi(context);
            }
            showToast(getString(R.string.delete));
        }
    }
    /*--main---------------------------------------wifi范围-----------------------------------------------*/

    public void onScanWifiError(ResponseScanWifiBean bean) {
        // A failed scan switches to the not-found layout before the error is reported.
        showState(2);
        handleError(bean);
    }

    /**
     * A null result is ignored. Otherwise the state follows the adapter's count: for example, 3
     * networks show state 1 (the list), and 0 networks show state 2 (not found).
     */
    public void onWifiScanResult(WifiScanCnfBean bean) {
        if (bean != null) {
            wifiList = bean.getParams().getWifis();
            wifiAdapter.setWifis(wifiList);
            if (wifiAdapter.getItemCount() > 0) {
                showState(1);
            } else {
                showState(2);
            }
        }
    }

    public void onScanWifiStart(ResponseScanWifiBean bean) {
        showState(0);
    }

    /**
     * 0 shows only the waiting layout. 1 shows the list with the top tip. 2 shows the top tip with
     * the not-found text. Any other value leaves visibility unchanged.
     */
    private void showState(int discoveryState) {
        if (discoveryState == 0) {
            wifi_recycler.setVisibility(View.GONE);
            waiting_layout.setVisibility(View.VISIBLE);
            wifi_tip_top.setVisibility(View.GONE);
            tv_wifi_not_found.setVisibility(View.GONE);
        } else if (discoveryState == 1) {
            wifi_recycler.setVisibility(View.VISIBLE);
            wifi_tip_top.setVisibility(View.VISIBLE);
            waiting_layout.setVisibility(View.GONE);
            tv_wifi_not_found.setVisibility(View.GONE);
        } else if (discoveryState == 2) {
            wifi_recycler.setVisibility(View.GONE);
            wifi_tip_top.setVisibility(View.VISIBLE);
            waiting_layout.setVisibility(View.GONE);
            tv_wifi_not_found.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_wifi_settings;
    }


    @Override
    public void onClick(View v) {
        // The left toolbar icon closes the activity. The add button opens WifiAddFragment with
        // type_op true and no network bean, unlike the password path in onConnect. Help opens
        // WifiHelpFragment with no arguments.
        int id = v.getId();

        if (id == R.id.toolbar_iv_left) {
            //返回
            closeActivity();
        } else if (id == R.id.op_add_wifi) {
            //添加Wi-Fi*点击
            Bundle bundle = new Bundle();
            bundle.putBoolean("type_op", true);
            launchDetailsFragmentWithBundle(WifiAddFragment.class, bundle);
        } else if (id == R.id.help_txt) {
            //帮助点击
            launchDetailsFragmentWithBundle(WifiHelpFragment.class, null);
        }
    }

    @Override
    public void onDestroy() {
        // Unsubscribing happens before super.onDestroy, undoing the subscription made in
        // initListeners.
        if (presenter != null) {
            ((WifiSettingsPresenter) presenter).unsubscribe();
        }
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each start empties the shown list before data usage loads and the scan begins, so old
        // rows do not show while the scan runs; the wifiList field itself is only replaced when
        // the next scan result arrives.
        wifiAdapter.setWifis(new ArrayList<>(0));
        //load data usage
        presenter.loadDataUsage(context);
        //scan wifi
        presenter.scanWifi(context);
    }

/**
 * Non-static inner class that adds a fixed gap in pixels below every item and above the first one.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;
    public SpacingItemDecoration(int spacing) {
        this.spacing = spacing;
    }
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.bottom = spacing ;
        // getChildAdapterPosition returns 0 only for the first item. With spacing 5, the first
        // item gets 5 px above and below and every other item 5 px below, so neighbouring items
        // are 5 px apart rather than 10.
        if (parent.getChildAdapterPosition(view) == 0) {
//设置第一个条目的top y
            outRect.top = spacing;
        }
    }
}
}
