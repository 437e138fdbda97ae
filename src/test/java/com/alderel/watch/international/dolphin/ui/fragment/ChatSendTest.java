/*
 * Checks the chat tab's rooms and every kind of message a parent can send from it, each test
 * reading what the server received. openChat() signs in and waits for the rooms and the family
 * reply, so a send starts only once the family id is known. awaitChat() polls the server's
 * received messages for a content field, and lastRow() reads the sent row's spinner and failure
 * marks. Pictures come through Gallery, a content provider registered for the media authority, and
 * a short unconfirmed-message expiry is set by making the socket client first with
 * socketClientWithShortAckExpiry().
 */
package com.alderel.watch.international.dolphin.ui.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alderel.watch.international.dolphin.AppHarness;
import com.alderel.watch.international.dolphin.ui.activity.ChatLargePicActivity;
import com.alderel.watch.international.dolphin.ui.activity.MainActivity;
import com.alderel.watch.international.dolphin.ui.view.RecordVoiceButtom;
import com.alibaba.fastjson.JSONObject;
import com.google.android.material.tabs.TabLayout;
import com.valmedex.client.tcp.SocketClient;
import com.valmedex.client.tcp.SocketConfig;
import com.valmedex.client.util.TrustManagerWrapper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import stubs.server.WatchCloudServer;
import vn.masscom.gpskidwatch.R;

