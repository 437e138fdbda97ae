/*
 * First screen for binding a watch. The scan button loads the family members and then opens
 * ZbarActivity. A tip icon opens a dialog that is built once and reused, and the toolbar's left
 * icon goes through the double-back exit. The presenter subscribes to bus events in initData and
 * unsubscribes in onDestroy. The two annotated views are filled by
 * BindingHintActivity_ViewBinding.
 */
package com.alderel.watch.international.dolphin.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.View;
import android.view.Window;

import butterknife.BindView;

import com.alderel.watch.international.dolphin.AbsSuperApplication;
import com.alderel.watch.international.dolphin.event.EventMessage;
import com.alderel.watch.international.dolphin.module.bean.BabyBean;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseFamilyInfoBean;
import com.alderel.watch.international.dolphin.presenter3.BindingHintPresenter;
import com.alderel.watch.international.dolphin.ui.activity.base.PassBackActivity;
import com.alderel.watch.international.dolphin.ui.dialog.DialogUtils;
import com.alderel.watch.international.dolphin.ui.view.TntToolbar;
import com.alderel.watch.international.dolphin.util.CommonUtils;
import com.alderel.watch.international.dolphin.util.LogUtils;
import com.alderel.watch.international.dolphin.cache2.CacheManager;

import java.util.List;

import vn.masscom.gpskidwatch.R;

public class BindingHintActivity extends PassBackActivity<BindingHintPresenter> implements View.OnClickListener {

    /**
     * Must be bound before initView sets its listener.
     */
    @BindView(R.id.btn_zxing)
    View mBtnZxing;
    @BindView(R.id.bind_watch_tip_ig)
    View mTipsIg;
    /**
     * Built on the first tap of the tip icon and reused after that.
     */
    private Dialog tipsDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_binding_hint;
    }

    private void fetchBabyList(){
        // Either onBabyListLoaded or onFamilyInfoFailed dismisses this dialog.
        loadingDialog.show();
        String token = CommonUtils.getToken(context);
        presenter.loadFamilyMembers(context, token);
    }

    @Override
    protected void initView() {
        super.initView();
        mBtnZxing.setOnClickListener(this);

        TntToolbar toolbar = findViewById(R.id.toolbar);
        toolbar.getIvLeft().setOnClickListener(this);
        mTipsIg.setOnClickListener(this);
    }

    @Override
    public BindingHintPresenter getPresenter() {
        return new BindingHintPresenter(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setupToolbar(R.string.bindWatch);
        // Paired with unsubscribe in onDestroy.
        presenter.subscribeBusEvents();
    }


    @Override
    public void exitApp() {
        // Clears the stored login before going to the login page.
        CacheManager.getInstance(context).clearLoginInfo();
        AbsSuperApplication.gotoLoginPage(context, null, null);
    }

    /**
     * Posts the "first" event and then opens the scanner, whatever the two lists contain.
     */
    public void onBabyListLoaded(List<BabyBean> result, List<BabyBean> childNodes) {
        loadingDialog.dismiss();
        CommonUtils.postEventIfNotNull(new EventMessage("first"));
        openActivity(ZbarActivity.class);

    }

    public void onFamilyInfoFailed(ResponseFamilyInfoBean response) {
        loadingDialog.dismiss();
        // Only logs on failure; the scanner is not opened.
        LogUtils.log("获取宝贝数据失败");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_zxing:
                fetchBabyList();
                break;
            case R.id.bind_watch_close_tips:
                // The close button exists only inside the tip dialog, and its listener is set when
                // the dialog is built, so tipsDialog is never null here.
                tipsDialog.dismiss();
                break;
            case R.id.bind_watch_tip_ig:
                if (tipsDialog == null) {
                    tipsDialog = DialogUtils.createDialog(context,
                            R.layout.dialog_bind_tips);
                    tipsDialog.findViewById(R.id.bind_watch_close_tips).setOnClickListener(this);
                }
                // Keeps a second tap from showing the dialog again while it is open.
                if (!tipsDialog.isShowing()) {
                    tipsDialog.show();
                }
                break;
            case R.id.toolbar_iv_left:
                handleDoubleBackExit();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.unsubscribe();
    }
}
