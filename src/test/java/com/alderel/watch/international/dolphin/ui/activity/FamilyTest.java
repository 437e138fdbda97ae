/*
 * Exercises the family features end to end under Robolectric: joining by scanning an invite QR
 * code, showing and sharing the invite, listing and removing children and members, opening
 * profiles from the chat, and editing a member's and a child's details. Each test gets a fresh
 * AppHarness. Its server is driven through HttpUtils calls to set up members, children and
 * invites, and it is queried afterwards through family() to check what was saved. Screens are
 * opened by clicks and collected with h.next. Results of child screens are passed back with
 * AppHarness.returnResult before the parent screen is checked. qrImage supplies the picture an
 * album pick returns, and pickDate drives the date dialog.
 */
package com.alderel.watch.international.dolphin.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alderel.watch.international.dolphin.AppHarness;
import com.alderel.watch.international.dolphin.cache2.HttpUtils;
import com.alderel.watch.international.dolphin.module.bean.BabyBean;
import com.alderel.watch.international.dolphin.module.bean.FamilyBean;
import com.alderel.watch.international.dolphin.module.bean.MemberInfoBean;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseBabyAdd;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseFamilyInfoBean;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseInvitedBean;
import com.alderel.watch.international.dolphin.ui.activity.me.UserInfoEditAllActivity;
import com.alderel.watch.international.dolphin.ui.view.EasyTextItem;
import com.alderel.watch.international.dolphin.ui.view.IconEditText;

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
import java.util.Arrays;

import vn.masscom.gpskidwatch.R;

/** The family: joining one by its invite, inviting, its members and children, and editing a child. */
@RunWith(RobolectricTestRunner.class)
public class FamilyTest {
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
    public void anInviteQrJoinsTheFamilyAndShowsItsWatches() throws Exception {
        // Ann owns the family, with the child Ben and his watch. Bob signs up and logs in last, so
        // he is the one who scans the invite.
        String ann = h.signUpAndLogin("ann@example.org", "secret");
        h.addChildWithWatch(ann, "Ben", "860000000000001");
        AppHarness.Reply<ResponseInvitedBean> invite = new AppHarness.Reply<>(ResponseInvitedBean.class);
        HttpUtils.getJoinUrlOfFamily(ann, invite, null);
        // The invite's code is kept to check that the scan fills it in. invite.bean later gives
        // the URL that goes into the QR picture.
        String code = invite.await().data.code;
        h.signUpAndLogin("bob@example.org", "secret");
        h.app.getSharedPreferences("config", 0).edit().putBoolean("need_guide", true).commit();
        AppHarness.launch(SplashActivity.class, null);

        // With Bob signed in and in no family, the splash opens the binding hint, whose scan
        // button opens the scanner.
        AppHarness.click(h.next(BindingHintActivity.class), R.id.btn_zxing);
        ZbarActivity scanner = h.next(ZbarActivity.class);
        AppHarness.click(scanner, R.id.iv_album);
        // The scanner's album button is answered with a PNG of the invite URL's QR code, the way a
        // gallery pick would return it.
        h.answer(scanner, Activity.RESULT_OK, new Intent().setData(qrImage(invite.bean.data.url)));

        JoinFamilyByInvitedCodeActivity join = h.next(JoinFamilyByInvitedCodeActivity.class);
        // The join screen starts with the code read from the scanned URL. A made-up code is tried
        // first and must be refused with the err1107 text.
        assertEquals(code, ((IconEditText) join.findViewById(R.id.et_invited_code)).getText().toString());
        AppHarness.type(join, R.id.et_invited_code, "NOSUCH");
        AppHarness.click(join, R.id.toolbar_tx_ok);
        AppHarness.waitUntil("the error", () -> join.getString(R.string.err1107).equals(ShadowToast.getTextOfLatestToast()));
        AppHarness.type(join, R.id.et_invited_code, code);
        AppHarness.type(join, R.id.et_nick_name, "Dad");
        AppHarness.click(join, R.id.toolbar_tx_ok);

        MainActivity main = h.next(MainActivity.class);
        h.startServices();
        // Once startServices runs, the map tab must come to show Ben, the child of the family Bob
        // has joined.
        AppHarness.waitUntil("the family's child on the map tab", () -> AppHarness.texts(main.getWindow().getDecorView()).contains("Ben"));
        // Index 1 is the member after Ann, which is Bob, stored with the nickname typed on the
        // join screen.
        assertEquals("Dad", family(ann).members.get(1).getNickName());
    }

