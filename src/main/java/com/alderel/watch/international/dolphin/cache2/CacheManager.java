/*
 * Caches server responses and derived beans as JSON strings in a key-value store reached through
 * the older cache package's CacheManager singleton. Network code hands each response to
 * cacheResponse, which either stores the raw JSON under a key built from the URL and an id
 * parameter, or parses it and re-saves its parts under per-baby, per-member or family keys. The
 * getters rebuild beans by reading the same keys and parsing them back into the matching response
 * wrapper class. Each write funnels through saveCacheDate, so entries share one shape of key,
 * value, update time and valid time.
 */
package com.alderel.watch.international.dolphin.cache2;

import android.content.Context;
import android.text.TextUtils;

import com.alderel.watch.international.dolphin.db.bean.CacheDate;
import com.alderel.watch.international.dolphin.module.bean.BabyBean;
import com.alderel.watch.international.dolphin.module.bean.BabyStateBean;
import com.alderel.watch.international.dolphin.module.bean.EmotionInfo;
import com.alderel.watch.international.dolphin.module.bean.FamilyBean;
import com.alderel.watch.international.dolphin.module.bean.LoginResultBean;
import com.alderel.watch.international.dolphin.module.bean.MemberInfoBean;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseBabyInfoBean;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseBabyStateBean;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseBindBaby;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseFamilyInfoBean;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseGetEmoticonInfo;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseGetMemberInfoBean;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseLoginBean;
import com.alderel.watch.international.dolphin.util.JsonUtil;
import com.alderel.watch.international.dolphin.util.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.alderel.watch.international.dolphin.cache2.HttpUtils.ResponseBean;

public class CacheManager {

    /*********************************** 初始化相关方法 ***********************************/

    private static final String TAG = "e";

    private com.alderel.watch.international.dolphin.cache.CacheManager cacheDao;

    private static CacheManager instance;

    /**
     * Only the first call builds the instance, so the context passed later is ignored and the
     * store chosen at that point is used for the process lifetime.
     */
    public static CacheManager getInstance(Context context) {
        if (null == instance) {
            synchronized (CacheManager.class) {
                if (null == instance) {
                    instance = new CacheManager(context);
                }
            }
        }
        return instance;
    }

    private CacheManager(Context context) {
        cacheDao = com.alderel.watch.international.dolphin.cache.CacheManager.getInstance(context);
    }

    /*********************************** 底层实现方法 ***********************************/

    /**
     * 保存到数据库
     *
     * @param key   key
     * @param value value
     */
    private void save(String key, String value) {
        // Stamps the current time and passes -1 as validTime, while saveWithValidTime passes the
        // caller's value; most bean savers below use this path.
        saveCacheDate(key, value, System.currentTimeMillis(), -1);
    }

    /**
     * 保存到数据库
     *
     * @param key       key
     * @param value     value
     * @param validTime 保存的时效时间
     */
    private void saveWithValidTime(String key, String value, long validTime) {
        saveCacheDate(key, value, System.currentTimeMillis(), validTime);
    }

    /**
     * 保存到数据库
     *
     * @param key        key
     * @param value      value
     * @param updateTime 保存时间
     * @param validTime  保存的时效时间
     */
    private void saveCacheDate(String key, String value, long updateTime, long validTime) {
        CacheDate cacheDate = new CacheDate();
        cacheDate.setKey(key);
        cacheDate.setValue(value);
        cacheDate.setUpdateTime(updateTime);
        cacheDate.setValidTime(validTime);
        LogUtils.debug(TAG, "save: key = " + key + " \n value = " + cacheDate);
        cacheDao.saveCache(cacheDate);
    }

    /**
     * 从数据库获得json
     *
     * @param key key
     */
    private String getCachedValue(String key) {
        // Returns null both when no entry exists for the key and when the entry holds a null
        // value, so callers cannot tell the two apart.
        CacheDate cacheDate = cacheDao.getCache(key);
        return cacheDate == null
                ? null : cacheDate.getValue();
    }

    /**
     * json转换为JavaBean
     *
     * @param json     json
     * @param classOfT 要转换的class
     */
    private <T> T parseCache(String json, Class<T> classOfT) {
        // A missing entry short-circuits to null before JsonUtil is called, which lets every
        // getter chain getCachedValue into parseCache and then null-check only the wrapper.
        return json == null ? null : JsonUtil.parseObject(json, classOfT);
    }

    /**
     * 按key删除缓存
     *
     * @param matchKey key
     */
    private boolean remove(String matchKey) {
        return cacheDao.deleteKey(matchKey);
    }

    /*********************************** 特化方法 ***********************************/

