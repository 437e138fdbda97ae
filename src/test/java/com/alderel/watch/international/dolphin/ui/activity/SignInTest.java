/*
 * Checks the login screen's own validation, the server's sign-in errors, and a full password
 * reset. Each test builds its accounts through the harness or HttpUtils, reaches the login screen
 * through loginScreen, and types into its fields. RegisterTest also calls loginScreen; it clears
 * the saved login and sets the need_guide preference before launching the splash.
 */
package com.alderel.watch.international.dolphin.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alderel.watch.international.dolphin.AppHarness;
import com.alderel.watch.international.dolphin.cache2.CacheManager;
import com.alderel.watch.international.dolphin.cache2.HttpUtils;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseLoginBean;
import com.alderel.watch.international.dolphin.ui.view.IconEditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import vn.masscom.gpskidwatch.R;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    private AppHarness h;

    @Before
    public void setUp() throws Exception {
        h = new AppHarness();
    }

    @After
    public void tearDown() throws Exception {
        h.stop();
    }

    @Test
    public void signInShowsWhatIsWrongThenOpensMain() throws Exception {
        // The account has a child with a watch, so a successful sign-in can open main directly.
        h.addChildWithWatch(h.signUpAndLogin("ann@example.org", "secret"), "Ben", "860000000000001");
        LoginActivity login = loginScreen(h);

        // With both fields empty, the account field is the one reported.
        AppHarness.click(login, R.id.btn_login);
        assertEquals(h.app.getString(R.string.emptyErrForm, h.app.getString(R.string.account)), ShadowToast.getTextOfLatestToast());
        // An account with spaces around it gets past the account check, but a password made only
        // of spaces is reported as missing.
        AppHarness.type(login, R.id.et_account, "  ann@example.org ");
        AppHarness.type(login, R.id.et_psw, "   ");
        AppHarness.click(login, R.id.btn_login);
        assertEquals(h.app.getString(R.string.passwordHolder), ShadowToast.getTextOfLatestToast());

        signIn(login, "bob@example.org", "secret");
        // Server errors appear as a toast with their code. The wait ends as soon as the latest
        // toast matches.
        AppHarness.waitUntil("the unknown account", () -> "Request failed (error 1101)".equals(ShadowToast.getTextOfLatestToast()));
        // Only the case of the first letter differs, so the server treats passwords as
        // case-sensitive and returns the wrong-password error.
        signIn(login, "ann@example.org", "Secret");
        AppHarness.waitUntil("the wrong password", () -> "Request failed (error 1105)".equals(ShadowToast.getTextOfLatestToast()));
        signIn(login, "ann@example.org", "secret");
        h.next(MainActivity.class);
    }

    @Test
    public void aForgottenPasswordIsResetAndTheNewOneSignsIn() throws Exception {
        String phone = "13812345678";
        // Registers a phone account without the UI: request a code, read it from the server, then
        // register with it.
        HttpUtils.getVerifyCode(phone, "1", new AppHarness.Reply<>(HttpUtils.ResponseBean.class), null);
        AppHarness.waitUntil("the code", () -> h.server.verifyCode(phone) != null);
        AppHarness.Reply<HttpUtils.ResponseBean> register = new AppHarness.Reply<>(HttpUtils.ResponseBean.class);
        HttpUtils.register("", phone, "secret", h.server.verifyCode(phone), "1", register, null);
        assertEquals(0, register.await().errcode);
        LoginActivity login = loginScreen(h);
        AppHarness.type(login, R.id.et_account, phone);

        AppHarness.click(login, R.id.tv_forget_password);
        ForgetPasswordActivity forget = h.next(ForgetPasswordActivity.class);
        // The new password is typed before the code is requested. The reset below uses both.
        AppHarness.type(forget, R.id.et_psw, "new-secret");
        AppHarness.click(forget, R.id.tv_SMS);
        AppHarness.waitUntil("the code", () -> h.server.verifyCode(phone) != null);
        AppHarness.type(forget, R.id.et_cardCode, h.server.verifyCode(phone));
        AppHarness.click(forget, R.id.btn_reset_password);
        // The reset screen closes itself on success. returnResult then passes its result to login,
        // which is expected to fill in the account and the new password.
        AppHarness.waitUntil("the reset", forget::isFinishing);
        AppHarness.returnResult(login, forget);

        assertEquals(phone, ((IconEditText) login.findViewById(R.id.et_account)).getText().toString());
        assertEquals("new-secret", ((IconEditText) login.findViewById(R.id.et_psw)).getText().toString());
        AppHarness.click(login, R.id.btn_login);
        h.next(com.alderel.watch.international.dolphin.ui.activity.loginregist.UserInfoActivity.class); // no nickname yet
        AppHarness.Reply<ResponseLoginBean> old = new AppHarness.Reply<>(ResponseLoginBean.class);
        // The old password now fails with the wrong-password error, which shows the reset replaced
        // it on the server.
        HttpUtils.login(phone, "secret", old, null);
        assertEquals(1105, old.await().errcode);
    }

    /**
     * Fills both fields and taps sign-in without waiting for any reply. Callers then wait on a
     * toast or on the next screen.
     */
    private static void signIn(LoginActivity login, String account, String password) {
        AppHarness.type(login, R.id.et_account, account);
        AppHarness.type(login, R.id.et_psw, password);
        AppHarness.click(login, R.id.btn_login);
    }

    /** The app started with no saved sign-in (the app's caches are singletons: an earlier test's stays). */
    static LoginActivity loginScreen(AppHarness h) {
        // Clearing the saved login keeps the splash from going straight to main.
        CacheManager.getInstance(h.app).clearLoginInfo();
        // commit writes synchronously, so the flag is stored before the splash launched next reads
        // it.
        h.app.getSharedPreferences("config", 0).edit().putBoolean("need_guide", true).commit();
        AppHarness.launch(SplashActivity.class, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the splash opens Login 100 ms later
        return h.next(LoginActivity.class);
    }
}
