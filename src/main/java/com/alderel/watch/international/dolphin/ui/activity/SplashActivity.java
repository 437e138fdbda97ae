/*
 * Runs the launch screen. Once Google Play services reports it is available, it records the device
 * language and then shows either a three-page guide (first run) or a fading splash view. On
 * Android 6.0 and later it asks for runtime permissions before making that choice. After the fade,
 * a member-info request goes through SplashPresenter. The public callbacks onTokenLegal,
 * onTokenIllegal, onFamilyInfoLoaded and onFamilyInfoFailed then lead on to the login page, the
 * binding hint screen or MainActivity. The "need_guide" flag in the "config" preferences is shared
 * by isGuideShown and the guide's finish button, and it decides which of the two layouts is
 * visible.
 */
package com.alderel.watch.international.dolphin.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.alderel.watch.international.dolphin.AbsSuperApplication;
import com.alderel.watch.international.dolphin.TntApplication;
import com.alderel.watch.international.dolphin.event2.RxBus;
import com.alderel.watch.international.dolphin.presenter2.SplashPresenter;
import com.alderel.watch.international.dolphin.util.AppSettings;
import com.alderel.watch.international.dolphin.util.CommonUtils;
import com.alderel.watch.international.dolphin.util.LogUtils;
import com.alderel.watch.international.dolphin.util.PushManager;
import com.alderel.watch.international.dolphin.util.StatusBarHelper;
import com.alderel.watch.international.dolphin.cache2.CacheManager;
import com.alderel.watch.international.dolphin.module.bean.MemberInfoBean;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseFamilyInfoBean;
import com.alderel.watch.international.dolphin.network.SocketService;
import com.alderel.watch.international.dolphin.ui.activity.base.BaseActivity;
import com.alderel.watch.international.dolphin.ui.view.circleindicator.CircleIndicator;

import vn.masscom.gpskidwatch.R;

public class SplashActivity extends BaseActivity<SplashPresenter> {
    /**
     * Created together with the activity, so work posted with a delay, such as in onTokenIllegal,
     * runs on the looper of the thread that constructed the activity.
     */
    private final Handler handler = new Handler();
    @BindView(R.id.splash_layout)
    View splashLayout;
    @BindView(R.id.rl_splash)
    View mRlSplash;
    @BindView(R.id.guide_layout)
    View guideLayout;
    @BindView(R.id.vp_guide)
    ViewPager mVpGuide;
    @BindView(R.id.iv_logo)
    ImageView mIvAppIcon;
    @BindView(R.id.tv_app_name)
    TextView mTvAppName;
    @BindView(R.id.bottom_bg)
    ImageView bottomBg;
    @BindView(R.id.indicator)
    CircleIndicator indicator;
    /**
     * Latest grant or deny outcome for each permission, written only through setPermissionState;
     * every flag starts false.
     */
    private boolean cameraGranted = false;
    private boolean recordAudioGranted = false;
    private boolean readPhoneStateGranted = false;
    private boolean fineLocationGranted = false;
    private boolean coarseLocationGranted = false;
    private boolean callPhoneGranted = false;

    /**
     * Reuses the intent that launched this screen, retargeted to MainActivity, so its extras reach
     * MainActivity as well; a fresh intent is built only when none is available. The other
     * activities outside home are then closed.
     */
    private void startMainActivity() {
        Intent intent = getIntent();
        if (intent == null) {
            intent = new Intent();
        }
        intent.setClass(context, MainActivity.class);
        startActivity(intent);
        AbsSuperApplication.finishActivitiesOutsideHome();
    }

    /**
     * Maps a permission name to its flag. Names outside the six handled here, such as INTERNET
     * from requestPermissions, fall to the default case and are ignored.
     */
    private void setPermissionState(String permission, boolean granted) {
        switch (permission) {
            case Manifest.permission.CAMERA:
                cameraGranted = granted;
                break;
            case Manifest.permission.RECORD_AUDIO:
                recordAudioGranted = granted;
                break;
            case Manifest.permission.READ_PHONE_STATE:
                readPhoneStateGranted = granted;
                break;
            case Manifest.permission.ACCESS_FINE_LOCATION:
                fineLocationGranted = granted;
                break;
            case Manifest.permission.ACCESS_COARSE_LOCATION:
                coarseLocationGranted = granted;
                break;
            case Manifest.permission.CALL_PHONE:
                callPhoneGranted = granted;
                break;
            default:
                break;
        }
    }


