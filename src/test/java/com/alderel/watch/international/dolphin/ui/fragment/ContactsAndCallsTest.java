/*
 * Drives the address book, stranger blocking, call records and auto answer screens of the watch
 * tab through the UI under Robolectric, checking both what each screen shows and what the
 * harness's server has stored. Every test gets a fresh harness and a signed-in main screen from
 * setUp, released in tearDown, so no state carries between tests. Screens are opened by clicking
 * the watch tab's grid item with a given title and picked up with next before use. A screen that
 * must reload is finished, closed and opened again. Seed data such as contacts goes straight
 * through HttpUtils, and its reply is awaited before the UI is touched.
 */
package com.alderel.watch.international.dolphin.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.alderel.watch.international.dolphin.AppHarness;
import com.alderel.watch.international.dolphin.cache2.HttpUtils;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseContactAddBean;
import com.alderel.watch.international.dolphin.ui.activity.ContactsEditActivity;
import com.alderel.watch.international.dolphin.ui.activity.FunctionDetailsActivity;
import com.alderel.watch.international.dolphin.ui.activity.MainActivity;
import com.alderel.watch.international.dolphin.ui.activity.MapLocationActivity;
import com.alderel.watch.international.dolphin.ui.view.SwitchButton;
import com.google.android.gms.maps.GoogleMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import vn.masscom.gpskidwatch.R;

