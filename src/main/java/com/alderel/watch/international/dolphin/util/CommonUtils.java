/*
 * Static helpers shared across the app: input checks, EventBus wrappers, share and pick intents,
 * MD5 hex digests, unit and size formatting, reads of the cached member and login data, and the
 * logout sequence. Two pieces of static state must be set before use: runOnUiThread posts through
 * mainHandler when called off the main thread, so setMainHandler must run first, and
 * getNetworkOperator reads the app set by setApp. Member and login getters all read through
 * CacheManager. The logout path ties these together by reading the token and account, stopping
 * services, clearing caches and then opening the login page on the main thread.
 */
package com.alderel.watch.international.dolphin.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.webkit.WebView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valmedex.client.util.ThreadUtil;
import com.alderel.watch.international.dolphin.AbsSuperApplication;
import com.alderel.watch.international.dolphin.TntApplication;
import com.alderel.watch.international.dolphin.cache2.CacheManager;
import com.alderel.watch.international.dolphin.cache2.HttpUtils;
import com.alderel.watch.international.dolphin.manager.AudioPlayManager;
import com.alderel.watch.international.dolphin.module.bean.BabyBean;
import com.alderel.watch.international.dolphin.module.bean.FamilyBean;
import com.alderel.watch.international.dolphin.module.bean.LoginResultBean;
import com.alderel.watch.international.dolphin.module.bean.MemberInfoBean;
import com.alderel.watch.international.dolphin.module.bean.StoryBean;
import com.alderel.watch.international.dolphin.network.SocketService;
import com.alderel.watch.international.dolphin.ui.activity.ChooseActivity;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import vn.masscom.gpskidwatch.R;

public class CommonUtils {
    /**
     * Used both as the log tag and as the wake lock tag in wakeScreen.
     */
    private static final String TAG = "c0";
    /**
     * Null until setMainHandler is called; runOnUiThread posts through it whenever the caller is
     * not on the main thread.
     */
    private static Handler mainHandler;

    /**
     * Set through setApp; getNetworkOperator reads system services through it, so it must be set
     * before that call.
     */
    private static TntApplication app;

    /**
     * Accepts lengths 6 to 16 inclusive: a 6-character password passes and a 17-character one
     * fails. A null argument throws rather than returning false.
     */
    public static boolean isValidPassword(String pwd) {
        return pwd.length() >= 6 && pwd.length() <= 16;
    }

    /**
     * Rejects empty and one-character input, and any number starting with "000". Otherwise it
     * accepts only digits, '*', '+' and '#'. For example "00012" fails on the prefix, "12" skips
     * the prefix check and passes, and "+86*1" passes.
     */
    public static boolean isValidDialNumber(String number) {
        if (TextUtils.isEmpty(number)) {
            return false;
        } else if (number.length() <= 1) {
            return false;
        } else if (number.length() >= 3) {
            final String prefix = "000";
            if (prefix.equals(number.substring(0, 3))) {
                return false;
            }
        }
        // matches() must cover the whole string, so a single letter anywhere makes the result
        // false.
        return number.matches("(([0-9])|\\*|\\+|\\#)*"); // 含+*#
    }

    public static void registerEventBus(Object subscriber) {
        EventBus.getDefault().register(subscriber);
    }

    public static void unregisterEventBus(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }

    public static void postEvent(Object event) {
        EventBus.getDefault().post(event);
    }

    /**
     * Despite the name, this posts a sticky event, so subscribers that register later still get
     * the latest instance until removeStickyEvent clears it.
     */
    public static void postEventIfNotNull(Object event) {
        if (event != null) {
            EventBus.getDefault().postSticky(event);
        }
    }

    /**
     * Runs the task inline on the main thread, so it runs before this call returns. From any other
     * thread it is queued on mainHandler and runs later.
     */
    public static void runOnUiThread(Runnable runnable) {
        if (!isMainThread()) {
            mainHandler.post(runnable);
        } else {
            runnable.run();
        }
    }

