/*
 * Drives the sport screen of the selected watch through the app's own UI against the harness's
 * server, checking the step target, the week's chart, the two rankings, the medals and the refusal
 * on a watch type without sport. Each test seeds steps and settings on the server, directly or
 * through the HTTP helpers, and only then opens the screen, so the screen's first fetch already
 * sees that data. Replies arrive asynchronously, so the checks wait on the UI with waitUntil.
 * Where nothing on screen shows a value, private fields of custom views are read by reflection.
 */
package com.alderel.watch.international.dolphin.ui.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alderel.watch.international.dolphin.AppHarness;
import com.alderel.watch.international.dolphin.cache2.HttpUtils;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponGetTagSportBean;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseConfirmFriending;
import com.alderel.watch.international.dolphin.ui.activity.FunctionDetailsActivity;
import com.alderel.watch.international.dolphin.ui.activity.MainActivity;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import vn.masscom.gpskidwatch.R;

/** Sport of the selected watch: the daily step target and today's progress, the week's steps, rankings and medals. */
@RunWith(RobolectricTestRunner.class)
public class SportTest {
    private AppHarness h;

    @Before
    public void setUp() throws Exception {
        h = new AppHarness();
        // Set before signedInMain so that the bound watch has this type; the last test overrides
        // it with a type that lacks sport.
        h.watchType = "WS100";
    }

    @After
    public void tearDown() throws Exception {
        h.stop();
    }

    @Test
    public void theStepTargetIsReadAndSavedAndTodaysStepsAreShownAgainstIt() throws Exception {
        MainActivity main = h.signedInMain();
        // Seeded before the screen opens; daysAgo(0) is today's date key.
        h.server.reportSteps(h.babyId, daysAgo(0), 4000);
        // Saved through the HTTP helper, which fails the test unless errcode is 0, so the screen
        // reads 6000 on its first fetch.
        saveTarget(6000);

        FunctionDetailsActivity sport = openSport(main);
        TextView goal = sport.findViewById(R.id.goal_step_number);
        AppHarness.waitUntil("the goal", () -> "Goal: 6000 steps".equals(goal.getText().toString()));
        AppHarness.waitUntil("today's steps", () -> "4000".equals(((TextView) sport.findViewById(R.id.tvPercent)).getText().toString()));
        // The ring's percent is today's steps over the target: 4000 * 100 / 6000 = 66.67, compared
        // within 0.01.
        assertEquals(4000 * 100 / 6000f, (float) ReflectionHelpers.getField(sport.findViewById(R.id.crpv), "percent"), 0.01);

        // Tapping the target area flips the flipper from the summary (child 0) to the editor
        // (child 1).
        AppHarness.click(sport, R.id.sport_today_sepet);
        assertEquals(1, ((ViewFlipper) sport.findViewById(R.id.sport_flipper)).getDisplayedChild());
        ((SeekBar) sport.findViewById(R.id.textseekbar)).setProgress(7000);
        assertEquals("8000 steps", ((TextView) sport.findViewById(R.id.progress_text)).getText().toString());
        AppHarness.click(sport, R.id.sport_save_num);
        // A second save sent before the first reply must leave the screen, the toast and the
        // stored target in agreement.
        AppHarness.click(sport, R.id.sport_save_num); // a second tap before the reply
        AppHarness.waitUntil("the goal saved", () -> "Goal: 8000 steps".equals(goal.getText().toString()));
        // Lets every outstanding reply land, including the one for the second tap, before the
        // toast is read.
        AppHarness.waitForReplies();
        assertEquals("Settings succeeded", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((ViewFlipper) sport.findViewById(R.id.sport_flipper)).getDisplayedChild());
        // With the new target the ring is recomputed: 4000 * 100 / 8000 = 50.
        assertEquals(50f, (float) ReflectionHelpers.getField(sport.findViewById(R.id.crpv), "percent"), 0.01);
        AppHarness.Reply<ResponGetTagSportBean> target = new AppHarness.Reply<>(ResponGetTagSportBean.class);
        // Reads the target back from the server rather than from the screen, which proves that the
        // save reached it.
        HttpUtils.getSportTarget(h.token, String.valueOf(h.babyId), target, null);
        assertEquals(8000, target.await().data.getTarget());
    }

