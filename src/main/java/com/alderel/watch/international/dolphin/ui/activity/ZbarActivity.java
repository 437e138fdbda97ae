/*
 * Scans a QR code from the camera or from a gallery image, either to bind a child's watch or to
 * pass an invitation code on to joining a family. A decoded string goes to onScanResult, which
 * hands only matching http codes to the presenter; onQrCodeResult then starts binding or extracts
 * a join code. Binding needs the family's unbound babies, taken from the cached family or loaded
 * through the presenter, and onBindBabyResult picks the next screen. The camera and scan line run
 * between onResume and onPause, and a bus event or a successful bind closes the screen.
 */
package com.alderel.watch.international.dolphin.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.bertsir.zbar.CameraPreview;
import cn.bertsir.zbar.view.ScanView;

import com.valmedex.client.util.ThreadUtil;
import com.alderel.watch.international.dolphin.event.EventBabyListWithTag;
import com.alderel.watch.international.dolphin.event.EventMessage;
import com.alderel.watch.international.dolphin.event2.RxBus;
import com.alderel.watch.international.dolphin.event2.RxEvent;
import com.alderel.watch.international.dolphin.presenter.QrCodePresenter;
import com.alderel.watch.international.dolphin.util.AppSettings;
import com.alderel.watch.international.dolphin.util.CommonUtils;
import com.alderel.watch.international.dolphin.util.LogUtils;
import com.alderel.watch.international.dolphin.cache2.ErrorMessages;
import com.alderel.watch.international.dolphin.module.bean.BabyBean;
import com.alderel.watch.international.dolphin.module.bean.FamilyBean;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseBindBaby;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseFamilyInfoBean;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseQrCode;
import com.alderel.watch.international.dolphin.ui.activity.base.BaseActivity;
import com.alderel.watch.international.dolphin.ui.dialog.ConfirmDialog;
import com.alderel.watch.international.dolphin.ui.fragment.BabyBindFragment;
import com.alderel.watch.international.dolphin.ui.view.TntToolbar;

import java.io.IOException;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscription;
import rx.functions.Action1;

import vn.masscom.gpskidwatch.R;

public class ZbarActivity extends BaseActivity<QrCodePresenter> implements View.OnClickListener, cn.bertsir.zbar.ScanCallback {
    private CameraPreview cameraPreview;
    private ScanView scanView;
    private View bindBabyButton;
    private View flashView;
    private View albumView;
    /**
     * vibrateOn and soundOn are reset on every resume; soundOn is false unless the ringer is in
     * normal mode.
     */
    private boolean vibrateOn;
    private boolean soundOn;
    private MediaPlayer mediaPlayer;
    /**
     * Set from the sticky EventMessage. The value main makes a join code show a confirm dialog
     * instead of opening the join screen.
     */
    private String fromTab;
    public Subscription busSubscription;
    /**
     * The code that passed the server check, kept for the bind request and for the event handed to
     * the bind fragment.
     */
    private String qrCode;
    private TextView scanTip;
    private View joinFamilyButton;
    /**
     * Unbound babies of the family. When this is empty, the bind result alone decides the route;
     * otherwise the choice goes to BabyBindFragment.
     */
    private List<BabyBean> babyList;

