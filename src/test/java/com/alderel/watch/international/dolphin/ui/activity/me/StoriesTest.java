package com.alderel.watch.international.dolphin.ui.activity.me;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alderel.watch.international.dolphin.AppHarness;
import com.alderel.watch.international.dolphin.manager.AudioPlayManager;
import com.alderel.watch.international.dolphin.ui.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.media.MediaPlayer;

import vn.masscom.gpskidwatch.R;

/** Stories and music for the watch: categories, a category's stories, the player, and a story pushed to the watch. */
@RunWith(RobolectricTestRunner.class)
public class StoriesTest {
    private AppHarness h;

    @Before
    public void setUp() throws Exception {
        h = new AppHarness();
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
        AppHarness.waitUntil("the categories", () -> classes.getAdapter().getItemCount() == 2);
        AppHarness.clickItem(classes, "Fairy tales");

        StoreyMessageActivity list = h.next(StoreyMessageActivity.class);
        assertEquals("Fairy tales", ((TextView) list.findViewById(R.id.classify_title)).getText().toString());
        RecyclerView stories = list.findViewById(R.id.store_message_recycleview);
        AppHarness.waitUntil("the stories", () -> stories.getAdapter().getItemCount() == 2);
        AppHarness.item(stories, "The fox").findViewById(R.id.play_status).performClick();
        AppHarness.waitUntil("the fox playing", () -> AudioPlayManager.getInstance().isPlaying());
        System.out.println(player().getState() + " " + player().getDataSource());
        System.out.println(list.findViewById(R.id.toolbar_iv_right).getVisibility());
        System.out.println(shadowOf(((ImageView) AppHarness.item(stories, "The fox").findViewById(R.id.play_status)).getDrawable()).getCreatedFromResId() == R.drawable.story_stop);

        AppHarness.clickItem(stories, "The fox");
        StoreyPlayActivity play = h.next(StoreyPlayActivity.class);
        System.out.println(AppHarness.texts(play.getWindow().getDecorView()));
        AppHarness.click(play, R.id.mplay);
        System.out.println(player().getState() + " " + AudioPlayManager.getInstance().getStatus());
        System.out.println(shadowOf(((ImageView) play.findViewById(R.id.mplay)).getDrawable()).getCreatedFromResId() == R.drawable.story_message_plat_normal);
        AppHarness.click(play, R.id.btnnex);
        AppHarness.waitUntil("the moon playing", () -> AudioPlayManager.getInstance().isPlaying());
        System.out.println(AppHarness.texts(play.getWindow().getDecorView()));
        System.out.println(player().getState() + " " + player().getDataSource());

        AppHarness.click(play, R.id.play_push_layout);
        AppHarness.waitUntil("the watch's receipt", () -> main.getString(R.string.pushStoryReceived).equals(ShadowToast.getTextOfLatestToast()));
    }

    private static ShadowMediaPlayer player() {
        return shadowOf((MediaPlayer) ReflectionHelpers.getField(AudioPlayManager.getInstance(), "player"));
    }
}
