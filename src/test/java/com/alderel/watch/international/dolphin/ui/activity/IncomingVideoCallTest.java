/*
 * Covers video calls placed from the watch to the signed-in parent. The harness's server rings the
 * app, and the tests check the call screen's name and prompt, answering, declining, and the watch
 * hanging up. A push message path is also covered: it raises a dialog, whose positive button opens
 * the main screen, which then shows the call. Each test idles the main looper for a second before
 * checking isFinishing, so any close posted with a delay has already run.
 */
package com.alderel.watch.international.dolphin.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.alderel.watch.international.dolphin.AppHarness;
import com.alderel.watch.international.dolphin.firebase.MyFirebaseMessagingService;
import com.alderel.watch.international.dolphin.ui.dialog.DialogActivity;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import vn.masscom.gpskidwatch.R;

/** The child calls the parent from the watch: the call screen rings, and the parent answers or declines. */
@RunWith(RobolectricTestRunner.class)
public class IncomingVideoCallTest {
    private AppHarness h;

    @Before
    public void setUp() throws Exception {
        h = new AppHarness();
        h.watchType = "WS400"; // the model that makes video calls
    }

    @After
    public void tearDown() throws Exception {
        h.stop();
    }

    @Test
    public void aCallFromTheWatchRingsIsAnsweredAndEndsWhenTheWatchHangsUp() throws Exception {
        h.signedInMain();
        // The server signals the call, and the call screen is expected to open by itself, with no
        // tap in the app.
        h.server.callFromWatch(h.babyId);

        VideoCallActivity call = h.next(VideoCallActivity.class);
        assertEquals("Ben", text(call, R.id.tv_name));
        assertEquals(call.getString(R.string.videoInviting), text(call, R.id.tip_msg));
        AppHarness.click(call, R.id.answerBtn);
        // Answering hides the answer button right away. The call time shows only once the call
        // connects, hence the wait.
        assertEquals(View.GONE, call.findViewById(R.id.answerBtn).getVisibility());
        AppHarness.waitUntil("the call connected", () -> call.findViewById(R.id.callTime).isShown());

        h.server.hangUpOnWatch(h.babyId);
        // The watch's hang-up first switches the prompt to the hanging-up text, and only then does
        // the screen close.
        AppHarness.waitUntil("the call ended", () -> call.getString(R.string.videoHangingUp).equals(text(call, R.id.tip_msg)));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(call.isFinishing());
    }

    @Test
    public void aDeclinedCallTellsTheServerAndCloses() throws Exception {
        h.signedInMain();
        h.server.callFromWatch(h.babyId);

        VideoCallActivity call = h.next(VideoCallActivity.class);
        // While the call is still ringing, the hang-up button declines it. The server must then
        // record the hungup_endcall signal for the child.
        AppHarness.click(call, R.id.handUpBtn);
        AppHarness.waitUntil("the hang-up sent", () -> "hungup_endcall".equals(h.server.callSignal(h.babyId)));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(call.isFinishing());
    }

    @Test
    public void aCallPushOpensTheMainScreenWhichTakesTheCall() throws Exception {
        h.signedInMain();
        MyFirebaseMessagingService push = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        // The push carries a code and the child's id as data, with a notification title and body.
        // The test expects it to raise a DialogActivity rather than go straight to the call.
        push.onMessageReceived(new RemoteMessage("watch-cloud", AppHarness.data("code", "20", "babyId", String.valueOf(h.babyId)), new RemoteMessage.Notification("Ben", "Video call")));
        h.next(DialogActivity.class);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        h.next(MainActivity.class);

        VideoCallActivity call = h.next(VideoCallActivity.class);
        assertEquals("Ben", text(call, R.id.tv_name));
        // Reached through the push, the call still rings: the answer button stays visible until
        // the user acts.
        assertEquals(View.VISIBLE, call.findViewById(R.id.answerBtn).getVisibility());
        AppHarness.click(call, R.id.handUpBtn);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(call.isFinishing());
    }

    /**
     * Reads the current text of a TextView on the call screen as a String, so it can be compared
     * with expected strings and resources.
     */
    private static String text(VideoCallActivity call, int id) {
        return ((TextView) call.findViewById(id)).getText().toString();
    }
}
