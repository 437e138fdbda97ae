/*
 * Drives SocketService end to end against the stub cloud server that AppHarness starts. The test
 * registers a watch, signs up and binds the watch to a new child over HTTP, and checks that the
 * server reports it online. It then starts the service and watches the "onReceivedTime"
 * preference, which is rewritten whenever a reply arrives, to see the login answered and, after
 * the looper is advanced, the heartbeat answered. Finally a location pushed by the server must
 * land in CacheManager's cached state for that child. Every wait polls through waitFor, so the
 * service's socket work can proceed between checks.
 */
package com.alderel.watch.international.dolphin.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Looper;

import com.alderel.watch.international.dolphin.cache2.CacheManager;
import com.alderel.watch.international.dolphin.cache2.HttpUtils;
import com.alderel.watch.international.dolphin.AppHarness;
import com.alderel.watch.international.dolphin.AppHarness.Reply;
import com.alderel.watch.international.dolphin.module.bean.BabyStateBean;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseBabyAdd;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseBabyStateBean;
import com.alderel.watch.international.dolphin.util.PreferenceHelper;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import stubs.server.WatchCloudServer;


/** SocketService logs in over TLS at the setting's host, its heartbeat is answered and a pushed location is kept. */
@RunWith(RobolectricTestRunner.class)
public class SocketServiceServerTest {
    private AppHarness harness;
    private WatchCloudServer server;
    private ServiceController<SocketService> service;

    @After
    public void tearDown() throws Exception {
        if (service != null) service.destroy();
        harness.stop();
    }

    /**
     * Polls up to 500 times with 20 ms sleeps, about 10 s in all, and returns the first non-null
     * value, or null on timeout. A supplier therefore signals "not yet" by returning null, and the
     * callers' assertNotNull turns a timeout into a failure with a message.
     */
    private static Object waitFor(java.util.function.Supplier<Object> value) throws InterruptedException {
        for (int i = 0; i < 500 && value.get() == null; i++) Thread.sleep(20);
        return value.get();
    }

    @Test
    public void logsInThenHeartbeatIsAnsweredAndTheWatchPositionArrives() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        harness = new AppHarness();
        server = harness.server;
        server.addWatch("860000000000001", "WS300", "1.0");
        String token = harness.signUpAndLogin("ann@example.org", "secret");
        Reply<ResponseBabyAdd> add = new Reply<>(ResponseBabyAdd.class);
        HttpUtils.addBaby(token, "Ben", "0", null, null, null, null, null, null, "860000000000001", add, null);
        // The id the server assigns is reused for the state query, the location push and the cache
        // lookup.
        long babyId = add.await().data.babyId;
        Reply<ResponseBabyStateBean> states = new Reply<>(ResponseBabyStateBean.class);
        HttpUtils.getStates(token, String.valueOf(babyId), states, null);
        // The first entry of the server's state list must already show the watch online before the
        // socket part starts.
        assertEquals(1, states.await().data.get(0).online);

        // startCommand(0, 1) passes no flags and start id 1. The login reply is not there when
        // this returns, so it is polled for.
        service = Robolectric.buildService(SocketService.class).create().startCommand(0, 1);
        PreferenceHelper preferences = PreferenceHelper.getInstance(context);
        // The first stored reply time marks the login reply. It is kept so the heartbeat reply's
        // later write can be told apart from it.
        Long loggedIn = (Long) waitFor(() -> preferences.getValue("onReceivedTime"));
        assertNotNull("no login reply", loggedIn);

        // the login is handled once the heartbeat alarm is set (the first heartbeat is then due in 10 s)
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        assertNotNull("no heartbeat alarm", waitFor(() -> shadowOf(alarms).peekNextScheduledAlarm()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // The supplier yields true only once the stored time is later than the login's, and null
        // otherwise, so waitFor keeps polling. An equal time counts as no heartbeat reply.
        assertNotNull("no heartbeat reply", waitFor(() -> (Long) preferences.getValue("onReceivedTime") > loggedIn ? true : null));

        server.reportLocation(babyId, 10.5, 106.7, 2, false);
        // A cached state may already exist with an older or missing location, so the wait accepts
        // it only once its latitude equals the pushed 10.5.
        BabyStateBean state = (BabyStateBean) waitFor(() -> {
            BabyStateBean s = CacheManager.getInstance(context).getBabyState(babyId);
            return s != null && s.loc != null && s.loc.getLat() == 10.5 ? s : null;
        });
        assertNotNull("no location push", state);
        assertEquals(106.7, state.loc.getLon(), 1e-9);
        assertTrue(state.online == 1);
    }
}
