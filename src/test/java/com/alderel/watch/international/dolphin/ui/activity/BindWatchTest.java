/*
 * Binds watches to children through the scan and serial-number flows against the stub server, then
 * checks the outcome in the server's family info. QR codes are rendered to a PNG in the cache
 * directory and handed back as if picked from the album, so the scanner decodes a real image. The
 * tests share helpers for the date picker, the hub's "+" button and the family lookups. child()
 * and addChildWithoutWatch() read and change the server's family directly over HTTP, without the
 * UI.
 */
package com.alderel.watch.international.dolphin.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.DatePicker;

import androidx.fragment.app.Fragment;

import com.alderel.watch.international.dolphin.AppHarness;
import com.alderel.watch.international.dolphin.cache2.HttpUtils;
import com.alderel.watch.international.dolphin.module.bean.BabyBean;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseBabyAdd;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseFamilyInfoBean;
import com.alderel.watch.international.dolphin.ui.fragment.BabyConfigFragment;
import com.alderel.watch.international.dolphin.ui.view.IconEditText;
import com.alderel.watch.international.dolphin.util.AppSettings;

import cn.bertsir.zbar.utils.QRUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import vn.masscom.gpskidwatch.R;

@RunWith(RobolectricTestRunner.class)
public class BindWatchTest {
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
    public void aNewWatchScannedFromTheAlbumIsBoundToANewChild() throws Exception {
        String token = h.signUpAndLogin("ann@example.org", "secret");
        h.server.addWatch("860000000000002", "WS300", "1.0");
        // With "need_guide" set in the "config" preferences, the splash screen goes to the binding
        // hint, which is the next screen expected.
        h.app.getSharedPreferences("config", 0).edit().putBoolean("need_guide", true).commit();
        AppHarness.launch(SplashActivity.class, null);

        BindingHintActivity hint = h.next(BindingHintActivity.class);
        AppHarness.click(hint, R.id.btn_zxing);
        ZbarActivity scanner = h.next(ZbarActivity.class);
        AppHarness.click(scanner, R.id.iv_album);
        // The album pick is answered with the code's image, and the code names the watch the
        // server was just given.
        h.answer(scanner, Activity.RESULT_OK, new Intent().setData(qrImage("http://watchmaker.example/qr/860000000000002")));

        BabyAddActivity add = h.next(BabyAddActivity.class);
        AppHarness.type(add, R.id.et_name, "Mia");
        AppHarness.click(add, R.id.rb_female);
        AppHarness.click(add, R.id.birthday_layout);
        // The month counts from zero, as in DatePicker, so month 4 is checked below as "05".
        pickDate(2017, 4, 6);
        // the user's tap into the phone field gives it the focus
        shadowOf(add).setCurrentFocus(((IconEditText) add.findViewById(R.id.et_phone)).getEditText());
        AppHarness.type(add, R.id.et_phone, "0912345678");
        AppHarness.click(add, R.id.iv_icon);
        AppHarness.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Album");
        // Any PNG serves as the avatar, so the QR helper supplies one; it overwrites the same
        // cache file the scanned code used.
        h.answer(add, Activity.RESULT_OK, new Intent().setData(qrImage("avatar")));
        // Saving waits for the upload's success toast, so the child is added with the portrait URL
        // that is checked at the end.
        AppHarness.waitUntil("the avatar upload", () -> add.getString(R.string.updateSuccess).equals(ShadowToast.getTextOfLatestToast()));
        AppHarness.click(add, R.id.btn_save);

        MainActivity main = h.next(MainActivity.class);
        h.startServices();
        AppHarness.waitUntil("the new child on the map tab", () -> AppHarness.texts(main.getWindow().getDecorView()).contains("Mia"));
        AppHarness.Reply<ResponseFamilyInfoBean> family = new AppHarness.Reply<>(ResponseFamilyInfoBean.class);
        HttpUtils.getFamilyInfo(token, family, null);
        // The account was just signed up with no other child, so the bound child is the family's
        // first.
        BabyBean mia = family.await().data.babies.get(0);
        assertEquals("860000000000002", mia.deviceId);
        assertTrue(mia.birthday.startsWith("2017-05-06"));
        // The female radio button is stored as gender 1.
        assertEquals(1, mia.gender);
        assertEquals("0912345678", mia.phone);
        // The portrait is served from the stub server, where it was uploaded.
        assertTrue(mia.portraitUrl.startsWith(h.server.baseUrl()));
    }