    private void saveMembers(List<MemberInfoBean> memberInfoBeanList) {
        // A null or empty list writes nothing; each member goes to its own id-keyed entry through
        // saveMember.
        if (memberInfoBeanList != null && memberInfoBeanList.size() > 0) {
            for (MemberInfoBean memberInfoBean : memberInfoBeanList) {
                saveMember(memberInfoBean);
            }
        }
    }

    /*********************************** 特殊数据处理方法 ***********************************/

    private void cacheDefault(String url, Map<String, String> params, String json, long validTime) {
        // The id part of the key is taken from the first of id, babyId or memberId that is
        // present, in that order: params {babyId: "42", memberId: "7"} gives "42". With none of
        // them, genKey gets a null id. params must not be null, since containsKey is called on it.
        String key = null;
        if (params.containsKey("id")){
            key = params.get("id");
        } else if (params.containsKey("babyId")){
            key = params.get("babyId");
        } else if (params.containsKey("memberId")){
            key = params.get("memberId");
        }

        String cacheKey = CacheDate.genKey(url,key);
        saveWithValidTime(cacheKey, json, validTime);
    }

    /**
     * url : "/smartwatch/member/update"
     */
    private void cacheMemberUpdate(String url, Map<String, String> params, String json, long validTime) {
        // The cached self info (or a new bean when none is cached) is updated from the request
        // params, not from the response json. name and nickName are always set from params.get.
        // portraitUrl and otherPhone are set only when their keys are present, so absent ones keep
        // the bean's values. It is saved under its id and as the self info.
        MemberInfoBean self = getSelfMemberInfo();
        MemberInfoBean bean = self != null ? self : new MemberInfoBean();
        bean.setName(params.get("name"));
        bean.setNickName(params.get("nickName"));
        if (params.containsKey("portraitUrl")){
            bean.setPortraitUrl(params.get("portraitUrl"));
        }
        if (params.containsKey("otherPhone")){
            bean.setOtherPhone(params.get("otherPhone"));
        }
        saveMember(bean);
        // The same bean is written twice, once under its id by saveMember and once under the
        // single-argument member info key that getSelfMemberInfo reads.
        ResponseBean<MemberInfoBean> response = new ResponseGetMemberInfoBean();
        response.setData(bean);
        save(CacheDate.genKey("/smartwatch/member/info"), response.toJsonString());
    }

    /**
     * 登录时
     * url : "/smartwatch/member/login"
     */
    private void cacheLogin(String url, Map<String, String> params, String json, long validTime) {
        // The phone, the raw login JSON and the login flag go to three separate keys;
        // saveLoginState("login") is what makes isLoggedIn return true afterwards.
        String phone = params.get("phone");
        saveWithValidTime(CacheDate.genKey("login_phone", null), phone, validTime);

        String loginInfoKey = CacheDate.genKey(url, null);
        saveWithValidTime(loginInfoKey, json, validTime);
        saveLoginState("login");
    }

    private void cacheBabyStates(String url, Map<String, String> params, String json, long validTime) {
        // The parsed list is split so each baby's state gets its own entry keyed by babyId; an
        // unparsable response writes nothing.
        ResponseBabyStateBean result = JsonUtil.parseObject(json, ResponseBabyStateBean.class);
        if (result != null) {
            List<BabyStateBean> babyStateBeans = result.getData();
            saveBabyStates(babyStateBeans);
        }
    }

    private void cacheBindBaby(String url, Map<String, String> params, String json, long validTime) {
        //存数据到本地
        ResponseBindBaby responseBindBaby = JsonUtil.parseObject(json, ResponseBindBaby.class);
        // Only the data bean is kept, stored through saveBaby under the bean's own id rather than
        // under the bind URL.
        if (responseBindBaby != null && responseBindBaby.data != null) {
            BabyBean babyBean = responseBindBaby.data;
            saveBaby(babyBean);
        }
    }

