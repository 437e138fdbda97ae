/*
 * Drives the developer screen from a signed-in main screen against the stub server. Log saving is
 * turned on, and a log file must appear after a pushed power report; the logs are then shared as a
 * zip through a chooser. A test call starts only once an account is typed, and switching the
 * server asks to leave and closes the app. A fresh launch must still show the family's child and
 * keep both switches on, and it reopens the screen through view_develop on About without the long
 * hold.
 */
package com.alderel.watch.international.dolphin.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Checkable;

import com.alderel.watch.international.dolphin.AppHarness;
import com.alderel.watch.international.dolphin.StoragePaths;
import com.alderel.watch.international.dolphin.ui.activity.me.MeAboutActivity;
import com.alderel.watch.international.dolphin.util.AppSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import vn.masscom.gpskidwatch.R;

/** Job 13: the developer screen, opened by holding the logo on About. */
@RunWith(RobolectricTestRunner.class)
public class DeveloperTest {
    private AppHarness h;

    @Before
    public void setUp() throws Exception {
        h = new AppHarness();
    }

    @After
    public void tearDown() throws Exception {
        h.stop();
    }

    @Test
    public void logsAreSavedAndSharedATestCallStartsAndTheOtherServerStillReachesTheCloud() throws Exception {
        MainActivity main = h.signedInMain();
        AppHarness.openWatchTab(main);
        AppHarness.click(main, R.id.tab_mine);
        AppHarness.clickShown(main.getWindow().getDecorView(), R.id.my_about);
        MeAboutActivity about = h.next(MeAboutActivity.class);
        hold(about.findViewById(R.id.iv_logo));
        DeveloperActivity developer = h.next(DeveloperActivity.class);

        AppHarness.click(developer, R.id.log_save_switch);
        assertTrue(AppSettings.getInstance(h.app).isLogSaveOn());
        // A power report pushed over the socket gives the app something to log, so the log
        // directory gets created.
        h.server.reportPower(h.babyId, 60);
        AppHarness.waitUntil("the log file", () -> new File(StoragePaths.LOG_DIR_PATH).exists());
        AppHarness.click(developer, R.id.share_log_files);
        // The one-slot array lets the lambda keep the intent, because getNextStartedActivity
        // removes it from the queue.
        Intent[] share = new Intent[1];
        AppHarness.waitUntil("the log shared", () -> (share[0] = shadowOf(h.app).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_CHOOSER, share[0].getAction());
        // The chooser wraps the share intent, and that intent's stream extra is the zipped logs.
        assertTrue(((Intent) share[0].getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith(".zip"));

        // With no account typed, the call button only shows a toast and starts nothing.
        int toasts = ShadowToast.shownToastCount();
        AppHarness.click(developer, R.id.callBtn);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertNull(shadowOf(h.app).getNextStartedActivity());
        AppHarness.type(developer, R.id.callAccountEdit, "ann");
        AppHarness.click(developer, R.id.callBtn);
        Intent call = shadowOf(h.app).getNextStartedActivity();
        assertEquals(VideoCallActivity.class.getName(), call.getComponent().getClassName());
        assertEquals("ann", call.getStringExtra("key_account"));
        // The call carries the typed account and the harness's child id.
        assertEquals(h.babyId, call.getLongExtra("key_babyId", 0));

        AppHarness.click(developer, R.id.china_server_switch);
        // Back is sent straight to onKeyDown, and the positive button of the dialog that follows
        // confirms leaving.
        developer.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog leave = ShadowAlertDialog.getLatestAlertDialog();
        leave.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHarness.idle();
        // Confirming finishes every activity opened in this test, and the server switch stays on.
        assertTrue("the app exits", main.isFinishing() && about.isFinishing() && developer.isFinishing());
        assertTrue(AppSettings.getInstance(h.app).isChinaServerSwitchOn());

        AppHarness.launch(SplashActivity.class, null);
        MainActivity again = h.next(MainActivity.class);
        AppHarness.openWatchTab(again);
        // After the switch the watch tab still lists the harness's child, so the family is still
        // reached.
        assertTrue(AppHarness.texts(again.findViewById(R.id.layout_babyConfig)).contains("Ben"));
        AppHarness.click(again, R.id.tab_mine);
        AppHarness.clickShown(again.getWindow().getDecorView(), R.id.my_about);
        // This time the developer screen is reached through view_develop, without the hold.
        AppHarness.click(h.next(MeAboutActivity.class), R.id.view_develop);
        DeveloperActivity reopened = h.next(DeveloperActivity.class);
        // Both switches kept their state across the exit.
        assertTrue(((Checkable) reopened.findViewById(R.id.log_save_switch)).isChecked());
        assertTrue(((Checkable) reopened.findViewById(R.id.china_server_switch)).isChecked());
    }

    /** Holds a finger on the view for eight seconds (the screen times the hold by the wall clock). */
    private static void hold(View view) throws InterruptedException {
        // Both events share the same down time. The up event's time is read after the sleep, so
        // the gesture spans the whole hold.
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        Thread.sleep(8000);
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        // Idling runs what the release queued, which starts the developer screen.
        AppHarness.idle();
    }
}
