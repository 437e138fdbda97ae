/*
 * Checks what the watch tab shows for each watch and how a settings screen keeps its state. In the
 * first test a second child with a watch of another type is added, and reports for both watches
 * are pushed on the server. The test waits for those reports in the shared cache before the tab
 * opens, so the tab reads them on first draw, and then compares the tabs, badges and grid items
 * for each watch. The second test saves a location mode, reopens the screen to see it marked, and
 * shows that a save attempted while the watch is offline leaves the mode unchanged.
 */
package com.alderel.watch.international.dolphin.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alderel.watch.international.dolphin.AppHarness;
import com.alderel.watch.international.dolphin.cache2.CacheManager;
import com.alderel.watch.international.dolphin.cache2.HttpUtils;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseBabyAdd;
import com.alderel.watch.international.dolphin.ui.activity.FunctionDetailsActivity;
import com.alderel.watch.international.dolphin.ui.activity.MainActivity;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import vn.masscom.gpskidwatch.R;

/**
 * Each test builds its own harness and stops it afterwards; signing in is left to the test.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchHubTest {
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
    public void theHubShowsEachWatchWithItsStateSwitchesAndUpdateBadge() throws Exception {
        MainActivity main = h.signedInMain();
        // The second watch must exist on the server before addBaby binds it to a new child.
        h.server.addWatch("860000000000002", "WS400", "1.0");
        AppHarness.Reply<ResponseBabyAdd> add = new AppHarness.Reply<>(ResponseBabyAdd.class);
        HttpUtils.addBaby(h.token, "Amy", "1", "2019-03-04 00:00:00", "0987654322", "1", null, "110", "20", "860000000000002", add, null);
        // The new child's id keys its cached state and the server reports below.
        long amy = add.await().data.babyId;
        AppHarness.Reply<HttpUtils.ResponseBean> answer = new AppHarness.Reply<>(HttpUtils.ResponseBean.class);
        // Auto answer is turned on for the first child only, so the grid shows it on for that
        // child and off for the other.
        HttpUtils.saveAnswerCallSetting(h.token, String.valueOf(h.babyId), "1", answer, null);
        assertEquals(0, answer.await().errcode);
        AppHarness.waitForReplies(); // the family and states fetched again for the new watch, before the watches report
        // A newer firmware for the type of the first child's watch is what makes the update badge
        // appear.
        h.server.publishFirmware("WS300", "2.0");
        h.server.reportPower(h.babyId, 15);
        h.server.setOnline(amy, false);
        CacheManager cache = CacheManager.getInstance(h.app);
        // Polls the cache rather than the UI, for power 15 on the first child and online 0 on the
        // second, so both reports are in before the tab reads them.
        AppHarness.waitUntil("the watches' reports", () -> cache.getBabyState(h.babyId) != null && cache.getBabyState(h.babyId).getPower() == 15
                && cache.getBabyState(amy) != null && cache.getBabyState(amy).getOnline() == 0);

        AppHarness.openWatchTab(main);
        TabLayout watches = main.findViewById(R.id.baby_choose_head_tablayout);
        AppHarness.waitUntil("both watches", () -> watches.getTabCount() == 2);
        // Each tab has a custom view; the first tab belongs to the first child and carries that
        // watch's battery level.
        View ben = watches.getTabAt(0).getCustomView();
        assertEquals("15%", ((TextView) ben.findViewById(R.id.tab_item_tv_power)).getText().toString());
        RecyclerView grid = main.findViewById(R.id.functionList);
        String on = main.getString(R.string.on);
        AppHarness.waitUntil("auto answer shown on", () -> AppHarness.texts(AppHarness.item(grid, main.getString(R.string.autoAnswer))).contains(on));
        AppHarness.waitUntil("the update badge", () -> AppHarness.item(grid, main.getString(R.string.firmwareUpdate))
                .findViewById(R.id.iv_badge).getVisibility() == View.VISIBLE);

        // Selecting the second tab switches the whole tab to that child, and idle lets the header
        // and the grid rebind.
        watches.getTabAt(1).select();
        AppHarness.idle();
        assertEquals("Amy", ((TextView) main.findViewById(R.id.baby_choose_name)).getText().toString());
        View amyTab = watches.getTabAt(1).getCustomView();
        // The state mark is shown for the watch that was reported offline.
        assertEquals(View.VISIBLE, amyTab.findViewById(R.id.tab_item_state_online).getVisibility());
        // Besides the state mark, listening in is disabled while this watch is offline.
        assertFalse("listening in needs the watch on line", main.findViewById(R.id.tv_supper_call).isEnabled());
        // Auto answer was enabled only for the first child, so after the switch the item loses its
        // on text.
        AppHarness.waitUntil("auto answer shown off", () -> !AppHarness.texts(AppHarness.item(grid, main.getString(R.string.autoAnswer))).contains(on));

        // Amy's watch has no alarm clock: the item says so instead of opening
        AppHarness.clickItem(grid, main.getString(R.string.alarmClock));
        assertEquals(main.getString(R.string.onlyWatchSetAlarmTip), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // No screen was opened for the alarm item.
        assertNull(shadowOf(h.app).getNextStartedActivity());
    }

    @Test
    public void theLocationModeIsSavedAndShownAgainButNotWhileTheWatchIsOff() throws Exception {
        MainActivity main = h.signedInMain();
        AppHarness.openWatchTab(main);
        // The locate-mode control on the tab opens the same screen as the grid's location mode
        // item, with the normal mode marked by default.
        AppHarness.click(main, R.id.tv_locate_mode);
        FunctionDetailsActivity mode = h.next(FunctionDetailsActivity.class);
        AppHarness.waitUntil("the normal mode marked", () -> mode.findViewById(R.id.iv_location_normal).getVisibility() == View.VISIBLE);
        AppHarness.click(mode, R.id.rl_location_mode_low);
        // The fragment's loading dialog closes when the save reply arrives.
        AppHarness.waitUntil("the mode saved", () -> !fragment(mode).loadingDialog.isShowing());
        mode.finish();
        // finish followed by the harness's close, the same pair that leave() uses in the settings
        // tests, brings the watch tab back before the next tap.
        AppHarness.close(mode);

        AppHarness.clickItem(main.findViewById(R.id.functionList), main.getString(R.string.locationMode));
        FunctionDetailsActivity again = h.next(FunctionDetailsActivity.class);
        AppHarness.waitUntil("the low mode marked", () -> again.findViewById(R.id.iv_location_low).getVisibility() == View.VISIBLE);
        // The watch goes offline after the screen has loaded, so the next save is refused.
        h.server.setOnline(h.babyId, false);
        AppHarness.click(again, R.id.rl_location_mode_frequency);
        AppHarness.waitUntil("the refused save", () -> !fragment(again).loadingDialog.isShowing());
        again.finish();
        AppHarness.close(again);

        AppHarness.clickItem(main.findViewById(R.id.functionList), main.getString(R.string.locationMode));
        FunctionDetailsActivity third = h.next(FunctionDetailsActivity.class);
        // The refused change was not stored, so the low mode is still marked.
        AppHarness.waitUntil("the low mode still marked", () -> third.findViewById(R.id.iv_location_low).getVisibility() == View.VISIBLE);
    }

    private static LocationModeFragment fragment(FunctionDetailsActivity details) {
        // The screen's content fragment sits at fl_content and is cast to the location mode type
        // to reach its loading dialog.
        return (LocationModeFragment) details.getSupportFragmentManager().findFragmentById(R.id.fl_content);
    }
}