    private void cacheUnbindBaby(String url, Map<String, String> params, String json, long validTime) {
        //存数据到本地
        long babyId = 0;
        try {
            if (params.containsKey("babyId")) {
                babyId = Long.valueOf(params.get("babyId"));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // The baby entry is kept and only its deviceId is cleared, so getBaby still returns the
        // baby after unbinding.
        BabyBean bean = getBaby(babyId);
        if (bean != null) {
            bean.setDeviceId(null);
            saveBaby(bean);
        }
    }

    private void cacheFamilyInfo(String url, Map<String, String> params, String json, long validTime) {
        //保存家信息数据到本地
        ResponseFamilyInfoBean responseFamilyInfoBean = JsonUtil.parseObject(json, ResponseFamilyInfoBean.class);
        // Hands the family to saveFamily, which also fans out its babies and members; a null
        // response or null data only logs.
        if (responseFamilyInfoBean != null && responseFamilyInfoBean.getData() != null) {
            FamilyBean familyBean = responseFamilyInfoBean.getData();
            saveFamily(familyBean);
        } else {
            LogUtils.error("cacheDataOnGetFaimlyInfo familyBean == null");
        }
    }

    /*********************************** 保存到数据库 ***********************************/

    public void saveBaby(BabyBean babyBean) {
        if (babyBean == null) return;

        //增加宝贝信息
        ResponseBean<BabyBean> response = new ResponseBabyInfoBean();
        response.setData(babyBean);

        // Each baby is wrapped in ResponseBabyInfoBean so getBaby can parse it with the same class
        // it would use for a real info response.
        String key = CacheDate.genKey("/smartwatch/baby/info", String.valueOf(babyBean.getId()));
        save(key, response.toJsonString());
    }

    public void saveBabies(List<BabyBean> babies) {
        if (null != babies && babies.size() > 0) {
            for (BabyBean b : babies) {
                //增加宝贝信息
                saveBaby(b);
            }
        }
    }

    public void saveBabyState(BabyStateBean babyStateBean) {
        if (babyStateBean == null) return;

        // The single state is wrapped into a list response, matching the list shape getBabyState
        // parses.
        ResponseBean<ArrayList<BabyStateBean>> response = new ResponseBabyStateBean(babyStateBean);

        String key = CacheDate.genKey("/smartwatch/baby/getStates", String.valueOf(babyStateBean.getBabyId()));
        save(key, response.toJsonString());
    }

    public void saveBabyStates(List<BabyStateBean> babyStates) {
        if (babyStates != null && babyStates.size() > 0) {
            for (BabyStateBean state : babyStates) {
                saveBabyState(state);
            }
        }
    }

    public void saveFamily(FamilyBean familyBean) {
        if (familyBean == null) return;
        {
            //增加家庭信息
            ResponseBean<FamilyBean> response = new ResponseFamilyInfoBean();
            response.setData(familyBean);

            // The family goes under one fixed key, while its babies and members also get separate
            // id-keyed entries, so getBaby and getMember work without reading the family entry.
            String key = CacheDate.genKey("/smartwatch/family/info");
            save(key, response.toJsonString());
        }

        {
            //增加宝贝信息
            saveBabies(familyBean.getBabies());

            //增加成员信息
            saveMembers(familyBean.getMembers());
        }
    }

    public void saveMember(MemberInfoBean memberInfoBean) {
        if (memberInfoBean == null) return;

        //增加用户当前信息
        ResponseBean<MemberInfoBean> response = new ResponseGetMemberInfoBean();
        response.setData(memberInfoBean);

        String key = CacheDate.genKey("/smartwatch/member/info", String.valueOf(memberInfoBean.getId()));
        save(key, response.toJsonString());
    }

    /**
     * Stored under the literal key "selectbaby" rather than a genKey result; a null baby still
     * writes a wrapper whose data is null.
     */
    public void saveSelectedBaby(BabyBean baby) {
        ResponseBean<BabyBean> response = new ResponseBabyInfoBean();
        response.setData(baby);

        save("selectbaby", response.toJsonString());
    }

    public void saveStory(String story, long babyId) {
        save(CacheDate.genKey("story", String.valueOf(babyId)), story);
    }

    public void saveCheck(long babyId, String check) {
        save(CacheDate.genKey("ischeck", String.valueOf(babyId)), check);
    }

    public void saveCheckForSelectedBaby(String check) {
        // Reads the selected baby from the "selectbaby" entry and uses its id field as the babyId
        // for the ischeck key.
        BabyBean bean = getSelectedBaby();
        saveCheck(bean.id, check);
    }

    public void saveFirebaseToken(String id, String token) {
        save(CacheDate.genKey("firebaseMessagingToken",id), token);
    }

    /**
     * 存储登录状态
     *
     * @param loginState 登录状态
     */
    public void saveLoginState(String loginState) {
        // Same URL as the login info key but with "islogin" as the id, so the flag and the login
        // JSON live in separate entries.
        String key = CacheDate.genKey("/smartwatch/member/login","islogin");
        save(key, loginState);
    }

    public void saveLoginInfo(ResponseLoginBean result) {
        String key = CacheDate.genKey("/smartwatch/member/login");
        save(key, JsonUtil.toJson(result));
        LogUtils.warn(TAG, "<<<setLoginInfo>>>" + result);
    }

    /*********************************** 从数据库清理 ***********************************/

    public void clearFamilyInfo() {
        // Removes only the family entry; the per-baby and per-member entries written by saveFamily
        // stay in the store.
        String key = CacheDate.genKey("/smartwatch/family/info");
        remove(key);
    }

    public void clearLoginInfo() {
        LogUtils.warn(TAG, "<<<clearLoginInfo>>>");
        String key = CacheDate.genKey("/smartwatch/member/login");
        remove(key);
    }

    public void clearMemberInfo() {
        String key = CacheDate.genKey("/smartwatch/member/info");
        remove(key);
    }

    /*********************************** 从数据库获取数据 ***********************************/

    public BabyBean getBaby(long babyId) {
        ResponseBabyInfoBean result = parseCache(
                getCachedValue(CacheDate.genKey("/smartwatch/baby/info", String.valueOf(babyId))),
                ResponseBabyInfoBean.class
        );
        return result == null ? null : result.getData();
    }

    public BabyStateBean getBabyState(long babyId) {
        ResponseBabyStateBean result = parseCache(
                getCachedValue(CacheDate.genKey("/smartwatch/baby/getStates", String.valueOf(babyId))),
                ResponseBabyStateBean.class
        );
        // Stored state lists normally hold one bean per key, but the loop still checks babyId so a
        // mismatched entry yields null rather than another baby's state.
        if (result != null && result.getData() != null && result.getData().size() > 0) {
            for (BabyStateBean bean : result.getData()) {
                if (bean != null && bean.getBabyId() == babyId) {
                    return bean;
                }
            }
        }
        return null;
    }

    public EmotionInfo getEmotionInfo() {
        ResponseGetEmoticonInfo result = parseCache(
                getCachedValue(CacheDate.genKey("/smartwatch/system/getEmoticonInfo")),
                ResponseGetEmoticonInfo.class
        );
        return result == null ? null : result.getData();
    }

    public FamilyBean getFamily() {
        ResponseFamilyInfoBean result = parseCache(
                getCachedValue(CacheDate.genKey("/smartwatch/family/info")),
                ResponseFamilyInfoBean.class
        );
        return result == null ? null : result.getData();
    }

    public String getCheck(long babyId) {
        String key = CacheDate.genKey("ischeck", String.valueOf(babyId));
        return getCachedValue(key);
    }

    public boolean isLoggedIn() {
        String key = CacheDate.genKey("/smartwatch/member/login","islogin");
        // True only when the stored flag is exactly "login"; any other or missing value counts as
        // logged out. The store is read twice.
        return !TextUtils.isEmpty(getCachedValue(key)) && getCachedValue(key).equals("login");
    }

    public LoginResultBean getLoginInfo() {
        ResponseLoginBean result = parseCache(
                getCachedValue(CacheDate.genKey("/smartwatch/member/login")),
                ResponseLoginBean.class
        );
        return result == null ? null : result.getData();
    }

    //获取指定成员
    public MemberInfoBean getMember(long memberId) {
        ResponseGetMemberInfoBean result = parseCache(
                getCachedValue(CacheDate.genKey("/smartwatch/member/info", String.valueOf(memberId))),
                ResponseGetMemberInfoBean.class
        );
        return result == null ? null : result.getData();
    }

    // 获取自身的成员信息
    public MemberInfoBean getSelfMemberInfo() {
        // Uses the single-argument key, unlike getMember, so it returns the bean written by
        // cacheMemberUpdate rather than any id-keyed member.
        ResponseGetMemberInfoBean result = parseCache(
                getCachedValue(CacheDate.genKey("/smartwatch/member/info")),
                ResponseGetMemberInfoBean.class
        );
        return result == null ? null : result.getData();
    }

    public BabyBean getSelectedBaby() {
        ResponseBabyInfoBean result = parseCache(
                getCachedValue("selectbaby"),
                ResponseBabyInfoBean.class
        );
        return result == null ? null : result.getData();
    }

    public String getStory(long babyId) {
        return getCachedValue(CacheDate.genKey("story", String.valueOf(babyId)));
    }

    public void cacheResponse(String url, Map<String, String> params, String json, long validTime) {
        // Switching on a String throws NullPointerException for a null url; any URL not listed
        // falls through to cacheDefault's raw JSON storage.
        switch (url) {
            // 特殊数据处理
            case "/smartwatch/member/update":
                cacheMemberUpdate(url, params, json, validTime);
                break;
            case "/smartwatch/member/login":
                cacheLogin(url, params, json, validTime);
                break;
            case "/smartwatch/baby/getStates":
                cacheBabyStates(url, params, json, validTime);
                break;
            case "/smartwatch/baby/bind":
                cacheBindBaby(url, params, json, validTime);
                break;
            case "/smartwatch/baby/unBind":
                cacheUnbindBaby(url, params, json, validTime);
                break;
            case "/smartwatch/family/info":
                cacheFamilyInfo(url, params, json, validTime);
                break;
            default:
                cacheDefault(url, params, json, validTime);
                break;
        }
    }


}
