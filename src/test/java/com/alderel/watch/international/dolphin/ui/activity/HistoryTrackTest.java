/*
 * Checks the history-track screen. Location fixes for yesterday are reported to the harness's
 * server, and the screen is opened from the main screen's track button. The map must first stay
 * empty for today's range. After a new start time is picked through the range dialog and its date
 * and time pickers, the map must draw a single polyline with the jittery fix merged away. A fresh
 * AppHarness is built before the test and stopped after it.
 */
package com.alderel.watch.international.dolphin.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.TimePicker;

import androidx.fragment.app.DialogFragment;

import com.alderel.watch.international.dolphin.AppHarness;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.List;

import vn.masscom.gpskidwatch.R;

@RunWith(RobolectricTestRunner.class)
public class HistoryTrackTest {
    /**
     * One harness per test: setUp builds it and tearDown stops it, so server data and screens from
     * one test are not reused by the next.
     */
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
    public void yesterdaysWalkIsDrawnSmoothedAndTodayShowsNoTrack() throws Exception {
        MainActivity main = h.signedInMain();
        // yesterday from 10:00 the watch went north, ~500 m every 10 minutes, with one jittery fix
        Calendar at = Calendar.getInstance();
        // This steps back one day and then pins the hour. Seconds and milliseconds keep the
        // current clock's values, because only HOUR_OF_DAY and MINUTE are set.
        at.add(Calendar.DATE, -1);
        at.set(Calendar.HOUR_OF_DAY, 10);
        at.set(Calendar.MINUTE, 0);
        report(at, 0, 21.0000);
        report(at, 10, 21.0045);
        // This fix at 10:12 is only 0.0002 degrees of latitude (about 22 m) past the 10:10 one.
        // The expected track drops it, which leaves four points out of five fixes.
        report(at, 12, 21.0047);
        report(at, 20, 21.0090);
        report(at, 30, 21.0135);

        AppHarness.click(main, R.id.location_track_btn);
        HistoryTrackActivity track = h.next(HistoryTrackActivity.class);
        // The map's view is the first child of the frame layout, and AppHarness.map reaches the
        // GoogleMap through it.
        GoogleMap map = AppHarness.map(((FrameLayout) track.findViewById(R.id.map_frame_layout)).getChildAt(0));
        // today's range (the one first shown) holds nothing: the map stays empty
        AppHarness.waitUntil("today's track loaded", () -> !track.loadingDialog.isShowing());
        assertTrue(map.getPolylines().isEmpty());
        assertTrue(map.getMarkers().isEmpty());

        // the user picks yesterday 00:00 as the start and asks again
        AppHarness.click(track, R.id.time_layout);
        // The range dialog is a DialogFragment looked up by its tag. Its view holds both the
        // start-time field and the save button used below.
        View range = ((DialogFragment) track.getSupportFragmentManager().findFragmentByTag("BaseDialog")).getView();
        range.findViewById(R.id.tv_start_time).performClick();
        AppHarness.idle();
        Dialog picker = ShadowDialog.getLatestDialog();
        // Yesterday's date comes from the shared calendar and the time is set to 00:00. The new
        // range therefore starts before the 10:00 fix and covers all five fixes.
        AppHarness.find(picker.getWindow().getDecorView(), DatePicker.class).updateDate(at.get(Calendar.YEAR), at.get(Calendar.MONTH), at.get(Calendar.DAY_OF_MONTH));
        AppHarness.find(picker.getWindow().getDecorView(), TimePicker.class).setHour(0);
        AppHarness.find(picker.getWindow().getDecorView(), TimePicker.class).setMinute(0);
        ((AlertDialog) picker).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHarness.idle();
        // Save requests the new range. The track is drawn once the reply arrives, so the check
        // below waits for the polyline instead of asserting at once.
        range.findViewById(R.id.dialog_time_set_save).performClick();

        // the jittery fix is merged: four points, a start and an end marker and two numbered ones
        AppHarness.waitUntil("the track", () -> map.getPolylines().size() == 1);
        List<LatLng> points = map.getPolylines().get(0).getPoints();
        assertEquals(4, points.size());
        assertEquals(21.0000, points.get(0).latitude, 1e-6);
        assertEquals(21.0045, points.get(1).latitude, 1e-6);
        assertEquals(21.0090, points.get(2).latitude, 1e-6);
        assertEquals(21.0135, points.get(3).latitude, 1e-6);
        assertEquals(4, map.getMarkers().size());
    }

    /**
     * Reports one fix for the harness's child at the given minute of the calendar's hour. The
     * clone leaves the caller's calendar untouched between calls. Longitude is the same for every
     * fix, so only latitude changes, and the time is sent as whole seconds since the epoch.
     */
    private void report(Calendar day, int minute, double lat) {
        Calendar at = (Calendar) day.clone();
        at.set(Calendar.MINUTE, minute);
        h.server.reportLocation(h.babyId, lat, 105.8000, 2, false, at.getTimeInMillis() / 1000);
    }

}
