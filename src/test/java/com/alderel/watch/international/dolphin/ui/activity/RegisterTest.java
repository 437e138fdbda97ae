/*
 * Covers registration and first sign-in. A new account gets a verification code from the harness's
 * server, is refused while the password is missing, and then ends up signed in. An existing
 * account and a wrong code are both refused. A first sign-in goes through the profile screen,
 * including a photo from the album, before reaching the watch-binding hint. Each outcome is also
 * checked beyond the UI by calling HttpUtils directly and awaiting the reply through
 * AppHarness.Reply.
 */
package com.alderel.watch.international.dolphin.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.alderel.watch.international.dolphin.AppHarness;
import com.alderel.watch.international.dolphin.cache2.CacheManager;
import com.alderel.watch.international.dolphin.cache2.HttpUtils;
import com.alderel.watch.international.dolphin.module.bean.MemberInfoBean;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseGetMemberInfoBean;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseLoginBean;
import com.alderel.watch.international.dolphin.ui.activity.loginregist.UserInfoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import vn.masscom.gpskidwatch.R;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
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
    public void aNewAccountIsRegisteredAndSignedIn() throws Exception {
        // Starts from a cleared login, so the splash leads to the login screen. The account typed
        // there is expected to carry over to the register screen, since the account field is never
        // filled in on that screen.
        LoginActivity login = SignInTest.loginScreen(h);
        AppHarness.type(login, R.id.et_account, "cat@example.org");
        AppHarness.click(login, R.id.tv_register);

        RegisterActivity register = h.next(RegisterActivity.class);
        AppHarness.click(register, R.id.btn_get_verify_code);
        // The code is issued asynchronously, and the test reads it back from the server's record
        // for that account.
        AppHarness.waitUntil("the code", () -> h.server.verifyCode("cat@example.org") != null);
        AppHarness.type(register, R.id.et_verify_code, h.server.verifyCode("cat@example.org"));
        AppHarness.click(register, R.id.btn_register);  // no password yet
        // The exact toast text fixes the 6-to-16 character rule, and an empty password falls below
        // it.
        assertTrue(ShadowToast.showedToast("The password must be 6 to 16 characters"));
        AppHarness.type(register, R.id.et_password, "cat-secret");
        AppHarness.click(register, R.id.btn_register);

        h.next(UserInfoActivity.class);
        assertTrue("Login closes once registered", login.isFinishing());
        assertTrue(CacheManager.getInstance(h.app).isLoggedIn());
        AppHarness.Reply<ResponseLoginBean> again = new AppHarness.Reply<>(ResponseLoginBean.class);
        // A separate login with the chosen password shows the account exists on the server, not
        // just in the app's cache. An errcode of 0 is success.
        HttpUtils.login("cat@example.org", "cat-secret", again, null);
        assertEquals(0, again.await().errcode);
    }

    @Test
    public void anExistingAccountAndAWrongCodeAreRefused() throws Exception {
        h.register("ann@example.org", "secret");
        // The account already exists before this screen opens, and it is handed to the screen as
        // the account extra.
        RegisterActivity register = AppHarness.launch(RegisterActivity.class,
                new Intent(h.app, RegisterActivity.class).putExtra("account", "ann@example.org"));
        AppHarness.click(register, R.id.btn_get_verify_code);
        // The refusal comes as a toast matching the accountExists string. The server must also
        // hold no code for that account.
        AppHarness.waitUntil("the refusal", () -> h.app.getString(R.string.accountExists).equals(ShadowToast.getTextOfLatestToast()));
        assertNull("no code is sent", h.server.verifyCode("ann@example.org"));

        AppHarness.type(register, R.id.et_account, "dan@example.org");
        AppHarness.click(register, R.id.btn_get_verify_code);
        AppHarness.waitUntil("the code", () -> h.server.verifyCode("dan@example.org") != null);
        // This code cannot match the one the server issued, because it contains a letter.
        AppHarness.type(register, R.id.et_verify_code, "12345x");
        AppHarness.type(register, R.id.et_password, "dan-secret");
        AppHarness.click(register, R.id.btn_register);
        // The server rejects the wrong code with error 1106, and the app shows it in the generic
        // request-failed toast.
        AppHarness.waitUntil("the wrong code", () -> ShadowToast.showedToast("Request failed (error 1106)"));
        AppHarness.Reply<ResponseLoginBean> login = new AppHarness.Reply<>(ResponseLoginBean.class);
        HttpUtils.login("dan@example.org", "dan-secret", login, null);
        // Registration never went through, so signing in fails with 1101, the unknown-account
        // error also checked in SignInTest.
        assertEquals(1101, login.await().errcode);
    }

    @Test
    public void theFirstSignInAsksForTheProfileThenForAWatch() throws Exception {
        h.register("eve@example.org", "secret");
        LoginActivity login = SignInTest.loginScreen(h);
        AppHarness.type(login, R.id.et_account, "eve@example.org");
        AppHarness.type(login, R.id.et_psw, "secret");
        AppHarness.click(login, R.id.btn_login);

        // The account has no profile yet, so signing in opens the profile screen instead of main.
        UserInfoActivity info = h.next(UserInfoActivity.class);
        AppHarness.click(info, R.id.write_info_head_layout);
        // Tapping the portrait opens a source dialog, and the album option is chosen by its text.
        AppHarness.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), h.app.getString(R.string.albumSource));
        // the album hands back a photo; the crop stand-in passes it on and the app uploads it
        h.answer(info, Activity.RESULT_OK, new Intent().setData(photo()));
        // Waits for the portrait upload to finish before the name fields are filled, so the saved
        // profile includes its URL.
        AppHarness.waitForReplies();
        AppHarness.type(info, R.id.et_name, "Eve Smith");
        AppHarness.type(info, R.id.et_nick_name, "Mum");
        AppHarness.click(info, R.id.write_info_join);

        // After joining, the app opens the binding hint, because this new account has no watch
        // yet.
        h.next(BindingHintActivity.class);
        AppHarness.Reply<ResponseGetMemberInfoBean> member = new AppHarness.Reply<>(ResponseGetMemberInfoBean.class);
        // Reads the profile back with the saved login token, to check what the server stored
        // rather than what the screen shows.
        HttpUtils.getSelfInfo(CacheManager.getInstance(h.app).getLoginInfo().getToken(), member, null);
        MemberInfoBean saved = member.await().data;
        assertEquals("Mum", saved.getNickName());
        assertEquals("Eve Smith", saved.getName());
        // The portrait URL must sit under the server's /files/ path, which shows the upload
        // reached it. The assertion message prints the actual URL on failure.
        assertTrue(saved.getPortraitUrl(), saved.getPortraitUrl().startsWith(h.server.baseUrl() + "/files/"));
    }

    /** A photo in the album. */
    private Uri photo() throws Exception {
        // Writes an empty 64x64 bitmap as a JPEG at quality 90 into the app's cache directory. The
        // same file name is reused, so each call overwrites the previous one.
        File file = new File(h.app.getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return Uri.fromFile(file);
    }
}
