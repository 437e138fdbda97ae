/*
 * Drives the app's Facebook sign-in through real screens under Robolectric, with a fresh
 * AppHarness per test whose server is reached through HttpUtils. Each test starts from the splash
 * with the saved sign-in cleared (loginScreen). It then answers the Facebook SDK's login screen by
 * hand (signInWithFacebook), so the app receives a token for a chosen user id. An unknown id leads
 * through RegisterForThirdActivity and AccountAssociationActivity before UserInfoActivity, and a
 * registered id goes straight to UserInfoActivity. The server also hands out the e-mail
 * verification codes, which the tests read instead of an inbox, and HttpUtils calls check what the
 * server stored.
 */
package com.alderel.watch.international.dolphin.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.alderel.watch.international.dolphin.AppHarness;
import com.alderel.watch.international.dolphin.cache2.CacheManager;
import com.alderel.watch.international.dolphin.cache2.HttpUtils;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseLoginBean;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseLoginForThrid;
import com.alderel.watch.international.dolphin.ui.activity.loginregist.UserInfoActivity;
import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookActivity;
import com.facebook.FacebookSdk;
import com.facebook.internal.FacebookInitProvider;
import com.facebook.login.LoginClient;
import com.facebook.login.LoginFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import vn.masscom.gpskidwatch.R;

@RunWith(RobolectricTestRunner.class)
public class FacebookSignInTest {
    private AppHarness h;

    @Before
    public void setUp() throws Exception {
        h = new AppHarness();
        // Android creates the providers of the app's manifest as the app starts; this one starts the Facebook SDK
        Robolectric.setupContentProvider(FacebookInitProvider.class, "vn.masscom.gpskidwatch.FacebookInitProvider");
    }

    @After
    public void tearDown() throws Exception {
        h.stop();
    }

    @Test
    public void aNewFacebookUserRegistersLinksAnEmailAndIsSignedIn() throws Exception {
        LoginActivity login = loginScreen();
        signInWithFacebook(login, "fb-user-1");

        // The id fb-user-1 has not been registered on the server, and the app asks for a phone and
        // a name to register it.
        RegisterForThirdActivity register = h.next(RegisterForThirdActivity.class);
        AppHarness.type(register, R.id.et_phone, "0911222333");
        AppHarness.type(register, R.id.et_name, "Fay");
        AppHarness.click(register, R.id.btn_register);
        // The screen finishes once the registration is accepted. returnResult then hands its
        // result to the login screen by hand, which opens the next step.
        AppHarness.waitUntil("the registration", register::isFinishing);
        AppHarness.returnResult(login, register);

        AccountAssociationActivity link = h.next(AccountAssociationActivity.class);
        AppHarness.type(link, R.id.et_email, "fay@example.org");
        AppHarness.click(link, R.id.btn_get_verify_code);
        // The code can only be read from the server after the request has been sent, so the test
        // polls for it before typing it into the form.
        AppHarness.waitUntil("the code", () -> h.server.verifyCode("fay@example.org") != null);
        AppHarness.type(link, R.id.et_password, "fay-secret");
        AppHarness.type(link, R.id.et_verify_code, h.server.verifyCode("fay@example.org"));
        AppHarness.click(link, R.id.btn_ok);
        AppHarness.waitUntil("the link", link::isFinishing);
        AppHarness.returnResult(login, link);

        // signed in through Facebook again; the new member has no nickname yet
        h.next(UserInfoActivity.class);
        // After linking, the e-mail address and password typed on the link screen must sign in on
        // their own, with errcode 0.
        AppHarness.Reply<ResponseLoginBean> mail = new AppHarness.Reply<>(ResponseLoginBean.class);
        HttpUtils.login("fay@example.org", "fay-secret", mail, null);
        assertEquals(0, mail.await().errcode);
    }

    @Test
    public void aKnownFacebookUserGoesStraightOn() throws Exception {
        // Registers fb-user-2 through the API first, so the sign-in below meets a known id and
        // skips the registration and link screens.
        AppHarness.Reply<HttpUtils.ResponseBean> third = new AppHarness.Reply<>(HttpUtils.ResponseBean.class);
        HttpUtils.registerForThird("fb-user-2", "0", "0911222444", "Gus", "", third, null);
        assertEquals(0, third.await().errcode);
        LoginActivity login = loginScreen();
        signInWithFacebook(login, "fb-user-2");
        h.next(UserInfoActivity.class);
        // The login screen is expected to close itself once the member screen opens.
        assertTrue(login.isFinishing());
    }

