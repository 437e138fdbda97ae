/*
 * One instance per test. The constructor starts WatchCloudServer, grants every permission the
 * manifest requests and prepares the media and graphics shadows; stop() tears everything down in a
 * fixed order. Activities go through launch and next, which record their controllers in static
 * lists that home, close and stop later pause, stop and destroy. Services go through startServices
 * and stopServices, which drain Robolectric's started and stopped queues into a map of
 * controllers. Every wait is built on waitUntil, which idles the main looper between polls, and
 * the sign-up helpers use Reply to capture replies from the app's own HttpUtils request code.
 */
package com.alderel.watch.international.dolphin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.recyclerview.widget.RecyclerView;

import com.alderel.watch.international.dolphin.cache2.HttpUtils;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseBabyAdd;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseLoginBean;
import com.alderel.watch.international.dolphin.ui.activity.MainActivity;
import com.alderel.watch.international.dolphin.ui.activity.SplashActivity;
import com.alderel.watch.international.dolphin.ui.view.IconEditText;
import com.alderel.watch.international.dolphin.util.PreferenceHelper;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.material.tabs.TabLayout;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.BooleanSupplier;

import stubs.server.WatchCloudServer;
import vn.masscom.gpskidwatch.R;

/**
 * The host's part for tests: the watch cloud stand-in on loopback, a phone whose user grants the
 * app's permissions, and the screens opened one after the other as Android would open them.
 */
public class AppHarness {
    public final WatchCloudServer server;
    public final Application app = RuntimeEnvironment.getApplication();
    /**
     * One controller per service class name, kept in start order. stop destroys them in that
     * order, and a repeated start reuses the service already created.
     */
    private final Map<String, ServiceController<?>> services = new LinkedHashMap<>();
    /**
     * Incremented for every start command and never reset within one harness.
     */
    private int startId;

