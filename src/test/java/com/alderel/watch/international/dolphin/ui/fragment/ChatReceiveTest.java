/*
 * Sends chat messages from the watch's side through the server and checks how the chat tab shows
 * them, confirms them, keeps them and acts on them. Every test signs in with openChat(), which
 * waits for the two rooms: the family room at tab 0 and Ben's watch at tab 1. The field main is
 * reassigned when the app is relaunched, and rows() and lastRow() always read the current main, so
 * checks made after a restart look at the new activity. Voice, video, clearing, badges and calling
 * are each checked from the row or dialog the user would tap.
 */
package com.alderel.watch.international.dolphin.ui.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alderel.watch.international.dolphin.AppHarness;
import com.alderel.watch.international.dolphin.cache.ChatStore;
import com.alderel.watch.international.dolphin.firebase.MyFirebaseMessagingService;
import com.alderel.watch.international.dolphin.ui.activity.MainActivity;
import com.alderel.watch.international.dolphin.ui.activity.SplashActivity;
import com.alderel.watch.international.dolphin.ui.activity.VideoPlayActivity;
import com.alderel.watch.international.dolphin.ui.dialog.DialogActivity;
import com.alderel.watch.international.dolphin.util.CommonUtils;
import com.alibaba.fastjson.JSONObject;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.messaging.RemoteMessage;
import com.roughike.bottombar.BottomBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.EnumSet;

import q.rorbin.badgeview.QBadgeView;
import vn.masscom.gpskidwatch.R;