/** The chat tab's rooms and what a parent sends in them: text, emoticons, voice and pictures. */
@RunWith(RobolectricTestRunner.class)
public class ChatSendTest {
    /**
     * A fresh harness per test; sign-in waits for openChat.
     */
    private AppHarness h;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        h = new AppHarness();
    }

    @After
    public void tearDown() throws Exception {
        h.stop();
    }

    @Test
    public void theRoomsAreTheFamilyAndEachWatchWithItsState() throws Exception {
        openChat();
        // Adds a second child with a watch; its room must appear as a third tab.
        long amy = h.addChildWithWatch(h.token, "Amy", "860000000000002");
        TabLayout tabs = main.findViewById(R.id.tablayout);
        AppHarness.waitUntil("a room for the new watch", () -> tabs.getTabCount() == 3);
        AppHarness.waitForReplies(); // the states fetch that follows the new watch, answered and shown before the watches report
        // Ben reporting 85 must show "85%" under his name, and Amy offline must show "Offline".
        h.server.reportPower(h.babyId, 85);
        h.server.setOnline(amy, false);

        AppHarness.waitUntil("the watches' states", () -> tabTexts(2).equals(Arrays.asList("Amy", "Offline"))
                && tabTexts(1).equals(Arrays.asList("Ben", "85%")));
        // The family room shows only its title.
        assertEquals(Arrays.asList("Home"), tabTexts(0));
    }

    @Test
    public void aTextGoesOutAsPacket5AndShowsSentWhenTheServerConfirmsIt() throws Exception {
        openChat();
        AppHarness.type(main, R.id.et_chat, "Dinner at six");
        AppHarness.click(main, R.id.btn_send);

        // A family text goes out as chat type 1 to the family id held on the first tab.
        JSONObject sent = awaitChat("text", "Dinner at six");
        assertEquals(1, sent.getIntValue("chat_type"));
        assertEquals(familyId(), sent.getLongValue("to_uid"));
        // The spinner hides once the server confirms, and the failure mark must stay hidden.
        AppHarness.waitUntil("the sent mark", () -> !lastRow().findViewById(R.id.pb_sending).isShown());
        assertFalse(lastRow().findViewById(R.id.iv_sendresult).isShown());
        assertTrue(AppHarness.texts(lastRow()).contains("Dinner at six"));
        // The input field is emptied after sending.
        assertEquals("", ((android.widget.TextView) main.findViewById(R.id.et_chat)).getText().toString());
    }

    @Test
    public void anUnconfirmedMessageIsMarkedFailedAndCanBeResent() throws Exception {
        // Must come before sign-in so the app's service takes this client, with its 3 s expiry,
        // rather than making its own.
        socketClientWithShortAckExpiry();
        openChat();
        // With confirmations withheld, the message stays unconfirmed until the client gives up.
        h.server.withholdAcks(true);
        AppHarness.type(main, R.id.et_chat, "Are you there?");
        AppHarness.click(main, R.id.btn_send);
        // The spinner shows at once, before any reply.
        assertTrue(lastRow().findViewById(R.id.pb_sending).isShown());

        AppHarness.waitUntil("the failed mark", () -> lastRow().findViewById(R.id.iv_sendresult).isShown());
        // Confirmations are turned back on before the resend so that it can succeed.
        h.server.withholdAcks(false);
        // Tapping the failure mark asks before resending; OK is clicked to confirm.
        lastRow().findViewById(R.id.iv_sendresult).performClick();
        AppHarness.idle();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHarness.idle();

        AppHarness.waitUntil("the sent mark", () -> !lastRow().findViewById(R.id.pb_sending).isShown()
                && !lastRow().findViewById(R.id.iv_sendresult).isShown());
        String id = awaitChat("text", "Are you there?").getString("id");
        // The resend keeps the same id, so the server must hold at least two messages with it.
        AppHarness.waitUntil("the resent message on the server", () -> h.server.chats().stream().filter(c -> id.equals(c.getString("id"))).count() >= 2);
    }

    @Test
    public void aBlankTextIsNotSent() throws Exception {
        openChat();
        AppHarness.type(main, R.id.et_chat, "x");
        // Typing then clearing leaves the field empty, which hides the send button.
        AppHarness.type(main, R.id.et_chat, "");
        assertFalse(main.findViewById(R.id.btn_send).isShown());
        int before = h.server.chats().size();
        // performClick works on the hidden button, so this reaches the blank-content check, which
        // shows a toast.
        main.findViewById(R.id.btn_send).performClick();
        AppHarness.idle();
        assertEquals(main.getString(R.string.contentBlankErr), ShadowToast.getTextOfLatestToast());
        // Nothing reached the server.
        assertEquals(before, h.server.chats().size());
    }

    @Test
    public void anEmoticonFromThePanelGoesOutAsContentType4() throws Exception {
        openChat();
        // The server offers one emoticon with a small picture, so the panel shows one cell.
        h.server.addEmoticon("e_smile", png());
        AppHarness.click(main, R.id.btn_face);
        RecyclerView grid = main.findViewById(R.id.sub_panel_emotion).findViewById(R.id.recyclerView);
        AppHarness.waitUntil("the emoticons", () -> grid.getChildCount() == 1);
        grid.getChildAt(0).performClick();
        AppHarness.idle();

        // The emoticon is sent by its id, with content type 4, and the row shows it as an image.
        JSONObject sent = awaitChat("id", "e_smile");
        assertEquals(4, sent.getIntValue("content_type"));
        assertNotNull(lastRow().findViewById(R.id.iv_img_content));
        AppHarness.waitUntil("the sent mark", () -> !lastRow().findViewById(R.id.pb_sending).isShown());
    }

    @Test
    public void aHeldRecordingGoesOutAsVoiceAndATooShortOneIsRefused() throws Exception {
        openChat();
        // Switches the input to the hold-to-record button.
        AppHarness.click(main, R.id.btn_voice_or_text);
        RecordVoiceButtom button = main.findViewById(R.id.btn_voice);
        assertTrue(button.isShown());

        touch(button, MotionEvent.ACTION_DOWN);
        // Pressing and releasing at once is too short: a toast is shown, the recording file is
        // deleted and nothing is sent.
        touch(button, MotionEvent.ACTION_UP);
        assertEquals(main.getString(R.string.recordTooShort), ShadowToast.getTextOfLatestToast());
        assertFalse(new File(button.getCurRecordFilePath()).exists());
        assertEquals(0, h.server.chats().size());

        Thread.sleep(1000);
        touch(button, MotionEvent.ACTION_DOWN);
        byte[] voice = "#!AMR\n voice".getBytes();
        // Down has created the recording path, so the test fills it before release.
        Files.write(new File(button.getCurRecordFilePath()).toPath(), voice); // what the microphone recorded
        // Held a little over 1 s, the voice goes out with voice_length 1 and the row shows 1".
        Thread.sleep(1100);
        touch(button, MotionEvent.ACTION_UP);

        JSONObject sent = awaitChat("voice_length", 1);
        assertEquals(1, sent.getIntValue("content_type"));
        // The server received exactly the bytes written to the file.
        assertArrayEquals(voice, h.server.chatBody(sent.getString("id")));
        AppHarness.waitUntil("the sent voice", () -> AppHarness.texts(lastRow()).contains("1\"")
                && !lastRow().findViewById(R.id.pb_sending).isShown());
    }

    @Test
    public void aPictureFromTheAlbumOrTheCameraIsUploadedSentAndOpensLarge() throws Exception {
        // The picture lives in the app's cache; the gallery provider returns this path for any
        // query.
        File picture = new File(h.app.getCacheDir(), "beach.png");
        Files.write(picture.toPath(), png());
        ShadowContentResolver.registerProviderInternal("media", new Gallery(picture.getPath()));
        openChat();
        AppHarness.click(main, R.id.btn_multimedia);
        tap(main.findViewById(R.id.sub_panel_func), main.getString(R.string.albumSource));
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The URI's id is ignored by Gallery; any media URI yields the same file.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));

        // A null value matches any image_id; picture messages have content type 3.
        JSONObject sent = awaitChat("image_id", null);
        assertEquals(3, sent.getIntValue("content_type"));
        // Downloading the uploaded file by image_id must return the same PNG bytes.
        try (InputStream uploaded = new URL(h.server.baseUrl() + "/files/" + sent.getJSONObject("content").getString("image_id")).openStream()) {
            assertArrayEquals(png(), uploaded.readAllBytes());
        }
        AppHarness.waitUntil("the sent mark", () -> !lastRow().findViewById(R.id.pb_sending).isShown());

        tap(main.findViewById(R.id.sub_panel_func), main.getString(R.string.cameraSource));
        Intent capture = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The camera intent names an output URI, and the test writes the photo there itself.
        try (OutputStream photo = h.app.getContentResolver().openOutputStream(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            photo.write(png()); // what the camera app took
        }
        // No data intent is passed, since the photo is already at the output URI.
        shadowOf(main).receiveResult(capture, Activity.RESULT_OK, null);
        AppHarness.waitUntil("the photo on the server", () -> h.server.chats().size() == 2);
        AppHarness.waitUntil("the sent mark", () -> !lastRow().findViewById(R.id.pb_sending).isShown());

        // Opening the photo, the second picture in the room, shows a pager with two pages set to
        // index 1.
        lastRow().findViewById(R.id.chat_item_content_panel).performClick();
        ChatLargePicActivity large = h.next(ChatLargePicActivity.class);
        ViewPager pages = large.findViewById(R.id.view_pager);
        assertEquals(2, pages.getAdapter().getCount());
        assertEquals(1, pages.getCurrentItem());
    }

    /**
     * Encodes a 4 by 3 RGB image as PNG; tests compare bytes from separate calls, so each call
     * must give the same bytes.
     */
    private static byte[] png() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    /** The phone's gallery: the picked picture's row with its file path. */
    private static class Gallery extends ContentProvider {
        /**
         * File path returned in the DATA column for every query.
         */
        private final String path;

        Gallery(String path) {
            this.path = path;
        }

        public boolean onCreate() {
            return true;
        }

        /**
         * Ignores the URI, projection and selection: always one row with the DATA column set to
         * path.
         */
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        public String getType(Uri uri) {
            return "image/png";
        }

        /**
         * Writes are not supported: insert returns null, and delete and update change nothing and
         * return 0.
         */
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * The socket client the app's service will take, made first as the service makes it, but giving
     * up on an unconfirmed message after 3 s instead of 90 s.
     */
    private void socketClientWithShortAckExpiry() throws Exception {
        // Loads the trust store the app ships as a raw resource, so the test client trusts the
        // same server.
        KeyStore trust = KeyStore.getInstance("BKS");
        trust.load(h.app.getResources().openRawResource(R.raw.client), "123456".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(null, new TrustManager[]{new TrustManagerWrapper(trust)}, null);
        // Host and port come from system properties under the server class's setting names.
        SocketConfig config = SocketConfig.create(System.getProperty(WatchCloudServer.SOCKET_HOST_SETTING),
                Integer.getInteger(WatchCloudServer.SOCKET_PORT_SETTING), tls.getSocketFactory());
        // Waits 1 s for a confirmation and marks the message failed after 3 s.
        config.ackWaitSeconds = 1;
        config.expireSeconds = 3;
        // Creates the shared client with this config.
        SocketClient.getInstance(config);
    }

    private void openChat() throws Exception {
        main = h.signedInMain();
        AppHarness.click(main, R.id.tab_chat);
        TabLayout tabs = main.findViewById(R.id.tablayout);
        // Two rooms means the family room and Ben's.
        AppHarness.waitUntil("the rooms", () -> tabs.getTabCount() == 2);
        AppHarness.waitForReplies(); // the family the chat tab fetches again when it is chosen
    }

    private long familyId() {
        // The family room's tab carries the family id as a Long tag.
        return (Long) ((TabLayout) main.findViewById(R.id.tablayout)).getTabAt(0).getTag();
    }

    private List<String> tabTexts(int index) {
        // Texts of a room tab's custom view, such as the name and the state line.
        return AppHarness.texts(((TabLayout) main.findViewById(R.id.tablayout)).getTabAt(index).getCustomView());
    }

    private View lastRow() {
        // The last laid-out child, which is the newest row when the list is scrolled to its end.
        RecyclerView list = main.findViewById(R.id.chat_content);
        return list.getChildAt(list.getChildCount() - 1);
    }

    /**
     * Clicks the first child whose texts contain the label, then runs the looper; fails the test
     * if no child has it.
     */
    private static void tap(ViewGroup list, String label) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppHarness.texts(list.getChildAt(i)).contains(label)) {
                list.getChildAt(i).performClick();
                AppHarness.idle();
                return;
            }
        }
        throw new AssertionError("no " + label);
    }

    private static void touch(View view, int action) {
        // A touch at (10,10) in the view with zero times; the button's hold length is measured in
        // real time, hence the sleeps around it.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, 10, 0));
        AppHarness.idle();
    }

    /** The first message the app sent whose content has that value (any value, for null). */
    private JSONObject awaitChat(String key, Object value) {
        // A one-slot array lets the polling lambda hand back the match.
        JSONObject[] found = new JSONObject[1];
        AppHarness.waitUntil("the message on the server", () -> {
            for (JSONObject chat : h.server.chats()) {
                Object v = chat.getJSONObject("content").get(key);
                // A missing key gives null and is skipped; the found[0] check keeps the earliest
                // match when later polls run.
                if (found[0] == null && v != null && (value == null || value.equals(v))) found[0] = chat;
            }
            return found[0] != null;
        });
        return found[0];
    }
}
