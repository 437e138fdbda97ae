/*
 * Walks through the story and music screens. Categories load from the harness's server, and a
 * category lists its stories. Tapping a row's play icon starts the shared audio player, and the
 * player screen pauses, skips, wraps from the last story to the first, and pushes the story to the
 * watch. The second test checks that the app copes with a categories reply arriving after its
 * screen has closed, that music uses its own categories and titles, and that an off-line watch
 * gets a toast instead of a push. The player's state is read through Robolectric's
 * ShadowMediaPlayer on the player field of AudioPlayManager's singleton.
 */
package com.alderel.watch.international.dolphin.ui.activity.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alderel.watch.international.dolphin.AppHarness;
import com.alderel.watch.international.dolphin.cache2.CacheManager;
import com.alderel.watch.international.dolphin.manager.AudioPlayManager;
import com.alderel.watch.international.dolphin.ui.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import vn.masscom.gpskidwatch.R;

/** Stories and music for the watch: categories, a category's stories, the player, and a story pushed to the watch. */
@RunWith(RobolectricTestRunner.class)
public class StoriesTest {
    private AppHarness h;

    @Before
    public void setUp() throws Exception {
        h = new AppHarness();
        // addStory's first argument separates stories (0) from music (1), and the second groups
        // them into categories. The stories fall into two categories, one of them holding two
        // stories, and the music into one category, as the counts checked below require.
        h.server.addStory(0, 1, "Fairy tales", "The fox", h.server.baseUrl() + "/stories/fox.mp3");
        h.server.addStory(0, 1, "Fairy tales", "The moon", h.server.baseUrl() + "/stories/moon.mp3");
        h.server.addStory(0, 2, "Animals", "The bear", h.server.baseUrl() + "/stories/bear.mp3");
        h.server.addStory(1, 3, "Songs", "Rain", h.server.baseUrl() + "/stories/rain.mp3");
    }

    @After
    public void tearDown() throws Exception {
        h.stop();
    }

