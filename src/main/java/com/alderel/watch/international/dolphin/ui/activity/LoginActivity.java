/*
 * Signs a user in either with the account and password typed into two fields or through the
 * Facebook SDK, hands each request to LoginPresenter and reacts to the outcome in its public on…
 * methods. A password login that succeeds leads to a member-info request with the returned token.
 * The member data is cached, the socket service is started, and the login state and push alias are
 * saved. Then either the profile page opens when the nickname is empty, or family info is loaded
 * and its response chooses between the binding hint and the main screen. Third-party login may
 * first pass through a registration screen (request 999) and an account association screen
 * (request 666) before the third-party login is retried.
 */
package com.alderel.watch.international.dolphin.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.alderel.watch.international.dolphin.event2.RxBus;
import com.alderel.watch.international.dolphin.event.EventClear;
import com.alderel.watch.international.dolphin.module.bean.LoginForThrid;
import com.alderel.watch.international.dolphin.module.bean.LoginResultBean;
import com.alderel.watch.international.dolphin.module.bean.MemberInfoBean;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseFamilyInfoBean;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseGetMemberInfoBean;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseLoginBean;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseLoginForThrid;
import com.alderel.watch.international.dolphin.network.SocketService;
import com.alderel.watch.international.dolphin.presenter2.LoginPresenter;
import com.alderel.watch.international.dolphin.ui.activity.base.PassBackActivity;
import com.alderel.watch.international.dolphin.ui.activity.loginregist.UserInfoActivity;
import com.alderel.watch.international.dolphin.ui.view.IconEditText;
import com.alderel.watch.international.dolphin.util.AppSettings;
import com.alderel.watch.international.dolphin.util.CommonUtils;
import com.alderel.watch.international.dolphin.util.LogUtils;
import com.alderel.watch.international.dolphin.util.PushManager;
import com.alderel.watch.international.dolphin.util.StatusBarHelper;
import com.alderel.watch.international.dolphin.cache2.CacheManager;
import com.alderel.watch.international.dolphin.cache2.ErrorMessages;

import java.util.Arrays;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import vn.masscom.gpskidwatch.R;

/**
 * A login screen that offers login via account/password or Facebook.
 */
