/*
 * Exercises the account screens reached from the Me tab's settings against the stub server. A
 * password change is refused while the current password is wrong, then accepted; the accepted
 * change signs the user out and lets only the new password sign in. Signing out must leave the app
 * logged out, close the server's socket session and invalidate the old token, so a later launch
 * lands on the login screen. The settings helper does the navigation both tests share.
 */
package com.alderel.watch.international.dolphin.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import com.alderel.watch.international.dolphin.AppHarness;
import com.alderel.watch.international.dolphin.cache2.CacheManager;
import com.alderel.watch.international.dolphin.cache2.HttpUtils;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseGetMemberInfoBean;
import com.alderel.watch.international.dolphin.ui.activity.me.UserSettingActivity;
import com.alderel.watch.international.dolphin.ui.view.IconEditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import vn.masscom.gpskidwatch.R;

@RunWith(RobolectricTestRunner.class)
public class AccountSettingsTest {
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
    public void aChangedPasswordIsTheOneThatSignsIn() throws Exception {
        UserSettingActivity settings = settings(h.signedInMain());
        AppHarness.click(settings, R.id.usersetting_psw);
        UpdatePasswordActivity update = h.next(UpdatePasswordActivity.class);
        // The update screen is prefilled with the signed-in account.
        assertEquals("ann@example.org", ((IconEditText) update.findViewById(R.id.et_account)).getText().toString());

        AppHarness.type(update, R.id.et_psw, "wrong-one");
        AppHarness.type(update, R.id.et_new_psw, "new-secret");
        AppHarness.click(update, R.id.btn_update_password);
        // The server refuses the wrong current password and the app shows the error code in a
        // toast. The wait allows for the request's round trip.
        AppHarness.waitUntil("the refusal", () -> "Request failed (error 1105)".equals(ShadowToast.getTextOfLatestToast()));

        // Only the current-password field is typed again; the new password typed before is still
        // in its field.
        AppHarness.type(update, R.id.et_psw, "secret");
        AppHarness.click(update, R.id.btn_update_password);
        LoginActivity login = h.next(LoginActivity.class); // signed out, to sign in anew
        assertEquals(h.app.getString(R.string.passwordModified), ShadowToast.getTextOfLatestToast());
        // The login screen keeps the account after the change, so only the new password is typed.
        assertEquals("ann@example.org", ((IconEditText) login.findViewById(R.id.et_account)).getText().toString());
        AppHarness.type(login, R.id.et_psw, "new-secret");
        AppHarness.click(login, R.id.btn_login);
        h.next(MainActivity.class);
    }

    @Test
    public void signingOutEndsTheSessionAndClosesTheSocket() throws Exception {
        UserSettingActivity settings = settings(h.signedInMain());
        // Exactly one socket session is logged in before the sign-out.
        assertEquals(1, h.server.socketsLoggedIn());
        AppHarness.click(settings, R.id.usersetting_exit);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The positive button of the sign-out confirmation was pressed above; idling runs the work
        // it queued.
        AppHarness.idle();

        h.next(LoginActivity.class);
        assertFalse(CacheManager.getInstance(h.app).isLoggedIn());
        // Stopping the services lets the server see the socket close, and the wait needs its count
        // to reach 0.
        h.stopServices();
        AppHarness.waitUntil("the socket to close", () -> h.server.socketsLoggedIn() == 0);
        AppHarness.Reply<ResponseGetMemberInfoBean> old = new AppHarness.Reply<>(ResponseGetMemberInfoBean.class);
        HttpUtils.getSelfInfo(h.token, old, null);
        old.await();
        // The old token is refused by getSelfInfo, so the session ended on the server and not only
        // in the app.
        assertEquals("the server ended the session", true, old.invalidToken);

        AppHarness.launch(SplashActivity.class, null); // a later start
        // 100 ms of looper time lets the splash screen move on. With no session it goes to the
        // login screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        h.next(LoginActivity.class);
    }

    /** Me tab -> settings. */
    private UserSettingActivity settings(MainActivity main) {
        AppHarness.click(main, R.id.tab_mine);
        AppHarness.click(main, R.id.my_setting);
        return h.next(UserSettingActivity.class);
    }
}