    /**
     * 设置主线程的handler
     * Set the main thread's handler
     *
     * @param handler Main thread's handler
     */
    public static void setMainHandler(Handler handler) {
        mainHandler = handler;
    }

    /**
     * Sets the cursor drawable resource of a TextView through reflection
     *
     * @param mEditText target view
     * @param resId     drawable resource id
     */
    public static void setCursorDrawableRes(TextView mEditText, int resId) {
        // Writes a private TextView field by reflection. If the field is absent or not writable,
        // the stack trace is printed and the view keeps its cursor.
        try {
            Field field = TextView.class.getDeclaredField("mCursorDrawableRes");
            field.setAccessible(true);
            field.set(mEditText, resId);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    ///////////////////////////////////////////////////
    //分享图片
    // Share picture
    ///////////////////////////////////////////////////
    public static void shareImage(Context context, final String title, final String subject,
                                  final String content, Bitmap bitmap) {
        // Stores the bitmap in the MediaStore first so the share intent can carry a content Uri
        // instead of the bitmap itself.
        Uri uri = saveBitmapToUri(context, bitmap);
        shareContent(context, title, subject, content, uri);
    }


    ///////////////////////////////////////////////////
    //分享图片或文字
    // Share image or text
    ///////////////////////////////////////////////////
    public static void shareContent(Context context, final String title, final String subject,
                                    final String content, Uri uri) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        // With no Uri, the intent shares plain text only; with one, it shares a JPEG stream plus
        // the same subject and text.
        if (uri == null) {
            shareIntent.setType("text/plain"); // 纯文本
        } else {
            shareIntent.setType("image/jpg");
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        }
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        shareIntent.putExtra(Intent.EXTRA_TEXT, content);
        // NEW_TASK lets a non-Activity context, such as the application, start the chooser.
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(Intent.createChooser(shareIntent, title));
    }


    ///////////////////////////////////////////////////
    //分享文件，文档，apk、mp3等等
    // Share files, documents, apk, mp3, etc
    ///////////////////////////////////////////////////
    public static void shareFile(Context context, String filePath, String title) {
        File file = new File(filePath);
        // A missing file throws before any intent is built, so no chooser appears.
        if (!file.exists()) throw new NullPointerException();
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        shareIntent.setType("*/*");
        try {
            context.startActivity(Intent.createChooser(shareIntent, title));
        } catch (Exception e) {
            LogUtils.error(TAG, "shareSimpleFile", e);
            // The failure is logged and then rethrown, so callers still see it.
            throw e;
        }
    }

    /**
     * Lists only babies with a non-empty deviceId whose cached state has online == 1. Returns true
     * only when at least one such baby exists and the chooser was started for the result. The
     * label is the name followed by the nickname in parentheses: name "Ann" and nickname "A" give
     * "Ann(A)", while an empty nickname gives just "Ann".
     */
    public static boolean chooseWatchToSend(Activity activity, int requestCode) {
        boolean res = false;
        FamilyBean familyBean = CacheManager.getInstance(activity).getFamily();
        if (null != familyBean) {
            List<ChooseActivity.ChooseItem> items = new ArrayList<>();
            for (int i = 0; i < familyBean.getBabyCount(); i++) {
                final BabyBean baby = familyBean.getBabies().get(i);
                if (!TextUtils.isEmpty(baby.deviceId)) {
                    if (CacheManager.getInstance(activity).getBabyState(baby.getId()).online == 1) {
                        ChooseActivity.ChooseItem item;
                        item = new ChooseActivity.ChooseItem(baby.getId(), baby.getName() +
                                (TextUtils.isEmpty(baby.getNickName()) ? "" : ("(" + baby.getNickName() + ")")),
                                baby.getPhone(), false);
                        items.add(item);
                    }
                }
            }
            // When no watch qualifies, nothing is started and false is returned, so the caller
            // decides what to show instead.
            res = items.size() > 0;
            if (res) {
                activity.startActivityForResult(ChooseActivity.newIntent(activity,
                        activity.getString(R.string.selectWatchToSend), items, false), requestCode);
            }
        }
        return res;
    }

    /**
     * 字节数组转成16进制字符串
     * Byte array to hexadecimal string
     */
    public static String bytesToHex(byte[] byteArray) {
        // Produces two lowercase hex characters per byte, and a null array gives "". For example
        // the bytes {5, -1} give "05ff".
        StringBuilder builder = new StringBuilder();
        String hex = null;
        if (byteArray == null) {
            return builder.toString();
        }
        for (byte b : byteArray) {
            // Masking with 0xff stops negative bytes from sign-extending: -1 becomes "ff" rather
            // than "ffffffff".
            hex = Integer.toHexString(b & 0xff);
            // Single-digit values are padded, so 5 gives "05" and every byte yields exactly two
            // characters.
            if (hex.length() <= 1) {
                builder.append('0');
            }
            builder.append(hex);
        }
        return builder.toString();
    }

    public static byte[] md5Digest(byte[] source) {
        MessageDigest md5;
        try {
            // Returns the 16-byte digest, or null when the algorithm lookup fails.
            md5 = MessageDigest.getInstance("md5");
            return md5.digest(source);
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    /**
     * Returns null only when the charset is rejected; otherwise it returns the 32-character hex
     * digest of the UTF-8 bytes.
     */
    public static String md5Hex(String data) {
        String md5 = null;
        try {
            md5 = CommonUtils.md5HexWithCharset(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return md5;
    }

    public static String md5HexWithCharset(String data, String charset) throws UnsupportedEncodingException {
        byte[] bytes = data.getBytes(charset);
        return CommonUtils.md5HexOfBytes(bytes);
    }

    public static String md5HexOfBytes(byte[] bytes) {
        // A null digest passes through bytesToHex as "", not null.
        byte[] digest = md5Digest(bytes);
        return bytesToHex(digest);
    }

    public static void wakeScreen(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // ACQUIRE_CAUSES_WAKEUP turns the screen on as the lock is taken. ON_AFTER_RELEASE keeps
        // it lit for a while after the immediate release, so the lock itself is never held.
        PowerManager.WakeLock mWakelock = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP |
                PowerManager.ON_AFTER_RELEASE | PowerManager.FULL_WAKE_LOCK, TAG);
        mWakelock.acquire();
        mWakelock.release();
    }

    public static boolean isValidEmail(String email) {
        if (TextUtils.isEmpty(email)) return false;
        return email.matches("^[a-zA-Z0-9][\\w\\.-]*[a-zA-Z0-9]@[a-zA-Z0-9][\\w\\.-]*[a-zA-Z0-9]\\.[a-zA-Z][a-zA-Z\\.]*[a-zA-Z]$");
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static boolean isValidMobile(String mobile) {
        if (TextUtils.isEmpty(mobile)) return false;
        // Requires exactly 11 digits, starting with 1 and then one of 3, 5, 7 or 8; for example
        // "13800000000" matches and "12800000000" does not.
        return mobile.matches("[1][3578]\\d{9}");
    }

    public static boolean isNetworkAvailable(Context context) {
        boolean available = false;
        if (context != null) {
            ConnectivityManager manager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // With no active network, or a null context, the result stays false.
            NetworkInfo networkinfo = manager.getActiveNetworkInfo();
            if (networkinfo != null) {
                available = networkinfo.isAvailable();
            }
        }
        return available;
    }

    public static void removeStickyEvent(Object object) {
        EventBus.getDefault().removeStickyEvent(object);
    }

    /**
     * 退出登录
     * logout
     *
     * @param context  应用上下文
     *                 Application context
     * @param exitType 提示类型（登录错误=2；异地登录=3；密码已修改=4；其他不提示）
     *                 Hint type (2 = login error, 3 = logged in elsewhere, 4 = password modified, others show no hint)
     */
    public static void logout(final Context context, final int exitType) {
        // A null context only logs; no playback is stopped and no cache is cleared.
        if (context == null) {
            LogUtils.error(TAG, "LoginOut  context=null");
            return;
        }

        LogUtils.info(TAG, "LoginOut:" + context.toString() + " exitType:" + exitType);

        // 停止播放音乐
        // Stop playing music
        if (AudioPlayManager.getInstance().isReady()) {
            AudioPlayManager.getInstance().stop();
        }

        final Context appContext = context.getApplicationContext();
        // The hint toast appears only while the cache still reports a login. Any exitType other
        // than 2, 3 or 4 shows nothing.
        if (CacheManager.getInstance(appContext).isLoggedIn()) {
            switch (exitType) {
                case 2:
                    ToastHelper.getInstance().showToastResId(R.string.loginErr);
                    break;
                case 3:
                    ToastHelper.getInstance().showToastResId(R.string.longDistanceLogin);
                    break;
                case 4:
                    ToastHelper.getInstance().showToastResId(R.string.passwordModified);
                    break;
            }
        }

        // The rest runs on the main thread, which creating the WebView below requires. Called from
        // a background thread, it needs mainHandler to be set.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The token here and the account below are read before the clear* calls further
                // down, so both come from the still-populated cache. Moving them later would
                // change what they read.
                HttpUtils.exitLogin(getToken(appContext),
                        null,
                        null);

                PushManager.disableAutoInit(appContext);

                //缓存退出登录状态
                //Cache the logout state
                CacheManager.getInstance(appContext).saveLoginState("exitlogin");

                SocketService.stop(appContext);
                // 取消通知
                // Cancel notification
                NotificationHelper.cancelAll(appContext);

                // The email is preferred; the phone is used only when the email is empty. The
                // result pre-fills the login page.
                String account = getMemberEmail(appContext);
                if (TextUtils.isEmpty(account)) {
                    account = getMemberPhone(appContext);
                }

                // 清除缓存
                // Clear cache
                CacheManager.getInstance(appContext).clearLoginInfo();
                CacheManager.getInstance(appContext).clearFamilyInfo();
                CacheManager.getInstance(appContext).clearMemberInfo();
                // This temporary WebView is built on the passed context rather than appContext.
                // Clearing its cache, history and form data clears the app's shared web storage.
                WebView web = new WebView(context);
                web.clearCache(true);
                web.clearHistory();
                web.clearFormData();
                Glide.get(context).clearMemory();
                // Glide's disk cache clear must not run on the main thread, so it goes to a named
                // worker, while the memory clear above stays on the main thread.
                ThreadUtil.runOnNamedThread(new Runnable() {
                    @Override
                    public void run() {
                        Glide.get(context).clearDiskCache();
                    }
                }, "LoginOut-Glide.clearDiskCache");

                AbsSuperApplication.gotoLoginPage(appContext, account, null);
            }
        });
    }

    ///////////////////////////////////////////////////
    //保存图片为jpg返回Uri
    // The Uri returned by saving the picture as jpg
    ///////////////////////////////////////////////////
    public static Uri saveBitmapToUri(Context context, Bitmap bitmap) {
        // insertImage returns the new item's content Uri as a string, which is parsed back here.
        return Uri.parse(MediaStore.Images.Media.insertImage(context.getContentResolver(),
                bitmap, null, null));
    }

    /**
     * 拨打电话的方法
     * Method of making a call
     *
     * @param phone 需要拨打的电话号码
     *              Need to dial the phone number
     */
    public static void callPhone(String phone, Context context) {
        Intent intentPhone = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
        // A result other than 0 (PERMISSION_GRANTED) shows a toast asking the user to enable the
        // phone permission instead of dialing.
        if (context.getPackageManager().checkPermission("android.permission.CALL_PHONE", context.getPackageName()) != 0) {
            ToastHelper.getInstance().showToast(context.getString(R.string.openAndroidPromissionForm, context.getString(R.string.phone)));

        } else {
            context.startActivity(intentPhone);
        }
    }

    public static ColorStateList createColorStateList(int normal, int pressed, int focused, int unable) {
        // ColorStateList picks the first state set that matches, in this order. For example,
        // enabled, not pressed and focused gives focused; enabled and idle gives normal. Not
        // enabled but window-focused gives unable, and the empty last set matches anything else
        // with normal.
        int[] colors = new int[]{pressed, focused, normal, focused, unable, normal};
        int[][] states = new int[6][];

        states[0] = new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled};
        states[1] = new int[]{android.R.attr.state_enabled, android.R.attr.state_focused};
        states[2] = new int[]{android.R.attr.state_enabled};
        states[3] = new int[]{android.R.attr.state_focused};
        states[4] = new int[]{android.R.attr.state_window_focused};
        states[5] = new int[]{};

        return new ColorStateList(states, colors);

    }

    /**
     * Scales by the display density: 16 dp on a density-2.0 screen gives 32.0 px.
     */
    public static float dpToPx(Context context, float dp) {
        return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                context.getResources().getDisplayMetrics()
        );
    }