    /**
     * Called from onCreate only after Play services reports success. It saves the language code,
     * then below API 23 picks guide or splash at once; on newer releases that choice waits for
     * onPermissionGranted.
     */
    private void init() {
        //针对6.0+版本的权限管理
        int sdkVersion = Build.VERSION.SDK_INT;
        // API 24 introduced the locale list, so its first entry is used there; older releases only
        // offer the single locale field.
        String language = sdkVersion >= Build.VERSION_CODES.N
                ? context.getResources().getConfiguration().getLocales().get(0).getLanguage()
                : context.getResources().getConfiguration().locale.getLanguage();
        // Only the first two characters are stored as the local language setting.
        language = language.substring(0, 2);
        LogUtils.info(tag, "App语言：" + language);
        AppSettings.getInstance(context).setLocalLanguage(language);
        if (sdkVersion < Build.VERSION_CODES.M) {//6.0以下
            LogUtils.log("quillsdk低于23");
            //首次显示速手表引导页,之后直接加载闪屏页并获取用户信息
            if (isGuideShown()) {
                guideLayout.setVisibility(View.GONE);
                mRlSplash.setVisibility(View.VISIBLE);
                playSplashAnimation();
            } else {
                guideLayout.setVisibility(View.VISIBLE);
                mRlSplash.setVisibility(View.GONE);
                showGuidePages();
            }
        } else {
            requestPermissions();
        }
    }

    /**
     * 确认用户登录状态
     */
    private void ensureLoggedIn() {
        // An empty stored nickname counts as not logged in and leads to the login page; otherwise
        // family info is requested with the saved token.
        if (TextUtils.isEmpty(CommonUtils.getMemberNickName(context))) {
            AbsSuperApplication.gotoLoginPage(context, null, null);
        } else {
            LogUtils.log("quill获取宝贝信息");
            String token = CommonUtils.getToken(context);
            presenter.loadFamilyInfo(context, token);
        }
    }

    /**
     * 获取宝贝信息
     */
    private void requestFamilyInfo() {
        // Runs when the splash fade ends. It asks the presenter for member info with the saved
        // token; onTokenLegal accepts a MemberInfoBean and continues the flow through
        // ensureLoggedIn.
        String token = CommonUtils.getToken(context);
        presenter.loadMemberInfo(token);
    }

    /**
     * 闪屏时的动画
     */
    private void playSplashAnimation() {
        // Fades from half to full opacity over 800 ms. Only onAnimationEnd does any work, so the
        // member-info request waits for the whole fade.
        AlphaAnimation animation = new AlphaAnimation(0.5f, 1.0f);// 徐淡动画效果
        animation.setDuration(800);//设置动画显示时间
        mRlSplash.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationEnd(Animation animation) {
                requestFamilyInfo();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
    }

    /**
     * True only after the last guide page's finish button has written "need_guide" as true. A
     * missing key reads as false, so a first launch shows the guide.
     */
    private boolean isGuideShown() {
        return context.getSharedPreferences("config", Context.MODE_PRIVATE).getBoolean("need_guide", false);
    }

    private void requestPermissions() {
        LogUtils.debug("requestPermissions");
        // Asks for seven permissions in a single call, INTERNET among them.
        checkAndRequestPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.INTERNET,
                Manifest.permission.CALL_PHONE);
    }

    /**
     * Sets a new adapter and ties the dot indicator to the pager, so the dots follow page swipes.
     */
    private void showGuidePages() {
        mVpGuide.setAdapter(new GuidePagerAdapter());
        indicator.setViewPager(mVpGuide);
    }

    /**
     * Each call records the grant and then repeats the same guide-or-splash choice that init makes
     * below API 23.
     */
    @Override
    public void onPermissionGranted(String permission) {
        super.onPermissionGranted(permission);
        setPermissionState(permission, true);

        if (!isGuideShown()) {
            guideLayout.setVisibility(View.VISIBLE);
            mRlSplash.setVisibility(View.GONE);
            showGuidePages();
        } else {
            guideLayout.setVisibility(View.GONE);
            mRlSplash.setVisibility(View.VISIBLE);
            playSplashAnimation();
        }
    }