    @Test
    public void aWatchScannedOnTheHubIsBoundToAChildWithoutOne() throws Exception {
        MainActivity main = h.signedInMain();
        // The added child has no watch, and the family then holds the harness's child and this
        // one.
        addChildWithoutWatch("Mia");
        h.server.addWatch("860000000000002", "WS300", "1.0");

        AppHarness.openWatchTab(main);
        clickPlusOnTheHub(main);
        ZbarActivity scanner = h.next(ZbarActivity.class);
        AppHarness.click(scanner, R.id.iv_album);
        h.answer(scanner, Activity.RESULT_OK, new Intent().setData(qrImage("http://watchmaker.example/qr/860000000000002")));
        FunctionDetailsActivity choose = h.next(FunctionDetailsActivity.class);
        // Picking the child by name in the list binds the scanned watch to it.
        AppHarness.clickItem(choose.findViewById(R.id.rv_babys), "Mia");

        MainActivity shown = h.next(MainActivity.class);
        AppHarness.openWatchTab(shown);
        AppHarness.waitUntil("Mia's watch on the watch tab", () -> AppHarness.texts(shown.getWindow().getDecorView()).contains("Mia"));
        // The binding is checked on the server, not only on screen.
        assertEquals("860000000000002", child("Mia").deviceId);
    }

    @Test
    public void aWatchBoundByItsSerialNumberGetsANewChild() throws Exception {
        MainActivity main = h.signedInMain();
        h.server.addWatch("860000000000003", "WS300", "1.0");
        AppHarness.openWatchTab(main);
        clickPlusOnTheHub(main);
        AppHarness.click(h.next(ZbarActivity.class), R.id.btn_bind_baby_by_sn);

        BabyBindBySNActivity bySn = h.next(BabyBindBySNActivity.class);
        AppHarness.click(bySn, R.id.toolbar_tx_ok);
        // An empty serial is refused on the screen at once, so the toast is checked without a
        // wait.
        assertEquals("Serial number must not be empty", ShadowToast.getTextOfLatestToast());
        AppHarness.type(bySn, R.id.et_sn_number, "860000000000099");
        AppHarness.click(bySn, R.id.toolbar_tx_ok);
        // The server knows no watch with this serial; the err1102 text arrives after the round
        // trip, hence the wait.
        AppHarness.waitUntil("the error", () -> bySn.getString(R.string.err1102).equals(ShadowToast.getTextOfLatestToast()));
        AppHarness.type(bySn, R.id.et_sn_number, "860000000000003");
        AppHarness.click(bySn, R.id.toolbar_tx_ok);

        // the new child's form checks its name, birthday and phone, in that order
        BabyAddActivity add = h.next(BabyAddActivity.class);
        // Each failed save is checked right away, so these checks happen on the screen before any
        // request is sent.
        AppHarness.click(add, R.id.btn_save);
        assertEquals("Name must not be empty", ShadowToast.getTextOfLatestToast());
        AppHarness.type(add, R.id.et_name, "Leo");
        AppHarness.click(add, R.id.btn_save);
        assertEquals("Birthday must not be empty", ShadowToast.getTextOfLatestToast());
        AppHarness.click(add, R.id.birthday_layout);
        pickDate(2016, 0, 2);
        // This number is refused as a phone number; the next one is accepted.
        AppHarness.type(add, R.id.et_phone, "0001234");
        AppHarness.click(add, R.id.btn_save);
        assertEquals("Invalid phone number", ShadowToast.getTextOfLatestToast());
        AppHarness.type(add, R.id.et_phone, "0987000111");
        AppHarness.click(add, R.id.btn_save);

        MainActivity shown = h.next(MainActivity.class);
        AppHarness.openWatchTab(shown);
        AppHarness.waitUntil("Leo's watch on the watch tab", () -> AppHarness.texts(shown.getWindow().getDecorView()).contains("Leo"));
        assertEquals("860000000000003", child("Leo").deviceId);
    }

