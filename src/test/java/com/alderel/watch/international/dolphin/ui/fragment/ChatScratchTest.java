package com.alderel.watch.international.dolphin.ui.fragment;

import android.view.View;

import com.alderel.watch.international.dolphin.AppHarness;
import com.alderel.watch.international.dolphin.ui.activity.MainActivity;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import vn.masscom.gpskidwatch.R;

@RunWith(RobolectricTestRunner.class)
public class ChatScratchTest {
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
    public void scratch() throws Exception {
        System.out.println("CLOCK " + System.currentTimeMillis() + " " + android.os.SystemClock.uptimeMillis());
        ShadowSystemClock.advanceBy(Duration.ofSeconds(121));
        System.out.println("CLOCK " + System.currentTimeMillis() + " " + android.os.SystemClock.uptimeMillis());
        MainActivity main = h.signedInMain();
        long amy = h.addChildWithWatch(h.token, "Amy", "860000000000002");
        h.server.reportPower(amy, 85);
        h.server.setOnline(amy, true);
        AppHarness.click(main, R.id.tab_chat);
        TabLayout tabs = main.findViewById(R.id.tablayout);
        for (int i = 0; i < 50; i++) { AppHarness.idle(); Thread.sleep(20); }
        for (int i = 0; i < tabs.getTabCount(); i++) System.out.println("TAB " + AppHarness.texts(tabs.getTabAt(i).getCustomView()));
    }
}