    @Test
    public void aStoryIsPlayedPausedSkippedAndPushedToTheWatch() throws Exception {
        MainActivity main = h.signedInMain();
        AppHarness.openWatchTab(main);
        AppHarness.clickItem(main.findViewById(R.id.functionList), main.getString(R.string.story));
        StoryActivity categories = h.next(StoryActivity.class);
        RecyclerView classes = categories.findViewById(R.id.recyclerView);
        // Exactly two categories must appear, so the music category is kept off the story screen.
        AppHarness.waitUntil("the story categories", () -> classes.getAdapter().getItemCount() == 2);
        AppHarness.clickItem(classes, "Fairy tales");

        StoreyMessageActivity list = h.next(StoreyMessageActivity.class);
        assertEquals("Fairy tales", ((TextView) list.findViewById(R.id.classify_title)).getText().toString());
        RecyclerView stories = list.findViewById(R.id.store_message_recycleview);
        AppHarness.waitUntil("the category's stories", () -> stories.getAdapter().getItemCount() == 2);
        // The play icon plays the story in place on the list. Tapping the row itself, further
        // down, opens the player instead.
        AppHarness.item(stories, "The fox").findViewById(R.id.play_status).performClick();
        AppHarness.waitUntil("the fox playing", () -> player().getState() == ShadowMediaPlayer.State.STARTED);
        // The player is given the story's URL as its data source.
        assertEquals(DataSource.toDataSource(h.server.baseUrl() + "/stories/fox.mp3"), player().getDataSource());
        assertEquals(R.drawable.story_stop, icon(AppHarness.item(stories, "The fox").findViewById(R.id.play_status)));
        // The toolbar's right icon is expected to be visible while a story plays.
        assertEquals(View.VISIBLE, list.findViewById(R.id.toolbar_iv_right).getVisibility());

        // the row opens the player on the story already playing
        AppHarness.clickItem(stories, "The fox");
        StoreyPlayActivity play = h.next(StoreyPlayActivity.class);
        TextView title = play.findViewById(R.id.toolbar_tv_title);
        assertEquals("The fox", title.getText().toString());
        assertEquals(R.drawable.story_stop, icon(play.findViewById(R.id.mplay)));
        AppHarness.click(play, R.id.mplay);
        // Tapping play on a playing story pauses it at once, so no wait is needed.
        assertEquals(ShadowMediaPlayer.State.PAUSED, player().getState());
        assertEquals(R.drawable.story_message_plat_normal, icon(play.findViewById(R.id.mplay)));
        // Next moves to the following story in the category's list.
        AppHarness.click(play, R.id.btnnex);
        AppHarness.waitUntil("the moon playing", () -> player().getState() == ShadowMediaPlayer.State.STARTED);
        assertEquals("The moon", title.getText().toString());
        assertEquals(DataSource.toDataSource(h.server.baseUrl() + "/stories/moon.mp3"), player().getDataSource());
        // at its end (a second long here) the list goes on, from its last story to its first
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppHarness.waitUntil("the fox again", () -> "The fox".equals(title.getText().toString()));

        // The push goes through the server to the watch, and the receipt toast confirms the watch
        // got it.
        AppHarness.click(play, R.id.play_push_layout);
        AppHarness.waitUntil("the watch's receipt", () -> main.getString(R.string.pushStoryReceived).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void musicHasItsOwnCategoriesAndAnOfflineWatchIsNotSentAnything() throws Exception {
        MainActivity main = h.signedInMain();
        AppHarness.openWatchTab(main);
        // the user goes back before the categories arrive (the server holds its reply): the late reply finds no screen
        synchronized (h.server) {
            AppHarness.clickItem(main.findViewById(R.id.functionList), main.getString(R.string.music));
            StoryActivity left = h.next(StoryActivity.class);
            left.onBackPressed();
            AppHarness.close(left);
        }
        AppHarness.waitForReplies();
        AppHarness.clickItem(main.findViewById(R.id.functionList), main.getString(R.string.music));
        StoryActivity categories = h.next(StoryActivity.class);
        // The same StoryActivity serves music, which is told apart by its toolbar title.
        assertEquals(main.getString(R.string.music), ((TextView) categories.findViewById(R.id.toolbar_tv_title)).getText().toString());
        RecyclerView classes = categories.findViewById(R.id.recyclerView);
        AppHarness.waitUntil("the music categories", () -> classes.getAdapter().getItemCount() == 1);
        AppHarness.clickItem(classes, "Songs");

        StoreyMessageActivity list = h.next(StoreyMessageActivity.class);
        // Music's list screen shows the album title instead of the category name.
        assertEquals(main.getString(R.string.musicAlbum), ((TextView) list.findViewById(R.id.toolbar_tv_title)).getText().toString());
        RecyclerView songs = list.findViewById(R.id.store_message_recycleview);
        AppHarness.waitUntil("the songs", () -> songs.getAdapter().getItemCount() == 1);
        h.server.setOnline(h.babyId, false);
        // Waits until the app's cached state shows the watch off line, so the tap below sees the
        // new state.
        AppHarness.waitUntil("the watch off line", () -> CacheManager.getInstance(h.app).getBabyState(h.babyId).online == 0);
        AppHarness.item(songs, "Rain").findViewById(R.id.story_message_rigth_layout).performClick();
        // The off-line check happens on the tap: a toast appears, and no loading dialog is left
        // open.
        assertEquals(main.getString(R.string.watchOffline), ShadowToast.getTextOfLatestToast());
        assertFalse(list.loadingDialog.isShowing());
    }

    /**
     * Returns the resource id the icon's drawable was created from, so the tests compare ids
     * instead of images.
     */
    private static int icon(View image) {
        return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
    }

    /**
     * Reads AudioPlayManager's private player field by reflection and wraps it in its shadow to
     * query state and data source.
     */
    private static ShadowMediaPlayer player() {
        return shadowOf((MediaPlayer) ReflectionHelpers.getField(AudioPlayManager.getInstance(), "player"));
    }
}
