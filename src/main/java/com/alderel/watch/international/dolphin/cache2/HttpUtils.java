/*
 * Wraps the watch server's HTTP API. Each public endpoint method puts its arguments into a string
 * map and hands it to sendPost or sendPostWithTag, which drop empty values, derive a cache key and
 * pass everything on to executeRequest. executeRequest posts the map as a JSON body to a URL whose
 * query carries only the apikey, timestamp and sign fields; the two upload methods instead put
 * their fields in the signed query and send a multipart image. Replies arrive on an OkHttp thread,
 * where successful ones update two cache managers and drop stale keys, and
 * ResponseCallback.handleResponse then runs on the main thread to route the parsed errcode. init
 * must run once before any request, because the client, handler and application it sets are static
 * state shared by every method.
 */
package com.alderel.watch.international.dolphin.cache2;

import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.alderel.watch.international.dolphin.cache.CacheManager;
import com.alderel.watch.international.dolphin.db.bean.CacheDate;
import com.alderel.watch.international.dolphin.util.AppSettings;
import com.alderel.watch.international.dolphin.util.CommonUtils;
import com.alderel.watch.international.dolphin.util.ImageUtils;
import com.alderel.watch.international.dolphin.util.JsonUtil;
import com.alderel.watch.international.dolphin.util.LogUtils;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * http网络接口工具
 */
public class HttpUtils {

    /**
     * Set once by init under the class lock; it only marks that initialisation happened, since all
     * the working state lives in the other static fields.
     */
    private static HttpUtils instance;
    /**
     * Shared OkHttp client built in init; every JSON request and every upload goes through it, so
     * it is null until init has run.
     */
    public static OkHttpClient client;
    /**
     * Bound to the main looper so that callbacks queued from OkHttp's worker threads run on the UI
     * thread.
     */
    private static Handler mainHandler;
    /**
     * The cache2 CacheManager, a different class from the imported cache CacheManager that stores
     * CacheDate entries; it receives cacheResponse for each successful reply that carries data.
     */
    private static com.alderel.watch.international.dolphin.cache2.CacheManager sessionManager;
    /**
     * Needed for the upload cache directory and for getting both cache managers; assigned in init
     * right after the constructor runs.
     */
    private static Application application;
    /**
     * Formats getTrace's millisecond bounds as yyyy-MM-dd HH:mm:ss; Locale.US keeps the digits
     * ASCII whatever the device language is.
     */
    private static final SimpleDateFormat sdf =
            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    /**
     * Envelope that every reply is parsed into: errcode 0 means the call succeeded, errmsg carries
     * the server's text, and data holds the payload typed by a subclass.
     */
    public static class ResponseBean<T extends Serializable> implements Serializable {
        public T data;
        public int errcode = 0;
        public String errmsg = "";

        public T getData() {
            return data;
        }

        public int getErrcode() {
            return errcode;
        }

        public String getErrmsg() {
            return errmsg;
        }

        public void setData(T data) {
            this.data = data;
        }

        public void setErrcode(int errcode) {
            this.errcode = errcode;
        }

        public void setErrmsg(String errmsg) {
            this.errmsg = errmsg;
        }

        /**
         * 序列化为JSON字符串
         */
        public String toJsonString() {
            // Passes the runtime subclass so JsonUtil serialises with the concrete type rather
            // than the raw base class.
            return JsonUtil.toJsonWithType(this, getClass());
        }

        @Override
        public String toString() {
            return "ResponseBean{" +
                    "errcode=" + errcode +
                    ", errmsg='" + errmsg + '\'' +
                    ", data=" + data +
                    '}';
        }
    }

    /**
     * Turns raw reply text into a T and dispatches on its errcode; subclasses must implement
     * onSuccess and may override the three hooks, which by default only log, except that an
     * invalid token also logs the user out.
     */
    public static abstract class ResponseCallback<T extends ResponseBean> {
       /**
        * Class the reply text is parsed into, letting a ResponseBean subclass give data a concrete
        * type.
        */
       private final Class<T> beanClass;
        /**
         * Read only by onInvalidToken, which passes it to CommonUtils.logout.
         */
        private final Context context;

        public ResponseCallback(Context context, Class<T> beanClass) {
            this.beanClass = beanClass;
            this.context = context;
        }

        /**
         * 业务逻辑成功
         *
         * @param responseBean 网络返回的业务对象
         */
        protected abstract void onSuccess(T responseBean);

        /**
         * 数据解析错误
         */
        protected void onParseError() {
            LogUtils.warnWithCause("TntHttpUtils", "parser error", null);
        }

        /**
         * token失效
         *
         * @param responseBean 返回的erro-bean
         */
        protected void onInvalidToken(T responseBean) {
            LogUtils.errorWithCause("TntHttpUtils", "invialied token !!! invialied token !!!", null);
            // Runs after handleResponse has already saved the exitlogin login state, so an
            // override that skips super keeps that state but skips this logout call.
            CommonUtils.logout(context, 2);
        }

        /**
         * 错误回调
         */
        protected void onBusinessError(T responseBean) {
            LogUtils.errorWithCause("TntHttpUtils", "errorCode = " + responseBean.errcode + " | errorMsg = " + responseBean.errmsg, null);
        }

        /**
         * Called on the main thread by executeRequest and uploadFile; uri and params are not read
         * here, and uploads pass null for both. Errcode 0 calls only onSuccess, errcode 7 only
         * onBusinessError, while errcode 1004 saves the exitlogin state, calls onInvalidToken and
         * then also calls onBusinessError, so both hooks fire for it.
         */
        public void handleResponse(String uri, Map<String, String> params, String responseText) {
            T responseBean = JsonUtil.parseObject(responseText, beanClass);
            // A null parse result counts as a parse error, and no other hook runs for that reply.
            if (responseBean == null) {
                onParseError();
            } else if (0 == responseBean.errcode) {
                // 调用正常
                onSuccess(responseBean);
            } else {
                LogUtils.warnWithCause("TntHttpUtils", "error : " + responseBean.toString(), null);
                // token失效
                if (1004 == responseBean.errcode) {
                    // Uses the static application set in init rather than this callback's own
                    // context.
                    com.alderel.watch.international.dolphin.cache2.CacheManager.getInstance(application).saveLoginState("exitlogin");
                    onInvalidToken(responseBean);
                }
                onBusinessError(responseBean);
            }
        }

    }

    /**
     * Receives transport failures and local upload failures; on the network paths it is posted to
     * the main thread with the IOException's cause when one exists.
     */
    public interface ErrorCallback {
        public void onError(Throwable throwable);
    }


