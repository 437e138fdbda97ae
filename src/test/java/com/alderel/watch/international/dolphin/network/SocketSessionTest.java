/*
 * Checks the socket session's timing and failure handling with AppHarness's stub server. It covers
 * heartbeat scheduling, reconnection after silence, and the sign-out that follows an expired
 * session, both at first start and on a reconnect after a network change. Time moves by idling the
 * main looper, which also fires the auto-scheduled heartbeat alarm, and replies are seen through
 * the "onReceivedTime" preference. Each step waits for the server's message counts before the
 * clock moves again, because the answers arrive asynchronously.
 */
package com.alderel.watch.international.dolphin.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;

import com.alderel.watch.international.dolphin.AppHarness;
import com.alderel.watch.international.dolphin.cache2.CacheManager;
import com.alderel.watch.international.dolphin.ui.activity.LoginActivity;
import com.alderel.watch.international.dolphin.util.PreferenceHelper;
import com.google.firebase.messaging.FirebaseMessaging;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowToast;

import vn.masscom.gpskidwatch.R;

/**
 * The socket session: heartbeats, reconnecting, and the sign-out when the server no longer knows
 * the session. SocketService reads the phone's clock, which the test advances (hence instrumented).
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.alderel.watch.international.dolphin.network.SocketService")
public class SocketSessionTest {
    private AppHarness h;

    @Before
    public void setUp() throws Exception {
        h = new AppHarness();
        // Starts the shadow wall clock at the real time, so the instrumented SocketService reads a
        // current time, and the looper's advances move it on from there.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        // Lets scheduled alarms fire by themselves when the looper clock passes them, which is how
        // later() triggers the heartbeats.
        ShadowAlarmManager.setAutoSchedule(true);
    }

    @After
    public void tearDown() throws Exception {
        h.stop();
    }

    @Test
    public void heartbeatsGoAtTheCodesIntervalsAndAQuietServerIsConnectedToAgain() throws Exception {
        h.signedInMain();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) h.app.getSystemService(Context.ALARM_SERVICE));
        AppHarness.waitUntil("the heartbeat alarm", () -> !alarms.getScheduledAlarms().isEmpty());
        // 180000 ms is the 180 s repeat that the test then steps through with later(180).
        assertEquals(180000, alarms.peekNextScheduledAlarm().interval);
        // Right after login the server has counted no type-3 message, the heartbeat in the waits'
        // own descriptions.
        assertEquals(0, h.server.received(3));

        later(10);
        AppHarness.waitUntil("the first heartbeat, 10 s after login", () -> h.server.received(3) == 1);
        // each answer must be in before the clock moves on, or the app would count the link as quiet
        long first = ShadowSystem.currentTimeMillis();
        AppHarness.waitUntil("its answer", () -> lastReceived() >= first);
        later(180);
        AppHarness.waitUntil("the alarm's heartbeat", () -> h.server.received(3) == 2);
        AppHarness.waitUntil("its answer", () -> lastReceived() > first);

        // the link goes quiet: one more heartbeat gets no answer, and 3.5 minutes without one the app connects again
        h.server.stopAnswering();
        later(180);
        AppHarness.waitUntil("a heartbeat with no answer", () -> h.server.received(3) == 3);
        // Worked through: the last answer came with the second heartbeat. 180 s later the third
        // goes unanswered, and after another 180 s, 360 s without an answer, well past 3.5 minutes
        // (210 s), the app logs in again, so the login count reaches 2.
        later(180);
        AppHarness.waitUntil("a new login", () -> h.server.received(1) == 2);
        // the login's answer reaches the app on its own time; the next heartbeat follows it by 10 s
        AppHarness.waitUntil("heartbeats on the new link", () -> {
            // Each poll moves the clock by 1 s, so the 10 s delay after the login answer can pass
            // whenever that answer arrives. The wait ends at the fourth heartbeat.
            later(1);
            return h.server.received(3) >= 4;
        });
    }

    @Test
    public void aSessionTheSocketRefusesSignsOutAndTurnsPushOff() throws Exception {
        // Signs in over HTTP only, so no socket login has happened when the server expires the
        // session.
        h.signUpAndLogin("ann@example.org", "secret");
        // The current push token is kept so that its replacement can be detected after the
        // sign-out.
        String pushToken = FirebaseMessaging.getInstance().getToken().getResult();
        h.server.expireSessions();

        // The refused socket login must lead to LoginActivity with the "longDistanceLogin" text, a
        // cleared login state and a changed push token.
        SocketService.start(h.app);
        h.startServices();
        h.next(LoginActivity.class);
        assertEquals(h.app.getString(R.string.longDistanceLogin), ShadowToast.getTextOfLatestToast());
        assertFalse(CacheManager.getInstance(h.app).isLoggedIn());
        AppHarness.waitUntil("this install's push token dropped",
                () -> !pushToken.equals(FirebaseMessaging.getInstance().getToken().getResult()));
    }

    @Test
    public void aReconnectWithAnExpiredSessionSignsOut() throws Exception {
        h.signedInMain();
        h.server.expireSessions();

        // the phone changes network: the app connects again, and first asks who the member is
        h.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        h.next(LoginActivity.class);
        assertFalse(CacheManager.getInstance(h.app).isLoggedIn());
        // The login count stays at 1, the login made before the network change, so the expired
        // session was caught without a second socket login.
        assertEquals(1, h.server.received(1));
    }

    /**
     * The cast unboxes, so a reply time must already be stored; the waits before each use ensure
     * one is.
     */
    private long lastReceived() {
        return (Long) PreferenceHelper.getInstance(h.app).getValue("onReceivedTime");
    }

    /** The phone's time passes. */
    private static void later(int seconds) {
        // Advances the paused main looper's clock, which runs the messages and, with
        // auto-scheduling, the alarms that fall due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }
}
