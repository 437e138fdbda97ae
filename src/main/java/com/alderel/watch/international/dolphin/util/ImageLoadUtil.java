/*
 * Wraps Glide and an Rx bitmap loader to show images and avatars. The loadImage overloads fill in
 * default drawables and pass to loadImageWithPlaceholders, which builds RequestOptions and hands
 * them to loadImageWithOptions for the Glide request itself. The avatar loaders first reduce a
 * name to a short label: the first two characters of a name, or the first three of a phone number.
 * ImageUtils draws that label into a fallback bitmap, which is shown at once when there is no
 * portrait URL, or used when the network load yields null.
 */
package com.alderel.watch.international.dolphin.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;
import com.alderel.watch.international.dolphin.model.PersonInfo;
import com.alderel.watch.international.dolphin.module.bean.ContactBean;
import com.alderel.watch.international.dolphin.network.ResourceObservables;

import java.io.File;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import vn.masscom.gpskidwatch.R;

public class ImageLoadUtil {

    /**
     * 获取http图片在glide中对应的本地file对象
     */
    public static File getBitmapFile(Context context, Object httpPath, int width, int height) {
        // get() waits for the download, so the calling thread blocks. Any failure is logged and
        // the method returns null.
        File file = null;
        try {
            file = com.bumptech.glide.Glide.with(context)
                    .load(httpPath)
                    .downloadOnly(width, height)
                    .get();
        } catch (Exception e) {
            LogUtils.warn("ImageLoadUtil-getBitmapFile", e.getLocalizedMessage());
        }
        return file;
    }

    /**
     * 从网络或本地以异步任务形式加载图片
     *
     * @param context   Context
     * @param path      图片路径
     * @param imageView 显示的控件
     */
    public static void loadImage(Context context, Object path, ImageView imageView) {
        // Uses the fail drawable both for errors and as the fallback for a null path, and uses
        // center crop.
        loadImage(context, path, imageView, R.drawable.ic_img_load_fail, R.drawable.ic_img_loadding,
                R.drawable.ic_img_load_fail);
    }

    /**
     * 从网络或本地以异步任务形式加载图片
     *
     * @param context         Context
     * @param path            图片路径
     * @param imageView       显示的控件
     * @param errorImage      加载失败显示的图片资源
     * @param placeholderImag 加载中显示的图片资源
     */
    public static void loadImage(Context context, Object path, ImageView imageView, int errorImage, int placeholderImag,
                                 int fallbackImg) {
        // This overload always uses center crop.
        loadImageWithPlaceholders(context, path, imageView, true, errorImage, placeholderImag, fallbackImg);
    }

    @SuppressLint("CheckResult")
    public static void loadImageWithOptions(Context context, Object path, ImageView imageView, RequestOptions options) {
        // With null options, Glide's defaults apply.
        com.bumptech.glide.RequestBuilder<Drawable> request = com.bumptech.glide.Glide.with(context)
                .load(path);
        if (options != null)
            request.apply(options);

        request.into(imageView);
    }

    /**
     * 从网络或本地以异步任务形式加载图片
     *
     * @param context         Context
     * @param path            图片路径
     * @param imageView       显示的控件
     * @param isCenterCrop    显示模式是否为剪裁类型
     */
    public static void loadImage(Context context, Object path, ImageView imageView, boolean isCenterCrop) {
        loadImageWithPlaceholders(context, path, imageView, isCenterCrop, R.drawable.ic_img_load_fail, R.drawable.ic_img_loadding,
                R.drawable.ic_img_load_fail);
    }

    /**
     * 从网络或本地以异步任务形式加载图片, 失败时和占位图不一样的话需指定占位图，否则加载出错了当成占位图加载会失败
     *
     * @param context              Context
     * @param path                 图片路径
     * @param imageView            显示的控件
     * @param isCenterCrop         显示模式是否为剪裁类型
     * @param errorImage           加载失败显示的图片资源
     * @param placeholderImag      加载中显示的图片资源
     */
    @SuppressLint("CheckResult")
    public static void loadImageWithPlaceholders(Context context, Object path, ImageView imageView, boolean isCenterCrop,
                                                 int errorImage, int placeholderImag,int fallbackImg) {
        // centerCrop fills the view and crops the overflow; centerInside scales the image down so
        // it fits whole.
        RequestOptions options = new RequestOptions();
        if(isCenterCrop)
            options.centerCrop();
        else
            options.centerInside();

        // dontAnimate turns off the fade-in. The placeholder shows while loading, error shows on
        // failure, and fallback shows for a null path. RESOURCE caches only the decoded,
        // transformed result on disk.
        options.dontAnimate()
            .placeholder(placeholderImag) // 启动时显示
            .error(errorImage)// 加载错误显示
            .priority(com.bumptech.glide.Priority.HIGH)
            .fallback(fallbackImg).skipMemoryCache(false)// 不跳过内存缓存
            .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESOURCE);

