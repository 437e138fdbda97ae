/*
 * Places video calls from the parent to the watch in two ways: from the watch hub's function list
 * and from a chat room's multimedia panel. The call screen is checked against the signals the
 * harness's server records: apply when the call is requested, and hungup_endcall when it ends. A
 * watch that is off line is also covered, where the app hangs up by itself with a toast. Each test
 * idles the main looper for a second before checking that the screen is finishing.
 */
package com.alderel.watch.international.dolphin.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.alderel.watch.international.dolphin.AppHarness;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import vn.masscom.gpskidwatch.R;

/** A parent's video calls to the watch, placed from the watch hub and from the chat. */
@RunWith(RobolectricTestRunner.class)
public class VideoCallTest {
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
    public void aCallFromTheHubRingsTheWatchConnectsWithARunningTimeAndHangsUp() throws Exception {
        MainActivity main = h.signedInMain();
        AppHarness.openWatchTab(main);
        // Finds the video call entry in the watch hub's function list by its label.
        AppHarness.clickItem(main.findViewById(R.id.functionList), main.getString(R.string.videoCall));

        VideoCallActivity call = h.next(VideoCallActivity.class);
        assertEquals("Ben", text(call, R.id.tv_name));
        assertEquals(call.getString(R.string.videoWatingForAccept), text(call, R.id.tip_msg));
        // The server must first see the apply signal. The watch's answer then makes the call time
        // visible.
        AppHarness.waitUntil("the call asked of the watch", () -> "apply".equals(h.server.callSignal(h.babyId)));
        AppHarness.waitUntil("the watch to answer", () -> call.findViewById(R.id.callTime).isShown());
        // Once connected, the caller info block is hidden.
        assertEquals(View.GONE, call.findViewById(R.id.infoLayout).getVisibility());
        String talked = text(call, R.id.callTime);
        // Right after connecting, the timer is under ten seconds, so it reads 00:00 to 00:09.
        assertTrue(talked, talked.matches("00:0\\d"));
        // Both real time and looper time move forward here, so the timer's next update runs and
        // its text changes whichever clock it reads.
        Thread.sleep(1100); // the call goes on for a second
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNotEquals(talked, text(call, R.id.callTime));

        AppHarness.click(call, R.id.handUpBtn);
        // The hanging-up prompt appears at once, before the server records the signal.
        assertEquals(call.getString(R.string.videoHangingUp), text(call, R.id.tip_msg));
        AppHarness.waitUntil("the hang-up sent", () -> "hungup_endcall".equals(h.server.callSignal(h.babyId)));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(call.isFinishing());
    }

    @Test
    public void aCallFromTheChatGoesToTheWatchOfTheChosenRoomAndBackHangsUp() throws Exception {
        MainActivity main = h.signedInMain();
        AppHarness.click(main, R.id.tab_chat);
        TabLayout rooms = main.findViewById(R.id.tablayout);
        // The test expects two rooms and picks the second, index 1. The call then goes to that
        // room's watch, whose name the call screen shows.
        AppHarness.waitUntil("the rooms", () -> rooms.getTabCount() == 2);
        rooms.getTabAt(1).select();
        AppHarness.click(main, R.id.btn_multimedia);
        AppHarness.clickItem(main.findViewById(R.id.sub_panel_func), main.getString(R.string.videoCall));

        VideoCallActivity call = h.next(VideoCallActivity.class);
        assertEquals("Ben", text(call, R.id.tv_name));
        AppHarness.waitUntil("the watch to answer", () -> call.findViewById(R.id.callTime).isShown());

        // The back key on a connected call also hangs up, sending the same hungup_endcall signal
        // as the button.
        call.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AppHarness.waitUntil("the hang-up sent", () -> "hungup_endcall".equals(h.server.callSignal(h.babyId)));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(call.isFinishing());
    }

    @Test
    public void aCallToAWatchThatIsOffLineSaysSoAndEnds() throws Exception {
        MainActivity main = h.signedInMain();
        // The watch is marked off line before the call is placed.
        h.server.setOnline(h.babyId, false);
        AppHarness.openWatchTab(main);
        AppHarness.clickItem(main.findViewById(R.id.functionList), main.getString(R.string.videoCall));

        VideoCallActivity call = h.next(VideoCallActivity.class);
        // The app ends the call by itself and shows the off-line toast, with no tap from the user.
        AppHarness.waitUntil("the hang-up", () -> "hungup_endcall".equals(h.server.callSignal(h.babyId)));
        assertEquals(call.getString(R.string.videoCalleeOffline), ShadowToast.getTextOfLatestToast());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(call.isFinishing());
    }

    private static String text(VideoCallActivity call, int id) {
        return ((TextView) call.findViewById(id)).getText().toString();
    }
}
