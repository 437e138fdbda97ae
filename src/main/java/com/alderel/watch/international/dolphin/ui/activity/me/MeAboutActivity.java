/*
 * Shows the about screen: the app version, rows that open the store listing, the privacy policy
 * and FAQ pages in a web view, and a developer screen. initData looks up every view and fills in
 * the version text. initView then attaches click and touch listeners to those same fields, so it
 * needs initData to have run first. Holding the logo for at least eight seconds turns on the
 * developer flag in AppSettings and opens the developer screen. Once the flag is set, the
 * developer row is shown whenever this screen is built again.
 */
package com.alderel.watch.international.dolphin.ui.activity.me;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alderel.watch.international.dolphin.presenter.base.BasePresenter;
import com.alderel.watch.international.dolphin.ui.activity.DeveloperActivity;
import com.alderel.watch.international.dolphin.ui.activity.WebActivity;
import com.alderel.watch.international.dolphin.ui.activity.base.BaseActivity;
import com.alderel.watch.international.dolphin.util.AppSettings;
import com.alderel.watch.international.dolphin.util.CommonUtils;
import com.alderel.watch.international.dolphin.appinfo.AppVersionUtil;

import q.rorbin.badgeview.QBadgeView;

import vn.masscom.gpskidwatch.R;

/**
 * 关于
 *
 */
public class MeAboutActivity extends BaseActivity implements View.OnClickListener {

    private TextView versionsText;
    private TextView versionFormText;

    private View checkUpdateView;
    private View updateVcView;
    private View privacyPolicyView;
    private View faqView;
    private View developView;
    private ImageView logoImage;

    private QBadgeView badge;

    private boolean enabled=false;
    private long lastTouchTime =0 ;
    /**
     * Minimum time in milliseconds between press and release on the logo before the developer
     * entry opens; a release after 7999 ms does nothing.
     */
    private long longPressThresholdMs = 8000;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }

    /**
     * Sets the badge count to zero, and does nothing while no badge has been assigned.
     */
    private void clearBadge(){
        if (badge != null) {
            badge.setBadgeNumber(0);
        }
    }

    @Override
    public BasePresenter getPresenter() {
        // This screen makes no presenter calls, so none is created.
        return null;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void initView() {
        super.initView();

        // These fields are assigned in initData; the listener calls need the views to have been
        // found already.
        updateVcView.setOnClickListener(this);
        checkUpdateView.setOnClickListener(this);
        privacyPolicyView.setOnClickListener(this);
        faqView.setOnClickListener(this);
        developView.setOnClickListener(this);

        // 长按8秒 显示开发入口
        logoImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only press and release are handled; moves and cancels leave the stored press
                // time as it is.
                switch (event.getAction()) {
                    // 按下
                    case MotionEvent.ACTION_DOWN:
                        // Stored in a field so the matching release can measure how long the
                        // finger stayed down.
                        lastTouchTime = System.currentTimeMillis();
                        break;
                    // 松开
                    case MotionEvent.ACTION_UP:
                        // Example: down at 1000 ms and up at 9500 ms gives 8500 ≥ 8000, so
                        // developer mode opens; up at 5000 ms gives 4000, and nothing happens.
                        if(System.currentTimeMillis() - lastTouchTime >= longPressThresholdMs ){
                            // 打开开发模式功能
                            AppSettings.peekInstance().setDevelopFunEnable(true);
                            // 打开开发界面
                            startActivity(new Intent(context,DeveloperActivity.class));
                        }
                        break;
                }
                // Returning true for the down event is what keeps the later up event coming to
                // this listener.
                return true;
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        updateVcView = findViewById(R.id.update_vc);
        versionsText = findViewById(R.id.versions);
        versionFormText = findViewById(R.id.version_form_text);
        checkUpdateView = findViewById(R.id.check_update);
        privacyPolicyView=findViewById(R.id.view_privacy_policy);
        faqView = findViewById(R.id.view_faq);
        logoImage = findViewById(R.id.iv_logo);
        developView=findViewById(R.id.view_develop);

        faqView.setVisibility(View.VISIBLE);
        // The developer row appears only if the flag was set earlier, for instance by the long
        // press on a previous visit.
        developView.setVisibility(AppSettings.peekInstance().isDevelopFunEnabled()?View.VISIBLE:View.GONE);

        versionsText.setText(AppVersionUtil.getVersionName(this));
        String version = AppVersionUtil.getVersionName(context);
        // An empty or null version name falls back to the localized unknown text, so both labels
        // still show something.
        if(TextUtils.isEmpty(version)){
            version=getString(R.string.unknown);
        }

        logoImage.setImageResource( R.mipmap.ic_logo_kidwatch);
        // The format string receives the version, or the fallback text, as its argument.
        versionFormText.setText(getString(R.string.masscomVersionForm,version));
        versionsText.setText(version);

    }
    /**
     * 检查更新
     *
     */
    public void checkUpdate(Context context) {
        // Hands off to the store-page helper; no version comparison happens here.
        CommonUtils.goToMarket(context);
    }

    @Override
    public void onClick(View view) {
        // Both update rows share one branch that clears the badge and then opens the store.
        switch (view.getId()) {
            case R.id.check_update:
            case R.id.update_vc:
                clearBadge();
                checkUpdate(MeAboutActivity.this);
                break;

            // Opens the hosted policy page inside the app's web screen, under the localized title.
            case R.id.view_privacy_policy:
                WebActivity.start(
                        this,
                        getString(R.string.privacy),
                        "http://cms.example:8084/download/Privacy_V3.htm"
                );
                break;

            // Opens the hosted help page in the same web screen, under the localized help title.
            case R.id.view_faq:
                WebActivity.start(
                        this,
                        getString(R.string.help),
                        "http://cms.example:8084/download/FAQ_V2.htm"
                );
                break;

            // Reachable only while the developer row is visible, which requires the developer
            // flag.
            case R.id.view_develop:
                // 打开开发界面
                startActivity(new Intent(context,DeveloperActivity.class));
                break;
        }
    }
}
