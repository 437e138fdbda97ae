/*
 * Works through the settings screens that the watch tab's grid opens: phrases, top-up command, SMS
 * collection, games switch, firmware update and scheduled power on/off. Each test opens a screen
 * by its grid title, changes it through real clicks, typing or raw touch events, and then checks
 * the value the server stored under the setting's key. Where the setting must persist, the test
 * also checks the screen shown on the next open. Raw gestures run on Robolectric's main looper
 * clock, which frames() moves forward so that long presses and animations happen.
 */
package com.alderel.watch.international.dolphin.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Checkable;

import androidx.recyclerview.widget.RecyclerView;

import com.alderel.watch.international.dolphin.AppHarness;
import com.alderel.watch.international.dolphin.cache2.HttpUtils;
import com.alderel.watch.international.dolphin.ui.activity.FunctionDetailsActivity;
import com.alderel.watch.international.dolphin.ui.activity.MainActivity;
import com.alderel.watch.international.dolphin.ui.fragment.base.BaseMvpFragment;
import com.alderel.watch.international.dolphin.ui.view.DownloadProgressButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;

import vn.masscom.gpskidwatch.R;

/** Jobs 9 and 10 of the watch tab: phrases, top-up, SMS, games, firmware update and timed power on/off. */
@RunWith(RobolectricTestRunner.class)
public class WatchSettingsTest {
    private AppHarness h;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        h = new AppHarness();
        main = h.signedInMain();
        // Every test starts on the watch tab, where open() taps grid items by their shown title.
        AppHarness.openWatchTab(main);
    }

    @After
    public void tearDown() throws Exception {
        h.stop();
    }

    @Test
    public void phrasesAreEditedReorderedAndDeletedThenSavedForTheWatch() throws Exception {
        // phrases the family saved earlier (the screen offers no way to add one)
        AppHarness.Reply<HttpUtils.ResponseBean> saved = new AppHarness.Reply<>(HttpUtils.ResponseBean.class);
        // Phrases are stored as a JSON array of strings under the "Phrases" setting key, and later
        // checks compare that exact JSON text.
        HttpUtils.savePhrases(h.token, String.valueOf(h.babyId), "[\"Come home\",\"Call me\",\"Well done\"]", saved, null);
        assertEquals(0, saved.await().errcode);

        FunctionDetailsActivity screen = open("Phrases");
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        AppHarness.waitUntil("the phrases", () -> AppHarness.texts(list).contains("Well done"));
        // Lets the list lay out its rows, so that getChildAt returns them at their real positions.
        frames(50);

        // The second row holds the second phrase, and tapping it opens the edit screen on that
        // phrase.
        tap(list, list.getChildAt(1));
        FunctionDetailsActivity edit = h.next(FunctionDetailsActivity.class);
        assertTrue(AppHarness.texts(edit.getWindow().getDecorView()).contains("Call me"));
        // Spaces alone count as blank: the screen refuses them with a toast and stays open.
        AppHarness.type(edit, R.id.et_text, "  ");
        AppHarness.click(edit, R.id.toolbar_tx_ok);
        assertEquals(main.getString(R.string.contentBlankErr), ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
        AppHarness.type(edit, R.id.et_text, "Call me now");
        AppHarness.click(edit, R.id.toolbar_tx_ok);
        AppHarness.close(edit);
        // Editing one phrase saves the whole list with only that element changed.
        AppHarness.waitUntil("the edit saved", () -> "[\"Come home\",\"Call me now\",\"Well done\"]".equals(h.server.setting(h.babyId, "Phrases")));

        // hold the first phrase and drag it below the second, then swipe the first row open and press its delete button
        View first = list.getChildAt(0);
        // All events of one gesture share this down time, as MotionEvent expects within a single
        // gesture.
        long down = SystemClock.uptimeMillis();
        touch(list, MotionEvent.ACTION_DOWN, 50, 10, down);
        // Holding for 700 ms on the looper clock lets the long press fire, which starts the drag.
        frames(700);
        // Moves from y 30 to y 110 in 20-pixel steps (30, 50, 70, 90, 110), pausing a frame
        // between steps, so the drag travels past the second row in small moves.
        for (int y = 30; y <= 110; y += 20) {
            touch(list, MotionEvent.ACTION_MOVE, 50, y, down);
            frames(20);
        }
        touch(list, MotionEvent.ACTION_UP, 50, 110, down);
        frames(500);
        // Each row shows its phrase followed by its delete button's text, so the expected texts
        // alternate; the first two phrases have swapped places.
        assertEquals(Arrays.asList("Call me now", "Delete", "Come home", "Delete", "Well done", "Delete"), AppHarness.texts(list));
        down = SystemClock.uptimeMillis();
        // A new gesture: a leftward swipe on the first row, from x 300 to x 200, opens its hidden
        // delete button.
        touch(list, MotionEvent.ACTION_DOWN, 300, 10, down);
        touch(list, MotionEvent.ACTION_MOVE, 250, 10, down);
        touch(list, MotionEvent.ACTION_MOVE, 200, 10, down);
        touch(list, MotionEvent.ACTION_UP, 200, 10, down);
        // The delete button sits at the right end of the row, so the tap lands 10 pixels inside
        // the list's right edge on the first row and deletes the phrase that is now first.
        tap(list, list.getWidth() - 10, 10);
        frames(50);
        AppHarness.click(screen, R.id.toolbar_tx_ok);
        // The screen finishes itself once the save reply is in.
        AppHarness.waitUntil("the list saved", screen::isFinishing);
        AppHarness.close(screen);
        // The reorder and the deletion reach the server only on OK, in a single save.
        assertEquals("[\"Come home\",\"Well done\"]", h.server.setting(h.babyId, "Phrases"));

        RecyclerView again = open("Phrases").findViewById(R.id.recyclerView);
        // Reopening shows the server's list in its saved order.
        AppHarness.waitUntil("the saved phrases", () -> AppHarness.texts(again).equals(Arrays.asList("Come home", "Delete", "Well done", "Delete")));
    }

    @Test
    public void aTopUpCommandGoesToTheWatch() throws Exception {
        FunctionDetailsActivity screen = open("Top up");
        AppHarness.click(screen, R.id.btn_send);
        // An empty field is refused locally.
        assertEquals(main.getString(R.string.inputBlankErr), ShadowToast.getTextOfLatestToast());
        AppHarness.type(screen, R.id.et_recharge, "100#");
        AppHarness.click(screen, R.id.btn_send);
        // A command like "100#" is refused locally as illegal, and nothing reaches the server.
        assertEquals(main.getString(R.string.illegalCommond), ShadowToast.getTextOfLatestToast());
        assertNull(h.server.setting(h.babyId, "Recharge"));

        AppHarness.type(screen, R.id.et_recharge, "*100#");
        h.server.setOnline(h.babyId, false);
        AppHarness.click(screen, R.id.btn_send);
        // With the watch offline the server refuses the command, the screen shows that error, and
        // the setting stays unset.
        AppHarness.waitUntil("the watch's silence", () -> main.getString(R.string.err1113).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(h.server.setting(h.babyId, "Recharge"));
        h.server.setOnline(h.babyId, true);
        AppHarness.click(screen, R.id.btn_send);
        AppHarness.waitUntil("the command sent", () -> main.getString(R.string.successForm, main.getString(R.string.send)).equals(ShadowToast.getTextOfLatestToast()));
        // The typed text is stored exactly as entered.
        assertEquals("*100#", h.server.setting(h.babyId, "Recharge"));
    }

    @Test
    public void smsCollectionIsTurnedOnShowsTheWatchMessagesAndClearsThem() throws Exception {
        FunctionDetailsActivity screen = open("SMS collection");
        // The off layout is shown while collection is off.
        AppHarness.waitUntil("collection off", () -> screen.findViewById(R.id.msm_unrecevice_layout).isShown());
        AppHarness.click(screen, R.id.open_receive_msm);
        AppHarness.waitUntil("collection on", () -> screen.findViewById(R.id.sms_invited_flipper).isShown());
        // Turning collection on saves "1" for the watch.
        assertEquals("1", h.server.setting(h.babyId, "SmsReceiveSetting"));
        leave(screen);

        // A message that arrives after the screen was left is fetched when the screen opens again.
        h.server.receiveSms(h.babyId, "10086", "Balance 5.00");
        FunctionDetailsActivity again = open("SMS collection");
        AppHarness.waitUntil("the message", () -> AppHarness.texts(again.getWindow().getDecorView()).contains("Balance 5.00"));
        AppHarness.click(again, R.id.btn_clear_msm);
        AppHarness.waitUntil("the messages cleared", () -> again.findViewById(R.id.msn_unmessage).isShown());
        leave(again);

        FunctionDetailsActivity third = open("SMS collection");
        AppHarness.waitUntil("no messages", () -> third.findViewById(R.id.msn_unmessage).isShown());
        // A third open still shows nothing, which proves that clearing reached the server and did
        // not only empty the list.
        assertFalse(AppHarness.texts(third.getWindow().getDecorView()).contains("Balance 5.00"));
    }

    @Test
    public void theGameSwitchIsSavedForTheWatch() throws Exception {
        FunctionDetailsActivity screen = open("Games");
        loaded(screen);
        // The switch starts unchecked.
        assertFalse(((Checkable) screen.findViewById(R.id.switch_disable_game)).isChecked());
        AppHarness.click(screen, R.id.switch_disable_game);
        // Checking the switch saves "1", and the toast then reports games as enabled.
        AppHarness.waitUntil("the switch saved", () -> "1".equals(h.server.setting(h.babyId, "GameSetting")));
        AppHarness.waitUntil("the toast", () -> main.getString(R.string.gameEnabled).equals(ShadowToast.getTextOfLatestToast()));
        leave(screen);

        Checkable again = open("Games").findViewById(R.id.switch_disable_game);
        // Reopening reads the saved value back into the switch.
        AppHarness.waitUntil("the saved switch", again::isChecked);
    }

    @Test
    public void theWatchIsUpdatedWhenItsBatteryAllows() throws Exception {
        h.server.publishFirmware("WS300", "2.0");
        // A battery level of 20 is refused and 80 is accepted below; no level in between is tried.
        h.server.reportPower(h.babyId, 20);
        FunctionDetailsActivity screen = open("Firmware update");
        DownloadProgressButton button = screen.findViewById(R.id.download_progress_btn);
        AppHarness.waitUntil("the new version offered", button::isShown);
        assertEquals(main.getString(R.string.upgradeNow), text(button));
        AppHarness.click(screen, R.id.download_progress_btn);
        // The refusal changes the button's own text, not a toast, and that text is read by
        // reflection.
        assertEquals(main.getString(R.string.cannotUpgrade), text(button));
        leave(screen);
        AppHarness.waitForReplies(); // the states the watch tab fetches again on its return, before the watch reports

        h.server.reportPower(h.babyId, 80);
        FunctionDetailsActivity again = open("Firmware update");
        DownloadProgressButton upgrade = again.findViewById(R.id.download_progress_btn);
        AppHarness.waitUntil("the new version offered", upgrade::isShown);
        AppHarness.click(again, R.id.download_progress_btn);
        // With enough battery, the press starts the upgrade.
        AppHarness.waitUntil("the watch upgrading", () -> "Upgrading".equals(text(upgrade)));
        leave(again);

        FunctionDetailsActivity third = open("Firmware update");
        AppHarness.waitUntil("the latest version", () -> third.findViewById(R.id.last_version_layout).isShown());
        // The third open shows the latest-version layout with the new version number.
        assertTrue(AppHarness.texts(third.getWindow().getDecorView()).contains(main.getString(R.string.swVersion) + ": 2.0"));
    }

    @Test
    public void timedPowerOnAndOffIsSavedForTheWatch() throws Exception {
        FunctionDetailsActivity screen = open("Scheduled power on/off");
        loaded(screen);
        AppHarness.click(screen, R.id.switch_time_close);
        // Spofs holds the schedule as JSON, and the switch sets its state to 1.
        AppHarness.waitUntil("the switch saved", () -> String.valueOf(h.server.setting(h.babyId, "Spofs")).contains("\"state\":1"));
        AppHarness.pickTime(screen.findViewById(R.id.rl_item_end_time), 7, 0);
        // An off time of 7:00 equals the on time and is refused with a toast; the reopened screen
        // later shows 07:00 as one of the two times.
        assertEquals(main.getString(R.string.onOffTimeSameErr), ShadowToast.getTextOfLatestToast());
        AppHarness.pickTime(screen.findViewById(R.id.rl_item_end_time), 21, 30);
        // Times are stored as hour * 100 + minute, so 21:30 becomes 2130.
        AppHarness.waitUntil("the time saved", () -> String.valueOf(h.server.setting(h.babyId, "Spofs")).contains("\"off\":2130"));
        leave(screen);

        FunctionDetailsActivity again = open("Scheduled power on/off");
        AppHarness.waitUntil("the saved times", () -> AppHarness.texts(again.getWindow().getDecorView()).containsAll(Arrays.asList("07:00", "21:30")));
        // The switch stays on after reopening, as saved.
        assertTrue(((Checkable) again.findViewById(R.id.switch_time_close)).isChecked());
    }

    /**
     * Taps the grid item with that title and returns the activity it started.
     */
    private FunctionDetailsActivity open(String item) {
        AppHarness.clickItem(main.findViewById(R.id.functionList), item);
        return h.next(FunctionDetailsActivity.class);
    }

    /** Waits until the screen's reply has come (its loading dialog is gone). */
    private static void loaded(FunctionDetailsActivity screen) {
        // Every screen hosts its fragment at fl_content, and the cast to the MVP base reaches its
        // loading dialog.
        BaseMvpFragment<?> fragment = (BaseMvpFragment<?>) screen.getSupportFragmentManager().findFragmentById(R.id.fl_content);
        AppHarness.waitUntil("the screen loaded", () -> !fragment.loadingDialog.isShowing());
    }

    private static void leave(FunctionDetailsActivity screen) {
        // finish followed by the harness's close brings the watch tab back in front for the next
        // open().
        screen.finish();
        AppHarness.close(screen);
    }

    private static String text(DownloadProgressButton button) {
        // The button draws its own text, which it keeps in currentText; String.valueOf turns a
        // null into "null" instead of throwing.
        return String.valueOf((CharSequence) ReflectionHelpers.getField(button, "currentText"));
    }

    private static void tap(RecyclerView list, View row) {
        // Taps 50 pixels in from the left and 10 pixels below the row's top.
        tap(list, 50, row.getTop() + 10);
    }

    private static void tap(View view, float x, float y) {
        // Down and up at the same point with the same down time make a tap.
        long down = SystemClock.uptimeMillis();
        touch(view, MotionEvent.ACTION_DOWN, x, y, down);
        touch(view, MotionEvent.ACTION_UP, x, y, down);
    }

    private static void touch(View view, int action, float x, float y, long down) {
        // The event time is now and the down time is the gesture's start; the meta state is 0.
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        // Returns the event to the pool after dispatch, since it is not used afterwards.
        event.recycle();
        // Runs whatever the event posted before the next event is sent.
        AppHarness.idle();
    }

    /** Lets the screen draw its frames (and the long press time pass) on the phone's clock. */
    private static void frames(int millis) {
        // idleFor moves the main looper's clock forward and runs everything that falls due by
        // then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
