/*
 * Derives avatar visuals for a member id: a background colour picked from a resource colour array
 * by hashing the name, and the name's first character. Names come from getName, which returns a
 * fixed self label when the id is the signed-in member and otherwise asks AppSettings for that
 * baby's name. Lookup failures are caught, so callers get the first array colour or an empty
 * string instead of an exception.
 */
package com.alderel.watch.international.dolphin.module.bean;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;

import com.alderel.watch.international.dolphin.util.AppSettings;
import com.alderel.watch.international.dolphin.util.CommonUtils;

import vn.masscom.gpskidwatch.R;

public class HeadBean {

    public long babyId;
    public Bitmap bitmap;

    public static ColorDrawable getColorDrawable(Context context, HeadBean headBean) {
        String name = null;
        if (null != context && null != headBean) {
            try {
                name = getName(context, headBean);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Fixed opaque red when the context or the bean is missing, since the array lookup
            // needs a context.
            return new ColorDrawable(0xffCC0000);
        }

        int[] mPhotoIdsColorArray = context.getResources().getIntArray(R.array.contacts_list_photo_bg_color_array);
        int pos = 0;
        if (!TextUtils.isEmpty(name)) {
            // The same name always maps to the same colour. Example: hash 7 with a 5-colour array
            // gives index 2. A null or empty name uses index 0.
            pos = Math.abs(name.hashCode()) % mPhotoIdsColorArray.length;
        }

        return new ColorDrawable(mPhotoIdsColorArray[pos]);
    }

    /**
     * Returns "" when the name lookup fails or the name is empty.
     */
    public static String getFirstNameLetter(Context context, HeadBean headBean) {
        try {
            return String.valueOf(getName(context, headBean).charAt(0));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    private static String getName(Context context, HeadBean headBean) {
        return getName(context, headBean.babyId);
    }

    private static String getName(Context context, long babyId) {
        // The signed-in member gets a fixed label instead of a baby lookup.
        if (babyId == CommonUtils.getMemberId(context)) {
            return "我";
        } else {
            return AppSettings.getInstance(context).getBaby(babyId).name;
        }
    }

    public static String getFirstNameLetter(Context context, long babyId) {
        try {
            return String.valueOf(getName(context, babyId).charAt(0));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Uses the same hashing as the HeadBean overload, but starts from a raw id.
     */
    public static ColorDrawable getColorDrawable(Context context, long babyId) {
        String name = null;
        try {
            name = getName(context, babyId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        int[] mPhotoIdsColorArray = context.getResources().getIntArray(R.array.contacts_list_photo_bg_color_array);
        int pos = 0;
        if (!TextUtils.isEmpty(name)) {
            pos = Math.abs(name.hashCode()) % mPhotoIdsColorArray.length;
        }

        return new ColorDrawable(mPhotoIdsColorArray[pos]);
    }
}