    @Test
    public void linkingRefusesAWrongCodeAndAnEmailThatHasAnAccount() throws Exception {
        h.register("ann@example.org", "secret");
        AppHarness.Reply<HttpUtils.ResponseBean> third = new AppHarness.Reply<>(HttpUtils.ResponseBean.class);
        HttpUtils.registerForThird("fb-user-3", "0", "0911222555", "Hal", "", third, null);
        third.await();
        AppHarness.Reply<ResponseLoginForThrid> session = new AppHarness.Reply<>(ResponseLoginForThrid.class);
        HttpUtils.loginForThird("fb-user-3", "0", session, null);
        // A session token for the Facebook member, which AccountAssociationActivity.newIntent
        // needs to open the link screen directly, without any sign-in screens.
        String token = session.await().data.getInfo().getToken();

        // The same screen is tried twice. hal@ gets the malformed code "000000x". ann@ gets the
        // right code, but that address belongs to the account registered above. Each attempt must
        // close the screen as cancelled and show its own error toast.
        for (String email : new String[]{"hal@example.org", "ann@example.org"}) {
            AccountAssociationActivity link = AppHarness.launch(AccountAssociationActivity.class,
                    AccountAssociationActivity.newIntent(h.app, "fb-user-3", token));
            AppHarness.type(link, R.id.et_email, email);
            AppHarness.click(link, R.id.btn_get_verify_code);
            AppHarness.waitUntil("the code", () -> h.server.verifyCode(email) != null);
            AppHarness.type(link, R.id.et_password, "hal-secret");
            AppHarness.type(link, R.id.et_verify_code, email.startsWith("hal") ? "000000x" : h.server.verifyCode(email));
            AppHarness.click(link, R.id.btn_ok);
            AppHarness.waitUntil("the refusal", link::isFinishing);
            assertEquals(Activity.RESULT_CANCELED, shadowOf(link).getResultCode());
            assertEquals(email.startsWith("hal") ? "Request failed (error 1106)" : "Request failed (error 1100)", ShadowToast.getTextOfLatestToast());
        }
        AppHarness.Reply<ResponseLoginBean> mail = new AppHarness.Reply<>(ResponseLoginBean.class);
        HttpUtils.login("hal@example.org", "hal-secret", mail, null);
        // Neither refusal may leave hal's address usable for signing in: the login with the typed
        // password is expected to fail with errcode 1101.
        assertEquals(1101, mail.await().errcode);
    }

    /** The app started with no saved sign-in (the app's caches are singletons: an earlier test's stays). */
    private LoginActivity loginScreen() {
        // Clears the cached login and sets "need_guide" before every launch, so each test takes
        // the same path from the splash to LoginActivity whatever an earlier test left.
        CacheManager.getInstance(h.app).clearLoginInfo();
        h.app.getSharedPreferences("config", 0).edit().putBoolean("need_guide", true).commit();
        AppHarness.launch(SplashActivity.class, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the splash opens Login 100 ms later
        return h.next(LoginActivity.class);
    }

    /**
     * Taps the Facebook button. Facebook's sign-in service cannot be reached here, so the run
     * answers the SDK's login screen with a signed-in user, as that screen hands it back.
     */
    private void signInWithFacebook(LoginActivity login, String userId) {
        AppHarness.click(login, R.id.btn_facesbook);
        // The button must start the SDK's FacebookActivity. Its intent carries the
        // LoginClient.Request that the answer has to echo.
        Intent facebook = shadowOf(h.app).getNextStartedActivity();
        assertEquals(FacebookActivity.class.getName(), facebook.getComponent().getClassName());
        LoginClient.Request request = facebook.getBundleExtra(LoginFragment.REQUEST_KEY).getParcelable(LoginFragment.EXTRA_REQUEST);
        // The token names the given user id and grants exactly the permissions the request asked
        // for. Its token string differs for each user id.
        AccessToken token = new AccessToken("fb-token-of-" + userId, FacebookSdk.getApplicationId(), userId,
                request.getPermissions(), null, null, AccessTokenSource.FACEBOOK_APPLICATION_WEB, null, null, null);
        // createTokenResult ties the token to the same request. receiveResult then delivers it to
        // LoginActivity as RESULT_OK, the way FacebookActivity would, and idle runs what the app
        // queues in response.
        Intent result = new Intent().putExtra(LoginFragment.RESULT_KEY, LoginClient.Result.createTokenResult(request, token));
        shadowOf(login).receiveResult(facebook, Activity.RESULT_OK, result);
        AppHarness.idle();
    }
}