@RunWith(RobolectricTestRunner.class)
public class ContactsAndCallsTest {
    /**
     * Harness holding the server, the app, the account's token and baby id; a new one is built for
     * every test.
     */
    private AppHarness h;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        h = new AppHarness();
        // Every test starts from the main screen already signed in; each test opens the watch tab
        // itself when it needs it.
        main = h.signedInMain();
    }

    @After
    public void tearDown() throws Exception {
        h.stop();
    }

    /**
     * Two contacts are seeded through HttpUtils and a third is added in the editor. They come back
     * sorted by pinyin, L before W before Z, so the contact added last is listed first. The list
     * texts alternate name and phone, so three contacts give six strings.
     */
    @Test
    public void contactsAreListedByPinyinAddedEditedAndDeleted() throws Exception {
        addContact("Zoe", "555");
        addContact("王芳", "666");
        AppHarness.openWatchTab(main);
        FunctionDetailsActivity contacts = open(R.string.addressBook);
        AppHarness.click(contacts, R.id.ll_add_contacts);
        ContactsEditActivity add = h.next(ContactsEditActivity.class);
        // Only the phone is typed, so saving is refused with the blank-input toast and the editor
        // stays open for the name.
        AppHarness.type(add, R.id.et_phone, "777");
        AppHarness.click(add, R.id.toolbar_tx_ok);
        assertEquals(add.getString(R.string.inputBlankErr), ShadowToast.getTextOfLatestToast());
        AppHarness.type(add, R.id.et_name, "李雷");
        AppHarness.click(add, R.id.toolbar_tx_ok);
        // The save goes to the server asynchronously and the editor finishes only after it
        // returns, hence the wait rather than an immediate check.
        AppHarness.waitUntil("the contact added", add::isFinishing);
        AppHarness.close(add);
        // The list screen is finished and reopened so the contacts are fetched again instead of
        // being read from the screen already shown.
        contacts.finish();
        AppHarness.close(contacts);

        contacts = open(R.string.addressBook);
        assertEquals(Arrays.asList("李雷", "777", "王芳", "666", "Zoe", "555"), listed(contacts, 3));
        ListView list = contacts.findViewById(R.id.lv_contacts);
        // Position 1 in the sorted list is the second seeded contact; its phone 666 becomes 668,
        // which the final check expects.
        list.performItemClick(list.getChildAt(1), 1, 0);
        ContactsEditActivity edit = h.next(ContactsEditActivity.class);
        AppHarness.type(edit, R.id.et_phone, "668");
        AppHarness.click(edit, R.id.toolbar_tx_ok);
        AppHarness.waitUntil("the contact edited", edit::isFinishing);
        AppHarness.close(edit);
        // Position 0 is the contact added in the editor; it is deleted after the confirmation
        // dialog's positive button.
        list.performItemClick(list.getChildAt(0), 0, 0);
        ContactsEditActivity delete = h.next(ContactsEditActivity.class);
        AppHarness.click(delete, R.id.btn_delete);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHarness.waitUntil("the contact deleted", delete::isFinishing);
        AppHarness.close(delete);
        contacts.finish();
        AppHarness.close(contacts);

        // Two contacts remain, the edited one with its new phone and the untouched one, still in
        // pinyin order.
        assertEquals(Arrays.asList("王芳", "668", "Zoe", "555"), listed(open(R.string.addressBook), 2));
    }

    /**
     * Blocking is turned on while the log is empty, then a call is logged on the server. The
     * reopened screen must show that call with the switch still on, and the row's add control
     * opens the editor with the number filled in. With the watch offline, toggling the switch
     * brings the err1113 alert.
     */
    @Test
    public void blockingStrangersLogsTheirCallsAndOffersToAddThem() throws Exception {
        AppHarness.openWatchTab(main);
        FunctionDetailsActivity block = open(R.string.blockStranger);
        SwitchButton blocking = block.findViewById(R.id.switch_intercept_call);
        // Before the switch is touched, the screen must show its blocking-off layout; waiting here
        // also lets the first load finish.
        AppHarness.waitUntil("blocking shown off", () -> block.findViewById(R.id.intercecalling_close_layout).getVisibility() == View.VISIBLE);
        blocking.performClick();
        AppHarness.waitUntil("the empty log", () -> block.findViewById(R.id.interce_no_numlayout).getVisibility() == View.VISIBLE);
        block.finish();
        AppHarness.close(block);
        // The call is logged only after the screen is closed, so the reopened screen has to fetch
        // it.
        h.server.logCall(h.babyId, "0912345678", true, 0);

        FunctionDetailsActivity again = open(R.string.blockStranger);
        RecyclerView log = again.findViewById(R.id.intercpt_recycleview);
        // Exactly one row is expected, the call logged above.
        AppHarness.waitUntil("the refused call", () -> log.getChildCount() == 1);
        assertTrue(((SwitchButton) again.findViewById(R.id.switch_intercept_call)).isChecked());
        assertEquals("0912345678", AppHarness.texts(log).get(0));
        // the code hides the "+" of each number; its listener still opens the contact editor
        log.getChildAt(0).findViewById(R.id.interce_add_contact).performClick();
        ContactsEditActivity add = h.next(ContactsEditActivity.class);
        assertEquals("0912345678", AppHarness.texts(add.findViewById(R.id.et_phone)).get(0));

        // From here the server sees the watch as offline, so the next change of the switch has to
        // fail.
        h.server.setOnline(h.babyId, false);
        ((SwitchButton) again.findViewById(R.id.switch_intercept_call)).performClick();
        AppHarness.alertSaying(main.getString(R.string.err1113));
    }

    /**
     * The first call is logged before any location exists and the second after one, so only the
     * second record can lead to a map. Each record shows its number twice, bare and after the Tel:
     * label, which gives the four strings checked.
     */
    @Test
    public void aCallRecordShowsWhereTheWatchWas() throws Exception {
        h.server.logCall(h.babyId, "0911111111", false, 0);
        h.server.reportLocation(h.babyId, 21.0285, 105.8542, 1, false);
        h.server.logCall(h.babyId, "0922222222", true, 75);
        AppHarness.openWatchTab(main);
        FunctionDetailsActivity calls = open(R.string.callRecords);
        RecyclerView records = calls.findViewById(R.id.rv_call_record);
        AppHarness.waitUntil("two calls", () -> records.getChildCount() == 2);
        assertTrue(AppHarness.texts(records).containsAll(Arrays.asList("0911111111", "Tel: 0911111111", "0922222222", "Tel: 0922222222")));

        // The record at position 0 is the one without a location, so clicking it gives the
        // locationDataEmpty toast and opens no map.
        records.getChildAt(0).findViewById(R.id.layout).performClick();
        assertEquals(main.getString(R.string.locationDataEmpty), ShadowToast.getTextOfLatestToast());
        records.getChildAt(1).findViewById(R.id.layout).performClick();
        MapLocationActivity map = h.next(MapLocationActivity.class);
        // The map is reached through the first child of the map frame, and the loop is idled so
        // the marker is placed before it is read.
        GoogleMap shown = AppHarness.map(((FrameLayout) map.findViewById(R.id.map_frame_layout)).getChildAt(0));
        AppHarness.idle();
        // The marker must match the reported fix to within 1e-4 degrees in latitude and longitude.
        assertEquals(21.0285, shown.getMarkers().get(0).getPosition().latitude, 1e-4);
        assertEquals(105.8542, shown.getMarkers().get(0).getPosition().longitude, 1e-4);
    }

    /**
     * Switching auto answer on must store AnswerCallSetting as "1" on the server and show the
     * switch on when the screen reopens. With the watch offline, a further toggle gives the
     * err1113 alert.
     */
    @Test
    public void autoAnswerIsSavedAndShownAgain() throws Exception {
        AppHarness.openWatchTab(main);
        FunctionDetailsActivity answer = open(R.string.autoAnswer);
        AppHarness.waitUntil("auto answer shown off", () -> answer.findViewById(R.id.auto_answer_close).getVisibility() == View.VISIBLE);
        answer.findViewById(R.id.switch_auto_answer).performClick();
        // The wait checks the server setting, not the switch, so it passes only after the change
        // has been saved.
        AppHarness.waitUntil("the switch saved", () -> "1".equals(h.server.setting(h.babyId, "AnswerCallSetting")));
        answer.finish();
        AppHarness.close(answer);

        FunctionDetailsActivity again = open(R.string.autoAnswer);
        AppHarness.waitUntil("auto answer shown on", () -> again.findViewById(R.id.auto_answer_reclelayout).getVisibility() == View.VISIBLE);
        assertTrue(((SwitchButton) again.findViewById(R.id.switch_auto_answer)).isChecked());

        h.server.setOnline(h.babyId, false);
        again.findViewById(R.id.switch_auto_answer).performClick();
        AppHarness.alertSaying(main.getString(R.string.err1113));
    }

    /** Opens the item of the watch tab's grid with this title. */
    private FunctionDetailsActivity open(int title) {
        // The item is found by its title text, so the string resource must match what the grid
        // shows.
        AppHarness.clickItem(main.findViewById(R.id.functionList), main.getString(title));
        return h.next(FunctionDetailsActivity.class);
    }

    /**
     * Waits until the list has exactly count rows laid out, then returns all their texts, a name
     * and a phone per row, so the result holds 2 × count strings.
     */
    private List<String> listed(FunctionDetailsActivity contacts, int count) {
        ListView list = contacts.findViewById(R.id.lv_contacts);
        AppHarness.waitUntil(count + " contacts", () -> list.getChildCount() == count);
        return AppHarness.texts(list);
    }

    /**
     * Adds a contact through HttpUtils without the UI and fails the test unless the reply's
     * errcode is 0. await blocks until the reply arrives, so the contact exists before any screen
     * is opened.
     */
    private void addContact(String name, String phone) {
        AppHarness.Reply<ResponseContactAddBean> added = new AppHarness.Reply<>(ResponseContactAddBean.class);
        HttpUtils.addContact(h.token, String.valueOf(h.babyId), phone, "0", name, "", added, null);
        assertEquals(0, added.await().errcode);
    }
}
