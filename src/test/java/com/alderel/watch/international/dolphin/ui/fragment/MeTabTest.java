/*
 * Drives the Me tab and the screens it opens: the member's name and photo, the member editor with
 * a photo picked from the album, the help and about pages, the store link, the hidden developer
 * page and the shop page. Results from other activities are fed back by hand with answer and
 * returnResult. Long presses are simulated by hold, which advances the main looper between the
 * touch events. The shop test launches its screen directly with a fragment class extra instead of
 * going through the tab.
 */
package com.alderel.watch.international.dolphin.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alderel.watch.international.dolphin.AppHarness;
import com.alderel.watch.international.dolphin.ui.activity.DeveloperActivity;
import com.alderel.watch.international.dolphin.ui.activity.FamilyInfoActivity;
import com.alderel.watch.international.dolphin.ui.activity.FunctionDetailsActivity;
import com.alderel.watch.international.dolphin.ui.activity.MainActivity;
import com.alderel.watch.international.dolphin.ui.activity.MemberEditActivity;
import com.alderel.watch.international.dolphin.ui.activity.WebActivity;
import com.alderel.watch.international.dolphin.ui.activity.me.MeAboutActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;

import vn.masscom.gpskidwatch.R;

/** The Me tab: the member's own name and photo and its entries; help; the about screen; the shop page. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.alderel.watch.international.dolphin.ui.activity.me") // the about screen's clock is the phone's
public class MeTabTest {
    /**
     * A new harness per test; each test signs in for itself, except the shop test, which runs
     * without an account.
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
    public void theMeTabShowsTheMemberThePhotoSetInItsEditorAndOpensTheFamily() throws Exception {
        MainActivity main = h.signedInMain();
        AppHarness.click(main, R.id.tab_mine);
        TextView name = main.findViewById(R.id.user_nikename);
        // Before the editor is used, the name shows in its combined form; after editing, only the
        // nickname is left.
        AppHarness.waitUntil("the member's name", () -> "Ann(Ann)".equals(name.getText().toString()));

        // the photo opens the member's own editor; a new photo from the album is uploaded there
        AppHarness.click(main, R.id.write_info_icon);
        MemberEditActivity edit = h.next(MemberEditActivity.class);
        assertEquals(h.app.getString(R.string.editMineInfo), ((TextView) edit.findViewById(R.id.toolbar_tv_title)).getText().toString());
        // The portrait row offers a choice of source. The album entry is picked, and the file Uri
        // from photo is answered back to the editor as its result.
        AppHarness.click(edit, R.id.portrait_layout);
        AppHarness.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), h.app.getString(R.string.albumSource));
        h.answer(edit, Activity.RESULT_OK, new Intent().setData(photo()));
        // Lets the upload's reply arrive before the editor is left.
        AppHarness.waitForReplies();
        AppHarness.click(edit, R.id.toolbar_iv_left);
        // The editor's result is handed to the main screen by hand, since no real activity stack
        // delivers it here.
        AppHarness.returnResult(main, edit);
        AppHarness.close(edit);

        // back on the tab: the uploaded photo, fetched from the server, and the nickname alone
        ImageView avatar = main.findViewById(R.id.write_info_icon);
        // Width 64 is the width of the bitmap made by photo, so the picture shown is the one
        // uploaded.
        AppHarness.waitUntil("the photo", () -> ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 64);
        assertEquals("Ann", name.getText().toString());

        AppHarness.click(main, R.id.tv_family);
        // The family entry must start FamilyInfoActivity.
        h.next(FamilyInfoActivity.class);
    }

    /**
     * Help and the about page's links open WebActivity with a titled toolbar and a fixed page. The
     * update check opens the store listing for this package. The developer page opens only after
     * the logo is held for 8 seconds, and the about page then has an entry for it.
     */
    @Test
    public void aboutShowsTheVersionItsPagesTheStoreLinkAndTheDeveloperPage() throws Exception {
        MainActivity main = h.signedInMain();
        AppHarness.click(main, R.id.tab_mine);
        AppHarness.click(main, R.id.my_help);
        WebActivity faq = h.next(WebActivity.class);
        assertEquals(Arrays.asList("Help"), AppHarness.texts(faq.findViewById(R.id.toolbar)));
        assertEquals("http://cms.example:8084/download/FAQ_V2.htm", shadowOf((WebView) faq.findViewById(R.id.web_view)).getLastLoadedUrl());
        AppHarness.click(main, R.id.my_about);
        MeAboutActivity about = h.next(MeAboutActivity.class);
        // The version 1.0 appears both inside the formatted string and on its own.
        assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.version_form_text)).getText().toString());
        assertEquals("1.0", ((TextView) about.findViewById(R.id.versions)).getText().toString());

        AppHarness.click(about, R.id.view_privacy_policy);
        WebActivity privacy = h.next(WebActivity.class);
        assertEquals(Arrays.asList("Privacy policy"), AppHarness.texts(privacy.findViewById(R.id.toolbar)));
        assertEquals("http://cms.example:8084/download/Privacy_V3.htm", shadowOf((WebView) privacy.findViewById(R.id.web_view)).getLastLoadedUrl());
        AppHarness.click(about, R.id.view_faq);
        WebActivity help = h.next(WebActivity.class);
        assertEquals(Arrays.asList("Help"), AppHarness.texts(help.findViewById(R.id.toolbar)));
        assertEquals("http://cms.example:8084/download/FAQ_V2.htm", shadowOf((WebView) help.findViewById(R.id.web_view)).getLastLoadedUrl());

        // The store intent is restricted by its package to a single app and carries this app's id.
        AppHarness.click(about, R.id.check_update);
        Intent store = shadowOf(h.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=vn.masscom.gpskidwatch", store.getDataString());
        assertEquals("com.android.vending", store.getPackage());

        // the developer page: unlocked by holding the logo 8 seconds, then an entry of its own
        assertEquals(View.GONE, about.findViewById(R.id.view_develop).getVisibility());
        // A 7 second hold is too short, and nothing is started.
        hold(about.findViewById(R.id.iv_logo), Duration.ofSeconds(7));
        assertNull(shadowOf(h.app).getNextStartedActivity());
        // An 8 second hold starts the developer page.
        hold(about.findViewById(R.id.iv_logo), Duration.ofSeconds(8));
        h.next(DeveloperActivity.class);
        // The about page is reopened to show the entry that the unlock made visible.
        about.finish();
        AppHarness.close(about);
        AppHarness.click(main, R.id.my_about);
        MeAboutActivity again = h.next(MeAboutActivity.class);
        AppHarness.click(again, R.id.view_develop);
        h.next(DeveloperActivity.class);
    }

    /**
     * Presses the view, advances the main looper by time so callbacks delayed by the press run,
     * then releases with the same down time. The final idle runs whatever the release posted.
     */
    private static void hold(View view, Duration time) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // idleFor moves the paused main looper's clock, so timers set on the press fire as if the
        // finger were held that long.
        shadowOf(Looper.getMainLooper()).idleFor(time);
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
        AppHarness.idle();
    }

    @Test
    public void theShopPageOpensItsAddressInTheWebView() throws Exception {
        // FunctionDetailsActivity shows whichever fragment the fragment_class extra names. It is
        // launched directly with that extra, without signing in.
        FunctionDetailsActivity shop = AppHarness.launch(FunctionDetailsActivity.class,
                new Intent(h.app, FunctionDetailsActivity.class).putExtra("fragment_class", ShopWebFragment.class));
        assertEquals("https://weidian.com/?userid=YOUR_SHOP_ID&ifr=shopdetail&src=shop&wfr=qfriend",
                shadowOf((WebView) shop.findViewById(R.id.shop_webView)).getLastLoadedUrl());
        // The toolbar must show exactly the title and the close text, in that order.
        assertEquals(Arrays.asList("微店", "关闭"), AppHarness.texts(shop.findViewById(R.id.tnt_toolbar)));
        // The OK control of the toolbar must finish the screen.
        AppHarness.click(shop, R.id.toolbar_tx_ok);
        assertTrue(shop.isFinishing());
    }

    /** A photo in the album. */
    private Uri photo() throws Exception {
        // Written to the app's cache dir, which needs no storage permission; its Uri is what the
        // editor receives as the album choice.
        File file = new File(h.app.getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A blank 64 by 64 bitmap saved as JPEG at quality 90; its width is what the avatar
            // check waits for.
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return Uri.fromFile(file);
    }
}
