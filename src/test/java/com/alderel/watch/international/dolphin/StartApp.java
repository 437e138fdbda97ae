/*
 * Boots the app under Robolectric from SplashActivity, pages through the guide, taps its complete
 * button and lands on LoginActivity, capturing each screen with show. When both the account and
 * password system properties are set, the harness server first gets that account with a child and
 * a watch, and the run then signs in, starts the services and visits every bottom tab of
 * MainActivity. The screens counter is shared by every show call, so the PNG files number in the
 * order they were taken. The AppHarness owns the server and is stopped last.
 */
package com.alderel.watch.international.dolphin;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.alderel.watch.international.dolphin.ui.activity.LoginActivity;
import com.alderel.watch.international.dolphin.ui.activity.MainActivity;
import com.alderel.watch.international.dolphin.ui.activity.SplashActivity;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import vn.masscom.gpskidwatch.R;

/**
 * The start command (see README): the watch cloud stand-in on loopback, then the app booted as
 * Android boots it, from its launcher activity. Each screen that opens is printed with its texts
 * and saved as a PNG under target/screens (the main screen once a tab). With -Daccount=... -Dpassword=... the stand-in gets that
 * account (with a child wearing a watch) and the run signs in and goes on to the main screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi") // a common phone's size and density
public class StartApp {
    /**
     * Counts captures across show calls; the first saved file is 01-SplashActivity.png and the
     * third 03-SplashActivity.png.
     */
    private int screens;

    @Test
    public void start() throws Exception {
        AppHarness h = new AppHarness();
        String account = System.getProperty("account");
        String password = System.getProperty("password");
        // Both properties are needed; with either missing the run stops at the login screen.
        if (account != null && password != null) {
            String token = h.signUpAndLogin(account, password);
            h.addChildWithWatch(token, "Ben", "860000000000001");
            // The set-up sign-in leaves its login in the app's cache; clearing it makes the run
            // itself sign in through the login screen.
            com.alderel.watch.international.dolphin.cache2.CacheManager.getInstance(h.app).clearLoginInfo();
        }
        SplashActivity splash = AppHarness.launch(SplashActivity.class, null);
        // The guide appears asynchronously, so waitUntil polls the condition and uses the label to
        // name what never happened.
        AppHarness.waitUntil("the guide", () -> splash.findViewById(R.id.guide_layout).getVisibility() == View.VISIBLE);
        ViewPager guide = splash.findViewById(R.id.vp_guide);
        for (int page = 0; page < guide.getAdapter().getCount(); page++) {
            // Passing false skips the smooth scroll so the page is current at once, and idle lets
            // it lay out before it is drawn.
            guide.setCurrentItem(page, false);
            AppHarness.idle();
            show(splash);
        }
        AppHarness.clickShown(guide, R.id.btn_complete);
        LoginActivity login = h.next(LoginActivity.class);
        show(login);
        if (account != null && password != null) {
            AppHarness.type(login, R.id.et_account, account);
            AppHarness.type(login, R.id.et_psw, password);
            AppHarness.click(login, R.id.btn_login);
            // The login click is answered by the server before MainActivity opens, so next waits
            // for that activity rather than reading it at once.
            MainActivity main = h.next(MainActivity.class);
            h.startServices();
            // The child's name shows only after the family is fetched, which needs the services
            // started just above.
            AppHarness.waitUntil("the child on the map", () -> AppHarness.texts(main.getWindow().getDecorView()).contains("Ben"));
            for (int tab : new int[]{R.id.tab_chat, R.id.tab_location, R.id.tab_baby, R.id.tab_mine}) {
                AppHarness.click(main, tab);
                if (tab == R.id.tab_baby) {
                    TabLayout watches = main.findViewById(R.id.baby_choose_head_tablayout);
                    // The account has one watch, so the watch tab strip is complete at one tab;
                    // waiting keeps it in the picture.
                    AppHarness.waitUntil("each watch's tab", () -> watches.getTabCount() == 1);
                }
                AppHarness.waitForReplies(); // what the tab fetched, answered and shown
                show(main);
            }
        }
        h.stop();
    }

    /**
     * Prints the screen's texts and draws its decor view into an ARGB bitmap of the view's
     * laid-out size; Bitmap.createBitmap throws if that width or height is zero.
     */
    private void show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getSimpleName() + ": " + AppHarness.texts(root));
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Numbers are zero-padded to two digits, so names sort in capture order up to 99.
        File file = new File("target/screens", String.format("%02d-%s.png", ++screens, activity.getClass().getSimpleName()));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   saved " + file);
    }
}
