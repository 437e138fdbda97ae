/*
 * Wraps three resource loads in RxJava 1 Observables built with Observable.create, so each load
 * runs again on every subscription, on the subscribing thread unless the caller schedules it
 * elsewhere. Baby details come from the AppSettings cache first and otherwise from an HTTP
 * request, friend requests come from ChatStore, and bitmaps come from a local image file. Every
 * path emits exactly one value and then completes. Failures arrive as a null value and never
 * through onError, so subscribers must check for null.
 */
package com.alderel.watch.international.dolphin.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.alderel.watch.international.dolphin.cache.ChatStore;
import com.alderel.watch.international.dolphin.db.bean.FriendRequestBean;
import com.alderel.watch.international.dolphin.module.bean.BabyBean;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseBabyInfoBean;
import com.alderel.watch.international.dolphin.util.AppSettings;
import com.alderel.watch.international.dolphin.util.CommonUtils;
import com.alderel.watch.international.dolphin.util.ImageLoadUtil;
import com.alderel.watch.international.dolphin.util.ImageUtils;
import com.alderel.watch.international.dolphin.cache2.HttpUtils;

import java.io.File;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

/**
 * 资源加载类
 */
public class ResourceObservables {

    /**
     * The HTTP branch answers through callbacks, so the subscriber may be notified after call
     * returns; the outcomes are cache hit, business error, success with or without data, and
     * transport error.
     */
    public static Observable<BabyBean> loadBabyInfo(final Context context, final long babyId) {

        // 根据 babyId 返回宝贝数据
        return Observable.create(new Observable.OnSubscribe<BabyBean>() {
            @Override
            public void call(final Subscriber<? super BabyBean> subscriber) {
                // 先在本地取
                AppSettings settings = AppSettings.getInstance(context);
                BabyBean baby = settings.getBaby(babyId);
                // A cache hit completes at once and makes no network request.
                if (baby != null) {
                    subscriber.onNext(baby);
                    subscriber.onCompleted();
                }
                else {
                    // 从服务器取
                    HttpUtils.getBabyInfo(
                            CommonUtils.getToken(context),
                            babyId + "",
                            new HttpUtils.ResponseCallback<ResponseBabyInfoBean>(context, ResponseBabyInfoBean.class) {
                                @Override
                                protected void onBusinessError(ResponseBabyInfoBean baby) {
                                    // Keeps the base class handling of the business error, then
                                    // emits null so the stream still completes.
                                    super.onBusinessError(baby);
                                    subscriber.onNext(null);
                                    subscriber.onCompleted();
                                }

                                @Override
                                protected void onSuccess(ResponseBabyInfoBean baby) {
                                    // A success response without data emits null and completes.
                                    if (baby != null && baby.data != null) {
                                        subscriber.onNext(baby.data);
                                        subscriber.onCompleted();
                                    } else {
                                        subscriber.onNext(null);
                                        subscriber.onCompleted();
                                    }
                                }
                            },
                            new HttpUtils.ErrorCallback() {
                                // A transport failure gives the same null-and-complete result as a
                                // business error.
                                @Override public void onError(Throwable e) {
                                    subscriber.onNext(null);
                                    subscriber.onCompleted();
                                }});
                }
            }});
    }

    /**
     * 加载好友请求列表
     */
    public static Observable<List<FriendRequestBean>> loadFriendRequests(
            final Context context, final long familyId) {

        return Observable.create(new Observable.OnSubscribe<List<FriendRequestBean>>() {
            @Override
            public void call(final Subscriber<? super List<FriendRequestBean>> subscriber) {
                // Reads from the store synchronously and passes its list on unchanged.
                List<FriendRequestBean> requests = ChatStore
                        .getInstance(context).getFriendRequests(familyId);
                subscriber.onNext(requests);
                subscriber.onCompleted();
            }});
    }

    public static Observable<Bitmap> loadBitmap(final Context context, final String url) {

        // 加载图片
        return Observable.create(new Observable.OnSubscribe<Bitmap>() {
            @Override
            public void call(Subscriber<? super Bitmap> subscriber) {

                Bitmap bitmap = null;
                File file;
                // Decodes only when the url is non-empty and resolves to an existing local file;
                // short-circuit evaluation means getBitmapFile is never called with an empty url.
                // If any condition fails, bitmap stays null and null is what gets emitted.
                if (!TextUtils.isEmpty(url)
                        && (file = ImageLoadUtil.getBitmapFile(context, url, Integer.MIN_VALUE, Integer.MIN_VALUE)) != null
                        && file.exists()) {
                    // Decodes the cached file on disk with the low-memory decoder and does not
                    // fetch the url.
                    bitmap = ImageUtils.decodeLowMemoryBitmap(file.getPath());
                }

                subscriber.onNext(bitmap);
                subscriber.onCompleted();
            }});
    }
}
