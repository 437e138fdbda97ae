/*
 * Tests the map tab of the signed-in app: the child's marker following fixes reported to the
 * server, the phone's position as a second marker, the map type and zoom controls, locating the
 * watch, ringing it and the SOS alert. It is one long test whose steps build on each other. The
 * marker captured first is the one checked later, and the GPS fix restored before locating is
 * where the camera must return. The map comes from the fragment found by mapTab, and positions are
 * compared with at.
 */
package com.alderel.watch.international.dolphin.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alderel.watch.international.dolphin.AppHarness;
import com.alderel.watch.international.dolphin.ui.activity.MainActivity;
import com.alderel.watch.international.dolphin.ui.dialog.DialogActivity;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import vn.masscom.gpskidwatch.R;

@RunWith(RobolectricTestRunner.class)
public class LocationMapTest {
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
    public void theMapTabShowsTheWatchAndThePhoneAndActsOnTheWatch() throws Exception {
        MainActivity main = h.signedInMain();
        // The map comes from the child fragment with id map inside the map tab.
        GoogleMap map = AppHarness.map(mapTab(main).getChildFragmentManager().findFragmentById(R.id.map));
        RecyclerView watches = main.findViewById(R.id.babiesList);
        // The list holds a single watch, the one bound to the signed-in account.
        assertEquals(1, watches.getAdapter().getItemCount());

        // the watch reports where it is: its marker goes there and the panel says how it was found
        AppHarness.waitUntil("the child's marker", () -> map.getMarkers().size() == 1);
        // This same marker object is checked from here on, so later fixes must move it rather than
        // replace it.
        Marker child = map.getMarkers().get(0);
        // Seconds, so the offsets added below are seconds as well.
        long now = System.currentTimeMillis() / 1000;
        h.server.reportLocation(h.babyId, 21.0301, 105.8502, 2, false, now);
        AppHarness.waitUntil("the child's marker at the reported place", () -> at(child.getPosition(), 21.0301, 105.8502));
        assertTrue(AppHarness.texts(main.getWindow().getDecorView()).contains(main.getString(R.string.gpsLocation)));
        // a cell-tower fix takes the place of a GPS one only when it is more than 30 s newer
        h.server.reportLocation(h.babyId, 21.0311, 105.8511, 0, false, now + 30);
        // The GPS fix is at now. The cell fix at now + 30 is exactly 30 s newer and is ignored,
        // while the one at now + 61 is 61 s newer and takes over, so the marker ends at the second
        // cell fix.
        h.server.reportLocation(h.babyId, 21.0321, 105.8521, 0, false, now + 61);
        AppHarness.waitUntil("the marker at the newer cell-tower fix", () -> at(child.getPosition(), 21.0321, 105.8521));
        assertTrue(AppHarness.texts(main.getWindow().getDecorView()).contains(main.getString(R.string.stationLocation)));
        // A GPS fix at now + 62 takes over again, and the locate step below relies on this
        // position.
        h.server.reportLocation(h.babyId, 21.0301, 105.8502, 2, false, now + 62);
        AppHarness.waitUntil("the marker back at the GPS fix", () -> at(child.getPosition(), 21.0301, 105.8502));

        // the phone's own fix puts the member on the map beside the child
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(21.0205);
        fix.setLongitude(105.8301);
        // The phone's fix is simulated through the shadow LocationManager and becomes the second
        // marker, at index 1.
        shadowOf((LocationManager) h.app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        AppHarness.waitUntil("the member's marker", () -> map.getMarkers().size() == 2);
        assertTrue(at(map.getMarkers().get(1).getPosition(), 21.0205, 105.8301));

        // map type and zoom
        AppHarness.click(main, R.id.btn_map_layout_type);
        // One click switches the map to satellite and changes the button's label to the satellite
        // text.
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.getMapType());
        assertTrue(AppHarness.texts(main.getWindow().getDecorView()).contains(main.getString(R.string.mapSatellite)));
        float zoom = map.getCameraPosition().zoom;
        AppHarness.click(main, R.id.btn_map_zoom_in);
        // Zooming in must add exactly one level, within 0.01.
        assertEquals(zoom + 1, map.getCameraPosition().zoom, 0.01);

        // locate now: the watch answers with where it is, and the map goes back to it
        map.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(0, 0)));
        // The camera was moved to 0,0 first, so reaching the last GPS fix shows that the button
        // moved it.
        AppHarness.click(main, R.id.btn_map_all_location);
        AppHarness.waitUntil("the map back on the child", () -> at(map.getCameraPosition().target, 21.0301, 105.8502));

        // the buzzer, after the user confirms, makes the watch ring
        AppHarness.click(main, R.id.btn_alarm);
        // The ring is sent only after the dialog's positive button, and the server must count
        // exactly one ring.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHarness.waitUntil("the watch ringing", () -> h.server.rings(h.babyId) == 1);

        // an SOS alerts the parent and leads to the map tab
        h.server.reportLocation(h.babyId, 21.0402, 105.8603, 2, true);
        // A one-element array lets the lambda keep the intent it found.
        Intent[] alert = new Intent[1];
        // Polls the started activities until one appears; the first one found must be the alert.
        AppHarness.waitUntil("the SOS alert", () -> (alert[0] = shadowOf(h.app).getNextStartedActivity()) != null);
        assertEquals(DialogActivity.class.getName(), alert[0].getComponent().getClassName());
        assertEquals(main.getString(R.string.sosNotifyForm, "Ben"), alert[0].getStringExtra("extra_title"));
        // The alert carries the intent to start next: MainActivity with tab 1, the map tab.
        Intent target = alert[0].getParcelableExtra("extra_intent");
        assertEquals(MainActivity.class.getName(), target.getComponent().getClassName());
        assertEquals(1, target.getIntExtra(MainActivity.TAB_EXTRA_KEY, -1));
    }

    /**
     * Finds the map tab among the main screen's fragments, and fails the test with an
     * AssertionError if it is not attached.
     */
    static LocationMapFragment mapTab(MainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof LocationMapFragment) return (LocationMapFragment) fragment;
        }
        throw new AssertionError("no map tab");
    }

    /**
     * True when both coordinates are within 1e-6 degrees. That is tight enough to tell apart the
     * fixes reported here, which differ by 0.0001 or more.
     */
    static boolean at(LatLng position, double lat, double lon) {
        return Math.abs(position.latitude - lat) < 1e-6 && Math.abs(position.longitude - lon) < 1e-6;
    }
}