    @Override
    public void onReturnFromSettings() {
        super.onReturnFromSettings();
        //返回再次检查权限
        requestPermissions();
    }

    @Override
    protected void onPermissionDialogCancel() {

    }

    /**
     * With a network connection, an error is treated as a session problem and logs out with code
     * 2; without one, the base class handles it.
     */
    @Override
    public void handleError(Throwable e) {
        if (CommonUtils.isNetworkAvailable(context)) {
            CommonUtils.logout(this, 2);
        } else {
            super.handleError(e);
        }
    }

    /**
     * Applies the hero look: bottom image, background and status bar colour, and white logo. It
     * also makes the page indicator visible.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        bottomBg.setImageResource(R.mipmap.wellcome_bottom_bg_hero);
        splashLayout.setBackgroundColor(getResources().getColor(R.color.splash_bg_color_hero));
        StatusBarHelper.setStatusBarColor(this, R.color.splash_bg_color_hero,
                R.color.bgColor_overlay, false);
        mIvAppIcon.setImageResource(R.mipmap.ic_logo_hero_white);
        indicator.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TntApplication.setDebugFlag(Boolean.TRUE);

        // The availability check completes asynchronously. init runs only when the task succeeds;
        // any failure goes to onPermissionDialogCancel instead.
        GoogleApiAvailability.getInstance().makeGooglePlayServicesAvailable(this)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        boolean result = task.isSuccessful();
                        LogUtils.debug(tag, "makeGooglePlayServicesAvailable: " + result);
                        if (result) {
                            init();
                        } else {
                            onPermissionDialogCancel();
                        }
                    }
                });
        // Runs right after the check is started, without waiting for it, so an already running
        // MainActivity takes over at once.
        if (AbsSuperApplication.findActivity(MainActivity.class) != null) {
            startMainActivity();
        }
    }

    @Override
    public SplashPresenter getPresenter() {
        return new SplashPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    /**
     * Whatever the data holds, the socket service is started, login state "login" is cached and
     * the push alias is set to the open id before branching. This activity finishes on both
     * branches.
     */
    public void onFamilyInfoLoaded(ResponseFamilyInfoBean response) {
        //获取宝贝信息，启动SocketService；
        SocketService.start(context);
        CacheManager.getInstance(context).saveLoginState("login");
        //设置推送服务
        String openId = CommonUtils.getOpenId(context);
        PushManager.getInstance(context).setAlias(openId);
        LogUtils.info("quill获取家庭成功" + response.toString());
        if (response.getData() == null) {//没有宝贝
            openActivity(BindingHintActivity.class);
        } else {//有宝贝
            RxBus.getInstance().postWithData("http_login", CommonUtils.getMemberId(context));
            startMainActivity();
        }
        finish();
    }

    /**
     * Logs the response; every error code except 1004 sends the user to the login page.
     */
    public void onFamilyInfoFailed(ResponseFamilyInfoBean response) {
        LogUtils.warn("quill失效: " + response.toString());
        // Code 1004 has already signed out to the login page.
        if (response.errcode != 1004) AbsSuperApplication.gotoLoginPage(context, null, null);
    }

