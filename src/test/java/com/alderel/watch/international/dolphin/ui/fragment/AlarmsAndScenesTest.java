/*
 * Drives the watch's alarm clock and class-mode screens the way a parent would, then checks what
 * the server stored for the watch. Each test opens a function page from the watch tab's list with
 * open(), goes through the edit, ring, weekday and time screens that h.next hands back, and reads
 * the result as a JSON array through setting(). Sub-screens report back to the editor only through
 * AppHarness.returnResult, so each one is closed after its result is delivered. The alarm test
 * also switches the watch offline to show that a refused change leaves the list unchanged.
 */
package com.alderel.watch.international.dolphin.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;

import androidx.recyclerview.widget.RecyclerView;

import com.alderel.watch.international.dolphin.AppHarness;
import com.alderel.watch.international.dolphin.ui.activity.AlarmSelectedActivity;
import com.alderel.watch.international.dolphin.ui.activity.ChooseWeeksActivity;
import com.alderel.watch.international.dolphin.ui.activity.FunctionDetailsActivity;
import com.alderel.watch.international.dolphin.ui.activity.MainActivity;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import vn.masscom.gpskidwatch.R;

@RunWith(RobolectricTestRunner.class)
public class AlarmsAndScenesTest {
    /**
     * Signs in, runs the server and tracks started activities; it is stopped after every test.
     */
    private AppHarness h;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        h = new AppHarness();
        // The main activity after sign-in, whose function list open() clicks.
        main = h.signedInMain();
        AppHarness.openWatchTab(main);
    }

    @After
    public void tearDown() throws Exception {
        // Stops the harness so the next test starts with a new server and app state.
        h.stop();
    }

    @Test
    public void alarmsAreAddedEditedSwitchedAndDeleted() throws Exception {
        // The alarm list page is the same activity class as the editor, so the editor is taken
        // from h.next instead of by type.
        FunctionDetailsActivity alarms = open(R.string.alarmClock);
        RecyclerView list = alarms.findViewById(R.id.rv_alarm_list);
        AppHarness.clickItem(list, "+ Add alarm");
        FunctionDetailsActivity edit = h.next(FunctionDetailsActivity.class);
        // The wheels set 7 and 5, so the saved time must end in "0705".
        setPickers(edit.findViewById(R.id.timepicker_layolut), 7, 5);
        AppHarness.click(edit, R.id.rl_item_alram_name);
        AlarmSelectedActivity rings = h.next(AlarmSelectedActivity.class);
        AppHarness.clickItem(rings.findViewById(R.id.recyclerView), "Lovely");
        AppHarness.click(rings, R.id.toolbar_iv_left);
        // Passes the ring screen's result back to the editor; without it the name label would not
        // read "Lovely".
        AppHarness.returnResult(edit, rings);
        AppHarness.close(rings);
        assertEquals("Lovely", AppHarness.texts(edit.findViewById(R.id.tv_alarm_name)).get(0));
        AppHarness.click(edit, R.id.remindset_chooseweek_rel);
        ChooseWeeksActivity days = h.next(ChooseWeeksActivity.class);
        ListView week = days.findViewById(R.id.list_view);
        // Clicking rows 0 and 4 sets positions 0 and 4 of the saved pattern, giving "1000100",
        // shown later as Mon and Fri.
        week.performItemClick(week.getChildAt(0), 0, 0);
        week.performItemClick(week.getChildAt(4), 4, 0);
        AppHarness.click(days, R.id.toolbar_iv_left);
        AppHarness.returnResult(edit, days);
        AppHarness.close(days);
        AppHarness.click(edit, R.id.toolbar_tx_ok);
        // Saving is asynchronous, so the test waits until the editor finishes before it checks the
        // toast.
        AppHarness.waitUntil("the alarm saved", edit::isFinishing);
        AppHarness.close(edit);
        assertEquals(main.getString(R.string.saveOk), ShadowToast.getTextOfLatestToast());
        // The first stored alarm must carry the picked time, days and ring, and state 1 for
        // switched on.
        JSONObject saved = setting("Alarms").getJSONObject(0);
        assertTrue(saved.getString("time").endsWith("0705"));
        assertEquals("1000100", saved.getString("days"));
        assertEquals(3, saved.getIntValue("ringId"));
        assertEquals(1, saved.getIntValue("state"));
        alarms.finish();
        AppHarness.close(alarms);

        // Opening the page again checks that the list is built from what the server now holds.
        alarms = open(R.string.alarmClock);
        RecyclerView shown = alarms.findViewById(R.id.rv_alarm_list);
        // A new variable is used because the lambda needs an effectively final list.
        AppHarness.waitUntil("the alarm", () -> AppHarness.texts(shown).contains("07:05"));
        assertTrue(AppHarness.texts(shown).contains(main.getString(R.string.Mon) + " " + main.getString(R.string.Fri) + " "));
        AppHarness.clickItem(shown, "07:05");
        FunctionDetailsActivity change = h.next(FunctionDetailsActivity.class);
        // The wheels set 7 and 30, so the stored time must now end in "0730".
        setPickers(change.findViewById(R.id.timepicker_layolut), 7, 30);
        AppHarness.click(change, R.id.toolbar_tx_ok);
        AppHarness.waitUntil("the alarm changed", change::isFinishing);
        AppHarness.close(change);
        assertTrue(setting("Alarms").getJSONObject(0).getString("time").endsWith("0730"));

        // with the watch off the change is refused, and the list keeps the alarm as it was
        h.server.setOnline(h.babyId, false);
        // Setting the watch offline goes to the server, so the open list still shows the time
        // saved before.
        AppHarness.clickItem(shown, "07:30");
        FunctionDetailsActivity refused = h.next(FunctionDetailsActivity.class);
        setPickers(refused.findViewById(R.id.timepicker_layolut), 9, 0);
        AppHarness.click(refused, R.id.toolbar_tx_ok);
        // Dismissing the err1113 alert leaves the editor open, so it is closed by hand after the
        // looper runs.
        AppHarness.alertSaying(main.getString(R.string.err1113)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHarness.idle();
        AppHarness.close(refused);
        h.server.setOnline(h.babyId, true);

        // The switch in the row turns the alarm from state 1 to 0 on the server without opening
        // the editor.
        AppHarness.item(shown, "07:30").findViewById(R.id.switch_alarm_sw).performClick();
        AppHarness.waitUntil("the alarm off", () -> setting("Alarms").getJSONObject(0).getIntValue("state") == 0);
        AppHarness.clickItem(shown, "07:30");
        FunctionDetailsActivity delete = h.next(FunctionDetailsActivity.class);
        AppHarness.click(delete, R.id.btn_delete);
        AppHarness.waitUntil("the alarm deleted", delete::isFinishing);
        // Deleting finishes the editor and shows the deleteSuccess toast.
        assertEquals(main.getString(R.string.deleteSuccess), ShadowToast.getTextOfLatestToast());
        // setting() returns an empty array when the server has no value, so this also holds once
        // the key is gone.
        assertEquals(0, setting("Alarms").size());
    }

    @Test
    public void classModePeriodsAreAddedEditedAndDeleted() throws Exception {
        // Class mode uses the same activity class, with an add button in place of a list row.
        FunctionDetailsActivity scenes = open(R.string.classMode);
        AppHarness.click(scenes, R.id.fb_add);
        FunctionDetailsActivity edit = h.next(FunctionDetailsActivity.class);
        // A new period starts at 08:30 in the editor.
        assertEquals("08:30", AppHarness.texts(edit.findViewById(R.id.tv_start_time)).get(0));
        // An end of 08:00 is not after the 08:30 start, so saving is refused with a toast and the
        // editor stays open.
        AppHarness.pickTime(edit.findViewById(R.id.rl_item_end_time), 8, 0);
        AppHarness.click(edit, R.id.toolbar_tx_ok);
        assertEquals(main.getString(R.string.timeEndAfterStart), ShadowToast.getTextOfLatestToast());
        AppHarness.pickTime(edit.findViewById(R.id.rl_item_end_time), 12, 15);
        // Tapping the mute row marks the period as mute, which is stored as mode 1.
        AppHarness.click(edit, R.id.rl_mute);
        assertEquals(View.VISIBLE, edit.findViewById(R.id.iv_mute).getVisibility());
        AppHarness.click(edit, R.id.layout_week);
        ChooseWeeksActivity days = h.next(ChooseWeeksActivity.class);
        ListView week = days.findViewById(R.id.list_view);
        // Only row 5 is clicked, yet the saved pattern is "1111110", so the editor starts with
        // positions 0 to 4 already set.
        week.performItemClick(week.getChildAt(5), 5, 0);
        AppHarness.click(days, R.id.toolbar_iv_left);
        AppHarness.returnResult(edit, days);
        AppHarness.close(days);
        AppHarness.click(edit, R.id.toolbar_tx_ok);
        AppHarness.close(edit);
        // The editor is closed at once here, so the test waits on the server instead of on
        // isFinishing.
        AppHarness.waitUntil("the period saved", () -> setting("Scenes").size() == 1);
        JSONObject saved = setting("Scenes").getJSONObject(0);
        assertTrue(saved.getString("start").endsWith("0830"));
        assertTrue(saved.getString("end").endsWith("1215"));
        assertEquals("1111110", saved.getString("days"));
        assertEquals(1, saved.getIntValue("mode"));
        assertEquals(1, saved.getIntValue("state"));
        scenes.finish();
        AppHarness.close(scenes);

        scenes = open(R.string.classMode);
        // The row text joins start and end as "08:30 - 12:15".
        RecyclerView shown = scenes.findViewById(R.id.rv_sence_list);
        AppHarness.waitUntil("the period", () -> AppHarness.texts(shown).contains("08:30 - 12:15"));
        AppHarness.clickItem(shown, "08:30 - 12:15");
        FunctionDetailsActivity change = h.next(FunctionDetailsActivity.class);
        // Reopening the period shows mute still chosen, so the editor is filled from the stored
        // mode.
        assertEquals(View.VISIBLE, change.findViewById(R.id.iv_mute).getVisibility());
        AppHarness.click(change, R.id.rl_disturbed);
        AppHarness.click(change, R.id.toolbar_tx_ok);
        AppHarness.close(change);
        // Choosing do not disturb changes the stored mode from 1 to 2.
        AppHarness.waitUntil("do not disturb saved", () -> setting("Scenes").getJSONObject(0).getIntValue("mode") == 2);

        AppHarness.clickItem(shown, "08:30 - 12:15");
        FunctionDetailsActivity delete = h.next(FunctionDetailsActivity.class);
        AppHarness.click(delete, R.id.btn_delete);
        AppHarness.close(delete);
        AppHarness.waitUntil("the period deleted", () -> setting("Scenes").isEmpty());
    }

    /**
     * Clicks the function-list row whose text is the given title and returns the page that opens.
     */
    private FunctionDetailsActivity open(int title) {
        AppHarness.clickItem(main.findViewById(R.id.functionList), main.getString(title));
        return h.next(FunctionDetailsActivity.class);
    }

    private JSONArray setting(String name) {
        // Reads the value the server stored for this child's watch under the given key.
        String value = h.server.setting(h.babyId, name);
        // A missing value becomes an empty array, so size() and isEmpty() checks need no null
        // test.
        return value == null ? new JSONArray() : JSON.parseArray(value);
    }

    /** Turns the hour and minute wheels of an inline time picker. */
    private static void setPickers(ViewGroup picker, int hour, int minute) {
        // The picker's first child is a row whose children 0 and 2 are the hour and minute wheels;
        // child 1 is skipped.
        ViewGroup row = (ViewGroup) picker.getChildAt(0);
        ((NumberPicker) row.getChildAt(0)).setValue(hour);
        ((NumberPicker) row.getChildAt(2)).setValue(minute);
    }

}