    /**
     * Only sets the cache2 manager and the main-thread handler; init assigns the application and
     * builds the client around this call.
     */
    private HttpUtils(Application application) {
        sessionManager = com.alderel.watch.international.dolphin.cache2.CacheManager.getInstance(application.getApplicationContext());
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Double-checked locking turns repeat calls into no-ops, so the first Application passed wins.
     * It must run before any endpoint method, because buildSignedUrl, executeRequest and the
     * upload methods all dereference fields set here.
     */
    public static void init(Application application) {
        if (instance == null) {
            synchronized (HttpUtils.class) {
                if (instance == null) {
                    instance = new HttpUtils(application);
                    HttpUtils.application = application;
                    // 使用系统默认的证书校验和主机名校验
                    OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();

                    // 30000 ms is 30 s for each of connect, read and write;
                    // retryOnConnectionFailure lets OkHttp retry a failed connection on its own
                    // before onFailure is reported.
                    clientBuilder.connectTimeout(30000L, TimeUnit.MILLISECONDS)
                            .readTimeout(30000L, TimeUnit.MILLISECONDS)
                            .writeTimeout(30000L, TimeUnit.MILLISECONDS)
                            .retryOnConnectionFailure(true);

                    client = clientBuilder.build();
                }
            }
        }
    }

    ///账号登录
    public static void login(String loginName, String password,
                             final ResponseCallback responseBean,
                             final ErrorCallback errorCallback) {
        // The credentials travel in the JSON body, not the URL, because buildUrl signs with null
        // params; the password is shown as *** in the request log.
        String uri = "/smartwatch/member/login";
        String url = buildUrl(uri);
        Map<String, String> params = new HashMap<String, String>(2);
        params.put("loginName", loginName);
        params.put("password", password);

        sendPost(uri, url, params, responseBean, errorCallback);
    }

    ///第三方登录
    public static void loginForThird(String openId, String type,
                                     final ResponseCallback responseBean,
                                     final ErrorCallback errorCallback) {
        // Sent without a token; openId and the provider type identify the account instead.
        String uri = "/smartwatch/member/loginForThird";
        String url = buildUrl(uri);
        Map<String, String> params = new HashMap<String, String>(2);
        params.put("openId", openId);
        params.put("type", type);

        sendPost(uri, url, params, responseBean, errorCallback);
    }

    ///账号注册，name与phone相同
    public static void register(String email, String phone,
                                String password, String verifyCode,
                                String type,
                                final ResponseCallback responseBean,
                                final ErrorCallback errorCallback) {
        String uri = "/smartwatch/member/register";
        String url = buildUrl(uri);
        Map<String, String> params = new HashMap<String, String>(5);
        params.put("email", email);
        params.put("phone", phone);
        params.put("password", password);
        // name is filled from phone, so the server receives the phone number under both keys.
        params.put("name", phone);
        params.put("verifyCode", verifyCode);
        params.put("type", type);

        sendPost(uri, url, params, responseBean, errorCallback);
    }

    ///绑定账号
    public static void bindMember(String token, String email,
                                  String passwd, String verifyCode,
                                  String type,
                                  final ResponseCallback responseBean,
                                  final ErrorCallback errorCallback) {
        String uri = "/smartwatch/member/bind";
        String url = buildUrl(uri);
        Map<String, String> params = new HashMap<String, String>(4);
        // Both token and passwd are masked in the request log, since isSecretParam matches those
        // key names.
        params.put("token", token);
        params.put("email", email);
        params.put("passwd", passwd);
        params.put("verifyCode", verifyCode);
        params.put("type", type);

        sendPost(uri, url, params, responseBean, errorCallback);
    }

    ///退出应用登录
    public static void exitLogin(String token,
                                 final ResponseCallback responseBean,
                                 final ErrorCallback errorCallback) {
        String uri = "/smartwatch/member/exit";
        String url = buildUrl(uri);
        Map<String, String> params = new HashMap<String, String>(1);
        params.put("token", token);
        // Key of the cached login reply, handed to sendPost as a key to delete after the call.
        String keyLogin = CacheDate.genKey("/smartwatch/member/login");

        // executeRequest matches this uri and clears the stored login info as soon as any HTTP
        // response arrives, whatever errcode it holds, and skips the normal cache update.
        sendPost(uri, url, params, responseBean, errorCallback, keyLogin);
    }

    ///上报推送信息
    public static void setAppInfo(String token, String deviceToken,
                                  String deviceLang,
                                  final ResponseCallback responseBean,
                                  final ErrorCallback errorCallback) {
        String uri = "/smartwatch/member/setAppInfo";
        String url = buildUrl(uri);
        Map<String, String> params = new HashMap<String, String>(4);
        params.put("token", token);
        params.put("deviceToken", deviceToken);
        // deviceType is always sent as 0 by this client; deviceToken is masked in the log because
        // its key contains token.
        params.put("deviceType", "0");
        params.put("deviceLang", deviceLang);

        sendPost(uri, url, params, responseBean, errorCallback);
    }

    ///删除好友
    public static void removeFriend(String token,
                                    String babyId, String friendId,
                                    final ResponseCallback responseBean,
                                    final ErrorCallback errorCallback) {
        String uri = "/smartwatch/baby/removeFriend";
        String url = buildUrl(uri);
        Map<String, String> params = new HashMap<String, String>(3);
        params.put("token", token);
        params.put("babyId", babyId);
        params.put("friendId", friendId);

        // The babyId key makes the cache key end with this baby's id, as it does for every request
        // that sends babyId.
        sendPost(uri, url, params, responseBean, errorCallback);
    }

    ///确认好友
    public static void confirmFriending(String token,
                                        String messageId, String agree,
                                        final ResponseCallback responseBean,
                                        final ErrorCallback errorCallback) {
        String uri = "/smartwatch/baby/confirmFriending";
        String url = buildUrl(uri);
        Map<String, String> params = new HashMap<String, String>(3);
        params.put("token", token);
        params.put("messageId", messageId);
        params.put("agree", agree);

        sendPost(uri, url, params, responseBean, errorCallback);
    }

    ///获取宝宝的好友列表
    public static void getFriendsOfBaby(int tag,
                                        String token,
                                        String babyId,
                                        final ResponseCallback responseBean,
                                        final ErrorCallback errorCallback) {
        String uri = "/smartwatch/baby/getFriendsOfBaby";
        String url = buildUrl(uri);
        Map<String, String> params = new HashMap<String, String>(2);
        params.put("token", token);
        params.put("babyId", babyId);

        // The int tag is boxed, set as the OkHttp request tag and printed in the logs; the
        // untagged sendPost uses null instead.
        sendPostWithTag(tag, uri, url, params, responseBean, errorCallback);
    }

    ///请求加好友
    public static void requestFriending(String token, String babyId,
                                        String friendId,
                                        final ResponseCallback responseBean,
                                        final ErrorCallback errorCallback) {
        String uri = "/smartwatch/baby/requestFriending";
        String url = buildUrl(uri);
        Map<String, String> params = new HashMap<String, String>(3);
        params.put("token", token);
        params.put("babyId", babyId);
        params.put("friendId", friendId);

        sendPost(uri, url, params, responseBean, errorCallback);
    }

    ///获取成员信息
    public static void getMemberInfo(String token,
                                     String id,
                                     final ResponseCallback responseBean,
                                     final ErrorCallback errorCallback) {
       // Uses the fixed tag 1, the same default that getHonor, getStates and getFamilyInfo pass to
       // their WithTag variants.
       getMemberInfoWithTag(1, token, id, responseBean, errorCallback);
    }

    ///获取成员信息
    public static void getMemberInfoWithTag(int tag, String token,
                                     String id,
                                     final ResponseCallback responseBean,
                                     final ErrorCallback errorCallback) {
        String uri = "/smartwatch/member/info";
        String url = buildUrl(uri);
        Map<String, String> params = new HashMap<String, String>(2);
        params.put("token", token);
        params.put("id", id);

        sendPostWithTag(tag, uri, url, params, responseBean, errorCallback);
    }

    ///获取自己当前登录的账号信息
    public static void getSelfInfo(String token,
                                   final ResponseCallback responseBean,
                                   final ErrorCallback errorCallback) {
        // The null id is removed by removeEmptyParams, so the body carries only the token and the
        // server answers for the logged-in account.
        getMemberInfo(token, null, responseBean, errorCallback);
    }

    ///通过手机号获取儿童信息
    public static void getBabyInfoByPhone(String token, String phone,
                                          final ResponseCallback responseBean,
                                          final ErrorCallback errorCallback) {
        String uri = "/smartwatch/baby/infoByPhone";
        String url = buildUrl(uri);
        Map<String, String> params = new HashMap<String, String>(2);
        params.put("token", token);
        params.put("phone", phone);

        sendPost(uri, url, params, responseBean, errorCallback);
    }

    ///修改成人账号信息
    public static void updateMember(String token,
                                    String name, String nickName, String phone,
                                    String otherPhone, boolean sos,
                                    String portraitUrl,
                                    final ResponseCallback responseBean,
                                    final ErrorCallback errorCallback) {
        String uri = "/smartwatch/member/update";
        String url = buildUrl(uri);
        Map<String, String> params = new HashMap<String, String>(7);
        params.put("token", token);
        params.put("name", name);
        params.put("nickName", nickName);
        params.put("phone", phone);
        params.put("portraitUrl", portraitUrl);
        params.put("otherPhone", otherPhone);
        // Booleans are sent as the strings 1 and 0, as urgentLocate and saveGameSetting also do.
        params.put("sos", sos ? "1" : "0");

        sendPost(uri, url, params, responseBean, errorCallback);
    }

    ///通过二维码创建儿童账户
    public static void createBaby(String token, String qrCode,
                                  final ResponseCallback responseBean,
                                  final ErrorCallback errorCallback) {
        String uri = "/smartwatch/baby/create";
        String url = buildUrl(uri);
        Map<String, String> params = new HashMap<String, String>(2);
        params.put("token", token);
        params.put("qrCode", qrCode);

        sendPost(uri, url, params, responseBean, errorCallback);
    }


    ///更新儿童账户信息
    public static void updateBaby(String curToken,
                                  String curBabyId,
                                  String name, String gender, String birthday,
                                  String phone, String otherPhone, String portraitUrl,
                                  final ResponseCallback responseBean,
                                  final ErrorCallback errorCallback) {
        String uri = "/smartwatch/baby/update";
        String url = buildUrl(uri);
        Map<String, String> params = new HashMap<String, String>(8);
        params.put("token", curToken);
        params.put("id", curBabyId);
        params.put("name", name);
        params.put("gender", gender);
        params.put("birthday", birthday);
        params.put("phone", phone);
        params.put("portraitUrl", portraitUrl);
        params.put("otherPhone", otherPhone);
        // After a successful update these two keys, for this baby's info and for the family info,
        // are deleted so later reads fetch fresh data.
        String keyKeyBaby = CacheDate.genKey("/smartwatch/baby/info", curBabyId);
        String keyKeyFamily = CacheDate.genKey("/smartwatch/family/info");

        sendPost(uri, url, params, responseBean, errorCallback, keyKeyBaby, keyKeyFamily);
    }


    ///删除儿童账户
    public static void deleteBaby(String token, String babyId,
                                  final ResponseCallback responseBean,
                                  final ErrorCallback errorCallback) {
        String uri = "/smartwatch/baby/delete";
        String url = buildUrl(uri);
        Map<String, String> params = new HashMap<String, String>(2);
        params.put("token", token);
        params.put("babyId", babyId);

        sendPost(uri, url, params, responseBean, errorCallback);
    }


    /*
      获取儿童账户信息
     */
    public static void getBabyInfo(String token,
                                   String babyId,
                                   final ResponseCallback responseBean,
                                   final ErrorCallback errorCallback) {
        String uri = "/smartwatch/baby/info";
        String url = buildUrl(uri);
        Map<String, String> params = new HashMap<String, String>(2);
        params.put("token", token);
        // The baby is sent under id, not babyId, so dispatchWithCacheKey adds no suffix and the
        // cache key is _smartwatch_baby_info for every baby.
        params.put("id", babyId);

        sendPost(uri, url, params, responseBean, errorCallback);
    }


    ///修改宝宝联系人
    public static void updateContact(String token,
                                     String id, String phone, String portraitId,
                                     String nickName, String otherPhone,
                                     final ResponseCallback responseBean,
                                     final ErrorCallback errorCallback) {
        String uri = "/smartwatch/baby/updateContact";
        String url = buildUrl(uri);
        Map<String, String> params = new HashMap<String, String>(6);
        params.put("token", token);
        params.put("id", id);
        params.put("phone", phone);
        params.put("portraitId", portraitId);
        params.put("nickName", nickName);
        params.put("otherPhone", otherPhone);

        sendPost(uri, url, params, responseBean, errorCallback);
    }


    /*
      取得儿童的行踪
     */
    public static void getTrace(String token, String babyId, long startTime,
                                long endTime,
                                final ResponseCallback responseBean,
                                final ErrorCallback errorCallback) {
        // Any throwable while formatting or sending is only printed, and neither callback hears
        // about it.
        try {
            String uri = "/smartwatch/baby/getTrace";
            String url = buildUrl(uri);
            Map<String, String> params = new HashMap<String, String>(4);
            params.put("token", token);
            params.put("babyId", babyId);
            // SimpleDateFormat.format takes the long as a Number of epoch milliseconds and renders
            // it in the device's default time zone.
            params.put("startDate", sdf.format(startTime));
            params.put("endDate", sdf.format(endTime));

            sendPost(uri, url, params, responseBean, errorCallback);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }


    /**
     * 取得当前版本信息
     *
     * @param token  认证令牌
     * @param babyId 宝宝手表ID
     */
    public static void getUpdateInfo(String token,
                                     String babyId,
                                     final ResponseCallback responseBean,
                                     final ErrorCallback errorCallback) {
        String uri = "/smartwatch/baby/getUpdateInfo";
        String url = buildUrl(uri);
        Map<String, String> params = new HashMap<String, String>(2);
        params.put("token", token);
        params.put("babyId", babyId);

        sendPost(uri, url, params, responseBean, errorCallback);
    }


    /*
     闹钟设定
    */
    public static void saveAlarms(String token,
                                  String babyId, String alarms,
                                  final ResponseCallback responseBean,
                                  final ErrorCallback errorCallback) {
        String uri = "/smartwatch/baby/saveAlarms";
        String url = buildUrl(uri);
        Map<String, String> params = new HashMap<String, String>(3);
        params.put("token", token);
        params.put("babyId", babyId);
        params.put("alarms", alarms);
        // Once the save succeeds, the cached getAlarms entry for this baby is deleted.
        String keyKeyAlarms = CacheDate.genKey("/smartwatch/baby/getAlarms", babyId);

        sendPost(uri, url, params, responseBean, errorCallback, keyKeyAlarms);
    }


    /*
     获取闹钟信息
    */
    public static void getAlarms(int tag,
                                 String token,
                                 String babyId,
                                 final ResponseCallback responseBean,
                                 final ErrorCallback errorCallback) {
        String uri = "/smartwatch/baby/getAlarms";
        String url = buildUrl(uri);
        Map<String, String> params = new HashMap<String, String>(2);
        params.put("token", token);
        params.put("babyId", babyId);

        // Sent with the caller's tag and no keys to delete; a success stores the reply under a key
        // ending in this babyId.
        sendPostWithTag(tag, uri, url, params, responseBean, errorCallback);
    }


    ///保存常用短语
    public static void savePhrases(String token,
                                   String babyId, String phrases,
                                   final ResponseCallback responseBean,
                                   final ErrorCallback errorCallback) {
        String uri = "/smartwatch/baby/savePhrases";
        String url = buildUrl(uri);
        Map<String, String> params = new HashMap<String, String>(3);
        params.put("token", token);
        params.put("babyId", babyId);
        params.put("phrases", phrases);
        // Drops this baby's cached phrase list after a successful save, so the next getPhrases
        // goes back to the server.
        String keyPhrases = CacheDate.genKey("/smartwatch/baby/getPhrases", babyId);

        sendPost(uri, url, params, responseBean, errorCallback, keyPhrases);
    }

    ///获取常用短语
    public static void getPhrases(int tag,
                                  String token,
                                  String babyId,
                                  final ResponseCallback responseBean,
                                  final ErrorCallback errorCallback) {
        String uri = "/smartwatch/baby/getPhrases";
        String url = buildUrl(uri);
        Map<String, String> params = new HashMap<String, String>(2);
        params.put("token", token);
        params.put("babyId", babyId);

        sendPostWithTag(tag, uri, url, params, responseBean, errorCallback);
    }

    ///保存情景模式
    public static void saveScenes(String token,
                                  String babyId, String scenes,
                                  final ResponseCallback responseBean,
                                  final ErrorCallback errorCallback) {
        String uri = "/smartwatch/baby/saveScenes";
        String url = buildUrl(uri);
        Map<String, String> params = new HashMap<String, String>(3);
        params.put("token", token);
        params.put("babyId", babyId);
        params.put("scenes", scenes);
        // Same pattern as the other save methods: a success removes the matching read entry for
        // this baby.
        String keyScenes = CacheDate.genKey("/smartwatch/baby/getScenes", babyId);

        sendPost(uri, url, params, responseBean, errorCallback, keyScenes);
    }

    ///获取情景模式
    public static void getScenes(int tag,
                                 String token,
                                 String babyId,
                                 final ResponseCallback responseBean,
                                 final ErrorCallback errorCallback) {
        String uri = "/smartwatch/baby/getScenes";
        String url = buildUrl(uri);
        Map<String, String> params = new HashMap<String, String>(2);
        params.put("token", token);
        params.put("babyId", babyId);

        sendPostWithTag(tag, uri, url, params, responseBean, errorCallback);
    }


    /*
     添加围栏
    */
    public static void addFence(int tag, String token,
                                String babyId, String longitude, String latitude,
                                String radius, String status, String fenceName,
                                String start, String end, int mapType,
                                String days, int repeatOnce,
                                final ResponseCallback responseBean,
                                final ErrorCallback errorCallback) {
        String uri = "/smartwatch/baby/addFence";
        String url = buildUrl(uri);
        Map<String, String> params = new HashMap<String, String>(10);
        params.put("token", token);
        params.put("babyId", babyId);
        params.put("longitude", longitude);
        params.put("latitude", latitude);
        params.put("radius", radius);
        params.put("status", status);
        params.put("fenceName", fenceName);
        params.put("start", start);//围栏的开始时间
        params.put("end", end);//围栏的结束时间
        // mapType and repeatOnce go out as decimal strings, so 1 becomes "1", and repeatOnce is
        // sent under the key repeat.
        params.put("mapType", String.valueOf(mapType));
        params.put("days", days);
        params.put("repeat", String.valueOf(repeatOnce));


        // Sent with the caller's tag and no keys to delete.
        sendPostWithTag(tag, uri, url, params, responseBean, errorCallback);
    }


    /*
     修改围栏
    */
    public static void updateFence(String token,
                                   String fenceId, String longitude, String latitude,
                                   String radius, String status, String fenceName,
                                   String start, String end, int mapType,
                                   String days, int repeatOnce,
                                   final ResponseCallback responseBean,
                                   final ErrorCallback errorCallback) {
        String uri = "/smartwatch/baby/updateFence";
        String url = buildUrl(uri);
        Map<String, String> params = new HashMap<String, String>(10);
        params.put("token", token);
        // The fence is addressed as id here, while deleteFence sends it as fenceId.
        params.put("id", fenceId);
        params.put("longitude", longitude);
        params.put("latitude", latitude);
        params.put("radius", radius);
        params.put("status", status);
        params.put("fenceName", fenceName);
        params.put("start", start);//围栏的开始时间
        params.put("end", end);//围栏的结束时间
        params.put("mapType", String.valueOf(mapType));
        params.put("days", days);
        params.put("repeat", String.valueOf(repeatOnce));

        sendPost(uri, url, params, responseBean, errorCallback);
    }


    /*
     删除围栏
    */
    public static void deleteFence(String token,
                                   String fenceId,
                                   final ResponseCallback responseBean,
                                   final ErrorCallback errorCallback) {
        String uri = "/smartwatch/baby/deleteFence";
        String url = buildUrl(uri);
        Map<String, String> params = new HashMap<String, String>(2);
        params.put("token", token);
        params.put("fenceId", fenceId);

        sendPost(uri, url, params, responseBean, errorCallback);
    }


    /*
     获取围栏信息
    */
    public static void getFencesOfBaby(int tag,
                                       String token,
                                       String babyId,
                                       final ResponseCallback responseBean,
                                       final ErrorCallback errorCallback) {
        String uri = "/smartwatch/baby/getFencesOfBaby";
        String url = buildUrl(uri);
        Map<String, String> params = new HashMap<String, String>(2);
        params.put("token", token);
        params.put("babyId", babyId);
        // The logged URL carries only the signing fields, so the token in params does not appear
        // in these lines.
        LogUtils.debug("info", "小白=BabysGetGeofence=ur=:" + url);
        LogUtils.debug("info", "小白=BabysGetGeofence=babyId=:" + babyId);
        sendPostWithTag(tag, uri, url, params, responseBean, errorCallback);
    }


    ///添加设备WiFi
    public static void addWifi(String token, String babyId,
                               String ssid, String bssid, boolean passedNeeded,
                               String authMode, String password,
                               boolean addOrDel,
                               final ResponseCallback responseBean,
                               final ErrorCallback errorCallback) {
        String uri = "/smartwatch/baby/addWifi";
        String url = buildUrl(uri);
        Map<String, String> params = new HashMap<String, String>(7);
        params.put("token", token);
        params.put("babyId", babyId);
        params.put("ssid", ssid);
        // bssid is added only when non-empty; removeEmptyParams would drop an empty value later
        // anyway.
        if (!TextUtils.isEmpty(bssid)) {
            params.put("bssid", bssid);
        }

        // These keys use underscores, passwd_needed and auth_mode; passwd and token are masked in
        // the request log.
        params.put("passwd_needed", passedNeeded ? "1" : "0");
        params.put("auth_mode", authMode);
        params.put("passwd", password);
        // type carries the add-or-delete flag: 1 when addOrDel is true, otherwise 0.
        params.put("type", addOrDel ? "1" : "0");


        sendPost(uri, url, params, responseBean, errorCallback);
    }

    ///删除设备WiFi
    public static void deleteWifi(String token, String babyId,
                                  String ssid, String bssid,
                                  final ResponseCallback responseBean,
                                  final ErrorCallback errorCallback) {
        String uri = "/smartwatch/baby/deleteWifi";
        String url = buildUrl(uri);
        Map<String, String> params = new HashMap<String, String>(4);
        params.put("token", token);
        params.put("babyId", babyId);
        params.put("ssid", ssid);
        // A null or empty bssid is dropped before sending, so only ssid identifies the network in
        // that case.
        params.put("bssid", bssid);

        sendPost(uri, url, params, responseBean, errorCallback);
    }

    ///扫描WiFi
    public static void scanWifi(String token,
                                String babyId,
                                final ResponseCallback responseBean,
                                final ErrorCallback errorCallback) {
        String uri = "/smartwatch/baby/scanWifi";
        String url = buildUrl(uri);
        Map<String, String> params = new HashMap<String, String>(2);
        params.put("token", token);
        params.put("babyId", babyId);

        sendPost(uri, url, params, responseBean, errorCallback);
    }


    /*
   上传图片
   */
    public static void uploadPic(Object tag, String token, File sourceFile,
                                 final ResponseCallback responseBean,
                                 final ErrorCallback errorCallback) {

        // 头像大于50k则压缩缩略图
        if (sourceFile.length() > 51200L) {
            // 51200 bytes is 50 KiB; a larger source, say 200 KiB, is compressed into
            // image/<current millis>.jpg under the cache dir, with 51200 passed as the size
            // target.
            File thumbnailFile = new File(application.getCacheDir(),
                    "image/" + System.currentTimeMillis() + ".jpg");
            File parentFile = new File(thumbnailFile.getParent());
            // Creates the image subfolder of the cache dir on first use.
            if (!parentFile.exists()) {
                parentFile.mkdirs();
            }

            File tmpFile =
                    ImageUtils.compressImageFile(sourceFile.getAbsolutePath(),
                            thumbnailFile.getAbsolutePath(), 51200L);
            // On success the upload sends the compressed copy in place of the caller's file.
            if (tmpFile != null) {
                sourceFile = tmpFile;
            } else {
                // 压缩失败，取消上传图片
                LogUtils.error("TntHttpUtils", "压缩文件失败，取消取消图片上传");
                if (errorCallback != null) {
                    errorCallback.onError(new IllegalStateException("压缩大图片失败"));
                }
                // Returns before any request is built, so responseBean never runs on this path.
                return;
            }
        }

        String uri = "/smartwatch/system/uploadPic";

        Map<String, String> params = new HashMap<String, String>(1);
        params.put("token", token);


        // Uploads put the token in the signed query string, because the body is the multipart
        // image rather than a JSON map.
        String url = buildSignedUrl(uri, params);


        // uploadFile does no cache reads or writes and deletes no keys, whatever cacheType is
        // passed.
        uploadFile(tag, 0, url,
                sourceFile, responseBean, errorCallback);
    }


    /*
  上传对话图片
  */
    public static void uploadChatPic(Object tag, String token, int width,
                                     int height, File sourceFile,
                                     final ResponseCallback responseBean,
                                     final ErrorCallback errorCallback) {
        try {
            //聊天图片很小的时候，不要压缩
            if (sourceFile.length() > 102400L) {
                // 102400 bytes is 100 KiB; smaller chat images are sent as they are.
                File thumbnailFile = new File(application.getCacheDir(),
                        "image/" + System.currentTimeMillis() + ".jpg");
                File parentFile = new File(thumbnailFile.getParent());
                if (!parentFile.exists()) {
                    parentFile.mkdirs();
                }

                // 480 and 480 are passed as the size arguments; the returned path replaces
                // sourceFile, and a null path makes new File throw the NullPointerException caught
                // below.
                String path = ImageUtils.compressImageToPath(sourceFile.getAbsolutePath(),
                        thumbnailFile.getAbsolutePath(), 480, 480);
                sourceFile = new File(path);
            }

            String uri = "/smartwatch/system/uploadChatPic";
            Map<String, String> params = new HashMap<String, String>(1);
            params.put("token", token);
            params.put("width", String.valueOf(width));
            // width and height go into the signed query as decimal strings alongside the token.
            params.put("height", String.valueOf(height));

            String url = buildSignedUrl(uri, params);
            uploadFile(tag, 0, url, sourceFile, responseBean, errorCallback);
        } catch (NullPointerException e) {
            e.printStackTrace();
            // The caught exception is replaced by a new one with a fixed message before it reaches
            // errorCallback, on the caller's thread.
            errorCallback.onError(new NullPointerException("Attempt to invoke virtual method 'char[] java.lang.String.toCharArray()' on a null object reference"));
        }
    }


    ///保存来电接听设置
    public static void saveAnswerCallSetting(String token, String babyId,
                                             String enabled,
                                             final ResponseCallback responseBean,
                                             final ErrorCallback errorCallback) {
        String uri = "/smartwatch/baby/saveAnswerCallSetting";
        String url = buildUrl(uri);
        Map<String, String> params = new HashMap<String, String>(3);
        params.put("token", token);
        params.put("babyId", babyId);
        params.put("enabled", enabled);
        // A successful save drops the cached getAnswerCallSetting reply for this baby.
        String keyKeyAnswerCallSetting =
                CacheDate.genKey("/smartwatch/baby/getAnswerCallSetting", babyId);

        sendPost(uri, url, params, responseBean, errorCallback, keyKeyAnswerCallSetting);
    }

    ///获取来电接听设置
    public static void getAnswerCallSetting(int tag,
                                            String token,
                                            String babyId,
                                            final ResponseCallback responseBean,
                                            final ErrorCallback errorCallback) {
        String uri = "/smartwatch/baby/getAnswerCallSetting";
        String url = buildUrl(uri);
        Map<String, String> params = new HashMap<String, String>(2);
        params.put("token", token);
        params.put("babyId", babyId);

        sendPostWithTag(tag, uri, url, params, responseBean, errorCallback);
    }

    ///保存白名单设置
    public static void saveWhiteListSetting(String token, String babyId,
                                            String enabled,
                                            final ResponseCallback responseBean,
                                            final ErrorCallback errorCallback) {
        String uri = "/smartwatch/baby/saveWhiteListSetting";
        String url = buildUrl(uri);
        Map<String, String> params = new HashMap<String, String>(3);
        params.put("token", token);
        params.put("babyId", babyId);
        params.put("enabled", enabled);
        // A successful save drops the cached getWhiteListSetting reply for this baby.
        String keyWhiteListSetting =
                CacheDate.genKey("/smartwatch/baby/getWhiteListSetting", babyId);

        sendPost(uri, url, params, responseBean, errorCallback, keyWhiteListSetting);
    }

    ///获取白名单设置
    public static void getWhiteListSetting(int tag,
                                           String token,
                                           String babyId,
                                           final ResponseCallback responseBean,
                                           final ErrorCallback errorCallback) {
        String uri = "/smartwatch/baby/getWhiteListSetting";
        String url = buildUrl(uri);
        Map<String, String> params = new HashMap<String, String>(2);
        params.put("token", token);
        params.put("babyId", babyId);

        sendPostWithTag(tag, uri, url, params, responseBean, errorCallback);
    }

    ///更新手表
    public static void updateWatch(String token,
                                   String babyId, String updateVersion,
                                   int background,
                                   final ResponseCallback responseBean,
                                   final ErrorCallback errorCallback) {
        String uri = "/smartwatch/baby/updateWatch";
        String url = buildUrl(uri);
        Map<String, String> params = new HashMap<String, String>(4);
        params.put("token", token);
        params.put("babyId", babyId);
        params.put("updateVersion", updateVersion);
        // Concatenating with an empty string gives the decimal form, so 2 becomes "2".
        params.put("background", "" + background);
        sendPost(uri, url, params, responseBean, errorCallback);
    }

    ///关机指令
    public static void shutdown(String token, String babyId,
                                final ResponseCallback responseBean,
                                final ErrorCallback errorCallback) {
        String uri = "/smartwatch/baby/shutdown";
        String url = buildUrl(uri);
        Map<String, String> params = new HashMap<String, String>(2);
        params.put("token", token);
        params.put("babyId", babyId);

        sendPost(uri, url, params, responseBean, errorCallback);
    }

    ///强制打电话
    public static void superCall(String token, String babyId,
                                 final ResponseCallback responseBean,
                                 final ErrorCallback errorCallback) {
        String uri = "/smartwatch/baby/superCall";
        String url = buildUrl(uri);
        Map<String, String> params = new HashMap<String, String>(2);
        params.put("token", token);
        params.put("babyId", babyId);

        sendPost(uri, url, params, responseBean, errorCallback);
    }

    ///短信充值
    public static void recharge(String token, String babyId,
                                String message,
                                final ResponseCallback responseBean,
                                final ErrorCallback errorCallback) {
        String uri = "/smartwatch/baby/recharge";
        String url = buildUrl(uri);
        Map<String, String> params = new HashMap<String, String>(3);
        params.put("token", token);
        params.put("babyId", babyId);
        params.put("message", message);

        sendPost(uri, url, params, responseBean, errorCallback);
    }

    ///寻找手表
    public static void beep(String token, String babyId,
                            final ResponseCallback responseBean,
                            final ErrorCallback errorCallback) {
        String uri = "/smartwatch/baby/beep";
        String url = buildUrl(uri);
        Map<String, String> params = new HashMap<String, String>(2);
        params.put("token", token);
        params.put("babyId", babyId);

        sendPost(uri, url, params, responseBean, errorCallback);
    }

    ///获取手表短信列表
    public static void getSmsOfBaby(String token, String babyId,
                                    final ResponseCallback responseBean,
                                    final ErrorCallback errorCallback) {
        String uri = "/smartwatch/baby/getSmsOfBaby";
        String url = buildUrl(uri);
        Map<String, String> params = new HashMap<String, String>(2);
        params.put("token", token);
        params.put("babyId", babyId);

        sendPost(uri, url, params, responseBean, errorCallback);
    }

    ///清除手表短信
    public static void clearSms(String token,
                                String babyId,
                                final ResponseCallback responseBean,
                                final ErrorCallback errorCallback) {
        String uri = "/smartwatch/baby/clearSms";
        String url = buildUrl(uri);
        Map<String, String> params = new HashMap<String, String>(2);
        params.put("token", token);
        params.put("babyId", babyId);

        sendPost(uri, url, params, responseBean, errorCallback);
    }

    ///保存短信接收设置
    public static void saveSmsReceiveSetting(String token, String babyId,
                                             String enabled,
                                             final ResponseCallback responseBean,
                                             final ErrorCallback errorCallback) {
        String uri = "/smartwatch/baby/saveSmsReceiveSetting";
        String url = buildUrl(uri);
        Map<String, String> params = new HashMap<String, String>(3);
        params.put("token", token);
        params.put("babyId", babyId);
        params.put("enabled", enabled);

        sendPost(uri, url, params, responseBean, errorCallback);
    }

    ///获取短信接收设置
    public static void getSmsReceiveSetting(String token, String babyId,
                                            final ResponseCallback responseBean,
                                            final ErrorCallback errorCallback) {
        String uri = "/smartwatch/baby/getSmsReceiveSetting";
        String url = buildUrl(uri);
        Map<String, String> params = new HashMap<String, String>(2);
        params.put("token", token);
        params.put("babyId", babyId);

        sendPost(uri, url, params, responseBean, errorCallback);
    }

    ///获取陌生来电记录
    public static void getUnfamiliarCallLog(String token, String babyId,
                                            final ResponseCallback responseBean,
                                            final ErrorCallback errorCallback) {
        String uri = "/smartwatch/baby/getUnfamiliarCallLog";
        String url = buildUrl(uri);
        Map<String, String> params = new HashMap<String, String>(2);
        params.put("token", token);
        params.put("babyId", babyId);

        sendPost(uri, url, params, responseBean, errorCallback);
    }

    ///获取通话记录
    public static void getCallLog(int tag, String token, String babyId,
                                  final ResponseCallback responseBean,
                                  final ErrorCallback errorCallback) {
        String uri = "/smartwatch/baby/getCallLog";
        String url = buildUrl(uri);
        Map<String, String> params = new HashMap<String, String>(2);
        params.put("token", token);
        params.put("babyId", babyId);

        sendPostWithTag(tag, uri, url, params, responseBean, errorCallback);
    }

    ///添加联系人
    public static void addContact(String token,
                                  String id, String phone, String portraitId,
                                  String nickName, String otherPhone,
                                  final ResponseCallback responseBean,
                                  final ErrorCallback errorCallback) {
        String uri = "/smartwatch/baby/addContact";
        String url = buildUrl(uri);
        Map<String, String> params = new HashMap<String, String>(6);
        params.put("token", token);
        // id is sent as babyId here, while updateContact sends it as id; the babyId key also puts
        // this id at the end of the cache key.
        params.put("babyId", id);
        params.put("phone", phone);
        params.put("portraitId", portraitId);
        params.put("nickName", nickName);
        params.put("otherPhone", otherPhone);

        sendPost(uri, url, params, responseBean, errorCallback);
    }

    ///取得儿童的联系人
    public static void getContactsOfBaby(
                                         String token,
                                         String id,
                                         final ResponseCallback responseBean,
                                         final ErrorCallback errorCallback) {
        String uri = "/smartwatch/baby/getContactsOfBaby";
        String url = buildUrl(uri);
        Map<String, String> params = new HashMap<String, String>(2);
        params.put("token", token);
        // The babyId key makes this baby's contact list cache under its own key.
        params.put("babyId", id);

        sendPost(uri, url, params, responseBean, errorCallback);
    }

    ///删除儿童的联系人
    public static void deleteContact(String token,
                                     String id,
                                     final ResponseCallback responseBean,
                                     final ErrorCallback errorCallback) {
        String uri = "/smartwatch/baby/deleteContact";
        String url = buildUrl(uri);
        Map<String, String> params = new HashMap<String, String>(2);
        params.put("token", token);
        // The contact is addressed as contactId, so this request's cache key has no baby suffix.
        params.put("contactId", id);

        sendPost(uri, url, params, responseBean, errorCallback);
    }

    ///获取加入家庭的链接
    public static void getJoinUrlOfFamily(String token,
                                          final ResponseCallback responseBean,
                                          final ErrorCallback errorCallback) {
        String uri = "/smartwatch/family/getJoinUrlOfFamily";
        String url = buildUrl(uri);
        Map<String, String> params = new HashMap<String, String>(1);
        // Only the token is sent, so the cache key is just the uri with slashes turned into
        // underscores.
        params.put("token", token);

        sendPost(uri, url, params, responseBean, errorCallback);
    }

    ///使能紧急定位
    public static void urgentLocate(String token,
                                    String babyId, boolean enable,
                                    final ResponseCallback responseBean,
                                    final ErrorCallback errorCallback) {
        String uri = "/smartwatch/baby/urgentLocate";
        String url = buildUrl(uri);
        Map<String, String> params = new HashMap<String, String>(3);
        params.put("token", token);
        params.put("babyId", babyId);
        // The enable flag becomes enabled=1 or enabled=0.
        params.put("enabled", enable ? "1" : "0");

        sendPost(uri, url, params, responseBean, errorCallback);
    }

    ///第三方平台注册
    public static void registerForThird(String openId, String type,
                                        String phone, String name,
                                        String headPicUrl,
                                        final ResponseCallback responseBean,
                                        final ErrorCallback errorCallback) {
        String uri = "/smartwatch/member/registerForThird";
        String url = buildUrl(uri);
        Map<String, String> params = new HashMap<String, String>(5);
        params.put("openId", openId);
        params.put("type", type);
        params.put("phone", phone);
        params.put("name", name);
        // headPicUrl is sent under portraitUrl, the same key updateMember uses.
        params.put("portraitUrl", headPicUrl);

        sendPost(uri, url, params, responseBean, errorCallback);
    }

    ///推送故事到手表
    public static void pushStory(String token,
                                 String babyId, long storyId,
                                 final ResponseCallback responseBean,
                                 final ErrorCallback errorCallback) {
        String uri = "/smartwatch/baby/pushStory";
        String url = buildUrl(uri);
        Map<String, String> params = new HashMap<String, String>(3);
        params.put("token", token);
        params.put("babyId", babyId);
        // The story id goes out as its decimal string under id.
        params.put("id", String.valueOf(storyId));

        sendPost(uri, url, params, responseBean, errorCallback);
    }

    ///获取故事列表
    public static void getStory(String token, boolean category,
                                long classifyId,
                                final ResponseCallback responseBean,
                                final ErrorCallback errorCallback) {
        String uri = "/smartwatch/baby/getStory";
        String url = buildUrl(uri);
        Map<String, String> params = new HashMap<String, String>(3);
        params.put("token", token);
        // The category flag maps to categoryId 1 or 0, and classifyId is sent as the long in
        // decimal.
        params.put("categoryId", category ? "1" : "0");
        params.put("classifyId", String.valueOf(classifyId));

        sendPost(uri, url, params, responseBean, errorCallback);
    }

    ///获取故事分类
    public static void getStoryClassify(String token, boolean category,
                                        final ResponseCallback responseBean,
                                        final ErrorCallback errorCallback) {
        String uri = "/smartwatch/baby/getStoryClassify";
        String url = buildUrl(uri);
        Map<String, String> params = new HashMap<String, String>(2);
        params.put("token", token);
        params.put("categoryId", category ? "1" : "0");

        sendPost(uri, url, params, responseBean, errorCallback);
    }


    ///取得儿童的运动目标
    public static void getSportTarget(String token, String babyId,
                                      final ResponseCallback responseBean,
                                      final ErrorCallback errorCallback) {
        String uri = "/smartwatch/baby/getSportTarget";
        String url = buildUrl(uri);
        Map<String, String> params = new HashMap<String, String>(2);
        params.put("token", token);
        params.put("babyId", babyId);

        sendPost(uri, url, params, responseBean, errorCallback);
    }

    ///设置儿童的运动目标
    public static void saveSportTarget(String token, String babyId,
                                       String target,
                                       final ResponseCallback responseBean,
                                       final ErrorCallback errorCallback) {
        String uri = "/smartwatch/baby/saveSportTarget";
        String url = buildUrl(uri);
        Map<String, String> params = new HashMap<String, String>(3);
        params.put("token", token);
        params.put("babyId", babyId);
        params.put("target", target);

        sendPost(uri, url, params, responseBean, errorCallback);
    }

    ///获取步数排行
    public static void getStepRank(String token, String babyId,
                                   final ResponseCallback responseBean,
                                   final ErrorCallback errorCallback) {
        String uri = "/smartwatch/system/getStepRank";
        String url = buildUrl(uri);
        Map<String, String> params = new HashMap<String, String>(2);
        params.put("token", token);
        params.put("babyId", babyId);

        sendPost(uri, url, params, responseBean, errorCallback);
    }

    ///获取好友步数排行
    public static void getStepRankOfFriends(String token, String babyId,
                                            final ResponseCallback responseBean,
                                            final ErrorCallback errorCallback) {
        String uri = "/smartwatch/system/getStepRankOfFriends";
        String url = buildUrl(uri);
        Map<String, String> params = new HashMap<String, String>(2);
        params.put("token", token);
        params.put("babyId", babyId);

        sendPost(uri, url, params, responseBean, errorCallback);
    }

    ///获取步数
    public static void getSteps(String token, String babyId,
                                final ResponseCallback responseBean,
                                final ErrorCallback errorCallback) {
        String uri = "/smartwatch/baby/getSteps";
        String url = buildUrl(uri);
        Map<String, String> params = new HashMap<String, String>(2);
        params.put("token", token);
        params.put("babyId", babyId);

        sendPost(uri, url, params, responseBean, errorCallback);
    }

    ///获取荣誉信息
    public static void getHonor(String token, String babyId,
                                final ResponseCallback responseBean,
                                final ErrorCallback errorCallback) {
        // Uses the fixed tag 1 for the plain variant.
        getHonorWithTag(1, token, babyId, responseBean, errorCallback);
    }

    ///获取荣誉信息
    public static void getHonorWithTag(int tag, String token, String babyId,
                                       final ResponseCallback responseBean,
                                       final ErrorCallback errorCallback) {
        String uri = "/smartwatch/system/getHonor";
        String url = buildUrl(uri);
        Map<String, String> params = new HashMap<String, String>(2);
        params.put("token", token);
        params.put("babyId", babyId);

        sendPostWithTag(tag, uri, url, params, responseBean, errorCallback);
    }

    ///获取手表状态
    public static void getStates(String token, String babyIds,
                                 final ResponseCallback responseBean,
                                 final ErrorCallback errorCallback) {
        getStatesWithTag(1, token, babyIds, responseBean, errorCallback);
    }

    ///获取手表状态，babyIds为空时不请求
    public static void getStatesWithTag(int tag, String token, String babyIds,
                                        final ResponseCallback responseBean,
                                        final ErrorCallback errorCallback) {
        // Neither callback runs on this early return, so a caller waiting for a reply gets
        // nothing.
        if (TextUtils.isEmpty(babyIds)) {
            return;
        }
        String uri = "/smartwatch/baby/getStates";
        String url = buildUrl(uri);
        Map<String, String> params = new HashMap<String, String>(2);
        params.put("token", token);
        // babyIds is not the babyId key, so the cache key gets no baby suffix even for a single
        // id.
        params.put("babyIds", babyIds);

        sendPostWithTag(tag, uri, url, params, responseBean, errorCallback);
    }

    ///保存Spofs设置
    public static void saveSpofs(String token,
                                 String babyId, String spofs,
                                 final ResponseCallback responseBean,
                                 final ErrorCallback errorCallback) {
        String uri = "/smartwatch/baby/saveSpofs";
        String url = buildUrl(uri);
        Map<String, String> params = new HashMap<String, String>(3);
        params.put("token", token);
        params.put("babyId", babyId);
        params.put("spofs", spofs);
        // A successful save drops the cached getSpofs reply for this baby.
        String keyKeySpofs = CacheDate.genKey("/smartwatch/baby/getSpofs", babyId);

        sendPost(uri, url, params, responseBean, errorCallback, keyKeySpofs);
    }


    ///获取Spofs设置
    public static void getSpofs(int tag,
                                String token,
                                String babyId,
                                final ResponseCallback responseBean,
                                final ErrorCallback errorCallback) {
        String uri = "/smartwatch/baby/getSpofs";
        String url = buildUrl(uri);
        Map<String, String> params = new HashMap<String, String>(2);
        params.put("token", token);
        params.put("babyId", babyId);

        sendPostWithTag(tag, uri, url, params, responseBean, errorCallback);
    }


    ///获取功能状态
    public static void getFunctionState(String token,
                                        String babyId,
                                        final ResponseCallback responseBean,
                                        final ErrorCallback errorCallback) {
        String uri = "/smartwatch/baby/getFunctionState";
        String url = buildUrl(uri);
        Map<String, String> params = new HashMap<String, String>(2);
        params.put("token", token);
        params.put("babyId", babyId);

        sendPost(uri, url, params, responseBean, errorCallback);
    }

    ///获取儿童使用流量
    public static void getBabyFlow(String token,
                                   String babyId,
                                   String month,
                                   final ResponseCallback responseBean,
                                   final ErrorCallback errorCallback) {
        String uri = "/smartwatch/baby/getBabyFlow";
        String url = buildUrl(uri);
        Map<String, String> params = new HashMap<String, String>(3);
        params.put("token", token);
        params.put("babyId", babyId);
        // month is passed through as given; an empty string would be dropped before sending.
        params.put("month", month);

        sendPost(uri, url, params, responseBean, errorCallback);
    }

    ///保存游戏设置
    public static void saveGameSetting(String token,
                                       String babyId, boolean enable,
                                       final ResponseCallback responseBean,
                                       final ErrorCallback errorCallback) {
        String uri = "/smartwatch/baby/saveGameSetting";
        String url = buildUrl(uri);
        Map<String, String> params = new HashMap<String, String>(3);
        params.put("token", token);
        params.put("babyId", babyId);
        // The enable flag becomes enabled=1 or enabled=0.
        params.put("enabled", enable ? "1" : "0");

        sendPost(uri, url, params, responseBean, errorCallback);
    }

    ///获取游戏设置
    public static void getGameSetting(int tag,
                                      String token, String babyId,
                                      final ResponseCallback responseBean,
                                      final ErrorCallback errorCallback) {
        String uri = "/smartwatch/baby/getGameSetting";
        String url = buildUrl(uri);
        Map<String, String> params = new HashMap<String, String>(2);
        params.put("token", token);
        params.put("babyId", babyId);

        sendPostWithTag(tag, uri, url, params, responseBean, errorCallback);
    }

    ///添加儿童设备
    public static void addBaby(String token, String name,
                               String gender, String birthday,
                               String phone, String portraitId,
                               String portraitUrl, String height,
                               String weight, String deviceId,
                               final ResponseCallback responseBean,
                               final ErrorCallback errorCallback) {
        String uri = "/smartwatch/baby/add";
        String url = buildUrl(uri);
        Map<String, String> params = new HashMap<String, String>(10);
        params.put("token", token);
        params.put("name", name);
        params.put("gender", gender);
        params.put("birthday", birthday);
        params.put("phone", phone);
        params.put("portraitId", portraitId);
        params.put("portraitUrl", portraitUrl);
        params.put("height", height);
        params.put("weight", weight);
        params.put("deviceId", deviceId);
        // A successful add drops the cached family info, which lists the family's babies.
        String keyKeyFamily = CacheDate.genKey("/smartwatch/family/info");

        sendPost(uri, url, params, responseBean, errorCallback, keyKeyFamily);
    }


    ///通过加入码加入家庭
    public static void joinFamily(String token,
                                  String joinCode, String nickName,
                                  final ResponseCallback responseBean,
                                  final ErrorCallback errorCallback) {
        String uri = "/smartwatch/family/joinFamily";
        String url = buildUrl(uri);
        Map<String, String> params = new HashMap<String, String>(3);
        params.put("token", token);
        params.put("joinCode", joinCode);
        params.put("nickName", nickName);
        // Joining changes the family membership, so the cached family info is deleted after a
        // success.
        String keyKeyFamily = CacheDate.genKey("/smartwatch/family/info");

        sendPost(uri, url, params, responseBean, errorCallback, keyKeyFamily);

    }


    ///修改密码
    public static void updatePassword(String token,
                                      String oldPwd, String newPwd,
                                      final ResponseCallback responseBean,
                                      final ErrorCallback errorCallback) {
        String uri = "/smartwatch/member/updatePassword";
        String url = buildUrl(uri);
        Map<String, String> params = new HashMap<String, String>(3);
        params.put("token", token);
        params.put("oldPassword", oldPwd);
        // Both keys contain password, so neither value appears in the request log.
        params.put("newPassword", newPwd);

       sendPost(uri, url, params, responseBean, errorCallback);
    }


    ///获取家庭信息
    public static void getFamilyInfo(String token,
                                     final ResponseCallback responseBean,
                                     final ErrorCallback errorCallback) {
        // Uses the fixed tag 1 for the plain variant.
        getFamilyInfoWithTag(1, token, responseBean, errorCallback);
    }

    ///获取家庭信息
    public static void getFamilyInfoWithTag(int tag,
                                     String token,
                                     final ResponseCallback responseBean,
                                     final ErrorCallback errorCallback) {
        String uri = "/smartwatch/family/info";
        String url = buildUrl(uri);
        Map<String, String> params = new HashMap<String, String>(1);
        params.put("token", token);

        sendPostWithTag(tag,
                uri,
                url,
                params,
                responseBean,
                errorCallback);
    }

    ///移出家庭成员
    public static void removeFamilyMember(String token,
                                          String memberId,
                                          final ResponseCallback responseBean,
                                          final ErrorCallback errorCallback) {
        String uri = "/smartwatch/family/removeFamily";
        String url = buildUrl(uri);
        Map<String, String> params = new HashMap<String, String>(2);
        params.put("token", token);
        params.put("memberId", memberId);
        // The cached family info is deleted after a successful removal.
        String keyFamily = CacheDate.genKey("/smartwatch/family/info");

        sendPost(uri, url, params, responseBean, errorCallback, keyFamily);
    }

    ///绑定宝宝
    public static void bindBaby(String token,
                                String babyId, String qrCode,
                                final ResponseCallback responseBean,
                                final ErrorCallback errorCallback) {
        String uri = "/smartwatch/baby/bind";
        String url = buildUrl(uri);
        Map<String, String> params = new HashMap<String, String>(3);
        params.put("token", token);
        params.put("babyId", babyId);
        params.put("qrCode", qrCode);

        // Binding changes the family's babies, so the cached family info is deleted after a
        // success.
        String key = CacheDate.genKey("/smartwatch/family/info");

        sendPost(uri, url, params, responseBean, errorCallback, key);
    }


    ///解绑宝宝
    public static void unBind(String token,
                                String babyId,
                                final ResponseCallback responseBean,
                                final ErrorCallback errorCallback) {
        String uri = "/smartwatch/baby/unBind";
        String url = buildUrl(uri);
        Map<String, String> params = new HashMap<String, String>(2);
        params.put("token", token);
        params.put("babyId", babyId);
        // The cached family info is deleted after a successful unbind.
        String keyFamily = CacheDate.genKey("/smartwatch/family/info");


        sendPost(uri, url, params, responseBean, errorCallback, keyFamily);
    }

    ///通过二维码获取设备信息
    public static void getDevice(String token,
                                 String qrCode,
                                 final ResponseCallback responseBean,
                                 final ErrorCallback errorCallback) {
        String uri = "/smartwatch/baby/getDevice";
        String url = buildUrl(uri);
        Map<String, String> params = new HashMap<String, String>(2);
        params.put("token", token);
        params.put("qrCode", qrCode);

        sendPost(uri,
                url,
                params,
                responseBean,
                errorCallback);
    }


    ///申请重置密码
    public static void resetPassword(String email, String pwd, String verifyCode,
                                     final ResponseCallback responseBean,
                                     final ErrorCallback errorCallback) {
        // The email goes under loginName; verifyCode and password are masked in the log.
        String uri = "/smartwatch/member/findPassword";
        String url = buildUrl(uri);

        Map<String, String> params = new HashMap<String, String>(3);
        params.put("loginName", email);
        params.put("verifyCode", verifyCode);
        params.put("password", pwd);

        sendPost(uri,
                url,
                params,
                responseBean,
                errorCallback);
    }


    ///判断成员是否存在
    public static void checkMemberExists(String loginName,
                                         final ResponseCallback responseBean,
                                         final ErrorCallback errorCallback) {
        // Sent without a token, like login, register and getVerifyCode.
        String uri = "/smartwatch/member/exist";
        String url = buildUrl(uri);

        Map<String, String> params = new HashMap<String, String>(1);
        params.put("loginName", loginName);

        sendPost(uri,
                url,
                params,
                responseBean,
                errorCallback);
    }


    /**
     * formatParams masks secret-looking values before the map is logged.
     */
    private static void logRequest(String tag, String url,
                                   Map<String, String> params) {
        LogUtils.info("TntHttpUtils", "logRequest tag = " + tag + " url =" + url
                + "\r\n" + formatParams(params));
    }

    /**
     * On the JSON path url holds only the signing fields; uploadFile strips the query first
     * because its query holds the token.
     */
    private static void logResult(String tag, String response, String url) {
        LogUtils.info("TntHttpUtils", "logResult  tag = " + tag + " url =" + url
                + "\r\n response = "
                + response);
    }


    /**
     * Untagged entry point: tag null and cacheType 1, which in executeRequest means a network
     * request with no cache read first; keys are cache entries deleted after a successful reply.
     */
    private static void sendPost(String uri, String url,
                                 Map<String, String> params,
                                 final ResponseCallback responseBean,
                                 final ErrorCallback errorCallback,
                                 final String... keys) {
        dispatchRequest(null, 1, uri, url, params, responseBean, errorCallback, keys);
    }

    /**
     * Same as sendPost but with the caller's tag on the request and in the log lines.
     */
    private static void sendPostWithTag(Object tag, String uri, String url,
                                        Map<String, String> params,
                                 final ResponseCallback responseBean,
                                 final ErrorCallback errorCallback,
                                 final String... keys) {
        dispatchRequest(tag, 1, uri, url, params, responseBean, errorCallback, keys);
    }

    /**
     * Writes the tag to the error log and returns.
     */
    public static void cancelTag(Object tag) {
        LogUtils.error("TntHttpUtils", "cancelTag: TAG = " + tag);
    }

    /**
     * 去除空参数后以post方式发送
     *
     * @param cacheType 缓存类型
     */
    private static void dispatchRequest(Object tag, int cacheType,
                                        String uri, String url,
                                        Map<String, String> params,
                                       final ResponseCallback responseBean,
                                       final ErrorCallback errorCallback,
                                       final String... keys) {
        // Strips empty values in place before the cache key and JSON body are built, so the
        // caller's map is changed.
        removeEmptyParams(params);
        // method 0 selects the JSON POST branch in executeRequest.
        dispatchWithCacheKey(tag, 0, cacheType, uri, url, params, responseBean, errorCallback, keys);
    }

    /**
     * The cache key turns slashes into underscores and appends the babyId param when present:
     * /smartwatch/baby/getAlarms with babyId 42 gives _smartwatch_baby_getAlarms_42. validTime is
     * fixed at 0.
     */
    private static void dispatchWithCacheKey(Object tag, int method, int cacheType, String uri,
                                             String url, Map<String, String> params,
                                             ResponseCallback responseBean,
                                             ErrorCallback errorCallback, String... keys) {
        // 确定CacheKey
        String cacheKey = uri.replace('/', '_');
        if (null != params && params.containsKey("babyId")) {
            cacheKey = cacheKey + "_" + params.get("babyId");
        }
        executeRequest(tag, method, cacheType, 0, uri, url, cacheKey, params, responseBean, errorCallback, keys);
    }

    /**
     * method为0是post,为1是get
     *
     * @param cacheType 0、3先读缓存；0、1、2发送网络请求
     * @param url       请求地址
     * @param keys      请求成功后，需要清除的缓存
     */
    private static void executeRequest(Object tag,
                                       int method,
                                       int cacheType, long validTime,
                                       final String uri,
                                       final String url,
                                       final String cacheKey,
                                       final Map<String, String> params,
                                       final ResponseCallback responseBean,
                                       final ErrorCallback errorCallback, final String... keys) {
        // 离线策略处理（直接发送回调的情况）
        if (null != responseBean && (cacheType == 0 || cacheType == 3)) {
            // The cache is read only for cacheType 0 or 3 with a callback: a hit calls
            // handleResponse on the caller's thread before any network reply, and a miss under 3
            // calls it with null text.
            CacheDate cache = CacheManager
                    .getInstance(application)
                    .getCache(cacheKey);
            if (cache != null) {
                LogUtils.error("TntHttpUtils", "取到已有缓存数据：" + cache.toString());
                responseBean.handleResponse(uri, params, cache.getValue());
            } else if (cacheType == 3) {
                LogUtils.error("TntHttpUtils", "未取到缓存数据");
                responseBean.handleResponse(uri, params, null);
            }
        }
        // 请求
        if (cacheType == 0 || cacheType == 1 || cacheType == 2) { // 在线模式，网络请求成功更新缓存
            // Both methods run on an OkHttp worker thread, so every call into user code is posted
            // through mainHandler.
            Callback callback = new Callback() {
                public void onFailure(Call call, IOException e) {
                    // The cause of the IOException is passed on. When it has no cause, the
                    // IOException itself is passed on.
                    Throwable exception = e.getCause() != null ? e.getCause() : e;
                    if (errorCallback != null) {
                        mainHandler.post(() -> errorCallback.onError(exception));
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // string() reads and closes the whole body; OkHttp calls onResponse for any
                    // HTTP status, so an error page also lands here and is parsed like a normal
                    // reply.
                    String responseText = response.body().string();
                    logResult(String.valueOf(tag), responseText, url);

                    // Logout reply: the login info is cleared whatever errcode came back, and the
                    // cache update below is skipped.
                    if ("/smartwatch/member/exit".equals(uri)) {
                        com.alderel.watch.international.dolphin.cache2.CacheManager.getInstance(application.getApplicationContext()).clearLoginInfo();
                    } else {
                        // 数据处理
                        ResponseBean bean = JsonUtil.parseObject(responseText, ResponseBean.class);
                        // Parsed as the raw ResponseBean only to read errcode and whether data is
                        // null; a non-zero errcode or a failed parse leaves every cache untouched.
                        if (bean != null && 0 == bean.errcode) {
                            // The related keys are dropped first, so any read endpoint that this
                            // write makes stale fetches fresh data next time.
                            CacheManager.getInstance(application)
                                    .deleteKeys(keys);

                            // 含有数据，缓存并重置时间
                            if (bean.data != null) {
                                // The whole reply text is stored under cacheKey with validTime,
                                // which is 0 on every path through dispatchWithCacheKey.
                                CacheDate cache = new CacheDate();
                                cache.setKey(cacheKey);
                                cache.setValue(responseText);
                                cache.setValidTime(validTime);
                                CacheManager.getInstance(application).saveCache(cache); // 保存缓存

                                // The same reply also goes to the cache2 manager, keyed there by
                                // uri and params.
                                sessionManager.cacheResponse(uri, params, responseText,
                                        validTime);
                            } else {
                                // 不含数据，清除缓存
                                CacheManager.getInstance(application).deleteKey(cacheKey);
                            }
                        }
                    }
                    // 回调到主线程
                    if (null != responseBean) {
                        // Runs for non-zero errcodes too, so handleResponse's own dispatch decides
                        // between success and the error hooks.
                        mainHandler.post(
                                () -> responseBean.handleResponse(uri, params, responseText));
                    }
                }
            };


            // method 0 sends params as a JSON POST; 1 sends a GET carrying no params, since the
            // URL from buildUrl holds only the signing fields.
            switch (method){
                case 0:
                    logRequest(String.valueOf(tag), url + " post", params);
                    // Gson turns the map into a JSON object, for example
                    // {"token":"t","babyId":"42"}, with keys in HashMap order.
                    String bodyJson = new Gson().toJson(params);
                    final Request request =
                            new Request.Builder()
                                    .tag(tag)
                                    .post(RequestBody.create(MediaType
                                    .parse("application/json; charset=utf-8"), bodyJson))
                                    .url(url)
                                    .build();
                    // enqueue returns at once; the reply or failure comes back later through
                    // callback.
                    client.newCall(request).enqueue(callback);
                    break;
                case 1:
                    logRequest(String.valueOf(tag), url + " get", params);
                    Request request1 =  new Request.Builder()
                            .tag(tag)
                            .url(url)
                            .get()
                            .build();
                    client.newCall(request1).enqueue(callback);
                    break;
            }

        }
    }

    /**
     * Signs with null params, so the query holds just apikey, timestamp and sign.
     */
    private static String buildUrl(String uri) {
        return buildSignedUrl(uri, null);
    }

    /**
     * One key = value line per entry, each ending in \r\n; a null or empty map gives an empty
     * string.
     */
    private static String formatParams(Map<String, String> params) {
        // 格式化输出已组装参数
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                sb.append(key);
                sb.append(" = ");
                sb.append(isSecretParam(key) ? "***" : value);
                sb.append("\r\n");
            }
        }
        return sb.toString();
    }

    /**
     * Lower-cases the key and masks it if it contains password, passwd or token or equals
     * verifycode: oldPassword, deviceToken and verifyCode are masked, while phone is not.
     */
    private static boolean isSecretParam(String key) {
        if (key == null) {
            return false;
        }
        String lower = key.toLowerCase(Locale.US);
        return lower.contains("password") || lower.contains("passwd")
                || lower.contains("token") || "verifycode".equals(lower);
    }

    /**
     * Rebuilds the URL without its query, keeping scheme, host, port and path.
     */
    private static String stripQuery(String url) {
        return Uri.parse(url).buildUpon().clearQuery().build().toString();
    }

    private static String buildSignedUrl(String uri,
                                         Map<String, String> params) {

        String query;
        String prefix = "https://api.partner.example:8008";
        // The settings switch selects the alternate host; both hosts use port 8008.
        if (AppSettings.peekInstance().isChinaServerSwitchOn()) {
            prefix = "https://api.vendor.example:8008";
        }
        // A system property named gpskidwatch.server.http, when set, overrides whichever host was
        // chosen.
        prefix = System.getProperty("gpskidwatch.server.http", prefix);

        // When params are given they are concatenated unencoded after the signing fields.
        query = prefix + uri + "?" + buildQueryString(params);
        // Uri.encode leaves letters, digits and the listed punctuation alone, so ?, &, = and /
        // keep the URL's structure while spaces and non-ASCII characters become percent escapes.
        return Uri.encode(query,
                "~!@#$%^&*()_+:|\\=-,./?><;'][");
    }

    /**
     * Sends one multipart part named file with type image/jpeg, whatever the file's real format;
     * the URL already carries the signed query with the token.
     */
    private static void uploadFile(Object tag, int cacheType, String url,
                                   File sourceFile,
                                  final ResponseCallback responseBean,
                                  final ErrorCallback errorCallback) {
        if (!sourceFile.exists()) {
            // Reported synchronously on the caller's thread, unlike the network failure below,
            // which is posted to mainHandler.
            errorCallback.onError(new NullPointerException("上传文件不存在"));
        } else {
            LogUtils.info("TntHttpUtils", "uploadFile:tag: " + tag + " post->" + stripQuery(url) +
                    " sourceFile:" +
                    sourceFile.getAbsolutePath());
            MultipartBody fileBodyUser =
                    new MultipartBody.Builder()
                            .setType(MultipartBody.FORM)
                            .addFormDataPart("file", sourceFile.getName(),
                                    RequestBody
                                            .create(MediaType.parse("image/jpeg"), sourceFile))
                            .build();
            final Request request =
                    new Request.Builder()
                            .tag(tag)
                            .url(url)
                            .post(fileBodyUser)
                            .build();
            client.newCall(request).enqueue(new Callback() {
                public void onFailure(Call call, final IOException e) {
                    // The query is stripped so the token stays out of the log. As on the JSON
                    // path, the IOException itself is forwarded when it has no cause.
                    logResult(String.valueOf(tag), e.getLocalizedMessage(), stripQuery(url));
                    if (errorCallback != null) {
                        mainHandler.post(() -> errorCallback.onError(e.getCause() != null ? e.getCause() : e));
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    final String responseText = response.body().string();
                    // The reply is handed over without parsing and without touching any cache,
                    // with uri and params passed as null.
                    logResult(String.valueOf(tag), responseText, stripQuery(url));
                    if (null != responseBean) {
                        mainHandler.post(() ->
                                responseBean.handleResponse(null, null,
                                        responseText));
                    }
                }
            });
        }
    }

    /**
     * Copies the non-empty entries into a new map, then clears and refills the caller's map so the
     * same object is filtered in place; TextUtils.isEmpty treats null and "" alike, so {token=t,
     * id=null} becomes {token=t}.
     */
    private static void removeEmptyParams(Map<String, String> params) {
        if (null != params) {
            Map<String, String> paramsDrity = new HashMap<>(params.size());
            for (Map.Entry<String, String> entry : params.entrySet()) {
                String value = entry.getValue();
                String key = entry.getKey();
                if (!TextUtils.isEmpty(value)) {
                    paramsDrity.put(key, value);
                }
            }
            params.clear();
            params.putAll(paramsDrity);
        }
    }

    private static String buildQueryString(Map<String, String> params) {
        // Whole seconds, so 1234567 ms gives 1234; the same value goes into both the timestamp
        // field and the sign.
        long timestamp = System.currentTimeMillis() / 1000;

        String query =
                "apikey=YOUR_API_KEY"
                        + "&timestamp=" + timestamp
                        + "&sign=" + computeSign(timestamp + "");
        if (null != params) {

            // query always starts with the signing fields, so each entry is appended with a
            // leading &, giving for example ...&sign=s&token=t.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if ("".equalsIgnoreCase(query)) {
                    query += entry.getKey() + "=" + entry.getValue();
                } else {
                    query += ("&" + entry.getKey() + "=" + entry.getValue());
                }
            }
        }
        return query;
    }