    @Test
    public void codesOfNoWatchOrOfAnotherFamilyAreRefused() throws Exception {
        MainActivity main = h.signedInMain();
        AppHarness.openWatchTab(main);

        clickPlusOnTheHub(main);
        ZbarActivity scanner = h.next(ZbarActivity.class);
        AppHarness.click(scanner, R.id.iv_album);
        h.answer(scanner, Activity.RESULT_OK, new Intent().setData(qrImage("http://watchmaker.example/qr/869999999999999")));
        AppHarness.waitUntil("the error", () -> "The QR code is invalid".equals(ShadowToast.getTextOfLatestToast()));
        // A code that names no registered watch is refused with a toast, and the scanner closes
        // itself.
        assertTrue(scanner.isFinishing());

        // a family's invite code scanned from the hub asks to leave the family first, and joins none
        clickPlusOnTheHub(main);
        ZbarActivity again = h.next(ZbarActivity.class);
        AppHarness.click(again, R.id.iv_album);
        h.answer(again, Activity.RESULT_OK, new Intent().setData(qrImage("http://watchmaker.example/download?code=ABC123")));
        AppHarness.waitUntil("the question", () -> ShadowDialog.getLatestDialog() != null
                && AppHarness.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(again.getString(R.string.exitThenJoinOther)));
        // Nothing was started after the question dialog, so no join screen opened.
        assertNull(shadowOf(h.app).getNextStartedActivity());
    }

    /** The "+" in the watch tab's toolbar. */
    private static void clickPlusOnTheHub(MainActivity main) {
        // Clicks the right toolbar icon of each BabyConfigFragment the fragment manager holds. The
        // watch tab must already be open, as the callers ensure with openWatchTab, so that
        // getView() returns a view.
        for (Fragment page : main.getSupportFragmentManager().getFragments()) {
            if (page instanceof BabyConfigFragment) page.getView().findViewById(R.id.toolbar_iv_right).performClick();
        }
        // Idling runs the click's work, so the scanner has started before the caller asks for it.
        AppHarness.idle();
    }

    private void addChildWithoutWatch(String name) {
        AppHarness.Reply<ResponseBabyAdd> add = new AppHarness.Reply<>(ResponseBabyAdd.class);
        // The argument that carries the watch's serial in the other addBaby call in these tests is
        // null here, so the child gets no watch.
        HttpUtils.addBaby(h.token, name, "1", "2016-02-03 00:00:00", "0911111111", "0", null, "110", "20", null, add, null);
        add.await();
        // the server tells the app of the family change; the app keeps the new family
        AppHarness.waitUntil("the app to know " + name, () -> AppSettings.getInstance(h.app).getFamily() != null
                && AppSettings.getInstance(h.app).getFamily().babies.size() == 2);
    }

    private BabyBean child(String name) {
        AppHarness.Reply<ResponseFamilyInfoBean> family = new AppHarness.Reply<>(ResponseFamilyInfoBean.class);
        HttpUtils.getFamilyInfo(h.token, family, null);
        // Asks the server afresh each time, so it sees the binding as stored.
        for (BabyBean baby : family.await().data.babies) {
            if (name.equals(baby.name)) return baby;
        }
        // A missing child fails the test with its name in the message.
        throw new AssertionError("no child " + name);
    }

    /** Chooses the date in the date picker shown, and confirms it. */
    private static void pickDate(int year, int month, int day) {
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // The DatePicker is found by its place in the dialog, the first child of the first child
        // of the custom frame, so a change to that layout breaks this lookup.
        DatePicker date = (DatePicker) ((ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.custom)).getChildAt(0)).getChildAt(0);
        date.updateDate(year, month, day);
        // Confirming and idling lets the screen take the chosen date before the next step.
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHarness.idle();
    }

    /** A PNG of the QR code of the text, as the album would hand it over. */
    private Uri qrImage(String text) throws Exception {
        // Every call writes the same file, so each image must be consumed before the next call
        // replaces it.
        File file = new File(h.app.getCacheDir(), "qr.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The QR code is drawn with a null logo; PNG is lossless, so compress ignores the
            // quality of 100.
            QRUtils.getInstance().createQRCodeAddLogo(text, null).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A file URI, handed over as an album pick's result data.
        return Uri.fromFile(file);
    }
}
