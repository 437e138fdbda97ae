/*
 * Tests geofences for the signed-in family's child under Robolectric. setUp opens the main screen
 * and reports the watch's first position. Each test then opens the fence list from the main screen
 * and edits on the Google map editor. It checks both the screens and what fences() reads back from
 * the harness server. The first test builds a fence at a searched place and expects a leave alert
 * when a later position falls outside it. The second test switches off, renames and deletes a
 * fence created through the API.
 */
package com.alderel.watch.international.dolphin.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alderel.watch.international.dolphin.AppHarness;
import com.alderel.watch.international.dolphin.cache2.HttpUtils;
import com.alderel.watch.international.dolphin.module.bean.FenceBean;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseBabyElectronicBarBean;
import com.alderel.watch.international.dolphin.ui.dialog.DialogActivity;
import com.alderel.watch.international.dolphin.ui.view.FenceItemViewGoogleMap;
import com.alderel.watch.international.dolphin.ui.view.TntToolbar;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Circle;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import vn.masscom.gpskidwatch.R;

@RunWith(RobolectricTestRunner.class)
public class FenceTest {
    private AppHarness h;
    /**
     * Shared by both tests: openFences starts from it, and the expected alert title is read from
     * its strings.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        h = new AppHarness();
        main = h.signedInMain();
        // Every test starts with one position already reported for the child's watch, before any
        // screen is opened.
        h.server.reportLocation(h.babyId, 21.0300, 105.8400, 2, false);
    }

    @After
    public void tearDown() throws Exception {
        h.stop();
    }

    @Test
    public void aFenceAddedAtASearchedPlaceIsListedAndLeavingItAlerts() throws Exception {
        // The place is added to the harness server, so the search for "hoan" is expected to find
        // exactly one result.
        h.server.addPlace("Hoan Kiem Lake", 21.0287, 105.8524, "Vietnam");
        FenceListGoogleMapActivity list = openFences();
        // Waiting for the loading dialog to close means the list has loaded before fence_1 is
        // checked hidden, as it is with no fences.
        AppHarness.waitUntil("the empty list", () -> !list.loadingDialog.isShowing());
        assertEquals(View.GONE, list.findViewById(R.id.fence_1).getVisibility());
        AppHarness.click(list, R.id.view_add);
        BabyElectionFenceEditGoogleMapActivity edit = h.next(BabyElectionFenceEditGoogleMapActivity.class);
        GoogleMap map = AppHarness.map(edit.findViewById(R.id.map));

        // the search finds the place; picking it moves the centre there and names the area
        AppHarness.click(edit, R.id.view_search_bar);
        LocationGoolgeSearchActivity search = h.next(LocationGoolgeSearchActivity.class);
        AppHarness.type(search, R.id.et_text, "hoan");
        RecyclerView found = search.findViewById(R.id.recyclerView);
        AppHarness.waitUntil("the place found", () -> found.getChildCount() == 1);
        AppHarness.clickItem(found, "Hoan Kiem Lake");
        AppHarness.returnResult(edit, search);
        assertEquals(21.0287, map.getCameraPosition().target.latitude, 1e-6);
        assertEquals(105.8524, map.getCameraPosition().target.longitude, 1e-6);
        Circle circle = map.getCircles().get(0);
        assertEquals(21.0287, circle.getCenter().latitude, 1e-6);

        // a name of its own, 1000 m, 07:30 to 16:45 on weekdays
        AppHarness.click(edit, R.id.tv_area_name);
        FenceAreaNameInputActivity name = h.next(FenceAreaNameInputActivity.class);
        assertEquals("Hoan Kiem Lake", AppHarness.texts(name.findViewById(R.id.et_text)).get(0));
        AppHarness.type(name, R.id.et_text, "Lake walk");
        ((TntToolbar) name.findViewById(R.id.toolbar)).getTvRight().performClick();
        AppHarness.returnResult(edit, name);
        AppHarness.click(edit, R.id.rb_3);
        // The third radius option gives a 1000 m circle. In the second test, a fence stored with
        // radius 500 opens with rb_2 checked.
        assertEquals(1000, circle.getRadius(), 0);
        AppHarness.click(edit, R.id.tv_time);
        // The time dialog is a DialogFragment found by its tag. Its start and end pickers and its
        // save button are driven directly.
        View period = ((DialogFragment) edit.getSupportFragmentManager().findFragmentByTag("BaseDialog")).getView();
        AppHarness.pickTime(period.findViewById(R.id.tv_start_time), 7, 30);
        AppHarness.pickTime(period.findViewById(R.id.tv_end_time), 16, 45);
        period.findViewById(R.id.dialog_time_set_save).performClick();
        AppHarness.idle();
        assertEquals("07:30 - 16:45", AppHarness.texts(edit.findViewById(R.id.tv_time)).get(0));
        AppHarness.click(edit, R.id.repeat_set_tv);
        ChooseWeeksActivity weeks = h.next(ChooseWeeksActivity.class);
        ListView days = weeks.findViewById(R.id.list_view);
        // Taps the first five days. The saved days string then has one flag per day, "1111100",
        // with the last two days left off.
        for (int day = 0; day < 5; day++) {
            days.performItemClick(days.getChildAt(day), day, day);
        }
        ((TntToolbar) weeks.findViewById(R.id.toolbar)).getIvLeft().performClick();
        // The week screen is left by its back icon, and its result is then returned to the editor.
        AppHarness.returnResult(edit, weeks);

        ((TntToolbar) edit.findViewById(R.id.toolbar)).getTvRight().performClick();
        AppHarness.waitUntil("the fence saved", edit::isFinishing);
        AppHarness.returnResult(list, edit);
        FenceItemViewGoogleMap item = list.findViewById(R.id.fence_1);
        AppHarness.waitUntil("the fence listed", () -> item.getVisibility() == View.VISIBLE);
        assertEquals("Lake walk", AppHarness.texts(item).get(0));
        // A new fence is listed switched on, drawn with the same centre and radius as in the
        // editor.
        assertTrue(item.getToggle());
        Circle listed = item.getMap().getCircles().get(0);
        assertEquals(21.0287, listed.getCenter().latitude, 1e-6);
        assertEquals(1000, listed.getRadius(), 0);
        FenceBean saved = fences().get(0);
        assertEquals("1111100", saved.getDays());
        assertEquals("07:30", saved.getStartTime());
        assertEquals("16:45", saved.getEndTime());

        // the watch goes 2 km away: the parent is alerted and led to the map
        h.server.reportLocation(h.babyId, 21.0467, 105.8524, 2, false);
        // The alert intent is kept in a one-slot array because the lambda can only write into an
        // effectively final holder. The new position is 21.0467 − 21.0287 = 0.0180° of latitude
        // from the centre, about 2.0 km, well past the 1000 m radius.
        Intent[] alert = new Intent[1];
        AppHarness.waitUntil("the alert", () -> (alert[0] = shadowOf(h.app).getNextStartedActivity()) != null);
        assertEquals(DialogActivity.class.getName(), alert[0].getComponent().getClassName());
        assertEquals(main.getString(R.string.leaveFenceForm, "Ben"), alert[0].getStringExtra("extra_title"));
        Intent target = alert[0].getParcelableExtra("extra_intent");
        // The alert carries the intent it leads to, which must open the main screen on tab 1.
        assertEquals(1, target.getIntExtra(MainActivity.TAB_EXTRA_KEY, -1));
    }

    @Test
    public void aFenceIsSwitchedOffRenamedAndDeleted() throws Exception {
        AppHarness.Reply<HttpUtils.ResponseBean> add = new AppHarness.Reply<>(HttpUtils.ResponseBean.class);
        // Creates the fence through the API, named School with radius "500" and days "1111100", so
        // the list shows it without using the editor.
        HttpUtils.addFence(2, h.token, String.valueOf(h.babyId), "105.84", "21.03", "500", "1", "School",
                "2026-01-01 07:00:00", "2026-01-01 17:00:00", 2, "1111100", 1, add, null);
        assertEquals(0, add.await().errcode);
        FenceListGoogleMapActivity list = openFences();
        FenceItemViewGoogleMap item = list.findViewById(R.id.fence_1);
        AppHarness.waitUntil("the fence listed", () -> item.getVisibility() == View.VISIBLE);
        assertEquals("School", AppHarness.texts(item).get(0));

        item.findViewById(R.id.toggle).performClick();
        // Switching the item off is checked on the server, whose status for the fence must turn 0.
        AppHarness.waitUntil("the fence off", () -> fences().get(0).getStatus() == 0);

        item.findViewById(R.id.btn_edit).performClick();
        BabyElectionFenceEditGoogleMapActivity edit = h.next(BabyElectionFenceEditGoogleMapActivity.class);
        assertEquals("School", AppHarness.texts(edit.findViewById(R.id.tv_area_name)).get(0));
        // The editor opens with the stored name and with the radius option that matches 500.
        assertTrue(((RadioButton) edit.findViewById(R.id.rb_2)).isChecked());
        AppHarness.click(edit, R.id.tv_area_name);
        FenceAreaNameInputActivity name = h.next(FenceAreaNameInputActivity.class);
        AppHarness.type(name, R.id.et_text, "New school");
        ((TntToolbar) name.findViewById(R.id.toolbar)).getTvRight().performClick();
        AppHarness.returnResult(edit, name);
        ((TntToolbar) edit.findViewById(R.id.toolbar)).getTvRight().performClick();
        AppHarness.waitUntil("the fence saved", edit::isFinishing);
        AppHarness.returnResult(list, edit);
        AppHarness.waitUntil("the new name listed", () -> AppHarness.texts(item).contains("New school"));
        // Saving the edit changes the fence in place, so the server still holds exactly one.
        assertEquals(1, fences().size());

        item.findViewById(R.id.btn_delete).performClick();
        // Deleting asks for confirmation. The positive button removes the fence, and the list then
        // hides fence_1 again.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHarness.waitUntil("the fence gone", () -> item.getVisibility() == View.GONE);
        assertTrue(fences().isEmpty());
    }

    private FenceListGoogleMapActivity openFences() {
        AppHarness.click(main, R.id.electronic_bar_iv);
        return h.next(FenceListGoogleMapActivity.class);
    }

    /** The fences the server holds for the child. */
    private List<FenceBean> fences() {
        // Reads the server's fences for the child directly and waits for the reply, so the checks
        // do not rely on the list screen.
        AppHarness.Reply<ResponseBabyElectronicBarBean> get = new AppHarness.Reply<>(ResponseBabyElectronicBarBean.class);
        HttpUtils.getFencesOfBaby(0, h.token, String.valueOf(h.babyId), get, null);
        return get.await().getData();
    }

}