    public static String formatFileSize(long fileS) {//转换文件大小
        // "#.0" always prints one decimal and no leading zero below 1. For example 512 gives
        // "512.0B", 1536 gives "1.5K" and 0 gives ".0B". The thresholds are 1024, 1024² and 1024³.
        DecimalFormat df = new DecimalFormat("#.0");
        String fileSizeString;
        if (fileS < 1024) {
            fileSizeString = df.format((double) fileS) + "B";
        } else if (fileS < 1048576) {
            fileSizeString = df.format((double) fileS / 1024) + "K";
        } else if (fileS < 1073741824) {
            fileSizeString = df.format((double) fileS / 1048576) + "M";
        } else {
            fileSizeString = df.format((double) fileS / 1073741824) + "G";
        }
        return fileSizeString;
    }

    public static void pickImage(Activity activity, int requestCode) {
        // When isMIUI() is true, a PICK intent on the external images collection is used.
        // Otherwise GET_CONTENT is used below API 19 and OPEN_DOCUMENT from 19 on; all paths
        // deliver to requestCode.
        if (cn.bertsir.zbar.utils.QRUtils.getInstance().isMIUI()) {
            Intent intent;
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            activity.startActivityForResult(Intent.createChooser(intent, activity.getString(R.string.chooseFileSource)), requestCode);
        } else {
            Intent intent = new Intent();
            if (Build.VERSION.SDK_INT < 19) {
                intent.setAction(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
            } else {
                intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
            }
            activity.startActivityForResult(Intent.createChooser(intent, activity.getString(R.string.chooseFileSource)), requestCode);
        }
    }

    /**
     * Keeps story order and adds one entry per story, null URLs included. A null or empty list
     * gives an empty list, never null.
     */
    public static ArrayList<String> extractHqUrls(ArrayList<StoryBean> stories) {
        ArrayList<String> photos = new ArrayList<>();
        if (stories != null && stories.size() > 0) {
            for (StoryBean storyBean : stories) {
                photos.add(storyBean.getHq_url());
            }
        }
        return photos;
    }

    public static TntApplication getApp() {
        return app;
    }

    public static void setApp(TntApplication app) {
        CommonUtils.app = app;
    }


    /**
     * Joins ids with commas, so ids 1, 2 and 3 give "1,2,3". deleteCharAt drops the trailing
     * comma. A null or empty list returns null, not "".
     */
    public static String joinBabyIds(List<BabyBean> babies) {
        if (babies != null && babies.size() > 0) {
            final String SEPARATOR_SIGN = ",";//拼接连接符
            StringBuilder ids = new StringBuilder();
            for (BabyBean baby : babies) {
                ids.append(baby.getId()).append(SEPARATOR_SIGN);
            }
            ids = ids.deleteCharAt(ids.length() - 1);
            return ids.toString();
        }
        return null;
    }

    /**
     * Produces exactly the same output as joinBabyIds for the same input.
     */
    public static String joinBabyIdList(List<BabyBean> babies) {
        if (babies != null && babies.size() > 0) {
            final String SEPARATOR_SIGN = ",";//拼接连接符
            StringBuilder ids = new StringBuilder();
            for (BabyBean baby : babies) {
                ids.append(baby.getId()).append(SEPARATOR_SIGN);
            }
            ids = ids.deleteCharAt(ids.length() - 1);
            return ids.toString();
        }
        return null;
    }

    /**
     * 获取用户信息
     *
     * @param context Context对象
     * @return 返回用户信息的邮箱
     */
    public static String getMemberEmail(Context context) {
        // Returns "" when no member info is cached, and otherwise whatever the bean holds, which
        // may itself be null.
        MemberInfoBean bean = CacheManager.getInstance(context).getSelfMemberInfo();
        if (bean != null) {
            return bean.getEmail();
        }
        return "";
    }

    /**
     * 获取用户ID
     *
     * @param context Context对象
     * @return 返回用户的id
     */
    public static long getMemberId(Context context) {
        // Returns -1 when no member info is cached.
        MemberInfoBean bean = CacheManager.getInstance(context).getSelfMemberInfo();
        if (bean != null) {
            return bean.getId();
        }

        return -1L;
    }

    /**
     * 获取用户信息
     *
     * @param context Context对象
     * @return 返回用户信息的MemberInfoBean对象
     */
    public static MemberInfoBean getMemberInfo(Context context) {
        // May return null when nothing is cached; the other member getters guard against that
        // case.
        return CacheManager.getInstance(context).getSelfMemberInfo();
    }

    /**
     * 获取用户信息
     *
     * @param context Context对象
     * @return 返回用户信息的昵称
     */
    public static String getMemberNickName(Context context) {
        MemberInfoBean bean = CacheManager.getInstance(context).getSelfMemberInfo();
        if (bean != null) {
            return bean.getNickName();
        }
        return "";
    }

    /**
     * 获取用户信息
     *
     * @param context Context对象
     * @return 返回用户信息的手机号
     */
    public static String getMemberPhone(Context context) {
        MemberInfoBean bean = CacheManager.getInstance(context).getSelfMemberInfo();
        if (bean != null) {
            return bean.getPhone();
        }
        return "";
    }

    public static String getNetworkOperator() {
        // Relies on app being set by setApp. Returns the operator's MCC+MNC string, which may be
        // empty when no network is registered.
        TelephonyManager telephonyManager = ((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));

        return telephonyManager.getNetworkOperator();
    }

    /**
     * 获取openid
     *
     * @param context Context对象
     * @return 返回用户的openid
     */
    public static String getOpenId(Context context) {
        LoginResultBean loginBean = CacheManager.getInstance(context).getLoginInfo();//缓存登录信息
        LogUtils.info(TAG, "getOpenId-->>>" + loginBean);
        // Null when no login info is cached; the lookup result is logged either way.
        return loginBean == null ? null : loginBean.getOpenid();
    }

    public static String getToken(Context context) {
        LoginResultBean bean = CacheManager.getInstance(context).getLoginInfo();
        LogUtils.info(TAG, "getToken-->>>" + bean);
        return bean != null ? bean.getToken() : null;
    }

    public static List<BabyBean> getUnboundBabies(FamilyBean selfFamily) {
        List<BabyBean> unbounds = new ArrayList<>();
        // Null entries and babies with a device id are skipped. The result is never null, only
        // possibly empty.
        if (selfFamily != null && selfFamily.babies != null) {
            for (BabyBean baby : selfFamily.babies) {
                if (baby != null && TextUtils.isEmpty(baby.deviceId)) {
                    unbounds.add(baby);
                }
            }
        }
        return unbounds;
    }


    public static void goToMarket(Context context) {
        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);

        // Falls back to the web store page when the Play Store app is missing
        try {
            // Restricting the intent to the store package makes it throw ActivityNotFoundException
            // when that app is absent, which triggers the web fallback.
            intent.setPackage("com.android.vending");
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            LogUtils.error(TAG, "goToMarket() Google Play: ", e);
            // A failure to open the web page is only logged, so the call never throws to the
            // caller.
            try {
                Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName()));
                context.startActivity(webIntent);
            } catch (Exception e2) {
                e2.printStackTrace();
                LogUtils.error(TAG, "goToMarket() https://play.google.com/store/apps/details: ", e2);
            }
        }
    }
}
