/*
 * Checks that what the watch sends reaches the parent: pushed alerts while the app is in the
 * background, and, while it is open, battery, online and charging state, and data changed
 * elsewhere. The server side is driven through the harness's WatchCloudServer report and set
 * methods, and the app's reaction is awaited with waitUntil, since it arrives asynchronously
 * through the socket service or a refetch. The map tests reach the GoogleMap through mapTab and
 * compare marker positions with at. Each test starts from a fresh AppHarness, stopped afterwards.
 */
package com.alderel.watch.international.dolphin.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alderel.watch.international.dolphin.AppHarness;
import com.alderel.watch.international.dolphin.AppHarness.Reply;
import com.alderel.watch.international.dolphin.cache2.CacheManager;
import com.alderel.watch.international.dolphin.cache2.HttpUtils;
import com.alderel.watch.international.dolphin.firebase.MyFirebaseMessagingService;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseInvitedBean;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseLoginBean;
import com.alderel.watch.international.dolphin.ui.activity.MainActivity;
import com.alderel.watch.international.dolphin.ui.dialog.DialogActivity;
import com.alderel.watch.international.dolphin.ui.fragment.LocationMapFragment;
import com.alderel.watch.international.dolphin.util.AppSettings;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import vn.masscom.gpskidwatch.R;

/** What the watch pushes through the socket reaches the parent (through the push service while away): alerts, the watch's state, changed data. */
@RunWith(RobolectricTestRunner.class)
public class LiveAlertsTest {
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
    public void anSosWhileTheAppIsAwayComesAsAPushThatOpensTheMapOnThePlace() throws Exception {
        h.signedInMain();
        // After the app is sent home the socket service must have stopped, so the alert below can
        // only arrive as a push.
        h.home();
        assertFalse("the socket service is stopped with the app", SocketService.isRunning);
        // The location is stored on the server before the push, so the map opened from the alert
        // fetches this position.
        h.server.reportLocation(h.babyId, 21.0402, 105.8603, 2, true);

        // the server hands the alert to the push service; OK opens the map tab on the child where the SOS came from
        String sos = h.app.getString(R.string.sosNotifyForm, "Ben");
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(
                new RemoteMessage("watch-cloud", AppHarness.data("code", "1", "babyId", String.valueOf(h.babyId)), new RemoteMessage.Notification(sos, "")));
        h.next(DialogActivity.class);
        assertEquals(sos, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MainActivity opened = h.next(MainActivity.class);
        // The services stopped with the app, so they are started again for the map to load the
        // child's position.
        h.startServices();
        // Page 1 of the contentContainer pager is the map tab, and it must already be current when
        // MainActivity opens.
        assertEquals(1, ((ViewPager) opened.findViewById(R.id.contentContainer)).getCurrentItem());
        // The map is a child fragment of the map tab, looked up by its id.
        GoogleMap map = AppHarness.map(mapTab(opened).getChildFragmentManager().findFragmentById(R.id.map));
        // The marker appears only after the position is fetched, so the list is polled; at
        // compares with a small tolerance.
        AppHarness.waitUntil("the child's marker at the SOS place", () -> !map.getMarkers().isEmpty()
                && at(map.getMarkers().get(0).getPosition(), 21.0402, 105.8603));
    }

    @Test
    public void theMapPanelFollowsTheWatchGoingOfflineItsBatteryAndCharging() throws Exception {
        MainActivity main = h.signedInMain();
        TextView online = main.findViewById(R.id.tv_state_online);
        TextView power = main.findViewById(R.id.tv_power);
        AppHarness.waitUntil("the watch online", () -> main.getString(R.string.online).equals(online.getText().toString()));

        h.server.reportPower(h.babyId, 15);
        // The battery level is shown as a percentage, so a report of 15 becomes "15%".
        AppHarness.waitUntil("the battery level", () -> "15%".equals(power.getText().toString()));

        h.server.setOnline(h.babyId, false);
        AppHarness.waitUntil("the watch offline", () -> main.getString(R.string.offline).equals(online.getText().toString()));
        // While the watch is offline the battery text is hidden entirely.
        assertEquals(View.GONE, power.getVisibility());

        h.server.setOnline(h.babyId, true);
        h.server.reportCharge(h.babyId, "charge on");
        // While charging, the battery view is shown but with no text; the charge state is also
        // kept in the cache with the exact string reported.
        AppHarness.waitUntil("the watch charging", () -> power.getVisibility() == View.VISIBLE && power.getText().length() == 0);
        assertEquals(main.getString(R.string.online), online.getText().toString());
        assertEquals("charge on", CacheManager.getInstance(h.app).getBabyState(h.babyId).getChargeState());
    }

    @Test
    public void aChangeByAnotherMemberIsFetchedAndShownAndAWatchSettingIsKept() throws Exception {
        // The second account signs in before signedInMain because an HttpUtils login keeps its
        // token in the app; the later sign-in leaves the app on the first account.
        h.register("bob@example.org", "secret2");
        Reply<ResponseLoginBean> bob = new Reply<>(ResponseLoginBean.class);
        HttpUtils.login("bob@example.org", "secret2", bob, null);
        String bobToken = bob.await().data.token;
        MainActivity main = h.signedInMain();
        Reply<ResponseInvitedBean> invite = new Reply<>(ResponseInvitedBean.class);
        HttpUtils.getJoinUrlOfFamily(h.token, invite, null);
        Reply<HttpUtils.ResponseBean> join = new Reply<>(HttpUtils.ResponseBean.class);
        // The invite code comes from the first account's token, and the second account joins the
        // family with it.
        HttpUtils.joinFamily(bobToken, invite.await().data.code, "Bob", join, null);
        assertEquals(0, join.await().errcode);

        // Bob, on his phone, renames the child: Ann's app fetches the family again and shows it
        Reply<HttpUtils.ResponseBean> rename = new Reply<>(HttpUtils.ResponseBean.class);
        // The rename is made with the other member's token, so the app learns of it only from the
        // server and must fetch the family again.
        HttpUtils.updateBaby(bobToken, String.valueOf(h.babyId), "Benny", "0", "2018-01-02 00:00:00", "0987654321", null, null, rename, null);
        assertEquals(0, rename.await().errcode);
        AppHarness.waitUntil("the new name on the map tab", () -> AppHarness.texts(main.getWindow().getDecorView()).contains("Benny"));
        // The name must reach both the screen and the child kept in AppSettings.
        AppHarness.waitUntil("the new name kept", () -> "Benny".equals(AppSettings.getInstance(h.app).getBaby(h.babyId).name));

        // the watch's time zone is changed on the watch: the app keeps it for the child
        AppHarness.waitForReplies(); // the family the app's other screens fetched again, before the watch reports
        // The value must be kept exactly as the watch reports it, as the equality below checks.
        h.server.reportTimezone(h.babyId, 25200000);
        AppHarness.waitUntil("the time zone kept", () -> CacheManager.getInstance(h.app).getBaby(h.babyId).getTimezone() == 25200000);
    }

    /**
     * Finds the map tab among MainActivity's fragments; if there is none it throws AssertionError
     * so the test fails with a clear message.
     */
    private static LocationMapFragment mapTab(MainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof LocationMapFragment) return (LocationMapFragment) fragment;
        }
        throw new AssertionError("no map tab");
    }

    /**
     * True when both coordinates are within 1e-6 degrees, so 21.0402000004 matches 21.0402 but
     * 21.0403 does not.
     */
    private static boolean at(LatLng position, double lat, double lon) {
        return Math.abs(position.latitude - lat) < 1e-6 && Math.abs(position.longitude - lon) < 1e-6;
    }
}
