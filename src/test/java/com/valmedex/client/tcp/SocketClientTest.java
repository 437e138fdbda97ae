/*
 * Checks SocketClient's framing against a plain local ServerSocket acting as the peer. The test
 * sends one packet and reads its bytes raw, then writes a reply frame by hand in two pieces and
 * takes the decoded result from the listener. The listener runs off the test thread, so it hands
 * each packet over through a blocking queue that the test polls with a timeout. tearDown destroys
 * the client whether or not the test passed.
 */
package com.valmedex.client.tcp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONObject;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The socket frame: 3-byte size, 1-byte version, 2-byte type, 2-byte JSON length, JSON, body; little-endian. */
@RunWith(RobolectricTestRunner.class)
public class SocketClientTest {
    private SocketClient client;

    @After
    public void tearDown() {
        if (client != null) client.destroy();
    }

    @Test
    public void framesGoOutAndComeInWithTheLayout() throws Exception {
        // Port 0 lets the system choose a free port, read back with getLocalPort.
        try (ServerSocket server = new ServerSocket(0)) {
            client = SocketClient.getInstance(SocketConfig.create("127.0.0.1", server.getLocalPort(), null));
            BlockingQueue<Object[]> received = new ArrayBlockingQueue<>(4);
            client.setListener(new SocketListener() {
                public void onConnected() {}
                public void onPacket(int type, String json, byte[] bin) { received.add(new Object[]{type, json, bin}); }
                public void onClosed() {}
                public void onTimeout(int pduType, String ackId, String json) {}
                public void onError(String msg) {}
            });
            client.connect();
            // accept blocks until the client's connect has reached the server.
            try (Socket peer = server.accept()) {
                JSONObject login = new JSONObject();
                login.put("openId", "t");
                client.send(new Packet(1, login, new byte[]{7, 8}, null));

                DataInputStream in = new DataInputStream(peer.getInputStream());
                byte[] header = new byte[8];
                in.readFully(header);
                byte[] json = "{\"openId\":\"t\"}".getBytes(StandardCharsets.UTF_8);
                // The JSON is 14 bytes, so size is 8 + 14 + 2 = 24 and fits the low byte; the
                // header then reads 24,0,0 for size, 1 for version, 1,0 for type and 14,0 for JSON
                // length.
                int size = 8 + json.length + 2;
                assertArrayEquals(new byte[]{(byte) size, 0, 0, 1, 1, 0, (byte) json.length, 0}, header);
                byte[] rest = new byte[json.length + 2];
                in.readFully(rest);
                assertEquals("{\"openId\":\"t\"}", new String(rest, 0, json.length, StandardCharsets.UTF_8));
                assertEquals(7, rest[json.length]);

                // a reply split in two writes, a type above 255, and a body
                byte[] reply = "{\"status\":0}".getBytes(StandardCharsets.UTF_8);
                byte[] frame = new byte[8 + reply.length + 1];
                // Type bytes 2 then 1 decode little-endian to 2 + 1 × 256 = 258; the 12-byte JSON
                // makes the frame 8 + 12 + 1 = 21 bytes.
                frame[0] = (byte) frame.length; frame[3] = 1; frame[4] = 2; frame[5] = 1; frame[6] = (byte) reply.length;
                System.arraycopy(reply, 0, frame, 8, reply.length);
                frame[frame.length - 1] = 9;
                OutputStream out = peer.getOutputStream();
                // Splitting after 5 bytes breaks the frame inside the type field; the 100 ms pause
                // lets the client read that part alone, so it must wait for the rest before
                // decoding.
                out.write(frame, 0, 5);
                out.flush();
                Thread.sleep(100);
                out.write(frame, 5, frame.length - 5);
                out.flush();

                // poll gives null after 5 s with nothing received, which then fails at packet[0]
                // with a NullPointerException.
                Object[] packet = received.poll(5, TimeUnit.SECONDS);
                assertEquals(258, packet[0]);
                assertEquals("{\"status\":0}", packet[1]);
                assertArrayEquals(new byte[]{9}, (byte[]) packet[2]);
            }
        }
    }
}
