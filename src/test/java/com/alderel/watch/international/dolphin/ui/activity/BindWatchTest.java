package com.alderel.watch.international.dolphin.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.DatePicker;

import com.alderel.watch.international.dolphin.AppHarness;
import com.alderel.watch.international.dolphin.cache2.HttpUtils;
import com.alderel.watch.international.dolphin.module.bean.BabyBean;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseFamilyInfoBean;
import com.alderel.watch.international.dolphin.ui.view.IconEditText;

import cn.bertsir.zbar.utils.QRUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import vn.masscom.gpskidwatch.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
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
        h.app.getSharedPreferences("config", 0).edit().putBoolean("need_guide", true).commit();
        AppHarness.launch(SplashActivity.class, null);

        BindingHintActivity hint = h.next(BindingHintActivity.class);
        AppHarness.click(hint, R.id.btn_zxing);
        ZbarActivity scanner = h.next(ZbarActivity.class);
        AppHarness.click(scanner, R.id.iv_album);
        h.answer(scanner, Activity.RESULT_OK, new Intent().setData(qrImage("http://watchmaker.example/qr/860000000000002")));

        BabyAddActivity add = h.next(BabyAddActivity.class);
        AppHarness.type(add, R.id.et_name, "Mia");
        AppHarness.click(add, R.id.rb_female);
        AppHarness.click(add, R.id.birthday_layout);
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        DatePicker date = (DatePicker) ((ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.custom)).getChildAt(0)).getChildAt(0);
        date.updateDate(2017, 4, 6);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHarness.idle();
        // the user's tap into the phone field gives it the focus
        shadowOf(add).setCurrentFocus(((IconEditText) add.findViewById(R.id.et_phone)).getEditText());
        AppHarness.type(add, R.id.et_phone, "0912345678");
        AppHarness.click(add, R.id.iv_icon);
        AppHarness.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Album");
        h.answer(add, Activity.RESULT_OK, new Intent().setData(qrImage("avatar")));
        AppHarness.waitUntil("the avatar upload", () -> add.getString(R.string.updateSuccess).equals(ShadowToast.getTextOfLatestToast()));
        AppHarness.click(add, R.id.btn_save);

        MainActivity main = h.next(MainActivity.class);
        AppHarness.waitUntil("the new child on the map tab", () -> AppHarness.texts(main.getWindow().getDecorView()).contains("Mia"));
        AppHarness.Reply<ResponseFamilyInfoBean> family = new AppHarness.Reply<>(ResponseFamilyInfoBean.class);
        HttpUtils.getFamilyInfo(token, family, null);
        BabyBean mia = family.await().data.babies.get(0);
        assertEquals("860000000000002", mia.deviceId);
        assertTrue(mia.birthday.startsWith("2017-05-06"));
        assertEquals(1, mia.gender);
        assertEquals("0912345678", mia.phone);
        assertTrue(mia.portraitUrl.startsWith(h.server.baseUrl()));
    }

    /** A PNG of the QR code of the text, as the album would hand it over. */
    private Uri qrImage(String text) throws Exception {
        File file = new File(h.app.getCacheDir(), "qr.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            QRUtils.getInstance().createQRCodeAddLogo(text, null).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }
}
