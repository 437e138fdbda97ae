/*
 * Parses JSON with fastjson and turns objects into JSON with one shared Gson instance that is
 * created on first use.
 */
package com.alderel.watch.international.dolphin.util;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;

import java.lang.reflect.Type;

public class JsonUtil {
    private static Gson gson;

    /**
     * json解析
     *
     * @param json 待解析的json串
     * @param cls  该json串对应的实体类
     * @param <T>  T
     * @return T
     */
    public static <T> T parseObject(String json, Class<T> cls) {
        // A parse exception or a null result is caught, logged and returned as null, so callers
        // must check for null.
        try {
            T info = JSON.parseObject(json, cls);
            if (info == null)
                throw new NullPointerException("解析json数据失败");
            return info;
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.debug(e.toString());
        }
        return null;

    }

    /**
     * Creates the Gson on first use under a class-level lock and checks again inside the lock, so
     * only one thread builds it.
     */
    public static Gson getGson() {
        if (gson == null) {
            synchronized (JsonUtil.class) {
                if (gson == null) {
                    gson = new Gson();
                }
            }
        }
        return gson;
    }

    public static String toJson(Object jsonObject) {
        return getGson().toJson(jsonObject);
    }

    /**
     * Passing an explicit Type keeps generic details, such as the element type of a List, that the
     * object's runtime class alone does not carry.
     */
    public static String toJsonWithType(Object src, Type typeOfSrc) {
        return getGson().toJson(src, typeOfSrc);
    }
}
