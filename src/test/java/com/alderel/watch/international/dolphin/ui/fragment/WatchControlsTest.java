/*
 * Exercises the watch tab's control items: listening in, calling the watch, remote power-off and
 * unbinding. setUp signs in and opens the watch tab, so every test starts with the function grid
 * at hand. Each test checks the app's reaction through toasts, confirmation dialogs, the enabled
 * state of the shutdown button and the call intent the app starts.
 */
package com.alderel.watch.international.dolphin.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alderel.watch.international.dolphin.AppHarness;
import com.alderel.watch.international.dolphin.BabyHolder;
import com.alderel.watch.international.dolphin.cache2.HttpUtils;
import com.alderel.watch.international.dolphin.ui.activity.ChooseActivity;
import com.alderel.watch.international.dolphin.ui.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import vn.masscom.gpskidwatch.R;

/** Job 12 of the watch tab: super-listen, calling the watch, turning it off and unbinding it. */
@RunWith(RobolectricTestRunner.class)
public class WatchControlsTest {
    private AppHarness h;
    private MainActivity main;
    /**
     * The watch tab's function grid, looked up after the tab is open.
     */
    private RecyclerView grid;

    @Before
    public void setUp() throws Exception {
        h = new AppHarness();
        main = h.signedInMain();
        AppHarness.openWatchTab(main);
        grid = main.findViewById(R.id.functionList);
    }

    @After
    public void tearDown() throws Exception {
        h.stop();
    }

    @Test
    public void superListenCallsTheWatchOnceItIsReady() throws Exception {
        h.server.setOnline(h.babyId, false);
        // The shutdown button's enabled state follows the watch's online state, so waiting on it
        // ensures the tab has seen the change before the tap.
        AppHarness.waitUntil("the watch offline", () -> !main.findViewById(R.id.shutdown_watch).isEnabled());
        AppHarness.clickItem(grid, "Super call");
        assertEquals(main.getString(R.string.watchOffline), ShadowToast.getTextOfLatestToast());

        h.server.setOnline(h.babyId, true);
        AppHarness.waitUntil("the watch online", () -> main.findViewById(R.id.shutdown_watch).isEnabled());
        AppHarness.clickItem(grid, "Super call");
        BabyConfigFragment hub = hub();
        // The tab shows its loading dialog while it waits for the watch to become ready.
        assertTrue(hub.loadingDialog.isShowing());
        AppHarness.waitUntil("the watch ready", () -> !hub.loadingDialog.isShowing());
        // The call starts a while after the dialog closes, so the main looper's clock is moved on
        // by 500 ms before the call intent is looked for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertCall("0987654321");
    }

    @Test
    public void theWatchIsCalledOnItsNumberOrTheOneChosen() throws Exception {
        // the tab scrolls, so the grid keeps room for its rows on a small screen too
        AppHarness.waitUntil("the grid's items", () -> grid.getChildCount() > 0);
        // At least two rows' height fits, so the grid is not cut down to one row.
        assertTrue(grid.getHeight() >= 2 * grid.getChildAt(0).getHeight());
        AppHarness.clickItem(grid, "Call");
        // With only one number on file, the call is placed straight away.
        assertCall("0987654321");

        AppHarness.Reply<HttpUtils.ResponseBean> update = new AppHarness.Reply<>(HttpUtils.ResponseBean.class);
        HttpUtils.updateBaby(h.token, String.valueOf(h.babyId), "Ben", "0", "2018-01-02 00:00:00", "0987654321", "0911222333", null, update, null);
        assertEquals(0, update.await().errcode);
        // Waits until the app's cached child carries the second number; until then the next tap
        // would still call directly.
        AppHarness.waitUntil("the second number", () -> "0911222333".equals(BabyHolder.getBaby().getOtherPhone()));
        AppHarness.clickItem(grid, "Call");
        // With two numbers on file, the tap opens a chooser instead of calling.
        ChooseActivity choose = h.next(ChooseActivity.class);
        ListView numbers = choose.findViewById(R.id.list_view);
        shadowOf(numbers).performItemClick(1);
        AppHarness.clickText(choose.getWindow().getDecorView(), main.getString(R.string.ok));
        // Hands the chooser's result back to the main activity, which then calls the picked
        // number.
        AppHarness.returnResult(main, choose);
        assertCall("0911222333");
    }

    @Test
    public void theWatchIsTurnedOffAfterConfirming() throws Exception {
        AppHarness.waitUntil("the watch online", () -> main.findViewById(R.id.shutdown_watch).isEnabled());
        AppHarness.clickItem(grid, "Remote power off");
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.closeReopenContent), shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After power-off the watch is reported offline and the button is disabled.
        AppHarness.waitUntil("the watch off", () -> !main.findViewById(R.id.shutdown_watch).isEnabled());

        AppHarness.clickItem(grid, "Remote power off");
        // A second power-off on an offline watch is refused locally with a toast.
        assertEquals(main.getString(R.string.watchOffline), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unbindingTakesTheWatchOutOfTheFamily() throws Exception {
        AppHarness.clickItem(grid, "Unbind watch");
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The confirmation names the child whose watch is unbound.
        assertEquals(main.getString(R.string.unbindConfirmForm, "Ben"), shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // With its only watch unbound, the tab shows its no-watch layout.
        AppHarness.waitUntil("no watch on the tab", () -> main.findViewById(R.id.layoutBabyNullInfo).isShown());
    }

    /**
     * Finds the watch tab fragment among the activity's fragments, and fails the test if none is
     * attached.
     */
    private BabyConfigFragment hub() {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BabyConfigFragment) return (BabyConfigFragment) fragment;
        }
        throw new AssertionError("no watch tab");
    }

    /** The call the app asks the phone to place, as the phone app would receive it. */
    private void assertCall(String number) {
        // A one-element array lets the lambda keep the intent it polls, because lambdas capture
        // only effectively final locals.
        Intent[] call = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so a later check sees only newer
        // intents.
        AppHarness.waitUntil("a call", () -> (call[0] = shadowOf(h.app).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_CALL, call[0].getAction());
        assertEquals("tel:" + number, call[0].getDataString());
    }
}
