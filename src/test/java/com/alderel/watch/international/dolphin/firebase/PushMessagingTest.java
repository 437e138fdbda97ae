/*
 * Drives the app's MyFirebaseMessagingService by calling its callbacks directly, as the push
 * service would, against a signed-in app from AppHarness.signedInMain. The first test checks that
 * the push token is sent to the server for the signed-in member, that a renewed token replaces it,
 * and that a message's notification becomes an alert whose OK opens the chat tab. The second
 * checks that a call message starts MainActivity only for the number it expects. Each test gets a
 * fresh harness, stopped afterwards.
 */
package com.alderel.watch.international.dolphin.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.alderel.watch.international.dolphin.AppHarness;
import com.alderel.watch.international.dolphin.ui.activity.MainActivity;
import com.alderel.watch.international.dolphin.ui.dialog.DialogActivity;
import com.alderel.watch.international.dolphin.util.CommonUtils;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import vn.masscom.gpskidwatch.R;

/** Push: the token goes to the server after sign-in, and what the push service delivers reaches the user. */
@RunWith(RobolectricTestRunner.class)
public class PushMessagingTest {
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
    public void afterSignInThePushTokenIsRegisteredAndAPushMessageOpensTheTabItsCodeNames() throws Exception {
        h.signedInMain();
        long member = CommonUtils.getMemberId(h.app);
        // The token the messaging library gives the app is read here so it can be compared with
        // what the server stored for the member.
        String token = FirebaseMessaging.getInstance().getToken().getResult();
        // Registration happens in the background after sign-in, so the server's record for the
        // member is polled until it exists.
        AppHarness.waitUntil("the push token registered", () -> h.server.appInfo(member) != null);
        assertEquals(token, h.server.appInfo(member).get("deviceToken"));
        assertEquals("0", h.server.appInfo(member).get("deviceType"));

        // the push service renews the token: the new one is registered too
        MyFirebaseMessagingService push = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        push.onNewToken("fcm-renewed");
        AppHarness.waitUntil("the new token registered", () -> "fcm-renewed".equals(h.server.appInfo(member).get("deviceToken")));

        // a message about a chat: the app alerts with it, and OK opens the chat tab
        push.onMessageReceived(new RemoteMessage("watch-cloud", AppHarness.data("code", "9", "babyId", String.valueOf(h.babyId)),
                new RemoteMessage.Notification("Ben", "A new voice message")));
        h.next(DialogActivity.class);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Ben", shadowOf(alert).getTitle());
        assertEquals("A new voice message", shadowOf(alert).getMessage());
        // Tapping OK is what starts MainActivity, which next then returns.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MainActivity opened = h.next(MainActivity.class);
        // The chat tab is page 0 of the contentContainer pager; the page is switched after the
        // activity starts, hence the wait.
        AppHarness.waitUntil("the chat tab", () -> ((ViewPager) opened.findViewById(R.id.contentContainer)).getCurrentItem() == 0);
    }

    @Test
    public void aCallPushOpensTheMainScreenOnlyWhenItIsForThisMembersPhone() throws Exception {
        h.signedInMain();
        MyFirebaseMessagingService push = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();

        // A call for a number other than this member's must start nothing; idle runs pending work
        // first so the null below is not just too early.
        push.onMessageReceived(new RemoteMessage("watch-cloud", AppHarness.data("calltype", "video", "to", "0999999999"), null));
        AppHarness.idle();
        assertNull(shadowOf(h.app).getNextStartedActivity());

        push.onMessageReceived(new RemoteMessage("watch-cloud", AppHarness.data("calltype", "video", "to", "0123456789"), null));
        Intent call = shadowOf(h.app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), call.getComponent().getClassName());
        // The flag is tested by masking, so other flags on the intent do not matter.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, call.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }
}
