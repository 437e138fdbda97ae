/*
 * Runs SocketClient over TLS against WatchCloudServer, which is started fresh for each test and
 * stopped after it. The first test builds an account over HTTP with post to get a token and
 * babyId. It then connects and checks login, heartbeat and a pushed location in that order. The
 * second test logs in with a token the server never issued. Packets reach the test through the
 * listener and the received queue, and next reads them one at a time.
 */
package com.valmedex.client.tcp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alderel.watch.international.dolphin.network.PacketFactory;
import com.valmedex.client.util.TrustManagerWrapper;

import java.security.KeyStore;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.WatchCloudServer;
import vn.masscom.gpskidwatch.R;

/** The socket as SocketService builds it: TLS trusting the BKS store in R.raw.client, then login, heartbeat and a push. */
@RunWith(RobolectricTestRunner.class)
public class SocketClientTlsTest {
    private WatchCloudServer server;
    private SocketClient client;
    /**
     * Filled from the client's listener thread; onError puts {-1, null} here so a socket error
     * fails next's type check at once instead of after its timeout.
     */
    private final BlockingQueue<Object[]> received = new ArrayBlockingQueue<>(16);

    @Before
    public void setUp() throws Exception {
        server = WatchCloudServer.start(0, 0);
    }

    @After
    public void tearDown() throws Exception {
        if (client != null) client.destroy();
        server.stop();
    }

    private JSONObject post(String uri, String json) throws Exception {
        Request request = new Request.Builder().url(System.getProperty("gpskidwatch.server.http") + "/smartwatch/" + uri)
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json)).build();
        return JSON.parseObject(new OkHttpClient().newCall(request).execute().body().string());
    }

    private void connect() throws Exception {
        KeyStore trustStore = KeyStore.getInstance("BKS");
        // The trust store comes from the app's raw resources through Robolectric's application;
        // TrustManagerWrapper judges the server's certificate by it.
        trustStore.load(RuntimeEnvironment.getApplication().getResources().openRawResource(R.raw.client), "123456".toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, new TrustManager[]{new TrustManagerWrapper(trustStore)}, null);
        client = SocketClient.getInstance(SocketConfig.create(System.getProperty("gpskidwatch.server.socket.host"),
                Integer.getInteger("gpskidwatch.server.socket.port"), context.getSocketFactory()));
        client.setListener(new SocketListener() {
            public void onConnected() {}
            public void onPacket(int type, String json, byte[] bin) { received.add(new Object[]{type, JSON.parseObject(json)}); }
            public void onClosed() {}
            public void onTimeout(int pduType, String ackId, String json) {}
            public void onError(String msg) { received.add(new Object[]{-1, null}); }
        });
        client.connect();
    }

    private JSONObject next(int type) throws InterruptedException {
        Object[] packet = received.poll(10, TimeUnit.SECONDS);
        assertNotNull("no packet " + type, packet);
        assertEquals(type, packet[0]);
        // A null parse result becomes an empty object, so callers can read fields without a null
        // check.
        return packet[1] == null ? new JSONObject() : (JSONObject) packet[1];
    }

    @Test
    public void logsInOverTlsThenHeartbeatIsAnsweredAndTheWatchPushesItsPosition() throws Exception {
        server.addWatch("860000000000001", "WS300", "1.0");
        // Register needs the code the server issued for this request, the socket login needs the
        // token from login, and baby/add binds the watch, so these calls must run in this order
        // before connect.
        post("member/getVerifyCode", "{\"loginName\":\"ann@example.org\",\"type\":\"0\"}");
        post("member/register", "{\"email\":\"ann@example.org\",\"password\":\"pw\",\"type\":\"0\",\"verifyCode\":\""
                + server.verifyCode("ann@example.org") + "\"}");
        String token = post("member/login", "{\"loginName\":\"ann@example.org\",\"password\":\"pw\"}").getJSONObject("data").getString("token");
        long babyId = post("baby/add", "{\"token\":\"" + token + "\",\"name\":\"Ben\",\"deviceId\":\"860000000000001\"}")
                .getJSONObject("data").getLongValue("babyId");

        connect();
        client.send(PacketFactory.createLoginPacket(token, "android-id"));
        assertEquals(0, next(1).getIntValue("status"));

        client.send(PacketFactory.createHeartbeatPacket());
        // Only that the reply arrives as type 3 is checked, not its content.
        next(3);

        server.reportLocation(babyId, 10.5, 106.7, 2, false);
        JSONObject location = next(8);
        // The push arrives as type 8, carrying the babyId the binding returned and the reported
        // position.
        assertEquals(babyId, location.getLongValue("babyId"));
        assertEquals(2, location.getIntValue("reqType"));
        assertEquals(106.7, location.getDoubleValue("lon"), 1e-9);
    }

    @Test
    public void anUnknownTokenIsRefusedAtLogin() throws Exception {
        connect();
        client.send(PacketFactory.createLoginPacket("no-such-token", "android-id"));
        // With no account behind it, the token is refused with status 1, against 0 for a good
        // login.
        assertEquals(1, next(1).getIntValue("status"));
    }
}