/** What the watch sends to the chat tab, and what a parent does with a room's history. */
@RunWith(RobolectricTestRunner.class)
public class ChatReceiveTest {
    /**
     * Created fresh for every test; signing in happens later in openChat, after any setup a test
     * needs first.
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
    public void aMessageFromTheWatchShowsInItsRoomIsConfirmedAndIsThereAfterARestart() throws Exception {
        openChat();
        String id = h.server.chatFromWatch(h.babyId, "I am at school");

        // rows() > 0 is checked first because lastRow() returns null while the list has no rows.
        AppHarness.waitUntil("the message in the family room", () -> rows() > 0 && AppHarness.texts(lastRow()).containsAll(Arrays.asList("Ben", "I am at school")));
        // The app must send a confirmation back for the message id the server handed out.
        AppHarness.waitUntil("the confirmation to the server", () -> h.server.acked(id));

        // Leaving and launching again from the splash screen builds a new main, which the later
        // lambdas read through the field.
        h.home();
        AppHarness.launch(SplashActivity.class, null);
        main = h.next(MainActivity.class);
        // Services are started by hand after the relaunch, or no socket would be running to fill
        // the room.
        h.startServices();
        AppHarness.click(main, R.id.tab_chat);
        AppHarness.waitUntil("the kept message", () -> rows() > 0 && AppHarness.texts(lastRow()).contains("I am at school"));
    }

    @Test
    public void aMessageForAnotherRoomOrTabRaisesItsBadge() throws Exception {
        openChat();
        // Chat type 2 addressed to the parent's member id goes to Ben's room at tab 1, not the
        // family room on show.
        h.server.chatFromWatch(h.babyId, memberId(), 2, text("Pick me up"), null);
        View roomBadge = tabs().getTabAt(1).getCustomView().findViewById(R.id.tab_item_badge);
        AppHarness.waitUntil("the badge on Ben's room", roomBadge::isShown);
        // The family room in view must not show the message.
        assertFalse(rows() > 0 && AppHarness.texts(lastRow()).contains("Pick me up"));

        tabs().getTabAt(1).select();
        AppHarness.idle();
        // Selecting the room clears its badge and shows the message there.
        assertFalse(roomBadge.isShown());
        assertTrue(AppHarness.texts(lastRow()).contains("Pick me up"));

        // With another bottom tab shown, a family message raises the badge on the chat tab
        // instead.
        AppHarness.click(main, R.id.tab_location);
        h.server.chatFromWatch(h.babyId, "Hello family");
        AppHarness.waitUntil("the badge on the chat tab", () -> chatTabBadge().isShown());
        AppHarness.click(main, R.id.tab_chat);
        assertFalse(chatTabBadge().isShown());
    }

    @Test
    public void aMessageWhileTheAppIsLeftComesAsAPushAndIsInTheRoomWhenOpened() throws Exception {
        openChat();
        h.home(); // the app's socket service is stopped and destroyed with it
        h.server.chatFromWatch(h.babyId, "Where are you?");

        // the server hands it to the push service; its alert's OK opens the chat, and the socket brings the message
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(
                new RemoteMessage("watch-cloud", AppHarness.data("code", "10", "babyId", String.valueOf(h.babyId)), new RemoteMessage.Notification("Ben", "Where are you?")));
        // The push service answers the push by opening an alert activity.
        h.next(DialogActivity.class);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        main = h.next(MainActivity.class);
        h.startServices();
        // Tapping OK opens main on its first page with the chat tab selected.
        assertEquals(0, ((ViewPager) main.findViewById(R.id.contentContainer)).getCurrentItem());
        assertEquals(R.id.tab_chat, ((BottomBar) main.findViewById(R.id.bottomBar)).getCurrentTabId());
        AppHarness.waitUntil("the message in the family room", () -> rows() > 0 && AppHarness.texts(lastRow()).contains("Where are you?"));
    }

    @Test
    public void aReceivedVoicePlaysWhenTappedAndAVideoOpensInThePlayer() throws Exception {
        // A one-slot array lets the create listener, a lambda, hand back the shadow of the player
        // the app makes.
        ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player[0] = shadow);
        openChat();
        byte[] voice = "#!AMR\n hello".getBytes();
        // Chat type 1 with voice_length 2 sends the given bytes as the voice, shown in the row as
        // 2".
        String id = h.server.chatFromWatch(h.babyId, memberId(), 1, new JSONObject().fluentPut("voice_length", 2), voice);
        tabs().getTabAt(1).select();
        AppHarness.waitUntil("the voice in Ben's room", () -> rows() > 0 && AppHarness.texts(lastRow()).contains("2\""));
        // A voice not yet played carries the unheard badge.
        assertTrue("unheard", lastRow().findViewById(R.id.iv_badge).isShown());

        lastRow().findViewById(R.id.chat_item_content_panel).performClick();
        AppHarness.idle();
        String file = ChatStore.getInstance(h.app).getChatInfoById(id).getContent().getRecordPath();
        // The file the store points to holds exactly the bytes the server sent, so the app saved
        // the voice before playing it.
        assertArrayEquals(voice, Files.readAllBytes(new File(file).toPath()));
        assertEquals(DataSource.toDataSource(file), player[0].getDataSource());
        // Either state is accepted because playback may already have ended by the time of the
        // check.
        assertTrue("played", EnumSet.of(ShadowMediaPlayer.State.STARTED, ShadowMediaPlayer.State.PLAYBACK_COMPLETED).contains(player[0].getState()));
        assertFalse(lastRow().findViewById(R.id.iv_badge).isShown());
        // Playing the voice also marks it read in the store, as well as hiding the badge.
        assertEquals(1, ChatStore.getInstance(h.app).getChatInfoById(id).getStateReaded());

        String url = h.server.baseUrl() + "/files/party.mp4";
        // Counted first and held in a final local so the lambda can compare against it.
        int before = rows();
        // Chat type 5 carries only a video_url; tapping the row must open the player on that URL.
        h.server.chatFromWatch(h.babyId, memberId(), 5, new JSONObject().fluentPut("video_url", url), null);
        AppHarness.waitUntil("the video in Ben's room", () -> rows() == before + 1);
        lastRow().findViewById(R.id.chat_item_content_panel).performClick();
        VideoPlayActivity video = h.next(VideoPlayActivity.class);
        assertEquals(url, shadowOf((VideoView) video.findViewById(R.id.video_view)).getVideoURIString());
    }

    @Test
    public void clearingARoomDeletesItsHistoryOnly() throws Exception {
        openChat();
        h.server.chatFromWatch(h.babyId, memberId(), 2, text("Private"), null);
        h.server.chatFromWatch(h.babyId, "For everyone");
        AppHarness.waitUntil("the message in the family room", () -> rows() > 0 && AppHarness.texts(lastRow()).contains("For everyone"));

        // The clear action is found by its label in the chat list's parent view and confirmed in
        // the dialog.
        AppHarness.clickText((View) main.findViewById(R.id.chat_content).getParent(), main.getString(R.string.clear));
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHarness.idle();
        assertEquals(0, rows());

        tabs().getTabAt(1).select();
        AppHarness.idle();
        // Ben's room keeps its message, so clearing touches only the room on show.
        assertTrue(AppHarness.texts(lastRow()).contains("Private"));
    }

    @Test
    public void callingFromTheWatchsRoomDialsItsNumber() throws Exception {
        openChat();
        tabs().getTabAt(1).select();
        AppHarness.click(main, R.id.btn_multimedia);
        ViewGroup functions = main.findViewById(R.id.sub_panel_func);
        // Clicks the function whose text is the call label; other entries are left alone.
        for (int i = 0; i < functions.getChildCount(); i++) {
            if (AppHarness.texts(functions.getChildAt(i)).contains(main.getString(R.string.call))) functions.getChildAt(i).performClick();
        }
        AppHarness.idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The dialog title names the number to dial, which the test's setup gives Ben's watch.
        assertEquals(main.getString(R.string.phoneOut) + ":0987654321?", shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHarness.idle();

        // Confirming starts a call intent for that number.
        Intent call = shadowOf(h.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(Uri.parse("tel:0987654321"), call.getData());
    }

    /**
     * Two rooms means the family room and Ben's room are both loaded.
     */
    private void openChat() throws Exception {
        main = h.signedInMain();
        AppHarness.click(main, R.id.tab_chat);
        AppHarness.waitUntil("the rooms", () -> tabs().getTabCount() == 2);
    }

    /**
     * Builds the content for a plain text message.
     */
    private static JSONObject text(String text) {
        return new JSONObject().fluentPut("text", text);
    }

    /**
     * The signed-in parent's member id, used as the address for a message to the parent alone.
     */
    private long memberId() {
        return CommonUtils.getMemberId(h.app);
    }

    private TabLayout tabs() {
        return main.findViewById(R.id.tablayout);
    }

    private int rows() {
        // Counts the adapter's items, so it includes rows not laid out on screen.
        return ((RecyclerView) main.findViewById(R.id.chat_content)).getAdapter().getItemCount();
    }

    private View lastRow() {
        RecyclerView list = main.findViewById(R.id.chat_content);
        // The last laid-out child; null when the list is empty, which is why callers check rows()
        // first.
        return list.getChildAt(list.getChildCount() - 1);
    }

    /**
     * Finds the badge view added to the bottom panel and fails the test if there is none.
     */
    private View chatTabBadge() {
        ViewGroup panel = main.findViewById(R.id.fl_bottom_panel);
        for (int i = 0; i < panel.getChildCount(); i++) {
            if (panel.getChildAt(i) instanceof QBadgeView) return panel.getChildAt(i);
        }
        throw new AssertionError("no badge");
    }
}
