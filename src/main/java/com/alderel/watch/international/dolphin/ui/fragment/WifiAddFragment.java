/*
 * A form that sends a Wi-Fi network to the watch. The mode comes from the "type_op" boolean in the
 * activity's "bundle_data" extra. In manual mode the user types an SSID and picks a security mode
 * from SECURITY_MODES; otherwise a WifiBean from the same bundle supplies the network and only the
 * password field is shown. Submitting goes through onClick to presenter.addWifi and hides the
 * submit button. The presenter's results come back through onWifiOpConfirm, onWifiAuthResult,
 * onAddWifiError and onAddWifiFailed, which write status text into tip_tv or show toasts and bring
 * the button back.
 */
package com.alderel.watch.international.dolphin.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;

import com.alderel.watch.international.dolphin.module.bean.WifiBean;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseAddWifiBean;
import com.alderel.watch.international.dolphin.module.bean.tcp.WifiOpCnfBean;
import com.alderel.watch.international.dolphin.presenter3.WifiAddPresenter;
import com.alderel.watch.international.dolphin.ui.activity.FunctionDetailsActivity;
import com.alderel.watch.international.dolphin.ui.fragment.base.BaseMvpFragment;
import com.alderel.watch.international.dolphin.util.ToastHelper;
import com.alderel.watch.international.dolphin.cache2.ErrorMessages;
import com.alderel.watch.international.dolphin.cache2.HttpUtils.ResponseBean;

import vn.masscom.gpskidwatch.R;

public class WifiAddFragment extends BaseMvpFragment<WifiAddPresenter> implements View.OnClickListener{

    /**
     * The spinner shows these in this order, and onClick indexes this array by the selected
     * position. Position 0, "OPEN", is the one mode treated as needing no password.
     */
    public static final String[] SECURITY_MODES = {
            "OPEN", "WEP", "WPA2-PSK", "WPA2", "WPA-PSK", "WPA", "WAPI-PSK", "WAPI"
    };



    @BindView(R.id.et_name)
    EditText et_name;
    @BindView(R.id.et_pwd)
    EditText et_pwd;
    @BindView(R.id.safe_btn)
    Spinner safe_btn;
    @BindView(R.id.name_layout)
    View name_layout;
    @BindView(R.id.safe_layout)
    View safe_layout;
    @BindView(R.id.pwd_layout)
    View pwd_layout;
    @BindView(R.id.tip_tv)
    TextView tip_tv;


    /**
     * Set from the bundle in initViews; it chooses the title, which layouts are visible and which
     * fields onClick copies into wifiInfo.
     */
    boolean manualMode = false;
    /**
     * Starts empty for manual entry; in list mode it is replaced by the bean from the bundle.
     */
    WifiBean wifiInfo = new WifiBean();

    private void initToolbar() {
        FunctionDetailsActivity activity = getDetailsActivity();

        if (activity != null) {

            TextView mTitle = activity.getTitleView();
            View mLeftIcon = activity.initLeftIcon();
            mLeftIcon.setOnClickListener(this);

            // The right toolbar text acts as the submit button, and its clicks go to onClick.
            TextView mRightText = activity.showRightText();
            if (mRightText != null) {
                mRightText.setOnClickListener(this);
                mRightText.setText(R.string.submit);
            }

            if (mTitle != null) {
                mTitle.setText(getString(manualMode?R.string.addWifiByHand:R.string.wifiPasswordHolder));
            }
        }
    }

    /**
     * Hides the submit button while a request is pending, and shows it again on each failure or
     * authentication result.
     */
    private void setOkButtonVisible(boolean visible) {
        FunctionDetailsActivity activity = getDetailsActivity();
        if (activity != null) {
            TextView mRightText = activity.showRightText();
            if (mRightText != null) {
                mRightText.setVisibility(visible?View.VISIBLE:View.GONE);
            }
        }
    }

    /**
     * Always shows the raw code and message. Code 1113 is shown as a network error; other codes
     * get a toast only when ErrorMessages maps them to a resource id above 0.
     */
    public void onAddWifiError(ResponseBean error) {
        loadingDialog.dismiss();
        setOkButtonVisible(true);
        showMessage(error.errcode + " | " + error.errmsg);
        int resId = ErrorMessages.getResId(error.errcode);

        if (error.errcode == 1113) {
            showNetworkError();
        } else if (resId > 0) {
            showToastRes(resId);
        }
    }





    @Override
    protected int getLayoutId() {
        return R.layout.fragment_add_settings;
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // Subscribing happens here and is undone in onDestroy.
        presenter.subscribeEvents();
    }

