/*
 * Binds a watch to the account by serial number, then decides where to go from the server's
 * answer. Submitting needs the family's unbound children. These come from the cached FamilyBean
 * when present; otherwise the family info is fetched first and onBabyListLoaded continues the same
 * bind call. onBindSuccess then opens MainActivity, BabyAddActivity or the BabyBindFragment
 * selection page, depending on the unbound list and the returned id. Event subscriptions start in
 * initData and end in onDestroy.
 */
package com.alderel.watch.international.dolphin.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alderel.watch.international.dolphin.event2.RxBus;
import com.alderel.watch.international.dolphin.event.EventBabyListWithTag;
import com.alderel.watch.international.dolphin.presenter3.BabyBindBySNPresenter;
import com.alderel.watch.international.dolphin.util.AppSettings;
import com.alderel.watch.international.dolphin.util.CommonUtils;
import com.alderel.watch.international.dolphin.util.LogUtils;
import com.alderel.watch.international.dolphin.cache2.ErrorMessages;
import com.alderel.watch.international.dolphin.module.bean.BabyBean;
import com.alderel.watch.international.dolphin.module.bean.FamilyBean;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseBindBaby;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseFamilyInfoBean;
import com.alderel.watch.international.dolphin.ui.activity.base.BaseActivity;
import com.alderel.watch.international.dolphin.ui.fragment.BabyBindFragment;
import com.alderel.watch.international.dolphin.ui.view.IconEditText;
import com.alderel.watch.international.dolphin.ui.view.TntToolbar;

import java.util.List;

import vn.masscom.gpskidwatch.R;

public class BabyBindBySNActivity extends BaseActivity<BabyBindBySNPresenter> implements View.OnClickListener {

    private IconEditText snInput;
    private TntToolbar toolbar;
    /**
     * Unbound children, held until the bind reply arrives. onBindSuccess passes them on with the
     * serial number.
     */
    private List<BabyBean> babyList;

    /**
     * With a cached family, the unbound list is computed locally and binding starts at once.
     * Without one, the bind call waits until onBabyListLoaded receives the server's list.
     */
    private void loadBindData(){
        FamilyBean family = AppSettings.getInstance(context).getFamily();
        if(null == family){
            loadingDialog.show();
            String token = CommonUtils.getToken(context);
            presenter.loadFamilyInfo(context, token);
        }else{
            LogUtils.info("jdoe从缓冲获取未绑定数据");
            babyList = CommonUtils.getUnboundBabies(family);
            String token = CommonUtils.getToken(context);
            presenter.bindBaby(token, snInput.getText().toString().trim());
        }
    }

    /**
     * An empty or whitespace-only serial number is rejected with a toast before any request.
     */
    private void checkSnAndBind(View view){
        if(TextUtils.isEmpty(snInput.getText().toString().trim())){
            showToast(getString(R.string.emptyErrForm, getString(R.string.sn)));
            return;
        }

        loadBindData();
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        toolbar = findViewById(R.id.toolbar);
        TextView submitButton = toolbar.getTvRight();
        toolbar.setRightButton(getString(R.string.submit), this);
        submitButton.setOnClickListener(this);
        snInput = findViewById(R.id.et_sn_number);

        presenter.subscribeEvents();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_baby_bind_by_sn;
    }

    @Override
    public BabyBindBySNPresenter getPresenter() {
        return new BabyBindBySNPresenter(this);
    }

    public void onBindFailed(ResponseBindBaby result) {
        final int messageId = ErrorMessages.getResId(result.errcode);
        if(messageId > 0){
            showToastResource(messageId);
        }else{
            showToast(getString(R.string.failedForm, getString(R.string.addNewBaby)));
        }
    }

    /**
     * If no unbound children exist: a positive id goes straight to MainActivity and broadcasts the
     * binding; otherwise the returned bean opens BabyAddActivity so its profile can be completed.
     * If unbound children exist, they are posted with the serial number and the selection fragment
     * opens.
     */
    public void onBindSuccess(BabyBean result) {
        if(null == babyList || babyList.size() == 0){
            if(result.id > 0){
                openActivity(MainActivity.class);
                RxBus.getInstance().post("http_family_bind_baby");
                RxBus.getInstance().post("forcebinddestory");
                RxBus.getInstance().post("zbardestory");
                finish();
            }else{
                startActivity(BabyAddActivity.createIntent(context, result));
            }

            return;
        }
        CommonUtils.postEventIfNotNull(new EventBabyListWithTag(snInput.getText().toString().trim(), babyList));
        openFunctionDetails(BabyBindFragment.class);
    }

    /**
     * The bind call is made only after the list arrives, so onBindSuccess sees the same list this
     * method stored.
     */
    public void onBabyListLoaded(List<BabyBean> bindBabies, List<BabyBean> unboundBabies) {
        loadingDialog.dismiss();
        // 先保存结果，等bindBaby API返回后再传递个选择列表页面
        babyList = unboundBabies;
        String token = CommonUtils.getToken(context);
        presenter.bindBaby(token, snInput.getText().toString().trim());
    }

    /**
     * Only the failure case of the family load arrives here. It shows the server's error when a
     * response exists, or a generic load failure when it does not.
     */
    public void onFamilyInfoLoaded(ResponseFamilyInfoBean result) {
        loadingDialog.dismiss();
        LogUtils.debug("获取宝贝数据失败");
        if(null != result){
            ErrorMessages.showError(context, result);
        }else{
            showToast(getString(R.string.loadFailed));
        }
    }

    @Override
    public void onClick(View v) {
        // Only the view with id toolbar_tx_ok triggers the check-and-bind step. Other ids are
        // ignored.
        switch (v.getId()){
            case R.id.toolbar_tx_ok:
                checkSnAndBind(v);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with subscribeEvents in initData, so the presenter stops receiving events once the
        // screen is gone.
        presenter.unsubscribe();
    }
}
