/*
 * Drives the watch tab's Wi-Fi settings screen in Robolectric against the harness's fake server,
 * which setUp seeds with two networks near the watch: one with a password and one open. Each test
 * reaches the screen through open() and polls until the scan list shows. It then steps into each
 * screen a click starts, taking it from h.next, and closes it before the next step. A joined row
 * is marked by a visible del_btn, and whether a change lasted is checked by opening the screen
 * afresh.
 */
package com.alderel.watch.international.dolphin.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alderel.watch.international.dolphin.AppHarness;
import com.alderel.watch.international.dolphin.ui.activity.FunctionDetailsActivity;
import com.alderel.watch.international.dolphin.ui.activity.MainActivity;
import com.alderel.watch.international.dolphin.ui.activity.WifiDelActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import vn.masscom.gpskidwatch.R;

/** Job 11 of the watch tab: the watch's data use, the Wi-Fi networks it sees, joining one with its password, leaving it. */
@RunWith(RobolectricTestRunner.class)
public class WifiSettingsTest {
    private AppHarness h;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        h = new AppHarness();
        main = h.signedInMain();
        AppHarness.openWatchTab(main);
        h.server.addWifiNearWatch(h.babyId, "Home", "00:11:22:33:44:55", "secret123");
        // The null password makes Cafe an open network, which the second test relies on to join
        // with one click; secret123 is what the first test must type for Home.
        h.server.addWifiNearWatch(h.babyId, "Cafe", "66:77:88:99:aa:bb", null);
    }

    @After
    public void tearDown() throws Exception {
        // Stops the harness even when a test fails, so its server does not carry into the next
        // test.
        h.stop();
    }

    @Test
    public void theWatchJoinsANetworkItSeesWithItsPasswordAndLeavesIt() throws Exception {
        // Keyed by the current month as yyyyMM so it is the month the screen shows; 1536 bytes is
        // 1.5 × 1024, expected below as 1.50KB.
        h.server.reportFlow(h.babyId, new SimpleDateFormat("yyyyMM").format(new Date()), 1536);
        FunctionDetailsActivity screen = open();
        RecyclerView networks = screen.findViewById(R.id.wifi_recycler);
        // Waiting for Cafe, not just a visible list, makes sure the scan result has filled the
        // rows before any click.
        AppHarness.waitUntil("the networks the watch sees", () -> networks.isShown() && AppHarness.texts(networks).contains("Cafe"));
        AppHarness.waitUntil("the data used", () -> "1.50KB".equals(((TextView) screen.findViewById(R.id.flow_size_txt)).getText().toString()));

        AppHarness.clickItem(networks, "Home");
        FunctionDetailsActivity join = h.next(FunctionDetailsActivity.class);
        // secret has six characters and is refused with a toast, while secret123 has nine and goes
        // through, so the length floor lies between seven and nine.
        AppHarness.type(join, R.id.et_pwd, "secret");
        AppHarness.click(join, R.id.toolbar_tx_ok);
        assertEquals(main.getString(R.string.wifiPasswordShortErr), ShadowToast.getTextOfLatestToast());
        AppHarness.type(join, R.id.et_pwd, "secret123");
        AppHarness.click(join, R.id.toolbar_tx_ok);
        // A successful join closes the password screen by itself and leaves wifiAuthRes1 in its
        // tip.
        AppHarness.waitUntil("the watch joined", join::isFinishing);
        assertEquals(main.getString(R.string.wifiAuthRes1), ((TextView) join.findViewById(R.id.tip_tv)).getText().toString());
        AppHarness.close(join);
        // A del_btn showing on the row is how a joined network is marked.
        AppHarness.waitUntil("the network joined", () -> AppHarness.item(networks, "Home").findViewById(R.id.del_btn).isShown());

        // The same row, now joined, opens WifiDelActivity instead of the password screen.
        AppHarness.clickItem(networks, "Home");
        WifiDelActivity leave = h.next(WifiDelActivity.class);
        AppHarness.click(leave, R.id.btn_delete);
        AppHarness.waitUntil("the network left", leave::isFinishing);
        AppHarness.close(leave);
        AppHarness.waitUntil("the network shown left", () -> !AppHarness.item(networks, "Home").findViewById(R.id.del_btn).isShown());
        screen.finish();
        AppHarness.close(screen);

        // A fresh screen builds its list anew, so this checks that the left state survives
        // reopening, not just that the old rows were redrawn.
        RecyclerView again = open().findViewById(R.id.wifi_recycler);
        AppHarness.waitUntil("the networks again", () -> again.isShown() && AppHarness.texts(again).contains("Home"));
        assertFalse(AppHarness.item(again, "Home").findViewById(R.id.del_btn).isShown());
    }

    @Test
    public void anOpenNetworkIsJoinedAtOnceAndATypedNameTheWatchCannotSeeIsReported() throws Exception {
        FunctionDetailsActivity screen = open();
        RecyclerView networks = screen.findViewById(R.id.wifi_recycler);
        AppHarness.waitUntil("the networks the watch sees", () -> networks.isShown() && AppHarness.texts(networks).contains("Cafe"));
        // Cafe has no password, so clicking it joins at once with a toast instead of opening the
        // password screen.
        AppHarness.clickItem(networks, "Cafe");
        AppHarness.waitUntil("the watch joined", () -> main.getString(R.string.wifiAuthOk).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(AppHarness.item(networks, "Cafe").findViewById(R.id.del_btn).isShown());

        AppHarness.click(screen, R.id.op_add_wifi);
        FunctionDetailsActivity typed = h.next(FunctionDetailsActivity.class);
        AppHarness.type(typed, R.id.et_name, "Office");
        ((Spinner) typed.findViewById(R.id.safe_btn)).setSelection(2);
        // Lets the spinner's new selection settle before the password is typed.
        AppHarness.idle();
        AppHarness.type(typed, R.id.et_pwd, "officepass");
        AppHarness.click(typed, R.id.toolbar_tx_ok);
        TextView tip = typed.findViewById(R.id.tip_tv);
        // Office is not among the networks seeded near the watch, so the answer is wifiAuthRes3
        // and, unlike a join, the screen stays open.
        AppHarness.waitUntil("the watch's answer", () -> main.getString(R.string.wifiAuthRes3).equals(tip.getText().toString()));
        assertFalse(typed.isFinishing());
        typed.finish();
        AppHarness.close(typed);

        AppHarness.click(screen, R.id.help_txt);
        // help_txt starts another FunctionDetailsActivity, told apart only by its addWifiHelp
        // title.
        FunctionDetailsActivity help = h.next(FunctionDetailsActivity.class);
        assertEquals(main.getString(R.string.addWifiHelp), help.getTitleView().getText().toString());
        help.finish();
        AppHarness.close(help);
        screen.finish();
        AppHarness.close(screen);

        // with the watch off no scan can run: the screen says the watch did not answer and closes
        h.server.setOnline(h.babyId, false);
        FunctionDetailsActivity off = open();
        AppHarness.alertSaying(main.getString(R.string.err1113)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHarness.idle();
        assertTrue(off.isFinishing());
    }

    /**
     * Finds the row by its shown English label, so renaming it or running under another locale
     * breaks every test here.
     */
    private FunctionDetailsActivity open() {
        AppHarness.clickItem(main.findViewById(R.id.functionList), "Wi-Fi settings");
        return h.next(FunctionDetailsActivity.class);
    }
}