    @Test
    public void theWeeksStepsAreChartedDayByDayFromMonday() throws Exception {
        MainActivity main = h.signedInMain();
        // Calendar numbers Sunday 1 through Saturday 7; adding 5, taking mod 7 and adding 1 turns
        // this into Monday 1 through Sunday 7. For example, Wednesday 4 gives 9 % 7 + 1 = 3, and
        // Sunday 1 gives 6 + 1 = 7.
        int days = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;  // Monday 1 ... Sunday 7
        // daysAgo(days) is the Sunday before this week's Monday, so its 9999 must not appear
        // anywhere in the week.
        h.server.reportSteps(h.babyId, daysAgo(days), 9999);  // last week's
        List<Float> expected = new ArrayList<>();
        for (int i = 0; i < days; i++) {
            // i = 0 lands on Monday with 1000 steps and i = days - 1 lands on today with days *
            // 1000, so each value shows its position in the week.
            h.server.reportSteps(h.babyId, daysAgo(days - 1 - i), 1000 * (i + 1));
            expected.add(1000f * (i + 1));
        }

        FunctionDetailsActivity sport = openSport(main);
        LineChart chart = sport.findViewById(R.id.mp_chart);
        // The chart has no data until the reply is bound, and reading it earlier would throw.
        AppHarness.waitUntil("the chart", () -> chart.getData() != null);
        List<Float> charted = new ArrayList<>();
        for (Entry entry : chart.getData().getDataSets().get(0).getYVals()) charted.add(entry.getVal());
        assertEquals(expected, charted);
        assertEquals("Mon", chart.getData().getXVals().get(0));
        // The unit line shows today's total, which is the last value seeded.
        assertEquals(days * 1000 + " steps", ((TextView) sport.findViewById(R.id.tv_unit)).getText().toString());
        int[] week = new int[7];
        for (int i = 0; i < days; i++) week[i] = 1000 * (i + 1);
        // The week view keeps seven slots starting at Monday, and the days after today stay 0.
        assertArrayEquals(week, (int[]) ReflectionHelpers.getField(sport.findViewById(R.id.view_week_step), "steps"));
    }

    @Test
    public void theRankingsAreNationalAndAmongFriends() throws Exception {
        // A second account owns the other two children, so they are outside the signed-in family.
        String bobToken = h.signUpAndLogin("bob@example.org", "secret");
        MainActivity main = h.signedInMain();
        long mia = h.addChildWithWatch(bobToken, "Mia", "860000000000002");
        long zoe = h.addChildWithWatch(bobToken, "Zoe", "860000000000003");
        AppHarness.Reply<HttpUtils.ResponseBean> asked = new AppHarness.Reply<>(HttpUtils.ResponseBean.class);
        HttpUtils.requestFriending(h.token, String.valueOf(h.babyId), String.valueOf(mia), asked, null);
        assertEquals(0, asked.await().errcode);
        AppHarness.Reply<ResponseConfirmFriending> agreed = new AppHarness.Reply<>(ResponseConfirmFriending.class);
        // The request id is taken from the server's queue for the other family's child, and that
        // account accepts with "1", which makes the two children friends.
        HttpUtils.confirmFriending(bobToken, h.server.friendRequestsTo(mia).get(0), "1", agreed, null);
        assertEquals(0, agreed.await().errcode);
        h.server.reportSteps(h.babyId, daysAgo(0), 4000);
        h.server.reportSteps(mia, daysAgo(0), 6000);
        h.server.reportSteps(zoe, daysAgo(0), 9000);
        // If this late report counted, this child would lead with 12000; its place at rank 1 with
        // 9000 shows that only today's date key is ranked.
        h.server.reportSteps(zoe, daysAgo(1), 12000);  // yesterday's, sent late: not in today's ranking

        FunctionDetailsActivity sport = openSport(main);
        ViewPager pages = sport.findViewById(R.id.view_pager);
        // Pages 1 and 2 of the inner pager hold the national list and the friends list, and each
        // page's title is checked on the way.
        RecyclerView national = rankingOnPage(pages, 1, "Overall ranking");
        RecyclerView friends = rankingOnPage(pages, 2, "Friends ranking");
        // The lists fill only once their replies arrive, so the test waits for the exact row
        // counts before looking up rows.
        AppHarness.waitUntil("the national ranking", () -> national.getAdapter().getItemCount() == 4);
        AppHarness.waitUntil("the friends ranking", () -> friends.getAdapter().getItemCount() == 3);
        // The own child's row is found by its "Rank N" text and shows the name, the rank label and
        // the steps, while other rows show the rank number first. With 9000, 6000 and 4000 steps
        // today, the own child is third nationally.
        assertEquals(Arrays.asList("Ben", "Rank 3", "4000steps"), AppHarness.texts(AppHarness.item(national, "Rank 3")));
        assertEquals(Arrays.asList("1", "Zoe", "9000steps"), AppHarness.texts(AppHarness.item(national, "Zoe")));
        // Among friends only the friended child with 6000 is ahead, so the own child is second.
        assertEquals(Arrays.asList("Ben", "Rank 2", "4000steps"), AppHarness.texts(AppHarness.item(friends, "Rank 2")));
        assertEquals(Arrays.asList("1", "Mia", "6000steps"), AppHarness.texts(AppHarness.item(friends, "Mia")));
    }

