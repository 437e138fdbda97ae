/*
 * Follows the app's start path from the splash. A first start with no saved login goes through the
 * three-page guide and login to main. A saved login goes straight to main. A saved login the
 * server has expired goes back to login, with the cache cleared. assertMainWithItsTabs checks
 * main's four pages, its starting page, the child on the map tab, and that the services log in
 * over the socket.
 */
package com.alderel.watch.international.dolphin.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alderel.watch.international.dolphin.AppHarness;
import com.alderel.watch.international.dolphin.cache2.CacheManager;
import com.alderel.watch.international.dolphin.util.PreferenceHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import vn.masscom.gpskidwatch.R;

@RunWith(RobolectricTestRunner.class)
public class StartPathTest {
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
    public void firstStartGoesThroughTheGuideAndLoginToMain() throws Exception {
        // The account and its child exist, but the saved login is cleared, so the splash shows the
        // guide instead of main.
        String token = h.signUpAndLogin("ann@example.org", "secret");
        h.addChildWithWatch(token, "Ben", "860000000000001");
        CacheManager.getInstance(h.app).clearLoginInfo();

        SplashActivity splash = AppHarness.launch(SplashActivity.class, null);
        assertEquals("GPS Kid Watch", ((TextView) splash.findViewById(R.id.tv_app_name)).getText().toString());
        AppHarness.waitUntil("the guide", () -> splash.findViewById(R.id.guide_layout).getVisibility() == View.VISIBLE);
        ViewPager guide = splash.findViewById(R.id.vp_guide);
        assertEquals(3, guide.getAdapter().getCount());
        // Jumps to the last of the three guide pages without animation. The complete button is
        // clicked only after idling, once that page is shown.
        guide.setCurrentItem(2, false);
        AppHarness.idle();
        AppHarness.clickShown(guide, R.id.btn_complete);

        LoginActivity login = h.next(LoginActivity.class);
        AppHarness.type(login, R.id.et_account, "ann@example.org");
        AppHarness.type(login, R.id.et_psw, "secret");
        AppHarness.click(login, R.id.btn_login);
        assertMainWithItsTabs(h.next(MainActivity.class));
    }

    @Test
    public void aSavedLoginGoesFromTheSplashStraightToMain() throws Exception {
        assertMainWithItsTabs(h.signedInMain());
    }

    @Test
    public void aSavedLoginTheServerNoLongerKnowsSignsOutToLogin() throws Exception {
        h.signUpAndLogin("ann@example.org", "secret");
        // With need_guide set, as in SignInTest.loginScreen, the splash is expected to reach login
        // without the guide pages. Expiring the sessions makes the saved token invalid on the
        // server.
        h.app.getSharedPreferences("config", 0).edit().putBoolean("need_guide", true).commit();
        h.server.expireSessions();

        SplashActivity splash = AppHarness.launch(SplashActivity.class, null);
        h.next(LoginActivity.class);
        assertTrue("the splash is closed with the other screens", splash.isFinishing());
        assertFalse(CacheManager.getInstance(h.app).isLoggedIn());
    }

    private void assertMainWithItsTabs(MainActivity main) throws Exception {
        ViewPager pages = main.findViewById(R.id.contentContainer);
        assertEquals(4, pages.getAdapter().getCount());
        // Main opens on the second page, index 1, not on the first.
        assertEquals(1, pages.getCurrentItem());
        AppHarness.waitUntil("the child on the map tab", () -> AppHarness.texts(main.getWindow().getDecorView()).contains("Ben"));

        // Services start only here, after main is shown. A stored onReceivedTime preference is
        // taken as the sign that the socket login finished.
        h.startServices();
        PreferenceHelper preferences = PreferenceHelper.getInstance(h.app);
        AppHarness.waitUntil("the socket login", () -> preferences.getValue("onReceivedTime") != null);
    }
}