    /**
     * Rewinds after each play so the next feedback starts the beep from the beginning.
     */
    private final MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer mediaPlayer) {
            mediaPlayer.seekTo(0);
        }
    };

    private void prepareBeep() {
        // The player is built once and reused across resumes, and not built at all while sound is
        // off.
        if (soundOn && mediaPlayer == null) {
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(completionListener);

            AssetFileDescriptor file = getResources().openRawResourceFd(
                    R.raw.beep);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(),
                        file.getStartOffset(), file.getLength());
                file.close();
                mediaPlayer.setVolume(0.5F, 0.5F);
                mediaPlayer.prepare();
            } catch (IOException e) {
                // If the sound cannot be loaded, the player is dropped and feedback only vibrates.
                mediaPlayer = null;
            }
        }
    }

    //查询是否有宝贝绑定
    private void handleFamily() {
        FamilyBean familyBean = AppSettings.getInstance(context).getFamily();
        // With a cached family, the bind request goes out at once. Otherwise the family is loaded
        // first, and onBabyListLoaded stores the list and then sends the bind request.
        if (familyBean == null) {//如果缓冲没有未绑定的宝贝数据，则向网络请求
            String token = CommonUtils.getToken(context);
            presenter.loadFamilyInfo(context, token);
        } else {//缓冲有未绑定的宝贝数据
            LogUtils.info("jdoe从缓冲获取未绑定数据");
            babyList = CommonUtils.getUnboundBabies(familyBean);
            String token = CommonUtils.getToken(context);
            presenter.bindBaby(token, qrCode);
        }
    }

    private void subscribeToBus() {
        // onBindBabyResult posts zbardestory after a successful bind, so every open scan screen,
        // this one included, closes. The subscription is released in onDestroy.
        busSubscription = RxBus.getInstance().observeMainEvents().subscribe(new Action1<RxEvent>() {
            @Override
            public void call(RxEvent event) {
                if ("zbardestory".equals(event.tag)) {
                    ZbarActivity.this.finish();
                }
            }
        });
    }

    private void bindViews() {
        cameraPreview = findViewById(R.id.camera_preview);
        scanView = findViewById(R.id.scan_view);
        joinFamilyButton = findViewById(R.id.btn_join_family_by_join_code);
        bindBabyButton = findViewById(R.id.btn_bind_baby_by_sn);
        flashView = findViewById(R.id.iv_flash);
        albumView = findViewById(R.id.iv_album);
        // Scanning starts as soon as the views are bound; corners and line take the theme color.
        scanView.setType(1);
        scanView.startScan();

        scanView.setCornerColor(getResources().getColor(R.color.theme_color));
        scanView.setLineSpeed(3000);
        scanView.setLineColor(getResources().getColor(R.color.theme_color));
        scanTip = findViewById(R.id.tv_scan_tip);
    }

    private void jumpToJoinFamily(String joinCode) {
        // From the main tab the user only sees a confirm dialog. Elsewhere the join screen opens
        // with the code, which is empty when the button was used instead of a scan.
        if (fromTab.equals("main")) {//在main页面提示退出登录
            ConfirmDialog.show(ZbarActivity.this, getString(R.string.tips), getString(R.string.exitThenJoinOther), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            }, null);

        } else {//在其他页面，则直接跳到加入宝贝页面
            Intent intent = new Intent(context, JoinFamilyByInvitedCodeActivity.class);
            intent.putExtra("extra_invited_code", joinCode);
            startActivity(intent);
        }
    }

    private void feedback() {
        // Sound plays only when it is enabled and the player was prepared; vibration lasts 200 ms.
        if (soundOn && mediaPlayer != null) {
            mediaPlayer.start();
        }
        if (vibrateOn) {
            Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(200);
        }
    }

    @Override
    public void onPermissionGranted(String permission) {
        super.onPermissionGranted(permission);
        // Once read permission is granted, the picker opens with request code 1, the code
        // onActivityResult checks.
        CommonUtils.pickImage(this, 1);
    }

    @Override
    protected boolean hasStoragePermission() {
        // Below API 29 no check is made. From 29 on, the read permission must be granted, and 0 is
        // the granted result.
        return Build.VERSION.SDK_INT < 29
                || androidx.core.content.ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") == 0;
    }

    @Override
    protected void initView() {
        super.initView();
        // The buttons are assigned in bindViews, called from initData, so initData must run before
        // this method.
        bindBabyButton.setOnClickListener(this);
        joinFamilyButton.setOnClickListener(this);
        flashView.setOnClickListener(this);
        albumView.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Registering here lets the sticky EventMessage posted before launch arrive and set
        // fromTab.
        CommonUtils.registerEventBus(this);
        subscribeToBus();
        final TntToolbar toolbar = findViewById(R.id.toolbar);
        toolbar.getTitle().setText(getString(R.string.bindBySN));
        toolbar.getIvLeft().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ZbarActivity.this.finish();
            }
        });
        bindViews();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void handlerEventMainToZxing(EventMessage msg) {
        if (msg == null) return;
        fromTab = msg.getMessage();
    }

    @Override
    public QrCodePresenter getPresenter() {
        return new QrCodePresenter(this);
    }

    /**
     * 二维码检测结果
     */
    public void onQrCodeResult(ResponseQrCode response, String qrCode) {
        if (response == null) {
            return;

        }

        // Error code 0 means the check ran. A legal code then stops the camera and starts binding.
        if (response.getErrcode() == 0) {
            if (response.getData() != null && response.getData().isLegalQrCode()) {
                feedback(); //提醒一下用户已扫码
                // onPause is called directly to stop the camera and the scan line while binding is
                // in progress.
                onPause();
                this.qrCode = qrCode;
                handleFamily();
            } else {
                String identify = "download?code=";
                int index = qrCode.indexOf(identify);
                // index must be above 0, so the marker cannot sit at the very start. For a string
                // ending in download?code=AB12, the join code is AB12.
                if (index > 0) {
                    String joinCode = qrCode.substring(index + identify.length());

                    jumpToJoinFamily(joinCode);
                } else {
                    // Neither a watch code nor an invitation, so scanning restarts through
                    // onResume.
                    onResume();
                }
            }
        } else {
            // A known error code shows its own message and any other code a generic one; either
            // way the screen closes.
            int resourceId = ErrorMessages.getResId(response.errcode);
            if (resourceId > 0) {
                showToastResource(resourceId);
            } else {
                showToast(context.getString(R.string.unknownErr));
            }
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            if (data != null) {
                // The picked image's URI is turned into a file path. Decoding runs off the main
                // thread, on a thread named after the path.
                final String photo_path = cn.bertsir.zbar.utils.GetPathFromUri.getPath(this, data.getData());
                //根据图片地址解析二维码
                ThreadUtil.runOnNamedThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // An empty path reports an error without decoding.
                            if (TextUtils.isEmpty(photo_path)) {
                                showToastResource(R.string.unknownErr);
                                return;
                            }
                            final String code = cn.bertsir.zbar.utils.QRUtils.getInstance().decodeQRcode(photo_path);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (!TextUtils.isEmpty(code)) {
                                        onScanResult(code);
                                    } else {
                                        // If the first decoder finds nothing, a second decoder is
                                        // tried on the main thread before failure is reported.
                                        String fallbackCode = cn.bertsir.zbar.utils.QRUtils.getInstance().decodeQRcodeByZxing(photo_path);
                                        if (!TextUtils.isEmpty(fallbackCode)) {
                                            onScanResult(fallbackCode);
                                        } else {
                                            showToastResource(R.string.unknownErr);
                                        }
                                    }
                                }
                            });
                        } catch (Exception e) {
                            LogUtils.error(tag, e.getMessage(), e);
                            showToastResource(R.string.unknownErr);
                        }
                    }
                }, "REQUEST_IMAGE_GET-" + photo_path);
            }
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_join_family_by_join_code:
                jumpToJoinFamily("");
                break;
            case R.id.btn_bind_baby_by_sn:
                startActivity(new Intent(ZbarActivity.this, BabyBindBySNActivity.class));
                break;
            case R.id.iv_album:
                // From Android 10 on, the picker opens only with read permission. Otherwise
                // permission is requested, and onPermissionGranted opens the picker later.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    //android 10系统相册访问需要申请存储权限
                    if (hasStoragePermission()) {
                        CommonUtils.pickImage(this, 1);
                    } else {
                        checkAndRequestPermissions("android.permission.READ_EXTERNAL_STORAGE");
                    }
                } else {
                    //从app相册中选择图片并识别二维码
                    CommonUtils.pickImage(this, 1);
                }
                break;
            case R.id.iv_flash:
                cameraPreview.setFlash();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        if (busSubscription != null && !busSubscription.isUnsubscribed()) {
            busSubscription.unsubscribe();
        }
        CommonUtils.unregisterEventBus(this);
        // The flash is switched off before the camera stops so it does not stay lit.
        cameraPreview.setFlash(false);
        cameraPreview.stop();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        cameraPreview.setFlash(false);
        cameraPreview.stop();
        scanView.stopScan();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume re-attaches this activity as the scan callback and restarts the camera,
        // which onPause or onQrCodeResult stopped.
        cameraPreview.setScanCallback(this);
        cameraPreview.start();
        scanView.startScan();

        // 扫描二维码后提醒用户有声音有震动
        soundOn = true;
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            soundOn = false;
        }
        prepareBeep();
        vibrateOn = true;
    }

    /**
     * 绑定宝贝的结果
     */
    public void onBindBabyResult(ResponseBindBaby response) {
        // On success with no unbound babies, a positive id opens the main screen, notifies the bus
        // and closes this screen and the force-bind screen. Any other id opens the add-baby screen
        // with the returned data.
        if (response.getErrcode() == 0 && response.getData() != null) {
            if (babyList == null || babyList.size() == 0) {
                if (response.getData().id > 0) {
                    openActivity(MainActivity.class);
                    RxBus.getInstance().post("http_family_bind_baby");
                    RxBus.getInstance().post("forcebinddestory");
                    RxBus.getInstance().post("zbardestory");
                    finish();
                } else {
                    startActivity(BabyAddActivity.createIntent(context, response.getData()));
                }

            } else {
                // With unbound babies present, the code and the list are posted for
                // BabyBindFragment to choose from.
                CommonUtils.postEventIfNotNull(new EventBabyListWithTag(qrCode, babyList));
                openFunctionDetails(BabyBindFragment.class);
            }
        } else {
            // On failure, a known error message or a network error is shown, and the screen
            // closes.
            int resourceId = ErrorMessages.getResId(response.errcode);
            if (resourceId > 0) {
                showToastResource(resourceId);
            } else {
                showToast(getString(R.string.networkErr));
            }
            finish();
        }
    }

    @Override
    public void onScanResult(String result) {
        if (!TextUtils.isEmpty(result)) {
            scanView.stopScan();
            // Only strings that start with http and contain one of the two expected host names are
            // checked with the server; anything else restarts scanning.
            if (result.startsWith("http") && (result.contains("watchmaker.example") || result.contains("reseller.example"))) {
                String token = CommonUtils.getToken(context);
                presenter.fetchQrCode(token, result);
            } else {
                onResume();
            }
        }
    }

    /**
     * @param babyList 宝贝列表
     */
    public void onBabyListLoaded(int errorcode, List<BabyBean> myBabyList, List<BabyBean> babyList) {
        // On error, a message appears only for a known code, and no bind is attempted.
        if (errorcode != 0) {
            int resourceId = ErrorMessages.getResId(errorcode);
            if (resourceId > 0) {
                showToastResource(resourceId);
            }
            return;
        }
        this.babyList = babyList;
        String token = CommonUtils.getToken(context);
        presenter.bindBaby(token, qrCode);
    }

    public void onFamilyInfoLoaded(ResponseFamilyInfoBean response) {
        LogUtils.error("获取宝贝数据失败");
        showToast(getString(R.string.unknownErr));
        finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_zbar;
    }
}