    @Test
    public void theMedalsOfTheDaysTheTargetWasReachedAreLit() throws Exception {
        MainActivity main = h.signedInMain();
        saveTarget(5000);
        // Seeds six days, from five days ago through today. Only yesterday (i == 1) falls short of
        // 5000, which leaves five goal days that are not consecutive; these still light the 5-day
        // medal.
        for (int i = 5; i >= 0; i--) h.server.reportSteps(h.babyId, daysAgo(i), i == 1 ? 4000 : 6000);  // 5 goal days

        FunctionDetailsActivity sport = openSport(main);
        ((ViewPager) sport.findViewById(R.id.sport_page_view_pager)).setCurrentItem(1);
        AppHarness.idle();
        RecyclerView medals = sport.findViewById(R.id.sport_medal_recycler_view);
        AppHarness.waitUntil("two medals lit", () -> medalLit(medals, "First goal") && medalLit(medals, "5 days"));
        // Five goal days are fewer than 15 or 30, so these medals stay dark.
        assertFalse(medalLit(medals, "15 days"));
        assertFalse(medalLit(medals, "30 days"));

        // Each medal opens a detail view whose title depends on whether it was earned, and the
        // toolbar's left icon returns to the list before the next medal is tapped.
        AppHarness.clickItem(medals, "First goal");
        assertEquals("Ben reached the step goal for the first time", ((TextView) sport.findViewById(R.id.medal_info_title)).getText().toString());
        AppHarness.click(sport, R.id.toolbar_iv_left);
        AppHarness.clickItem(medals, "15 days");
        assertEquals("Ben has not yet reached the step goal on 15 days", ((TextView) sport.findViewById(R.id.medal_info_title)).getText().toString());
        AppHarness.click(sport, R.id.toolbar_iv_left);
        AppHarness.clickItem(medals, "100 days");
        assertEquals("Ben has not yet reached the step goal on 100 days", ((TextView) sport.findViewById(R.id.medal_info_title)).getText().toString());
    }

    @Test
    public void aWatchWithoutSportSaysSo() throws Exception {
        h.watchType = "WS300";
        MainActivity main = h.signedInMain();
        AppHarness.openWatchTab(main);
        AppHarness.clickItem(main.findViewById(R.id.functionList), main.getString(R.string.sport));
        // The app answers with a dialog instead of opening the sport screen, and it starts no
        // activity.
        assertTrue(AppHarness.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(main.getString(R.string.watchNotSupport)));
        assertNull(shadowOf(h.app).getNextStartedActivity());
    }

    /**
     * Goes through the watch tab's function list as a user would, and returns the activity that
     * the tap started.
     */
    private FunctionDetailsActivity openSport(MainActivity main) {
        AppHarness.openWatchTab(main);
        AppHarness.clickItem(main.findViewById(R.id.functionList), main.getString(R.string.sport));
        return h.next(FunctionDetailsActivity.class);
    }

    /**
     * Stores the target directly on the server for the current child and fails the test unless
     * errcode is 0.
     */
    private void saveTarget(int steps) {
        AppHarness.Reply<ResponGetTagSportBean> saved = new AppHarness.Reply<>(ResponGetTagSportBean.class);
        HttpUtils.saveSportTarget(h.token, String.valueOf(h.babyId), String.valueOf(steps), saved, null);
        assertEquals(0, saved.await().errcode);
    }

    /** The user swipes the inner pager to that page; returns its ranking list, checking the page's title. */
    private static RecyclerView rankingOnPage(ViewPager pages, int page, String title) {
        pages.setCurrentItem(page);
        AppHarness.idle();
        // getItem gives the page's fragment; that fragment's view exists only after idle has let
        // the pager attach it.
        View shown = ((FragmentPagerAdapter) pages.getAdapter()).getItem(page).getView();
        assertEquals(title, ((TextView) shown.findViewById(R.id.rank_title_name)).getText().toString());
        return shown.findViewById(R.id.recyclerView);
    }

    private static boolean medalLit(RecyclerView medals, String title) {
        // A medal counts as lit when its icon has no colour filter; dark medals carry one.
        return ((ImageView) AppHarness.item(medals, title).findViewById(R.id.medal_icon)).getColorFilter() == null;
    }

    private static String daysAgo(int days) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, -days);
        // Locale.US keeps the digits ASCII under any default locale; the result is the day's date
        // key that reportSteps is given.
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(day.getTime());
    }
}
