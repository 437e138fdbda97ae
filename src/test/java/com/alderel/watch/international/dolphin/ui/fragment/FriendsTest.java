/*
 * Sets up a second account with its own child and watch. The two children then ask, accept, refuse
 * and remove friendship, partly through HttpUtils with the second account's token and partly
 * through the friends screens of the signed-in account. Requests sent with the second token reach
 * the signed-in app by its socket, which the tests see as a badge count, a notification and the
 * request list. Checks look at the server too, through friendRequestsTo and getFriendsOfBaby, so a
 * screen that only looks right does not pass. Each test opens the friends screen anew with
 * openFriends.
 */
package com.alderel.watch.international.dolphin.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alderel.watch.international.dolphin.AppHarness;
import com.alderel.watch.international.dolphin.cache2.HttpUtils;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseBabyAdd;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseConfirmFriending;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseFriendBean;
import com.alderel.watch.international.dolphin.ui.activity.FunctionDetailsActivity;
import com.alderel.watch.international.dolphin.ui.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import vn.masscom.gpskidwatch.R;

/** Friends of the selected watch: list, detail and removal, search by phone, requests pushed by the socket. */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest {
    private AppHarness h;
    /**
     * Token of the second account, used for every call made on behalf of the other family.
     */
    private String bobToken;
    /**
     * Baby id the server gave the other family's child when it was added; searches and requests
     * target it.
     */
    private long mia;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        h = new AppHarness();
        // another family, whose child Mia wears a watch of her own
        bobToken = h.signUpAndLogin("bob@example.org", "secret");
        // The watch is registered on the server under the same number that addBaby then passes for
        // the child.
        h.server.addWatch("860000000000002", "WS300", "1.0");
        AppHarness.Reply<ResponseBabyAdd> add = new AppHarness.Reply<>(ResponseBabyAdd.class);
        // The phone given here is the one later searched for and shown on the friend detail.
        HttpUtils.addBaby(bobToken, "Mia", "1", "2018-03-04 00:00:00", "0911222333", "1", null, "120", "25", "860000000000002", add, null);
        // await blocks for the reply, and its babyId is kept for the requests made later.
        mia = add.await().data.babyId;
        // The signed-in main screen is created only after the other family exists.
        main = h.signedInMain();
    }

    @After
    public void tearDown() throws Exception {
        h.stop();
    }

    /**
     * Friendship is set up through HttpUtils: the signed-in child asks and the other account
     * accepts the pending request. Removing the friend from its detail must empty the list, show
     * the empty layout and leave the server with no friends for the child.
     */
    @Test
    public void theFriendsAreListedAndOneIsRemovedFromItsDetail() throws Exception {
        AppHarness.Reply<HttpUtils.ResponseBean> asked = new AppHarness.Reply<>(HttpUtils.ResponseBean.class);
        HttpUtils.requestFriending(h.token, String.valueOf(h.babyId), String.valueOf(mia), asked, null);
        assertEquals(0, asked.await().errcode);
        AppHarness.Reply<ResponseConfirmFriending> agreed = new AppHarness.Reply<>(ResponseConfirmFriending.class);
        // get(0) is the only pending request, the one just made.
        HttpUtils.confirmFriending(bobToken, h.server.friendRequestsTo(mia).get(0), "1", agreed, null);
        assertEquals(0, agreed.await().errcode);

        FunctionDetailsActivity friends = openFriends();
        RecyclerView list = friends.findViewById(R.id.rl_friends_list);
        AppHarness.waitUntil("Mia among the friends", () -> AppHarness.texts(list).contains("Mia"));
        AppHarness.clickItem(list, "Mia");
        FunctionDetailsActivity detail = h.next(FunctionDetailsActivity.class);
        // The detail screen must show the friend's name and phone among all the texts of its
        // window.
        assertTrue(AppHarness.texts(detail.getWindow().getDecorView()).containsAll(Arrays.asList("Mia", "0911222333")));

        AppHarness.click(detail, R.id.toolbar_tx_ok);
        // Removal asks for confirmation, and the dialog's OK text is clicked.
        AppHarness.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), detail.getString(R.string.ok));
        AppHarness.waitUntil("the detail closes", detail::isFinishing);
        AppHarness.close(detail);
        // The adapter count is checked rather than the child count, so rows not yet laid out would
        // still count.
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, friends.findViewById(R.id.layout_friend_empty).getVisibility());
        AppHarness.Reply<ResponseFriendBean> left = new AppHarness.Reply<>(ResponseFriendBean.class);
        // The server is asked directly, so the removal must have reached it and not only the
        // screen.
        HttpUtils.getFriendsOfBaby(0, h.token, String.valueOf(h.babyId), left, null);
        assertTrue(left.await().data.isEmpty());
    }

    /**
     * An unknown phone gives the searchFriendsEmpty toast. The other child's phone lists that
     * child, and sending the request removes the result and leaves exactly one request on the
     * server.
     */
    @Test
    public void aWatchIsFoundByPhoneAndAskedToBeFriends() throws Exception {
        FunctionDetailsActivity friends = openFriends();
        AppHarness.waitUntil("no friends yet", () -> friends.findViewById(R.id.layout_friend_empty).getVisibility() == View.VISIBLE);
        AppHarness.click(friends, R.id.btn_add_friend);
        FunctionDetailsActivity search = h.next(FunctionDetailsActivity.class);

        AppHarness.type(search, R.id.et_seach, "0900000000");
        AppHarness.click(search, R.id.btn_seach);
        // The wait is on the toast because the search answer arrives asynchronously.
        AppHarness.waitUntil("the unknown phone answered", () -> search.getString(R.string.searchFriendsEmpty).equals(ShadowToast.getTextOfLatestToast()));

        AppHarness.type(search, R.id.et_seach, "0911222333");
        AppHarness.click(search, R.id.btn_seach);
        RecyclerView found = search.findViewById(R.id.rl_seach_friend_list);
        AppHarness.waitUntil("Mia found", () -> AppHarness.texts(found).contains("Mia"));
        AppHarness.clickShown(found, R.id.btn_request_friend);
        AppHarness.waitUntil("the request sent", () -> search.getString(R.string.frindApplySended).equals(ShadowToast.getTextOfLatestToast()));
        // Once the request is sent, the found entry is dropped from the list.
        assertEquals(0, found.getAdapter().getItemCount());
        assertEquals(1, h.server.friendRequestsTo(mia).size());
    }

    /**
     * A request sent from the other account reaches the open friends screen as a badge of 1 and as
     * a notification naming both children. Agreeing to it closes the requests screen, because no
     * request is left. The friend then appears with the request row hidden and nothing pending on
     * the server.
     */
    @Test
    public void aRequestPushedByTheSocketIsAcceptedAndTheFriendIsListed() throws Exception {
        FunctionDetailsActivity friends = openFriends();
        askFromMia();
        AppHarness.waitUntil("the request counted", () -> "1".equals(((TextView) friends.findViewById(R.id.friend_request_num)).getText().toString()));
        NotificationManager notifications = (NotificationManager) h.app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notifications are read from the shadow NotificationManager, and the wait covers the time
        // the socket push takes.
        AppHarness.waitUntil("the notification", () -> !shadowOf(notifications).getAllNotifications().isEmpty());
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Mia wants to be friends with Ben", shadowOf(notification).getContentText().toString());

        AppHarness.click(friends, R.id.layout_friend_request);
        FunctionDetailsActivity requests = h.next(FunctionDetailsActivity.class);
        RecyclerView list = requests.findViewById(R.id.rl_friend_request_list);
        AppHarness.waitUntil("Mia's request", () -> AppHarness.texts(list).contains("Mia"));
        AppHarness.clickShown(list, R.id.btn_agree);
        // The requests screen finishes by itself once no request is left, and the toast is read
        // after that.
        AppHarness.waitUntil("the last request answered closes the screen", requests::isFinishing);
        assertEquals(requests.getString(R.string.added), ShadowToast.getTextOfLatestToast());
        AppHarness.close(requests);

        RecyclerView friendList = friends.findViewById(R.id.rl_friends_list);
        AppHarness.waitUntil("Mia among the friends", () -> AppHarness.texts(friendList).contains("Mia"));
        // The request row is GONE once no request remains.
        assertEquals(View.GONE, friends.findViewById(R.id.layout_friend_request).getVisibility());
        assertTrue(h.server.friendRequestsTo(h.babyId).isEmpty());
    }

    /**
     * Refusing removes the request from the list at once, so it is checked without a wait. Back on
     * the friends screen there are neither friends nor requests, so the empty layout shows and the
     * badge is GONE.
     */
    @Test
    public void aRefusedRequestLeavesTheList() throws Exception {
        FunctionDetailsActivity friends = openFriends();
        askFromMia();
        AppHarness.waitUntil("the request counted", () -> "1".equals(((TextView) friends.findViewById(R.id.friend_request_num)).getText().toString()));
        AppHarness.click(friends, R.id.layout_friend_request);
        FunctionDetailsActivity requests = h.next(FunctionDetailsActivity.class);
        RecyclerView list = requests.findViewById(R.id.rl_friend_request_list);
        AppHarness.waitUntil("Mia's request", () -> AppHarness.texts(list).contains("Mia"));
        AppHarness.clickShown(list, R.id.btn_disagree);
        assertEquals(0, list.getAdapter().getItemCount());

        // The toolbar's left icon leaves the requests screen, which is then closed so the friends
        // screen resumes and reloads.
        AppHarness.click(requests, R.id.toolbar_iv_left);
        AppHarness.close(requests);
        AppHarness.waitUntil("no friends and no requests", () -> friends.findViewById(R.id.layout_friend_empty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, friends.findViewById(R.id.friend_request_num).getVisibility());
    }

    /**
     * Opens the watch tab and its friends grid item, and returns the friends screen that was
     * started.
     */
    private FunctionDetailsActivity openFriends() {
        AppHarness.openWatchTab(main);
        AppHarness.clickItem(main.findViewById(R.id.functionList), main.getString(R.string.friend));
        return h.next(FunctionDetailsActivity.class);
    }

    /** Mia's family asks, from their app, that Mia and Ben be friends. */
    private void askFromMia() {
        AppHarness.Reply<HttpUtils.ResponseBean> asked = new AppHarness.Reply<>(HttpUtils.ResponseBean.class);
        // Sent with the second account's token, from the other child to the signed-in one, so it
        // arrives as an incoming request.
        HttpUtils.requestFriending(bobToken, String.valueOf(mia), String.valueOf(h.babyId), asked, null);
        assertEquals(0, asked.await().errcode);
    }
}