    /**
     * Lower-case MD5 hex of a fixed prefix, a comma and the timestamp string, so the sign changes
     * every second.
     */
    private static String computeSign(String timestamp) {
        return CommonUtils.md5Hex("YOUR_SIGN_SECRET," +
                timestamp).toLowerCase();
    }

    ///保存定位模式
    public static void saveLocateMode(String token,
                                      String id, String status,
                                      final ResponseCallback responseBean,
                                      final ErrorCallback errorCallback) {
        String uri = "/smartwatch/baby/saveLocateMode";
        String url = buildUrl(uri);
        Map<String, String> params = new HashMap<String, String>(3);
        params.put("token", token);
        params.put("babyId", id);
        params.put("mode", status);
        // id is sent as babyId and status as mode; a successful save drops the cached
        // getLocateMode reply for this baby.
        String keyKeySpofs = CacheDate.genKey("/smartwatch/baby/getLocateMode", id);

        sendPost(uri, url, params, responseBean, errorCallback, keyKeySpofs);
    }

    ///获取定位模式
    public static void getLocateMode(
                                     String token,
                                     String babyId,
                                     final ResponseCallback responseBean,
                                     final ErrorCallback errorCallback) {
        String uri = "/smartwatch/baby/getLocateMode";
        String url = buildUrl(uri);
        Map<String, String> params = new HashMap<String, String>(2);
        params.put("token", token);
        params.put("babyId", babyId);

        // Untagged, unlike most other get methods that have matching save methods.
        sendPost(uri, url, params, responseBean, errorCallback);
    }


    ////获取表情包信息
    public static void getEmoticonInfo(String token,
                                       final ResponseCallback responseBean,
                                       final ErrorCallback errorCallback) {
        String uri = "/smartwatch/system/getEmoticonInfo";
        String url = buildUrl(uri);
        Map<String, String> params = new HashMap<String, String>(1);
        // Only the token is sent, so all accounts share one cache key for this reply.
        params.put("token", token);

        sendPost(uri, url, params, responseBean, errorCallback);
    }



    ////获取验证码
    public static void getVerifyCode(String phone, String type,
                                     final ResponseCallback responseBean,
                                     final ErrorCallback errorCallback) {
        String uri = "/smartwatch/member/getVerifyCode";
        String url = buildUrl(uri);
        Map<String, String> params = new HashMap<String, String>(2);
        // The phone goes under loginName with no token, so this works before the user is logged
        // in.
        params.put("loginName", phone);
        params.put("type", type);

        sendPost(uri, url, params, responseBean, errorCallback);
    }
}