    public AppHarness() throws Exception {
        server = WatchCloudServer.start(0, 0);
        // GET_PERMISSIONS fills requestedPermissions from the manifest, so whatever the app
        // declares is granted.
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        shadowOf(app).grantPermissions(info.requestedPermissions);
        // the phone plays any sound the app hands its MediaPlayer (a second long)
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // native graphics (GraphicsMode NATIVE) sets up its Java classes on first use: on the main
        // thread, as in an app, not on a worker thread that decodes a picture (which aborts the JVM)
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4));
    }

    public void stop() throws Exception {
        // the app's requests end before the host tears down what their replies write to (the cache's
        // database): a reply that fails there throws on OkHttp's thread, and the app's CrashHandler exits
        if (HttpUtils.client != null) waitForReplies();
        // the app's screens close with the test, so the next test starts with none (the app counts them in statics)
        for (ActivityController<?> controller : shown) controller.pause().stop().destroy();
        // Screens that home already stopped only need destroying.
        for (ActivityController<?> controller : left) controller.destroy();
        shown.clear();
        left.clear();
        for (ServiceController<?> service : services.values()) service.destroy();
        server.stop();
    }

    /** Runs the services the app has asked to start, as Android would: created once, then started. */
    @SuppressWarnings("unchecked")
    public void startServices() throws Exception {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            ServiceController<?> service = services.get(name);
            if (service == null) {
                // onCreate runs only here, on the first start of that class.
                service = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
                services.put(name, service);
            }
            // Each intent reaches onStartCommand with a fresh startId, even for a service that is
            // already running.
            service.withIntent(intent).startCommand(0, ++startId);
        }
    }

    /** Runs the main looper, giving the servers' replies time to arrive, until the condition holds. */
    public static void waitUntil(String what, BooleanSupplier condition) {
        // Thirty seconds in nanoseconds. The condition is checked after each idle and before each
        // 20 ms sleep, so a condition that already holds returns after a single idle.
        for (long end = System.nanoTime() + 30_000_000_000L; System.nanoTime() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // fail throws AssertionError, which ends the test with the description of what was
        // awaited.
        fail("timed out waiting for " + what);
    }

    /** Waits for an alert with this message; a loading dialog may come first. */
    public static AlertDialog alertSaying(String message) {
        // Only the latest alert is compared, so an older alert with this message no longer matches
        // once a newer one appears. String.valueOf turns a null message into the text null instead
        // of throwing.
        waitUntil("the alert \"" + message + "\"", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && message.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits until each request the app has sent to the server is answered and its reply handled, so
     * that what a watch reports next is not overwritten by an older reply still on its way.
     */
    public static void waitForReplies() {
        okhttp3.Dispatcher calls = HttpUtils.client.dispatcher();
        waitUntil("the app's requests answered", () -> {
            // Calls still inside OkHttp mean replies are pending; returning false lets waitUntil
            // sleep and try again.
            if (calls.runningCallsCount() + calls.queuedCallsCount() > 0) return false;
            idle(); // the replies posted to the main thread, which may send more requests
            // Checked again after the idle, because a handled reply may have queued a follow-up
            // request.
            return calls.runningCallsCount() + calls.queuedCallsCount() == 0;
        });
    }

    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start, resume and visible.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        // Recorded so that home, close and stop can take it through the later lifecycle steps.
        shown.add(controller);
        return controller.get();
    }

    /** Waits for the next activity the app starts, and starts it. */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T next(Class<T> expected) {
        Intent[] intent = new Intent[1];
        // Takes the oldest started-activity intent off Robolectric's queue, so each started
        // activity is consumed exactly once.
        waitUntil("an activity to start", () -> (intent[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(expected.getName(), intent[0].getComponent().getClassName());
        // Launched with the app's own intent, so its extras reach the new screen.
        return launch(expected, intent[0]);
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull("no view " + activity.getResources().getResourceEntryName(id), view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the one shown view of that id among several (e.g. on a pager's pages). */
    public static void clickShown(View root, int id) {
        // Clicks every shown view with that id, not only the first, and does not search inside a
        // view it has clicked.
        if (root.getId() == id && root.isShown()) {
            root.performClick();
            idle();
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                clickShown(((ViewGroup) root).getChildAt(i), id);
            }
        }
    }

    /** Opens a time picker dialog with a click and sets its time. */
    public static void pickTime(View clicked, int hour, int minute) {
        clicked.performClick();
        idle();
        // Assumes the click opened an AlertDialog holding a TimePicker; otherwise the cast or the
        // lookup below fails.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TimePicker picker = find(dialog.getWindow().getDecorView(), TimePicker.class);
        picker.setHour(hour);
        picker.setMinute(minute);
        // The positive button hands the chosen time to the dialog's listener.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    public static <T extends View> T find(View view, Class<T> type) {
        // Depth-first, parent before children, returning the first match or null when nothing in
        // the tree matches.
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    public static void type(Activity activity, int id, String text) {
        View view = activity.findViewById(id);
        // IconEditText gets its own setText; any other view must be a TextView, or the cast fails.
        if (view instanceof IconEditText) {
            ((IconEditText) view).setText(text);
        } else {
            ((TextView) view).setText(text);
        }
    }

    /** The texts a screen shows. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A view that is not VISIBLE hides its whole subtree from the result.
        if (view.getVisibility() != View.VISIBLE) return texts;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Any TextView subclass counts, so button labels are included; the texts come in
            // depth-first order.
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** Keeps the reply HttpUtils hands to its callback on the main thread. */
    public static class Reply<T extends HttpUtils.ResponseBean> extends HttpUtils.ResponseCallback<T> {
        /**
         * Null until a success or business-error reply arrives.
         */
        public T bean;
        public boolean invalidToken;

        public Reply(Class<T> type) {
            super(RuntimeEnvironment.getApplication(), type);
        }

        protected void onSuccess(T bean) {
            this.bean = bean;
        }

        protected void onBusinessError(T bean) {
            this.bean = bean;
        }

        protected void onInvalidToken(T bean) {
            // Only the flag is set, so await on a reply carrying an invalid token times out.
            invalidToken = true;
        }

        public T await() {
            // Waits through waitUntil, so the main looper runs and the callback posted there can
            // fill bean.
            waitUntil("a reply", () -> bean != null);
            return bean;
        }
    }

    /** Registers an account with the stand-in, as the register screen does. */
    public void register(String mail, String password) throws InterruptedException {
        // This request's own reply is not awaited; the server is polled for the code instead.
        HttpUtils.getVerifyCode(mail, "0", new Reply<>(HttpUtils.ResponseBean.class), null);
        // Up to 500 polls of 10 ms, five seconds in all. If no code appears, the register call
        // goes out with null.
        for (int i = 0; i < 500 && server.verifyCode(mail) == null; i++) Thread.sleep(10);
        Reply<HttpUtils.ResponseBean> register = new Reply<>(HttpUtils.ResponseBean.class);
        HttpUtils.register(mail, "", password, server.verifyCode(mail), "0", register, null);
        // The assertion takes errcode 0 as success.
        assertEquals(0, register.await().errcode);
    }

    /** Registers, signs in (the app keeps the token) and gives the member a nickname; returns the token. */
    public String signUpAndLogin(String mail, String password) throws InterruptedException {
        register(mail, password);
        Reply<ResponseLoginBean> login = new Reply<>(ResponseLoginBean.class);
        HttpUtils.login(mail, password, login, null);
        // The token comes from the login reply's data.
        String token = login.await().data.token;
        Reply<HttpUtils.ResponseBean> update = new Reply<>(HttpUtils.ResponseBean.class);
        // A non-zero errcode on the next line fails the test.
        HttpUtils.updateMember(token, "Ann", "Ann", "0123456789", null, false, null, update, null);
        assertEquals(0, update.await().errcode);
        return token;
    }

    /** The model of the watches addChildWithWatch binds; what a model supports is in BabyBean.isSupport*. */
    public String watchType = "WS300";

    /** A watch the maker made, bound to a new child of the member's family; returns the child's id. */
    public long addChildWithWatch(String token, String name, String deviceId) {
        // The watch must be known to the server before the app binds it by device id.
        server.addWatch(deviceId, watchType, "1.0");
        Reply<ResponseBabyAdd> add = new Reply<>(ResponseBabyAdd.class);
        HttpUtils.addBaby(token, name, "0", "2018-01-02 00:00:00", "0987654321", "1", null, "120", "25", deviceId, add, null);
        // The new child's id, taken from the reply.
        return add.await().data.babyId;
    }

    /**
     * The usual start of a job: an account with a child "Ben" wearing watch 860000000000001, saved in
     * the app as after an earlier sign-in, then the app started from its launcher up to the main
     * screen, with its socket logged in and its first requests answered. Returns the main screen; the child's id is {@link #babyId}.
     */
    public MainActivity signedInMain() throws Exception {
        token = signUpAndLogin("ann@example.org", "secret");
        babyId = addChildWithWatch(token, "Ben", "860000000000001");
        // commit writes synchronously, so the flag is in place before the splash screen reads the
        // config file.
        app.getSharedPreferences("config", 0).edit().putBoolean("need_guide", true).commit();
        // the app's preference helper is a static one, so it may hold an earlier test's time
        PreferenceHelper preferences = PreferenceHelper.getInstance(app);
        Object before = preferences.getValue("onReceivedTime");
        launch(SplashActivity.class, null);
        MainActivity main = next(MainActivity.class);
        startServices();
        // Compared with the value read before launch, so only a new write by the app ends the
        // wait.
        waitUntil("the socket login", () -> !Objects.equals(before, preferences.getValue("onReceivedTime")));
        // Lets the requests the main screen sent on start finish before the test goes on.
        waitForReplies();
        return main;
    }

    public String token;
    public long babyId;

    /** The data of a push message: keys and values in turn. */
    public static Map<String, String> data(String... keysAndValues) {
        Map<String, String> data = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            // The arguments are key, value pairs. An odd count throws
            // ArrayIndexOutOfBoundsException, and a repeated key keeps its last value.
            data.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return data;
    }

    /** Answers the screen the app started for a result (album, camera...) as that screen would. */
    public Intent answer(Activity caller, int resultCode, Intent data) {
        Intent[] intent = new Intent[1];
        waitUntil("an activity to start", () -> (intent[0] = shadowOf(app).getNextStartedActivity()) != null);
        // The result is matched to the caller by the started intent, and the idle then runs the
        // caller's onActivityResult.
        shadowOf(caller).receiveResult(intent[0], resultCode, data);
        idle();
        // Returned so the test can check what the app asked for.
        return intent[0];
    }

    /** Clicks the shown view with that text (a row of a sheet, a dialog's button). */
    public static void clickText(View root, String text) {
        assertTrue("no shown \"" + text + "\"", clickFirst(root, text));
        idle();
    }

    private static boolean clickFirst(View view, String text) {
        // isShown also requires every ancestor to be visible.
        if (!view.isShown()) return false;
        // performClick returns false for a view with no click listener; such a match counts as not
        // found, and the search goes on to later views.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view.performClick();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickFirst(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** Hands the result a finished screen set back to the screen that started it, as Android would. */
    public static void returnResult(Activity caller, Activity finished) {
        assertTrue("the screen is finished", finished.isFinishing());
        // The finished screen's intent is passed as the request, along with the result code and
        // data the screen set.
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        idle();
    }

    /** Chooses the watch tab in the main screen's bottom bar and waits until it shows the family's watches. */
    public static void openWatchTab(MainActivity main) {
        click(main, R.id.tab_baby);
        TabLayout watches = main.findViewById(R.id.baby_choose_head_tablayout);
        // A tab count above zero means the family's watches have been loaded.
        waitUntil("the watches on the watch tab", () -> watches.getTabCount() > 0);
        waitForReplies();
    }

    /** Scrolls the list to the item that shows this text and returns it. */
    public static View item(RecyclerView list, String text) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Scrolling gets the row bound; RecyclerView only has holders for rows it has laid
            // out.
            list.scrollToPosition(i);
            idle();
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder != null && texts(holder.itemView).contains(text)) return holder.itemView;
        }
        // Every position was tried without a match.
        throw new AssertionError("no item " + text);
    }

    /** Scrolls the list to the item that shows this text and clicks it, as a user does. */
    public static void clickItem(RecyclerView list, String text) {
        item(list, text).performClick();
        idle();
    }

    /** The map a map view or map fragment hands the app; the maps stand-in keeps what the app puts on it. */
    public static GoogleMap map(Object mapViewOrFragment) {
        // An array, so the lambda can write the result.
        GoogleMap[] map = new GoogleMap[1];
        if (mapViewOrFragment instanceof SupportMapFragment) {
            ((SupportMapFragment) mapViewOrFragment).getMapAsync(m -> map[0] = m);
        } else {
            ((MapView) mapViewOrFragment).getMapAsync(m -> map[0] = m);
        }
        waitUntil("the map", () -> map[0] != null);
        return map[0];
    }

    /** The screens launched and not yet left, and those left (stopped) but not destroyed. */
    private static final List<ActivityController<?>> shown = new ArrayList<>();
    /**
     * Static because the static launch and close use them, and shared by every harness instance.
     */
    private static final List<ActivityController<?>> left = new ArrayList<>();

    /**
     * The user leaves the app (home button): every screen still shown is paused and stopped, those
     * the app has finished are destroyed, and so are the services the app then stops, as Android would.
     */
    public void home() {
        for (ActivityController<?> controller : shown) {
            // Every shown screen is stopped, finished or not.
            controller.pause().stop();
            if (controller.get().isFinishing()) {
                controller.destroy();
            } else {
                left.add(controller);
            }
        }
        // Nothing is shown after leaving; a later launch fills the list again.
        shown.clear();
        idle();
        // Runs after the idle, because screens may ask services to stop as they stop.
        stopServices();
    }

    /** A screen the app has finished is taken down as Android does: paused, stopped and destroyed. */
    public static void close(Activity finished) {
        assertTrue("the screen is finished", finished.isFinishing());
        for (ActivityController<?> controller : shown) {
            if (controller.get() == finished) {
                // Breaking right after the removal keeps the for-each loop from going on over a
                // list that has changed.
                controller.pause().stop().destroy();
                shown.remove(controller);
                break;
            }
        }
        // If the screen was not launched through this harness, only the looper runs.
        idle();
    }

    /** Stops the services the app has asked to stop, as Android would: they are destroyed. */
    public void stopServices() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStoppedService()) != null) {
            ServiceController<?> service = services.remove(intent.getComponent().getClassName());
            // Removed from the map, so a later start creates the service again; a stop for a
            // service never started here is ignored.
            if (service != null) service.destroy();
        }
    }
}