public class LoginActivity extends PassBackActivity<LoginPresenter>
        implements View.OnClickListener {

    private static final String TAG = LoginActivity.class.getSimpleName();
    /**
     * The fields below are assigned by LoginActivity_ViewBinding when the layout is bound and set
     * back to null on unbind, so they are usable only between those two points.
     */
    @BindView(R.id.activity_login)
    View activityLogin;
    @BindView(R.id.logo)
    ImageView logo;
    // UI references.
    @BindView(R.id.et_account)
    IconEditText mEtAccount;
    @BindView(R.id.et_psw)
    IconEditText mEtPsw;
    @BindView(R.id.btn_login)
    Button mBtnLogin;
    @BindView(R.id.tv_register)
    TextView mTvRegister;
    @BindView(R.id.tv_forget_password)
    TextView mTvForgetPassword;
    @BindView(R.id.btn_facesbook)
    View mBtnFacesBook;
    /**
     * userId and nickName are filled from the member-info response: nickName decides the branch in
     * goToNextPage, and userId is posted on RxBus once family info arrives.
     */
    private long userId;
    private String nickName;

    // time the logo was pressed down
    private long lastTouchTime = 0;
    // how long the logo must be held to open the developer page
    private long debugTriggerDelay = 8 * 1000;
    /**
     * Activity results must be passed to this manager so the SDK can deliver the login outcome to
     * the callback registered in facebookLogin; onActivityResult hands every result to it first.
     */
    private CallbackManager callbackManager = CallbackManager.Factory.create();
    private Handler handler = new Handler();

    /**
     * 如果在忘记密码页面登录，填写错误的手机号和密码的时候，在登录页面未做处理，则不会覆盖填充
     */
    private void fillAccount(String account, String password) {
        // Existing fields are overwritten only when both values pass validation; otherwise the
        // form is left as it is.
        if (CommonUtils.isValidMobile(account) && CommonUtils.isValidPassword(password)) {
            mEtAccount.setText(account);
            mEtPsw.setText(password);
        }
    }

    /**
     * Called only from onGetMemberInfoSuccess, so nickName has already been set from the member
     * info when the branch at the end is evaluated.
     */
    private void goToNextPage() {
        //登录成功启动socket服务
        SocketService.start(context);
        //保存登录状态
        CacheManager.getInstance(context).saveLoginState("login");
        //将token设置给后台推送系统
        String token = CommonUtils.getToken(context);
        PushManager.getInstance(context).setAlias(token);
        // An empty or null nickname sends the user to UserInfoActivity and ends this screen;
        // otherwise family info is requested with the stored token, and the response is handled in
        // onFamilyInfoSuccess.
        if (TextUtils.isEmpty(nickName)) {
            openActivityAndFinish(UserInfoActivity.class);
        } else {
            presenter.loadFamilyAfterLogin(context, CommonUtils.getToken(context));
        }
    }

    /**
     * Puts the account under "usernum" and the password under "password"; initData() reads the
     * "usernum" extra to prefill the account field.
     */
    public static Intent newIntent(Context context, String account, String password) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("usernum", account);
        intent.putExtra("password", password);

        return intent;
    }

    private void initData() {
        if (getIntent() != null) {
            String user = getIntent().getStringExtra("usernum");
            mEtAccount.setText(user);
        }

        //处理编辑框回车
        mEtAccount.setEditTextListener(new IconEditText.ActionListener() {
            @Override
            public void onAction() {
                mEtPsw.requestEditTextFocus();
            }
        });
        mEtPsw.setEditTextListener(new IconEditText.ActionListener() {
            @Override
            public void onAction() {
                doLogin();
            }
        });
        if (needShowPolicy()) {
            showPolicyDialog();
            saveVersionCode();
        }

    }

    /**
     * Registers the result callback on the shared LoginManager, then starts a read-permission
     * login that asks only for public_profile; the SDK answers through onActivityResult, which
     * forwards to callbackManager so the callback below runs.
     */
    private void facebookLogin() {
        LoginManager loginManager = LoginManager.getInstance();
        loginManager.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // The access token string and the Facebook user id go to the presenter; the same
                // loginThirdParty call is made again in onActivityResult after account association
                // (request 666).
                AccessToken accessToken = loginResult.getAccessToken();
                String token = accessToken.getToken();
                String userId = accessToken.getUserId();
                LogUtils.info(TAG, "onSuccess: userId = " + userId);
                presenter.loginThirdParty(token, userId);
            }

            @Override
            public void onCancel() {
                // No loading dialog was shown for this path, so cancel and error need only be
                // logged.
                LogUtils.warn(TAG, "onCancel");
            }

            @Override
            public void onError(FacebookException error) {
                LogUtils.error(TAG, "onError", error);
            }
        });
        loginManager.setDefaultAudience(loginManager.getDefaultAudience());
        loginManager.setLoginBehavior(loginManager.getLoginBehavior());
        loginManager.logInWithReadPermissions(this, Arrays.asList("public_profile"));
    }

    /**
     * Attempts to sign in with the account specified by the login form.
     * If a field is empty, a hint is shown and no actual login attempt is made.
     */
    private void doLogin() {
        // Store values at the time of the login attempt.
        String email = getAccount();
        // Both values are trimmed by getAccount and getPassword, so input made only of spaces
        // counts as empty below and no request is sent.
        String password = getPassword();

        if (TextUtils.isEmpty(email)) {
            showToast(getString(R.string.emptyErrForm, getString(R.string.account)));
            return;
        }
        if (TextUtils.isEmpty(password)) {
            showToast(getString(R.string.passwordHolder));
            return;
        }

        // The dialog is dismissed in onLoginFail, onGetMemberInfoFail, in onFamilyInfoSuccess when
        // no family data comes back, or in onDestroy when a success path finishes this screen.
        loadingDialog.show();
        presenter.login(context, email, password);
    }

    public void onGetMemberInfoFail(ResponseGetMemberInfoBean responseGetMemberInfoBean) {
        loadingDialog.dismiss();
        //弹出错误提示
        int errCodeId = ErrorMessages.getResId(responseGetMemberInfoBean.errcode);
        // A positive resource id from ErrorMessages.getResId means a localized message exists for
        // the error code; otherwise the server's errmsg text is shown as it is.
        if (errCodeId > 0) {
            showToastResource(errCodeId);
        } else {
            showToast(responseGetMemberInfoBean.errmsg);
        }
    }

    /**
     * Keeps the id and nickname for the later steps and caches the member data in two places, in
     * AppSettings under "member_info" and through CacheManager, before moving on.
     */
    public void onGetMemberInfoSuccess(ResponseGetMemberInfoBean memberInfoBean) {
        MemberInfoBean info = memberInfoBean.data;
        userId = info.getId();

        nickName = info.getNickName();
        //将信息缓存到本地
        AppSettings.getInstance(this).saveObject("member_info", memberInfoBean.data);
        CacheManager.getInstance(context).saveMember(info);
        //如果本地没有更新昵称，表示用户第一次登录，则跳到UserInfoActivity,选择头像和昵称
        goToNextPage();
    }

    public void onLoginFail(ResponseLoginBean loginBean) {
        LogUtils.warn(TAG, "login faile - > hide dialog");
        loadingDialog.dismiss();
        // A null bean is only logged, so no toast appears in that case, but the loading dialog is
        // still dismissed above.
        if (loginBean != null) {
            String errorMessage = ErrorMessages.getErrorMessage(context, loginBean);
            showToast(errorMessage);
        } else {
            LogUtils.error(TAG, "返回bean 怎么可能为空，是不是json数据有改动，解析不出来", null);
        }
    }

    /**
     * A null response or one without data returns at once, even if its error code is nonzero, so
     * no message is shown and nothing else happens.
     */
    public void onThirdLoginResult(ResponseLoginForThrid thirdBean, String openId, String token) {
        if (thirdBean == null || thirdBean.getData() == null) {
            return;
        }
        if (thirdBean.getErrcode() == 0) {
            LoginForThrid data = thirdBean.getData();
            int status = data.getStatus();
            // Status 0 opens RegisterForThirdActivity with the openId under request code 999; any
            // other status is handled as a completed login.
            if (status == 0) {
                startActivityForResult(RegisterForThirdActivity.newIntent(context, openId), 999);
            } else {
                //只有在后台验证用户成功之后，才将信息保存到本地
                LoginResultBean info = data.getInfo();
                // The login info is wrapped in a ResponseLoginBean because saveLoginInfo takes
                // that type; from here the flow joins the account-password path, which also
                // continues with cacheMemberInfo.
                ResponseLoginBean loginBean = new ResponseLoginBean();
                loginBean.setData(info);
                CacheManager.getInstance(context).saveLoginInfo(loginBean);
                presenter.cacheMemberInfo(info.getToken());
            }

        } else {
            int errCodeId = ErrorMessages.getResId(thirdBean.errcode);
            if (errCodeId > 0) {
                showToastResource(errCodeId);
            } else {
                showToast(thirdBean.errmsg);
            }
        }
    }

    public void onLoginSuccess(String account, String token) {
        LogUtils.warn(TAG, "login - > hide dialog");
        // The loading dialog is left showing; the member-info response decides what follows.
        presenter.cacheMemberInfo(token);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void initView() {
        // All four clickable views share onClick, which dispatches on the view id.
        mBtnLogin.setOnClickListener(this);
        mTvRegister.setOnClickListener(this);
        mTvForgetPassword.setOnClickListener(this);
        mBtnFacesBook.setOnClickListener(this);
        // The password field shows its tip only while it has focus.
        mEtPsw.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mEtPsw.setShowTip(true);
                } else {
                    mEtPsw.setShowTip(false);
                }
            }
        });

        // holding the logo long enough opens the developer page
        logo.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // ACTION_DOWN records the press time and ACTION_UP measures the hold: with
                // debugTriggerDelay at 8000 ms, a press held 9000 ms opens DeveloperActivity while
                // one held 5000 ms does nothing.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastTouchTime = System.currentTimeMillis();
                        break;
                    case MotionEvent.ACTION_UP:
                        long duration = System.currentTimeMillis() - lastTouchTime;
                        if (duration >= debugTriggerDelay) {
                            //打开开发者模式页面
                            startActivity(new Intent(context, DeveloperActivity.class));
                        }
                        break;
                }
                // Returning true consumes every event; without it on ACTION_DOWN the view would
                // not receive the following ACTION_UP.
                return true;
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Applies the dark-text colours to the logo, background, button, links and both input
        // fields, then runs the no-argument initData to fill and wire the form.
        super.initData(savedInstanceState);
        //设置logo
        logo.setImageResource(R.mipmap.guide_firend_hero);
        activityLogin.setBackgroundResource(R.color.login_bg_color_hero);
        mBtnLogin.setBackgroundResource(R.drawable.selector_bg_login_btn_dark);
        int defaultColor = getResources().getColor(R.color.white);
        int pressedColor = getResources().getColor(R.color.text_color_black);
        ColorStateList colorStateList = CommonUtils.createColorStateList(defaultColor,
                pressedColor, defaultColor, pressedColor);
        mBtnLogin.setTextColor(colorStateList);
        mTvRegister.setTextColor(getResources().getColor(R.color.text_color_black));
        mTvForgetPassword.setTextColor(getResources().getColor(R.color.text_color_black));
        mEtAccount.setImageResource(R.drawable.ic_account_dark);
        mEtAccount.setTextColor(getResources().getColor(R.color.text_color_black));
        mEtAccount.setHintTextColor(getResources().getColor(R.color.text_color_black));
        mEtAccount.setBottomBorderColor(getResources().getColor(R.color.text_color_black));
        mEtAccount.setCursorDrawableRes(R.drawable.edit_view_cursor_drawable_dark);
        mEtPsw.setImageResource(R.drawable.ic_password_dark);
        mEtPsw.setTextColor(getResources().getColor(R.color.text_color_black));
        mEtPsw.setHintTextColor(getResources().getColor(R.color.text_color_black));
        mEtPsw.setBottomBorderColor(getResources().getColor(R.color.text_color_black));
        mEtPsw.setCursorDrawableRes(R.drawable.edit_view_cursor_drawable_dark);
        //设置状态栏颜色
        StatusBarHelper.setStatusBarColor(this, R.color.login_bg_color_hero,
                R.color.login_bg_color_hero, true, true);
        initData();
    }

    /**
     * Because the subscription is sticky, an EventClear posted before this screen registers in
     * onStart is still delivered once it does.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void handerEventRegistSuccess(EventClear event) {
        // Registration has signed the user in: this screen is no longer needed.
        if (event != null) {
            // The event is removed before finishing so that it is not delivered again to a later
            // subscriber.
            CommonUtils.removeStickyEvent(event);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to the SDK's callback manager first, since the Facebook login also
        // returns through this method under its own request code.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 666 returns from account association; its openId and token drive another third-party
            // login.
            case 666:
                if (resultCode == RESULT_OK) {
                    String openId = AccountAssociationActivity.getOpenIdExtra(data);
                    String token = AccountAssociationActivity.getTokenExtra(data);
                    presenter.loginThirdParty(token, openId);
                }
                break;
            // The Facebook user registered and is signed in: the e-mail account is linked next (666).
            case 999:
                if (resultCode == RESULT_OK) {
                    startActivityForResult(AccountAssociationActivity.newIntent(context,
                            RegisterForThirdActivity.getOpenIdExtra(data), CommonUtils.getToken(context)), 666);
                }
                break;
            case 100:
                // 100 returns from ForgetPasswordActivity; fillAccount replaces the form only when
                // both the phone and the password are valid.
                if (resultCode == RESULT_OK) {
                    fillAccount(data.getStringExtra("phone"), data.getStringExtra("password"));
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_login:
                doLogin();
                break;
            case R.id.tv_register:
                // The register and forgot-password screens both get the current account text under
                // "account" only when it is not empty; only the forgot-password screen is started
                // for a result, with request code 100.
                Intent i = new Intent(LoginActivity.this, RegisterActivity.class);
                if (!TextUtils.isEmpty(mEtAccount.getText().toString())) {
                    i.putExtra("account", mEtAccount.getText().toString());
                }
                startActivity(i);
                break;
            case R.id.tv_forget_password:
                Intent intent = new Intent(LoginActivity.this, ForgetPasswordActivity.class);
                if (!TextUtils.isEmpty(mEtAccount.getText().toString())) {
                    intent.putExtra("account", mEtAccount.getText().toString());
                }
                startActivityForResult(intent, 100);
                break;
            case R.id.btn_facesbook:
                facebookLogin();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The dialog may still be showing when a success path finishes this screen, so it is
        // dismissed here before the window goes away.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }


    @Override
    protected void onStart() {
        super.onStart();
        // This is paired with unregisterEventBus in onStop, following the visible lifetime of the
        // screen.
        CommonUtils.registerEventBus(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        CommonUtils.unregisterEventBus(this);
    }

    @Override
    public LoginPresenter getPresenter() {
        return new LoginPresenter(this);
    }

    /**
     * Trimmed, so leading or trailing spaces never reach the login request or the empty check in
     * doLogin.
     */
    public String getAccount() {
        return mEtAccount.getText().toString().trim();
    }

    public String getPassword() {
        return mEtPsw.getText().toString().trim();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    /**
     * Null family data opens BindingHintActivity and closes this screen; otherwise the userId kept
     * from the member-info step is posted on RxBus under "http_login" before MainActivity replaces
     * this screen.
     */
    public void onFamilyInfoSuccess(ResponseFamilyInfoBean bean) {
        LogUtils.info("jdoe" + bean.toString());
        if (bean.getData() == null) {
            loadingDialog.dismiss();
            openActivity(BindingHintActivity.class);
            finish();
        } else {
            RxBus.getInstance().postWithData("http_login", userId);
            openActivityAndFinish(MainActivity.class);
        }
    }

    public void onFamilyInfoEmpty(ResponseFamilyInfoBean bean) {
        // nothing to do here
    }
}