    @Test
    public void theInviteShowsTheJoinLinkAsAQrCodeAndSharesIt() throws Exception {
        MainActivity main = h.signedInMain();
        AppHarness.click(main, R.id.tab_mine);
        AppHarness.click(main, R.id.tv_family);
        FamilyInfoActivity family = h.next(FamilyInfoActivity.class);
        AppHarness.click(family, R.id.toolbar_iv_right);
        InvitedActivity invite = h.next(InvitedActivity.class);
        TextView tip = invite.findViewById(R.id.tip_msg);
        // The code arrives after the screen opens, so the tip is polled until it has text. The
        // expected URL is then built from that code.
        AppHarness.waitUntil("the invite code", () -> tip.getText().length() > 0);
        String code = tip.getText().toString().replace("Invite code: ", "");
        String url = "http://watchmaker.example/download?code=" + code;

        // The shown bitmap is written to a PNG because decodeQRcode reads a file path. Decoding it
        // must give back exactly the expected URL.
        Bitmap qr = ((BitmapDrawable) ((ImageView) invite.findViewById(R.id.qrcode_img)).getDrawable()).getBitmap();
        File file = new File(h.app.getCacheDir(), "shown.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            qr.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertEquals(url, QRUtils.getInstance().decodeQRcode(file.getPath()));

        AppHarness.click(invite, R.id.toolbar_iv_right);
        // The started intent wraps the send intent in EXTRA_INTENT, as a chooser does. The send
        // intent must carry text with the code and the URL, and must attach an image stream.
        Intent share = shadowOf(h.app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Ann invites you to join the family. Invite code: " + code + ". Download: " + url,
                share.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(share.hasExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void theFamilyListsItsChildrenAndMembersAndRemovesThem() throws Exception {
        // Bob gets the name "Bob" before joining, so his row in the family list can be found by
        // that text.
        String bob = h.signUpAndLogin("bob@example.org", "secret");
        AppHarness.Reply<HttpUtils.ResponseBean> named = new AppHarness.Reply<>(HttpUtils.ResponseBean.class);
        HttpUtils.updateMember(bob, "Bob", "", "0123000000", null, false, null, named, null);
        named.await();
        MainActivity main = h.signedInMain();
        AppHarness.Reply<ResponseInvitedBean> invite = new AppHarness.Reply<>(ResponseInvitedBean.class);
        HttpUtils.getJoinUrlOfFamily(h.token, invite, null);
        AppHarness.Reply<HttpUtils.ResponseBean> joined = new AppHarness.Reply<>(HttpUtils.ResponseBean.class);
        // Bob joins the signed-in member's family through the API with its invite code, instead of
        // using the scan screen.
        HttpUtils.joinFamily(bob, invite.await().data.code, "Dad", joined, null);
        assertEquals(0, joined.await().errcode);
        AppHarness.Reply<ResponseBabyAdd> mia = new AppHarness.Reply<>(ResponseBabyAdd.class);
        // Adds a second child, Mia, with a phone that is checked later on her info screen. Her
        // deletion goes through, while Ben's is refused.
        HttpUtils.addBaby(h.token, "Mia", "1", "2016-02-03 00:00:00", "0911111111", "0", null, "110", "20", null, mia, null);
        mia.await();

        AppHarness.click(main, R.id.tab_mine);
        AppHarness.click(main, R.id.tv_family);
        FamilyInfoActivity family = h.next(FamilyInfoActivity.class);
        RecyclerView list = family.findViewById(R.id.rv_family_list_view);
        // Four rows are expected: the children Ben and Mia and the members Ann and Bob. item() is
        // used to look up the row that shows each name.
        AppHarness.waitUntil("the family", () -> list.getAdapter().getItemCount() == 4);
        for (String name : Arrays.asList("Ben", "Mia", "Ann")) AppHarness.item(list, name);
        assertTrue(AppHarness.texts(AppHarness.item(list, "Bob")).contains("(Dad)"));

        // a child who wears a watch is unbound before it can be deleted
        AppHarness.clickItem(list, "Ben");
        BabyInfoActivity ben = h.next(BabyInfoActivity.class);
        AppHarness.click(ben, R.id.toolbar_tx_ok);
        assertTrue(AppHarness.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Unbind the child first"));
        ShadowDialog.getLatestDialog().dismiss();
        // The refusal leaves Ben's screen open, so the test finishes and closes it itself before
        // picking the next row.
        ben.finish();
        AppHarness.close(ben);

        AppHarness.clickItem(list, "Mia");
        BabyInfoActivity info = h.next(BabyInfoActivity.class);
        assertEquals("0911111111", ((EasyTextItem) info.findViewById(R.id.item_phone)).getItemText());
        AppHarness.click(info, R.id.toolbar_tx_ok);
        AppHarness.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK");
        // Confirming the dialog deletes Mia, and the info screen then finishes. Its result goes
        // back to the family screen, which must reload down to three rows.
        AppHarness.waitUntil("the deletion", info::isFinishing);
        AppHarness.returnResult(family, info);
        AppHarness.close(info);
        AppHarness.waitUntil("the list without Mia", () -> list.getAdapter().getItemCount() == 3 && !AppHarness.texts(list).contains("Mia"));

        AppHarness.clickItem(list, "Bob");
        MemberEditActivity member = h.next(MemberEditActivity.class);
        AppHarness.click(member, R.id.toolbar_tx_ok);
        AppHarness.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK");
        AppHarness.waitUntil("the removal", member::isFinishing);
        AppHarness.returnResult(family, member);
        AppHarness.close(member);
        // Two rows remain, Ben and Ann, and the server agrees: one member and one child.
        AppHarness.waitUntil("the list without Bob", () -> list.getAdapter().getItemCount() == 2 && !AppHarness.texts(list).contains("Bob"));
        assertEquals(1, family(h.token).members.size());
        assertEquals(1, family(h.token).babies.size());
    }

    @Test
    public void theChatOpensTheChildsAndTheParentsInfoToRead() throws Exception {
        MainActivity main = h.signedInMain();
        AppHarness.click(main, R.id.tab_chat);
        RecyclerView rows = main.findViewById(R.id.chat_content);
        // A message from Ben's watch and one typed by the parent each become a chat row. The
        // portrait in each row opens the info of that sender.
        h.server.chatFromWatch(h.babyId, "I am at school");
        AppHarness.waitUntil("the watch's message", () -> AppHarness.texts(rows).contains("I am at school"));
        AppHarness.type(main, R.id.et_chat, "Dinner at six");
        AppHarness.click(main, R.id.btn_send);
        AppHarness.waitUntil("the parent's message", () -> AppHarness.texts(rows).contains("Dinner at six"));

        AppHarness.item(rows, "I am at school").findViewById(R.id.iv_portrait).performClick();
        BabyInfoActivity child = h.next(BabyInfoActivity.class);
        // Opened from the chat, Ben's info shows his name and phone, and the delete action is
        // hidden.
        assertEquals(Arrays.asList("Ben", "0987654321"), Arrays.asList(
                ((EasyTextItem) child.findViewById(R.id.item_name)).getItemText(),
                ((EasyTextItem) child.findViewById(R.id.item_phone)).getItemText()));
        assertFalse("no delete", child.findViewById(R.id.toolbar_tx_ok).isShown());

        AppHarness.item(rows, "Dinner at six").findViewById(R.id.iv_portrait).performClick();
        ParentInfoActivity parent = h.next(ParentInfoActivity.class);
        // The parent's info shows Ann's name, role and phone. Here both the name and the role read
        // "Ann".
        assertEquals(Arrays.asList("Ann", "Ann", "0123456789"), Arrays.asList(
                ((EasyTextItem) parent.findViewById(R.id.item_name)).getItemText(),
                ((EasyTextItem) parent.findViewById(R.id.item_role)).getItemText(),
                ((EasyTextItem) parent.findViewById(R.id.item_phone)).getItemText()));
    }

    @Test
    public void theMemberEditsOwnNicknamePhoneAndSosFlag() throws Exception {
        MainActivity main = h.signedInMain();
        AppHarness.click(main, R.id.tab_mine);
        AppHarness.click(main, R.id.write_info_icon);
        MemberEditActivity edit = h.next(MemberEditActivity.class);

        AppHarness.click(edit, R.id.item_nick_name);
        UserInfoEditAllActivity nickname = h.next(UserInfoEditAllActivity.class);
        // An empty nickname is refused with a toast and the screen stays open. Only the second try
        // saves and finishes.
        AppHarness.type(nickname, R.id.et_text, "");
        AppHarness.click(nickname, R.id.toolbar_tx_ok);
        assertEquals("Enter some text", ShadowToast.getTextOfLatestToast());
        AppHarness.type(nickname, R.id.et_text, "Mum");
        AppHarness.click(nickname, R.id.toolbar_tx_ok);
        AppHarness.waitUntil("the save", nickname::isFinishing);
        AppHarness.returnResult(edit, nickname);
        AppHarness.close(nickname);
        // The new value reaches the edit screen through the editor's result, which is why
        // returnResult comes before the check.
        assertEquals("Mum", ((EasyTextItem) edit.findViewById(R.id.item_nick_name)).getItemText());

        AppHarness.click(edit, R.id.item_phone);
        UserInfoEditAllActivity phone = h.next(UserInfoEditAllActivity.class);
        AppHarness.type(phone, R.id.et_text, "0999888777");
        AppHarness.click(phone, R.id.toolbar_tx_ok);
        AppHarness.waitUntil("the save", phone::isFinishing);
        AppHarness.returnResult(edit, phone);
        AppHarness.close(phone);
        assertEquals("0999888777", ((EasyTextItem) edit.findViewById(R.id.item_phone)).getItemText());

        // The SOS switch has no save button of its own. The test polls the server until the first
        // member's record shows sos 1, then checks that the earlier nickname and phone edits were
        // stored as well.
        AppHarness.click(edit, R.id.sos_switch);
        AppHarness.waitUntil("the SOS flag saved", () -> family(h.token).members.get(0).getSos() == 1);
        MemberInfoBean saved = family(h.token).members.get(0);
        assertEquals("Mum", saved.getNickName());
        assertEquals("0999888777", saved.getPhone());

        // The edit screen is left by its back icon. Its result is returned to the main screen,
        // where the nickname shown must then be "Mum".
        AppHarness.click(edit, R.id.toolbar_iv_left);
        AppHarness.returnResult(main, edit);
        AppHarness.close(edit);
        assertEquals("Mum", ((TextView) main.findViewById(R.id.user_nikename)).getText().toString());
    }

    @Test
    public void theChildEditedFromTheHubIsSavedAndShownThere() throws Exception {
        MainActivity main = h.signedInMain();
        AppHarness.openWatchTab(main);
        AppHarness.click(main, R.id.baby_choose_head);
        BabyEditActivity edit = h.next(BabyEditActivity.class);
        TextView label = edit.findViewById(R.id.item_birthday).findViewById(R.id.easy_item_tv_label);
        // Checks that the birthday label is at least one line of text tall, so the label is not
        // cut.
        assertTrue("the label is not cut", label.getHeight() >= label.getLineHeight());

        AppHarness.click(edit, R.id.item_name);
        TextInputActivity name = h.next(TextInputActivity.class);
        AppHarness.type(name, R.id.et_text, "Benny");
        AppHarness.click(name, R.id.toolbar_tx_ok);
        AppHarness.returnResult(edit, name);
        AppHarness.close(name);
        AppHarness.click(edit, R.id.item_phone);
        TextInputActivity phone = h.next(TextInputActivity.class);
        AppHarness.type(phone, R.id.et_text, "0900000001");
        AppHarness.click(phone, R.id.toolbar_tx_ok);
        AppHarness.returnResult(edit, phone);
        AppHarness.close(phone);
        AppHarness.click(edit, R.id.item_gender);
        ChooseActivity gender = h.next(ChooseActivity.class);
        ListView genders = gender.findViewById(R.id.list_view);
        // Picks position 1 of the gender list, which shows as "Girl" and is saved as gender 1.
        genders.performItemClick(null, 1, 1);
        AppHarness.click(gender, R.id.toolbar_tx_ok);
        AppHarness.returnResult(edit, gender);
        AppHarness.close(gender);
        AppHarness.click(edit, R.id.item_birthday);
        // DatePicker months count from 0, so month 6 is July and the saved birthday must start
        // with 2015-07-08.
        pickDate(2015, 6, 8);
        AppHarness.click(edit, R.id.iv_icon);
        AppHarness.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Album");
        // Any picture will do for the portrait, so the QR PNG is handed back as the album's pick.
        // waitForReplies lets the pending requests complete, after which the portrait URL points
        // at the harness server.
        h.answer(edit, Activity.RESULT_OK, new Intent().setData(qrImage("photo")));
        AppHarness.waitForReplies();
        assertEquals(Arrays.asList("Benny", "Girl", "0900000001"), Arrays.asList(
                ((EasyTextItem) edit.findViewById(R.id.item_name)).getItemText(),
                ((EasyTextItem) edit.findViewById(R.id.item_gender)).getItemText(),
                ((EasyTextItem) edit.findViewById(R.id.item_phone)).getItemText()));
        // The values are checked on screen before the toolbar's save sends them. The screen
        // finishes once the save is done.
        AppHarness.click(edit, R.id.toolbar_tx_ok);

        AppHarness.waitUntil("the save", edit::isFinishing);
        AppHarness.returnResult(main, edit);
        AppHarness.close(edit);
        // The main screen's child tabs must show the new name once the edit result is returned.
        assertTrue(AppHarness.texts(main.findViewById(R.id.baby_choose_head_tablayout)).contains("Benny"));
        BabyBean saved = family(h.token).babies.get(0);
        assertEquals("Benny", saved.name);
        assertEquals("0900000001", saved.phone);
        assertEquals(1, saved.gender);
        assertTrue(saved.birthday, saved.birthday.startsWith("2015-07-08"));
        assertTrue(saved.portraitUrl.startsWith(h.server.baseUrl()));
    }

    /**
     * Fetches the family of the token's owner from the server and waits for the reply, so the
     * checks read what was stored and not what a screen shows.
     */
    private static FamilyBean family(String token) {
        AppHarness.Reply<ResponseFamilyInfoBean> family = new AppHarness.Reply<>(ResponseFamilyInfoBean.class);
        HttpUtils.getFamilyInfo(token, family, null);
        return family.await().data;
    }

    /** Chooses the date in the date picker shown, and confirms it. */
    private static void pickDate(int year, int month, int day) {
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // The DatePicker sits two levels inside the dialog's custom view, as the first child of
        // its first child.
        DatePicker date = (DatePicker) ((ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.custom)).getChildAt(0)).getChildAt(0);
        date.updateDate(year, month, day);
        // The positive button confirms the date, and idle runs what the app does with it.
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHarness.idle();
    }

    /** A PNG of the QR code of the text, as the album would hand it over. */
    private Uri qrImage(String text) throws Exception {
        // Every call writes the same cache file, so each call replaces the picture the last one
        // wrote.
        File file = new File(h.app.getCacheDir(), "qr.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            QRUtils.getInstance().createQRCodeAddLogo(text, null).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }
}