    /**
     * Opens the login page after a 100 ms delay on the activity's handler rather than immediately.
     */
    public void onTokenIllegal() {
        LogUtils.warn(tag, "token illegal - > hide dialog");
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AbsSuperApplication.gotoLoginPage(context, null, null);
            }
        }, 100L);
    }

    /**
     * Stores the member both in AppSettings under "member_info" and in CacheManager, closes the
     * loading dialog, then checks login state through ensureLoggedIn.
     */
    public void onTokenLegal(MemberInfoBean response) {
        LogUtils.warn(tag, "token legal - > hide dialog");
        AppSettings.getInstance(this).saveObject("member_info", response);
        CacheManager.getInstance(context).saveMember(response);
        loadingDialog.dismiss();

        ensureLoggedIn();
    }

    /**
     * Only records the denial; unlike a grant, it does not choose between the guide and splash
     * views.
     */
    @Override
    public void onPermissionDenied(String permission) {
        super.onPermissionDenied(permission);
        LogUtils.debug("onPermissionDenied 获取权限被拒绝");
        setPermissionState(permission, false);
    }

    /**
     * 引导页
     */
    private class GuidePagerAdapter extends PagerAdapter {

        /**
         * Rows of {title, content, image id}. The row count sets getCount, giving three pages. The
         * third row's content is empty because the last page shows join text instead.
         */
        private final Object[][] guideTitles = new Object[][]{
                new Object[]{getResources().getString(R.string.safeSocial),
                        getResources().getString(R.string.safeSocialContent),
                        R.mipmap.guide_firend},
                new Object[]{getResources().getString(R.string.smartLocation),
                        getResources().getString(R.string.smartLocationContent),
                        R.mipmap.guide_locate},
                new Object[]{getResources().getString(R.string.smartWatch),
                        "", R.mipmap.guide_join}};

        /**
         * Same row layout as guideTitles but with hero images; instantiateItem reads only the
         * image column from these rows.
         */
        private final Object[][] guideThemes = new Object[][]{
                new Object[]{getResources().getString(R.string.safeSocial),
                        getResources().getString(R.string.safeSocialContent),
                        R.mipmap.guide_firend_hero},
                new Object[]{getResources().getString(R.string.smartLocation),
                        getResources().getString(R.string.smartLocationContent),
                        R.mipmap.guide_locate_hero},
                new Object[]{getResources().getString(R.string.smartWatch),
                        "", R.mipmap.ic_logo_hero_white}
        };

        /**
         * The page object is the inflated view itself (see instantiateItem), so casting it back
         * and removing it is enough.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return guideTitles.length;
        }

        /**
         * Inflates one page, shows the hero layout with the guideThemes image and hides the plain
         * image view. With three rows, position 2 equals getCount() - 1 and becomes the finish
         * page. Positions 0 and 1 take their title and content from guideTitles.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = LayoutInflater.from(context)
                    .inflate(R.layout.itemt_guide_viewpager, container, false);
            View imageView = view.findViewById(R.id.image_view);
            View completeButton = view.findViewById(R.id.btn_complete);
            final TextView guideTitleView = view.findViewById(R.id.guide_title);
            final TextView guideContentView = view.findViewById(R.id.guide_content);
            final TextView guideJoinContentView = view.findViewById(R.id.guide_join_content);

            imageView.setBackgroundResource((int) guideTitles[position][2]);

            View heroLayout = view.findViewById(R.id.layout_hero);
            ImageView imageHero = view.findViewById(R.id.image_hero);
            TextView guideJoinContentHero = view.findViewById(R.id.guide_join_content_hero);
            imageHero.setImageResource((int) guideThemes[position][2]);

            imageView.setVisibility(View.GONE);
            heroLayout.setVisibility(View.VISIBLE);

            if (position == getCount() - 1) {
                guideJoinContentHero.setVisibility(View.VISIBLE);
                guideTitleView.setVisibility(View.GONE);
                guideContentView.setVisibility(View.GONE);
                guideJoinContentView.setVisibility(View.VISIBLE);
                completeButton.setVisibility(View.VISIBLE);
                // Opens the login page, then saves "need_guide" as true with apply, so the next
                // launch skips the guide and plays the splash fade.
                completeButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        LogUtils.debug(tag, "jump2Activity(LoginActivity.class);");
                        AbsSuperApplication.gotoLoginPage(context, null, null);
                        // 1. 记录该页面看过一次，下次登陆直接到闪屏页；
                        SharedPreferences prefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);
                        prefs.edit().putBoolean("need_guide", true).apply();
                    }
                });
            } else {
                guideJoinContentView.setVisibility(View.GONE);
                completeButton.setVisibility(View.GONE);
                guideTitleView.setVisibility(View.VISIBLE);
                guideContentView.setVisibility(View.VISIBLE);
                guideTitleView.setText((CharSequence) guideTitles[position][0]);
                guideContentView.setText((CharSequence) guideTitles[position][1]);
            }

            // The page must be added to the container here because inflate was called with
            // attachToRoot false.
            container.addView(view);

            return view;
        }

        /**
         * Identity check that matches the view returned by instantiateItem.
         */
        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }
    }


}
