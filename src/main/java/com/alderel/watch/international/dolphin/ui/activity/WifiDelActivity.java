/*
 * Deletes one saved Wi-Fi record of a child's watch. newIntent packs the child and the Wi-Fi entry
 * as serializable extras, and onCreate reads them back. onCreate then sets the layout, binds
 * views, shows the SSID as title and wires the delete button. A tap sends the delete request, and
 * the screen closes only when it succeeds.
 */
package com.alderel.watch.international.dolphin.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.alderel.watch.international.dolphin.module.bean.BabyBean;
import com.alderel.watch.international.dolphin.module.bean.WifiBean;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseDeleteWifiBean;
import com.alderel.watch.international.dolphin.ui.view.TntToolbar;
import com.alderel.watch.international.dolphin.util.CommonUtils;
import com.alderel.watch.international.dolphin.util.ToastHelper;
import com.alderel.watch.international.dolphin.cache2.HttpUtils;

import java.io.Serializable;

import vn.masscom.gpskidwatch.R;

public class WifiDelActivity extends AppCompatActivity implements View.OnClickListener {

    private BabyBean baby;
    private WifiBean wifi;
    private TntToolbar toolbar;
    private View deleteButton;

    private void bindViews() {
        toolbar = findViewById(R.id.toolbar);
        deleteButton = findViewById(R.id.btn_delete);
    }

    /**
     * The keys baby and wifi must match the ones read in onCreate.
     */
    public static Intent newIntent(Context context, BabyBean baby, WifiBean wifiBean) {
        Intent intent = new Intent(context, WifiDelActivity.class);
        intent.putExtra("baby", baby);
        intent.putExtra("wifi", wifiBean);
        return intent;
    }

    private void setListeners() {
        deleteButton.setOnClickListener(this);
    }

    private void showWifiTitle() {
        // Without a Wi-Fi entry, the toolbar keeps the title from its layout.
        if (wifi == null) {
            return;
        }
        toolbar.getTitle().setText(wifi.getSsid());
    }

    private void onDeleteClicked(View view) {
        // Both extras are required; if either was missing or of another type, the tap does
        // nothing.
        if (wifi != null && baby != null) {
            deleteWifi(WifiDelActivity.this, baby.getId(), wifi.getSsid(), wifi.getBssid());
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_delete:
                onDeleteClicked(view);
                break;
        }
    }

    /**
     * 删除WIFI记录
     */
    public void deleteWifi(final Context ctx, final long babyId, String SSID, String BSSID) {
        // The baby id is sent as text together with both SSID and BSSID. On success the activity
        // finishes; on a business error it stays open and shows a failure toast.
        String token = CommonUtils.getToken(ctx);
        HttpUtils.deleteWifi(token, String.valueOf(babyId), SSID, BSSID, new HttpUtils.ResponseCallback<ResponseDeleteWifiBean>(ctx, ResponseDeleteWifiBean.class) {
            @Override
            protected void onBusinessError(ResponseDeleteWifiBean errorInfo) {
                ToastHelper.getInstance().showToastResId(R.string.deleteFailed);
            }

            @Override
            protected void onSuccess(ResponseDeleteWifiBean data) {
                WifiDelActivity.this.finish();
            }
        }, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            // Each extra is kept only if it has the expected type, so a wrong or absent extra
            // leaves the field null.
            Serializable obj = intent.getSerializableExtra("baby");
            if (obj != null && obj instanceof BabyBean) {
                baby = (BabyBean) obj;
            }
            obj = intent.getSerializableExtra("wifi");
            if (obj != null && obj instanceof WifiBean) {
                wifi = (WifiBean) obj;
            }
        }
        // The layout must be set before bindViews looks up the toolbar and the button.
        setContentView(R.layout.activity_wifi_del);
        bindViews();
        showWifiTitle();
        setListeners();
    }
}