        loadImageWithOptions(context, path, imageView, options);
    }

    /**
     * 加载网络头像图片
     *
     * @param context      Context
     * @param mPhotoUrl    图片的url
     * @param imageView    ImageView
     * @param defaultImage 默认图片
     * @param l            回调
     */
    public static void loadNetworkImage(final Context context, String mPhotoUrl,
                                        final ImageView imageView, final Bitmap defaultImage, final BitmapCallback l) {
        // The bitmap is loaded on the IO scheduler and delivered on the main thread, so the
        // ImageView and the callback are only touched there. A null bitmap is swapped for
        // defaultImage before it is shown and before the callback runs.
        ResourceObservables.loadBitmap(context, mPhotoUrl).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Bitmap>() {
                    @Override
                    public void call(Bitmap bitmap) {
                        if(null == bitmap) {
                            bitmap = defaultImage;
                        }
                        imageView.setImageBitmap(bitmap);

                        if(null != l) {
                            l.onBitmapLoaded(bitmap);
                        }
                    }
                });
    }

    /**
     * Receives the bitmap actually shown, which may be the label fallback and not the downloaded
     * one.
     */
    public interface BitmapCallback {
        void onBitmapLoaded(Bitmap bitmap);
    }

    public static void loadContactAvatar(Context mContext, ContactBean contactBean, ImageView ivHead) {
        // The signed-in member sees the "me" string in place of their own nickname.
        String nickName = CommonUtils.getMemberId(mContext) == contactBean.getId() ? mContext
                .getString(R.string.me) : contactBean.getNickName();
        String name = null;
        // With no nickname, the first three characters of the phone number are used, so "0912345"
        // gives "091", and the phone must not be null here. Otherwise the first two nickname
        // characters are used, so "Tom" gives "To".
        if(TextUtils.isEmpty(nickName)) {
            name = contactBean.getPhone();
            if(name.length() >= 3) {
                name = name.substring(0, 3);
            }
        } else {
            if(nickName.length() >= 2) {
                name = nickName.substring(0, 2);
            } else {
                name = nickName;
            }
        }

        loadAvatar(mContext, name, contactBean.getPortraitUrl(), ivHead, null);
    }

    /**
     * 加载用户头像 {@link ImageLoadUtil#loadAvatar}
     *
     * @param context 当前Context
     * @param name 用户的NickName 或 Name
     * @param portraitUrl 头像的URL地址
     * @param avatarView 头像显示的ImageView
     */
    public static void loadAvatar(Context context, String name, String portraitUrl, ImageView avatarView, BitmapCallback l) {
        // Returns quietly on a null context or view, and the callback is not called then.
        if(context == null || avatarView == null) {
            return;
        }
        // The label bitmap is built first so it can serve both as the image when there is no URL
        // and as the network fallback.
        Bitmap defaultBitmap = ImageUtils.createLabelBitmap(context, name);
        // The literal string "null", in any case, counts the same as an empty URL.
        if(TextUtils.isEmpty(portraitUrl) || "null".equalsIgnoreCase(portraitUrl)) {
            avatarView.setImageBitmap(defaultBitmap);

            if(null != l) {
                l.onBitmapLoaded(defaultBitmap);
            }
        } else {
            loadNetworkImage(context, portraitUrl, avatarView, defaultBitmap, l);
        }
    }

    /**
     * 加载用户头像 {@link ImageLoadUtil#loadAvatar}
     *
     * @param context 当前Context
     * @param userinfo 用户对象，包含NickName、PortraitUrl等
     * @param avatarView 头像显示的ImageView
     */
    public static void loadUserAvatar(Context context, PersonInfo userinfo,
                                      ImageView avatarView) {
        // Same as loadUserAvatarWithCallback, with no callback.
        loadUserAvatarWithCallback(context, userinfo, avatarView, null);
    }

    public static void loadUserAvatarWithCallback(Context context, PersonInfo userinfo,
                                      ImageView avatarView, BitmapCallback l) {
        if(context == null || userinfo == null || avatarView == null) {
            return;
        }

        // The label comes from "me" for the signed-in member, else the nickname, else the name. A
        // null label becomes empty, and longer ones are cut to two characters.
        String name = CommonUtils.getMemberId(context) == userinfo.getId() ? context.getString(R.string.me) : (TextUtils
                .isEmpty(userinfo.getNickName()) ? userinfo.getName() : userinfo.getNickName());
        if(name == null) {
            name = "";
        } else if(name.length() >= 2) {
            name = name.substring(0, 2);
        }

        loadAvatar(context, name, userinfo.getPortrait(), avatarView, l);
    }

}