    @Override
    protected void initViews() {
        super.initViews();
        // The activity must have started this screen with a "bundle_data" bundle.
        Bundle bundle = getActivity().getIntent().getBundleExtra("bundle_data");
        manualMode = bundle.getBoolean("type_op");
        if(!manualMode){
            wifiInfo = (WifiBean) bundle.getSerializable("type_wifi_bean");
            if(wifiInfo == null){
                showToast(getString(R.string.unknownErr));
                closeActivity();
            }
        }
        initToolbar();

        if(manualMode){
            safe_layout.setVisibility(View.VISIBLE);
            ArrayAdapter adapter = new ArrayAdapter(context,android.R.layout.simple_list_item_1,SECURITY_MODES);
            safe_btn.setAdapter(adapter);
            safe_btn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // OPEN needs no password, so its field is hidden; every other mode shows it.
                    if(position == 0){
                        //不需要密码
                        pwd_layout.setVisibility(View.GONE);
                    }else{
                        pwd_layout.setVisibility(View.VISIBLE);
                    }
                }
                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            // The spinner starts at OPEN.
            safe_btn.setSelection(0);
        }else{
            name_layout.setVisibility(View.GONE);
            safe_layout.setVisibility(View.GONE);
            pwd_layout.setVisibility(View.VISIBLE);
        }

    }



    public void onAddWifiSuccess(ResponseAddWifiBean info){
    }

    public void onAddWifiFailed(ResponseAddWifiBean error) {
        // The failed response is reported the same way as any other error.
        onAddWifiError(error);
    }

    public void onWifiOpConfirm(WifiOpCnfBean op){
        // On success the submit button stays hidden while the watch authenticates; on failure the
        // button comes back.
        if(op.getOpRes() == WifiOpCnfBean.OP_RES_OK){
            //添加成功
            tip_tv.setText(R.string.waitWatchAuth);
        }else{
            //添加失败
            tip_tv.setText(R.string.addFailed);
            setOkButtonVisible(true);
        }
    }

    public void onWifiAuthResult(WifiOpCnfBean op){
        // The button comes back for every authentication result; only AUTH_RES_OK closes the
        // screen, and codes not listed leave tip_tv unchanged.
        setOkButtonVisible(true);
        switch (op.getAuthRes()){
            case WifiOpCnfBean.AUTH_RES_OK:
                tip_tv.setText(R.string.wifiAuthRes1);
                closeActivity();
                break;
            case WifiOpCnfBean.AUTH_RES_NOT_FOUND:
                tip_tv.setText(R.string.wifiAuthRes2);
                break;
            case WifiOpCnfBean.AUTH_RES_PASSWORD_ERROR:
                tip_tv.setText(R.string.wifiAuthRes3);
                break;
            case WifiOpCnfBean.AUTH_RES_AUTHENTICATION_FAILED:
                tip_tv.setText(R.string.wifiAuthRes4);
                break;
        }
    }



    @Override
    public WifiAddPresenter getPresenter() {
        return new WifiAddPresenter(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.toolbar_iv_left:
                closeActivity();
                break;
            case R.id.toolbar_tx_ok:
                // In manual mode the typed SSID, the selected mode name and a password-needed flag
                // (0 for OPEN, 1 otherwise) are copied into wifiInfo; in list mode the bundle's
                // bean is sent as it is.
                if(manualMode){
                    //名字
                    wifiInfo.setSsid(et_name.getText().toString());

                    //安全方式,0 OPEN,1 WEP,2 WPA2-PSK,3 WPA2,4 WPA-PSK,5 WPA,6 WAPI-PSK,7 WAPI
                    wifiInfo.setAuthMode(SECURITY_MODES[safe_btn.getSelectedItemPosition()]);

                    //是否需要密码
                    wifiInfo.setPasswdNeeded(safe_btn.getSelectedItemPosition()==0?0:1);
                }


                String pwd =et_pwd.getText().toString().trim();
                // A password is required to be at least 8 characters, except manual OPEN. Manual
                // OPEN with an empty password is sent; WPA2 with 7 characters shows the too-short
                // toast; list mode always needs 8 or more.
                if((manualMode && safe_btn.getSelectedItemPosition()==0) || pwd.length() >= 8){
                    presenter.addWifi(context,wifiInfo,pwd,manualMode);
                    setOkButtonVisible(false);
                    //接下来等待结果
                    tip_tv.setText(R.string.wifiAuthing);
                }else{
                    //密码太短
                    ToastHelper.getInstance().showToastResId(R.string.wifiPasswordShortErr);
                }

                break;
        }
    }

    @Override
    public void onDestroy() {
        // Unsubscribing happens before the base class tears down.
        if(presenter!=null){
            presenter.unsubscribe();
        }
        super.onDestroy();
    }
}
