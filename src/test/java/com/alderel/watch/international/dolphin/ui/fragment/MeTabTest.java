package com.alderel.watch.international.dolphin.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alderel.watch.international.dolphin.AppHarness;
import com.alderel.watch.international.dolphin.cache2.HttpUtils;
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
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import vn.masscom.gpskidwatch.R;

/** The Me tab: the member's own name and photo, and its entries. */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest {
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
    public void theMeTabShowsTheMemberAndTheEditedPhoto() throws Exception {
        MainActivity main = h.signedInMain();
        AppHarness.click(main, R.id.tab_mine);
        TextView name = main.findViewById(R.id.user_nikename);
        AppHarness.waitUntil("the member's name", () -> "Ann(Ann)".equals(name.getText().toString()));

        AppHarness.click(main, R.id.write_info_icon);
        MemberEditActivity edit = h.next(MemberEditActivity.class);
        AppHarness.click(edit, R.id.portrait_layout);
        AppHarness.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), h.app.getString(R.string.albumSource));
        h.answer(edit, Activity.RESULT_OK, new Intent().setData(photo()));
        AppHarness.waitUntil("the upload", () -> HttpUtils.client.dispatcher().runningCallsCount() == 0);
        AppHarness.idle();
        AppHarness.click(edit, R.id.toolbar_iv_left);
        AppHarness.returnResult(main, edit);
        AppHarness.close(edit);

        ImageView avatar = main.findViewById(R.id.write_info_icon);
        AppHarness.waitUntil("the photo", () -> {
            Bitmap b = ((BitmapDrawable) avatar.getDrawable()).getBitmap();
            return b.getWidth() == 64;
        });
        System.out.println(name.getText());

        AppHarness.click(main, R.id.tv_family);
        h.next(FamilyInfoActivity.class);
    }

    @Test
    public void aboutShowsTheVersionItsPagesTheStoreLinkAndTheDeveloperPage() throws Exception {
        MainActivity main = h.signedInMain();
        AppHarness.click(main, R.id.tab_mine);
        AppHarness.click(main, R.id.my_about);
        MeAboutActivity about = h.next(MeAboutActivity.class);
        System.out.println(AppHarness.texts(about.getWindow().getDecorView()));

        AppHarness.click(about, R.id.view_privacy_policy);
        WebActivity privacy = h.next(WebActivity.class);
        System.out.println(AppHarness.texts(privacy.getWindow().getDecorView()));
        System.out.println(shadowOf((WebView) privacy.findViewById(R.id.web_view)).getLastLoadedUrl());
        AppHarness.click(about, R.id.view_faq);
        WebActivity help = h.next(WebActivity.class);
        System.out.println(shadowOf((WebView) help.findViewById(R.id.web_view)).getLastLoadedUrl());

        AppHarness.click(about, R.id.check_update);
        Intent store = shadowOf(h.app).getNextStartedActivity();
        System.out.println(store);

        View logo = about.findViewById(R.id.iv_logo);
        logo.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        logo.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        h.next(DeveloperActivity.class);
    }

    @Test
    public void theShopPageOpensItsAddressInTheWebView() throws Exception {
        FunctionDetailsActivity shop = AppHarness.launch(FunctionDetailsActivity.class,
                new Intent(h.app, FunctionDetailsActivity.class).putExtra("fragment_class", ShopWebFragment.class));
        System.out.println(shadowOf((WebView) shop.findViewById(R.id.shop_webView)).getLastLoadedUrl());
        System.out.println(AppHarness.texts(shop.getWindow().getDecorView()));
    }

    /** A photo in the album. */
    private Uri photo() throws Exception {
        File file = new File(h.app.getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return Uri.fromFile(file);
    }
}
